/*
 * Plugs the QA chat into the chat framework as a Command subclass that answers only to the
 * "qachat" command. It builds the single list entry for the QA conversation from the per-user QA
 * database and opens QAActivity when that entry is tapped. It opts out of sending, chat-list-table
 * inserts, notification intents and grid items by returning null or false.
 */
package com.calderel.telvivel.module.qamodule.command;

import android.content.Context;
import android.content.Intent;

import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.manager.ChatDbManager;
import com.calderel.telvivel.manager.ImDbManager;
import com.calderel.telvivel.module.qamodule.bean.QADataBean;
import com.calderel.telvivel.module.qamodule.model.QADbManager;
import com.calderel.telvivel.module.qamodule.view.QAActivity;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.calderel.zxchatz.command.Command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommandZQA extends Command {

    public CommandZQA() {
        // getListActivityItem returns this class, so the chat list renders QA entries with
        // QAChatListItemView.
        this.baseChatListItemView = QAChatListItemView.class;
    }

    @Override
    public Class getChatActivityItem(TelviVel telviVel) {
        return null;
    }

    @Override
    public Class getchatMessageListActivityItem() {
        return null;
    }

    @Override
    public Class getListActivityItem() {
        return baseChatListItemView;
    }

    public TelviVel getChatFromService(TelviVel telviVel) {
        try {
            // A message equal to "%20" after trimming is cleared to null. A null message makes
            // trim throw, which is caught, so the object comes back unchanged.
            if ("%20".equals(telviVel.message.trim())) {
                telviVel.message = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return telviVel;
    }

    @Override
    public void initServiceChat(TelviVel telviVel, ImDbManager imDbManager, ChatDbManager chatDbManager, Context mContext) {
        this.mContext = mContext;
        this.imDbManager = imDbManager;
        this.chatDbManager = chatDbManager;
    }

    @Override
    public TelviVel getChatFromSend(TelviVel telviVel, HashMap<String, String> params, String type) {
        return null;
    }

    public void beforeChatActivityGridViewOnActivityResult(Context context, TelviVel telviVel, int requestCode) {
    }

    public void afterChatActivityGridViewOnActivityResult(Context context, TelviVel telviVel, int requestCode, Intent data) {
    }

    @Override
    public Class getChatActivityGridViewItem(int mColumn) {
        return null;
    }

    @Override
    public void jumpChatListActivityItem(Context context, TelviVel telviVel) {
        Intent intent = new Intent(context, QAActivity.class);
        // The whole TelviVel goes into the "chat" extra, so it has to stay a type that an Intent
        // extra can carry.
        intent.putExtra("chat", telviVel);
        context.startActivity(intent);
    }

    @Override
    public void createChat(HashMap<String, String> hashMap) {

    }

    /**
     * Matching is exact on the command field; any other command, including null, yields null.
     */
    public Command isCommand(TelviVel telviVel) {
        //返回改命令本身
        return "qachat".equals(telviVel.command) ? this : null;
    }

    public boolean isInsert() {
        return false;
    }

    @Override
    public String getUserkey(TelviVel telviVel) {
        return "qachat";
    }

    @Override
    public boolean isSendByView() {
        return false;
    }

    @Override
    public boolean isGroupCommand(String chat) {
        return false;
    }

    @Override
    public Intent getNotificationIntent(TelviVel telviVel) {
        return null;
    }

    @Override
    public String getNotificationContent(TelviVel telviVel) {
        return telviVel.message;
    }

    @Override
    public boolean isInsertChatListTable(TelviVel telviVel) {
        return false;
    }

    /**
     * Returns null when no IM user name is set. Otherwise it returns a one-item list holding a
     * synthetic "qachat" entry built from the newest stored QA message.
     */
    @Override
    public List<TelviVel> getStructureDataList(Context context) {
        List<TelviVel> chats = null;
        TelviVel chat = null;
        String from = ChatInit.getImusername();
        this.mContext = context;
        if (from != null) {
            chats = new ArrayList<>();
            // The current IM user name is the form, which picks that user's database file only if
            // no manager instance exists yet.
            QADbManager dbManager = QADbManager.getInstance(mContext, from);
            QADataBean qaDataBean = dbManager.getLastQAMessage();
            chat = new TelviVel();
            chat.command = "qachat";
            chat.user_key = "qachat";
            // With no stored message, the entry shows a fixed prompt and keeps the default time
            // and unread count.
            if (qaDataBean == null) {
                chat.message = "请选择您咨询的问题类型";
            } else {
                chat.message = TelviVelStringUtils.isNullOrEmpty(qaDataBean.getMessage()) ? "请选择您咨询的问题类型" : qaDataBean.getMessage();
                chat.messagetime = qaDataBean.getMessagetime();
                List<QADataBean> unreadMessages = dbManager.getUnreadMessages();
                // The unread count is the number of rows whose readstate is 0; for example, three
                // such rows give newcount 3.
                chat.newcount = unreadMessages.size();
            }
            chats.add(chat);
        }
        return chats;
    }
}
