/*
 * Routes each incoming socket message: while any observer is registered, the message simply goes
 * to all observers; otherwise it is handled here. Without observers, a message-key acknowledgment
 * is matched against keys previously added through registMsgkeyForSocketMsg, and on a match the
 * key is consumed and the question-answer model marks that send as successful. Any other message
 * is parsed as JSON and, when its command is qachat, stored as an incoming answer. Context and
 * sender string are captured once at construction and used for every model opened later.
 */
package com.calderel.telvivel.module;

import android.content.Context;

import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.module.qamodule.bean.QADataBean;
import com.calderel.telvivel.module.qamodule.model.IQAModel;
import com.calderel.telvivel.module.qamodule.model.QAModel;
import com.calderel.telvivel.module.qamodule.utils.QAJsonUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Observable;

import org.json.JSONObject;

/**
 * 分发Socket消息的Observable
 * <p/>
 * 有注册者时直接通知注册者;
 * 没有注册者时:
 * 1.以"messagekey"开头的消息,如果对应的msgkey已通过registMsgkeyForSocketMsg登记,则交给问答模块处理
 * 2.其他消息解析json数据,通过"command"字段判断业务,问答消息保存到数据库
 */
public class SocketMsgObservable extends Observable {

    /**
     * Keys awaiting an acknowledgment; each is removed when its first matching message arrives, so
     * a key registered once is handled once, and registering it twice keeps a single entry.
     */
    private final HashSet<String> msgkeySet = new HashSet<String>();

    private Context context;

    private String form;

    /**
     * Both fields are still null here, so both are always read from ChatManager; ChatManager and
     * the user info must be ready before SocketMsgObervableManager is first used, since its static
     * field creates this object.
     */
    SocketMsgObservable() {
        if (context == null) {
            context = ChatManager.getInstance().getChatInterFaces().getApplication();
        }
        if (form == null) {
            form = ChatManager.getInstance().getChatConfigs().getImUserTypePref() + ChatInit.getUserInfo().username;
        }
    }

    /**
     * 重写原方法,通知所有注册者
     */
    @Override
    public void notifyObservers() {
        // java.util.Observable only notifies when the changed flag is set and clears it
        // afterwards, so it is set on every call.
        setChanged();
        super.notifyObservers();
    }

    /**
     * 重写原方法,由它来通知该消息,有两种情况
     * 1.主动监听: {@link #registMsgkeyForSocketMsg(String)}
     * 设置一个msgkey到msgkeySet, 在接收到消息后,判断是否该msgkey(判断须注意msg.startwith("messagekey"))并处理
     * <p/>
     * 2.被动监听: 服务器返回消息,比如智能机器人相关等
     */
    @Override
    public void notifyObservers(Object msg) {
        if (countObservers() > 0) {
            setChanged();
            super.notifyObservers(msg);
        } else {
            // With no observers the message must be a String; the cast fails for anything else.
            String messageStr = (String) msg;
            if (messageStr.startsWith("messagekey")) {
                // Drops the prefix plus one separator character, e.g. "messagekey_abc" becomes
                // "abc"; keys beginning with a dash are then skipped.
                messageStr = messageStr.substring("messagekey".length() + 1);
                if (!messageStr.startsWith("-")) {
                    Iterator<String> iterator = msgkeySet.iterator();
                    while (iterator.hasNext()) {
                        String next = iterator.next();
                        if (next.equals(messageStr)) {
                            iterator.remove();
                            handleNoObseverMsgKey(messageStr);
                            return;
                        }
                    }
                }
            } else {
                handleNoObseverMessage(messageStr);
            }
        }
    }

    /**
     * 处理未被监听到的MessageKey,交给问答模块处理
     *
     * @param msgkey
     */
    private void handleNoObseverMsgKey(String msgkey) {
        handleQANoObserverMsgkey(msgkey);

    }

    /**
     * 处理未被监听到的Message数据,问答消息存入到数据库
     *
     * @param message
     */
    private void handleNoObseverMessage(String message) {
        try {
            JSONObject json = new JSONObject(message);
            String commend = json.getString("command");
            if ("qachat".equals(commend)) {
                handleQANoObserverMsg(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleQANoObserverMsgkey(String msgkey) {
        IQAModel qaModel = null;
        try {
            qaModel = new QAModel(context, form);
            qaModel.sendQAMessageSuccess(msgkey);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (qaModel != null) {
                qaModel.close();
            }
        }
    }

    private void handleQANoObserverMsg(String message) {
        IQAModel qaModel = new QAModel(context, form);
        try {
            QADataBean bean = QAJsonUtils.json2Bean(message);
            // Direction 1 selects the left-hand answer layout in QAViewHolder; readstate 0 marks
            // the item unread.
            bean.msgDirection = 1;
            bean.user_key = bean.getCommand();
            bean.readstate = 0;
            qaModel.saveQADataBean(bean);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            qaModel.close();
        }
    }

    /**
     * 设置一个msgkey到msgkeySet, 进入后判断是否该msgkey并处理
     *
     * @param msgkey
     */
    public void registMsgkeyForSocketMsg(String msgkey) {
        synchronized (msgkeySet) {
            msgkeySet.add(msgkey);
        }
    }

}
