/*
 * Handles chat records whose command is "portrait_ret". They are recognised, keyed and drawn with
 * the portrait item view on both sides, while most other hooks are empty or return null.
 * showInChatWindowBottom turns the given chat into a portrait record: it looks up the sender's IM
 * user and fetches that user's interest profile as the message text. Opening the item starts
 * ChatActivity with the chat as an extra.
 */
package com.telvivel.command;

import android.content.Context;
import android.content.Intent;

import com.pelmetro.KFSCloud.net.HttpApi;
import com.telvivel.command.basechatitemview.BaseChatItemViewPortrait;
import com.calderel.telvivel.activity.ChatActivity;
import com.calderel.telvivel.chatmanager.tools.Tools;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.manage.net.ChatHttpApi;
import com.calderel.telvivel.entity.ChatUsersInfo;
import com.calderel.zxchatz.command.Command;

import java.util.ArrayList;
import java.util.HashMap;

public class CommandPortrait extends Command {

    public CommandPortrait() {
        baseChatItemViewLeft = BaseChatItemViewPortrait.class;
        baseChatItemViewRight = BaseChatItemViewPortrait.class;
    }

    @Override
    public Class getchatMessageListActivityItem() {
        return null;
    }

    @Override
    public Class getListActivityItem() {
        return null;
    }

    /**
     * Ignores chat and always returns the portrait view, the same class the constructor set for
     * both sides.
     */
    @Override
    public Class getChatActivityItem(TelviVel chat) {
        return BaseChatItemViewPortrait.class;
    }

    @Override
    public Class getChatActivityGridViewItem(int position) {
        return null;
    }

    @Override
    public TelviVel getChatFromService(TelviVel chat) {
        return chat;
    }

    @Override
    public TelviVel getChatFromSend(TelviVel chat, HashMap<String, String> params, String group_id) {
        return chat;
    }

    @Override
    public void afterChatActivityGridViewOnActivityResult(Context context, TelviVel chat, int requestCode, Intent data) {

    }

    @Override
    public void beforeChatActivityGridViewOnActivityResult(Context context, TelviVel chat, int position) {

    }

    @Override
    public void jumpChatListActivityItem(Context context, TelviVel chat) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("chat", chat);
        context.startActivity(intent);
    }

    @Override
    public void createChat(HashMap<String, String> params) {

    }

    @Override
    public Command isCommand(TelviVel chat) {
        return "portrait_ret".equals(chat.command) ? this : null;
    }

    @Override
    public boolean isInsert() {
        return false;
    }

    /**
     * Example: username "u1" and tousername "u2" give "portrait_ret_u1_u2chat_"; any other command
     * yields null.
     */
    @Override
    public String getUserkey(TelviVel chat) {
        String user_key = null;
        if ("portrait_ret".equals(chat.command)) {
            user_key = "portrait_ret_" + chat.username + "_" + chat.tousername + "chat_";
        }
        return user_key;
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
        return null;
    }

    @Override
    public String getNotificationContent(TelviVel chat) {
        return null;
    }

    @Override
    public ArrayList<TelviVel> showInChatWindowBottom(TelviVel chat) {
        ArrayList<TelviVel> dataBottom = new ArrayList<TelviVel>();
        // The shared field c is pointed at the caller's object. The time, command and message set
        // below therefore change the passed chat itself, and c still refers to it afterwards.
        c = chat;
        c.messagetime = Tools.getDate();
        c.command = "portrait_ret";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username",c.form);
        // Only the first user returned is used. A null or empty result leaves the returned list
        // empty and skips the profile request.
        ArrayList<ChatUsersInfo> users = ChatHttpApi.getImUsers(params);
        if(users != null && users.size() > 0){
            params = new HashMap<String, String>();
            params.put("role","newhouse");
            params.put("type","pid");
            params.put("value",users.get(0).userid);
            try {
                c.message = HttpApi.getString("profile/getInterest.do",params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dataBottom.add(c);
        }
        return dataBottom;
    }
}
