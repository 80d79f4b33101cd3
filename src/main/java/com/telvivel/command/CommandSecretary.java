/*
 * Drives the secretary notice entry. It claims "notice" records whose purpose is notification,
 * qiangdan or NoCallAlert, keys them all under one per-user secretary key and never inserts them.
 * getStructureDataList builds the single list row from the first stored IM message, or a
 * placeholder notice when none exists. It also stores the context that getNotificationContent
 * later passes to Tools.getAt. Tapping the row opens SecrectaryActivity; notifications carry the
 * chat in an intent with a fixed action and flag extras.
 */
package com.telvivel.command;

import android.content.Context;
import android.content.Intent;

import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.database.IMMessage;
import com.telvivel.activity.SecrectaryActivity;
import com.telvivel.command.basechatlistitemview.BaseChatListItemViewSecretary;
import com.calderel.telvivel.chatmanager.tools.Tools;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.calderel.zxchatz.command.Command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("rawtypes")
public class CommandSecretary extends Command {

    @SuppressWarnings("unchecked")
    public CommandSecretary() {
        baseChatListItemView = BaseChatListItemViewSecretary.class;
    }

    @Override
    public Class getchatMessageListActivityItem() {
        return null;
    }

    @Override
    public Class getListActivityItem() {
        return baseChatListItemView;
    }

    @Override
    public Class getChatActivityItem(TelviVel chat) {
        return null;
    }

    @Override
    public Class getChatActivityGridViewItem(int position) {
        return null;
    }

    @Override
    public TelviVel getChatFromService(TelviVel chat) {
        c = chat;
        return c;
    }

    @Override
    public TelviVel getChatFromSend(TelviVel chat, HashMap<String, String> msg, String group_id) {
        // dealChat builds the outgoing record from msg, then forGroupChat applies group_id to it.
        // The local c shadows the shared field, which is left unchanged here.
        TelviVel c = dealChat(chat, msg);
        forGroupChat(c, group_id);
        return c;
    }

    @Override
    public void afterChatActivityGridViewOnActivityResult(Context context, TelviVel chat, int requestCode, Intent data) {

    }

    @Override
    public void beforeChatActivityGridViewOnActivityResult(Context context, TelviVel chat, int position) {

    }

    @Override
    public void jumpChatListActivityItem(Context context, TelviVel chat) {
        // The chat is not passed on, so the activity opens the same way for every item.
        Intent intent = new Intent(context, SecrectaryActivity.class);
        context.startActivity(intent);
    }

    @Override
    public List<TelviVel> getStructureDataList(Context context) {
        mContext = context;
        List<TelviVel> ret = new ArrayList<TelviVel>();
        TelviVel chat = new TelviVel();
        // The list always holds exactly one row, copied either from the first stored message or
        // from the placeholder below.
        IMMessage im = SouFunApplication.getSelf().getImMessageDao().queryForFirst();
        if (null != im) {
            chat.command = im.getCommand();
            chat.message = im.getMessage();
            chat.messagetime = im.getMessagetime();
            chat.housetitle = im.getHousetitle();
            chat.messageid = im.getMessageid();
            chat.msgContent = im.getMsgContent();
            chat.purpose = im.getPurpose();
            chat.sendtime = im.getSendtime();
            chat.sendto = im.getSendto();
        } else {
            chat.command = "notice";
            chat.message = "暂无消息";
            chat.purpose = "notification";
            // Only the placeholder gets a user_key here. It matches getUserkey's value, so the
            // placeholder shares one conversation key with real secretary notices.
            chat.user_key = ChatInit.getImusername() + "_secretary_notice";
        }
        ret.add(chat);
        return ret;
    }

    @Override
    public void createChat(HashMap<String, String> params) {

    }

    @Override
    public Command isCommand(TelviVel chat) {
        if ("notice".equals(chat.command)) {
            // A "notice" with any other purpose, or a null one, is not claimed here.
            if ("notification".equals(chat.purpose) || "qiangdan".equals(chat.purpose) || "NoCallAlert".equals(chat.purpose)) {
                return this;
            }
        }
        return null;
    }

    @Override
    public boolean isInsert() {
        return false;
    }

    @Override
    public boolean isInsertChatListTable(TelviVel chat) {
        return false;
    }

    @Override
    public String getUserkey(TelviVel chat) {
        // Ignores chat, so every secretary notice for the logged-in user shares this one key.
        return ChatInit.getImusername() + "_secretary_notice";
    }

    @Override
    public boolean isSendByView() {
        return false;
    }

    @Override
    public boolean isGroupCommand(String command) {
        return false;
    }

    @Override
    public Intent getNotificationIntent(TelviVel chat) {
        Intent openintent = new Intent();
        openintent.setAction("com.soufun.zygw.intent.mainactivity.refresh");
        openintent.putExtra("chat", chat);
        openintent.putExtra("flag", "message");
        openintent.putExtra("fromwhere", "notifyPush");
        return openintent;
    }

    @Override
    public String getNotificationContent(TelviVel chat) {
        // mContext is set in getStructureDataList. An @-mention shows the agent name, falling back
        // to form when the agent name is null or empty; otherwise the notification helper's name
        // prefixes the message.
        boolean isAt = Tools.getAt(mContext, chat);
        String title;
        if (isAt) {
            if (!TelviVelStringUtils.isNullOrEmpty(chat.agentname)) {
                title = "[有人@我]" + chat.agentname + ":" + chat.message;
            } else {
                title = "[有人@我]" + chat.form + ":" + chat.message;
            }
        } else {
            title = notificationUtils.getName() + ":" + chat.message;
        }
        return title;
    }
}
