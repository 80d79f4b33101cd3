/*
 * Implements IQAModel by building outgoing QA questions and sending them as JSON over the chat
 * socket. Storage and status changes are delegated to the shared QADbManager. Delivery and
 * resolution states are written as integer codes into the isdeliver and status columns of the row
 * matching a msgkey.
 */
package com.calderel.telvivel.module.qamodule.model;

import android.content.Context;
import android.text.TextUtils;

import com.calderel.telvivel.chatmanager.tools.Tools;
import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.module.qamodule.bean.QADataBean;
import com.calderel.telvivel.module.qamodule.utils.QAJsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class QAModel implements IQAModel {
    /**
     * Used both as the command on each outgoing bean and as the command passed with the socket
     * message.
     */
    private String command = "qachat";
    private Context context;
    private QADbManager dbManager;
    private String form;

    public QAModel(Context context, String form) {
        this.context = context;
        this.form = form;
        // Shares the process-wide manager, so form selects the database only if no instance exists
        // yet.
        dbManager = QADbManager.getInstance(context.getApplicationContext(), form);
    }

    @Override
    public List<QADataBean> loadInitDataFromDb() {
        return dbManager.getAllQAMessageFromDB();
    }

    @Override
    public List<QADataBean> loadInitDataFromDbByPageDesc(int pagesize, int pageIndex) {
        return dbManager.loadInitDataFromDbByPageDesc(pagesize, pageIndex);
    }

    /**
     * Fills a new bean from the current user's data, with a random UUID as msgkey, then sends and
     * returns it without storing it. Any exception along the way makes it return null.
     */
    @Override
    public QADataBean sendQuestion(String qatype, String keyword, String id) {
        try {
            QADataBean info = new QADataBean();
            info.setClienttype("phone");
            info.setType(ChatInit.getUserType());
            info.setFrom(ChatInit.getImusername());
            info.setCommand(command);
            info.setNickname(ChatInit.getUserInfo().agentname);
            info.setMessage(keyword);
            info.setMessagekey(UUID.randomUUID().toString());
            info.setMessagetime(Tools.getDate());
            info.setQatype(qatype);
            info.setId(id);
            info.timestmp = System.currentTimeMillis();

            sendQuestion(info);

            return info;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void sendQuestion(QADataBean info) {
        // The bean is serialized with QAJsonUtils.Bean2Json and sent through ChatManager's socket
        // under the qachat command.
        String s = QAJsonUtils.Bean2Json(info);
        ChatManager.getInstance().sendSocketMessage(s, command);
    }


    @Override
    public void saveQADataBean(QADataBean qaDataBean) {
        if (null != qaDataBean) {
            // A missing user_key defaults to the command, so the stored conversation column is
            // filled.
            if (TextUtils.isEmpty(qaDataBean.user_key)) {
                qaDataBean.user_key = qaDataBean.getCommand();
            }
            dbManager.insertQAData(qaDataBean);
        }
    }

    @Override
    public QADataBean getQAMessage(String msgKey) {
        return dbManager.getQAMessage(msgKey);

    }


    @Override
    public void close() {
        // Closes only the database handle; the next query reopens it through QADbManager.open.
        dbManager.close();
    }

    @Override
    public void setAllReaded() {
        dbManager.setAllReaded();
    }

    @Override
    public void sendQAMessageSuccess(String msgkey) {
        HashMap<String, Integer> intMap = new HashMap<String, Integer>(2);
        // 1 marks the message as sent in isdeliver; sendQAMessageFaild writes -1 for a failure.
        intMap.put("isdeliver", 1);
        dbManager.updateQAMessageByMsgkey(msgkey, null, intMap);
    }

    @Override
    public void sendQAMessageFaild(String msgkey) {
        HashMap<String, Integer> intMap = new HashMap<String, Integer>(2);
        intMap.put("isdeliver", -1);
        dbManager.updateQAMessageByMsgkey(msgkey, null, intMap);
    }

    @Override
    public void resolveQAQuestion(String msgkey) {
        HashMap<String, Integer> intMap = new HashMap<String, Integer>(2);
        // status 1 marks the question resolved here, and unresolveQAQuestion writes -1; both touch
        // only the row with that msgkey.
        intMap.put("status", 1);
        dbManager.updateQAMessageByMsgkey(msgkey, null, intMap);
    }

    @Override
    public void unresolveQAQuestion(String msgkey) {
        HashMap<String, Integer> intMap = new HashMap<String, Integer>(2);
        intMap.put("status", -1);
        dbManager.updateQAMessageByMsgkey(msgkey, null, intMap);
    }

    @Override
    public QADataBean getLastQAMessage() {
        return dbManager.getLastQAMessage();
    }
}
