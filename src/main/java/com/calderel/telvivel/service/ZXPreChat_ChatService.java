package com.calderel.telvivel.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.comment.manage.TelviVelUtilsLog;
import com.calderel.telvivel.manager.ChatDbManager;
import com.calderel.telvivel.manager.ImDbManager;
import com.calderel.telvivel.module.SocketMsgObervableManager;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.calderel.zxchatinterfaces.external.ChatInterFaces;
import com.calderel.zxchatz.command.Command;
import com.calderel.zxchatz.command.CommandControl;

/**
 * 聊天服务：保持与聊天服务器的长连接(断开后重连)，把收到的消息交给回调(EventBus)、Socket消息的观察者和消息命令，
 * 发出 {@link ChatManager#sendSocketMessage(String, String)} 交来的消息。
 * 没有登录的聊天用户时不运行。
 */
public class ZXPreChat_ChatService extends Service {

    /**
     * 长连接
     */
    public ChatSocketClient client;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (ChatInit.getUserInfo() == null) {
            TelviVelUtilsLog.log("TelviVelLogInfo", "没有登录的聊天用户，聊天服务不启动");
            stopSelf();
            return;
        }
        ChatManager.getInstance().setChatService(this);
        client = new ChatSocketClient(this);
        client.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (client != null && ChatInit.getUserInfo() != null) {
            if (!ChatInit.getImusername().equals(client.getLoginUser())) {
                client.relogin();
            } else if (!client.getConnectState()) {
                client.reconnectNow();
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (client != null) {
            client.close();
            client = null;
        }
        if (ChatManager.getInstance().getChatService() == this) {
            ChatManager.getInstance().setChatService(null);
        }
        super.onDestroy();
    }

    /**
     * 连上或断开聊天服务器时告诉应用
     */
    void onConnectState(boolean connected) {
        ChatInterFaces chatInterFaces = ChatManager.getInstance().getChatInterFaces();
        if (chatInterFaces == null) {
            return;
        }
        chatInterFaces.sendChatSocketState(connected);
        if (!connected) {
            chatInterFaces.chatSocketBreak();
        }
    }

    /**
     * 处理收到的一行消息：回执或 json 消息
     */
    void receive(String line) {
        TelviVelUtilsLog.log("TelviVelLogInfo", "收到: " + line);
        try {
            if (line.startsWith("messagekey")) {
                String messagekey = line.substring("messagekey".length() + 1);
                new ChatDbManager(this).upddateSendState(messagekey, "1"); // 已送达
                ChatManager.getInstance().geteBus().startRegister(messagekey, line, "command");
            } else {
                TelviVel chat = new TelviVel(line);
                if (!TelviVelStringUtils.isNullOrEmpty(chat.messagekey)) {
                    ChatManager.getInstance().geteBus().startRegister(chat.messagekey, line, chat.command);
                }
                // 先交给Socket消息的观察者（问答消息存入问答库），再由命令通知聊天列表
                SocketMsgObervableManager.getInstance().getObservable().notifyObservers(line);
                handToCommand(chat);
                return;
            }
            SocketMsgObervableManager.getInstance().getObservable().notifyObservers(line);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 交给认领该消息的命令：命令整理消息，告诉应用，收到的消息由命令通知用户
     */
    private void handToCommand(TelviVel chat) {
        Command command = CommandControl.getCommandEntityByCommand(chat);
        if (command == null) {
            return;
        }
        command.initServiceChat(chat, new ImDbManager(this), new ChatDbManager(this), this);
        TelviVel c = command.getChatFromService(chat);
        if (c == null) {
            return;
        }
        if (command.isInsert()) { // 收到的消息存入聊天库，聊天列表和聊天界面从库中显示
            new ChatDbManager(this).insertToIM(c, command.isInsertChatListTable(c), c.isComMsg != 1);
        }
        ChatManager.getInstance().getChatInterFaces().getTelviVelFromService(c); // 应用先存下（小秘书通知），再通知聊天列表
        ChatManager.getInstance().getChatMsgManager().notifyObservers(c);
        if (c.isComMsg == 1) {
            command.notifyCommand(c);
        }
    }
}
