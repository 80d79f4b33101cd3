package com.calderel.telvivel.manager;

import android.content.Context;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calderel.telvivel.chatmanager.tools.TelviVel;

import java.util.ArrayList;

/**
 * 聊天消息库：chat 表存所有消息，chat_trust 表存聊天列表（每个会话一条）
 */
public class ChatDbManager {
    private static final String tableChat = "chat";
    private static final String tableChatList = "chat_trust";
    private ChatDatabaseManager mDBManager;

    public ChatDbManager(Context context) {
        mDBManager = ChatDatabaseManager.getInstance(context);
    }

    /**
     * 从聊天列表中删除该会话（聊天记录保留）
     *
     * @param user_key 会话标识
     */
    public synchronized void deleteListChat(String user_key) {
        String sql = "DELETE FROM " + tableChatList + " WHERE user_key = ?";
        mDBManager.open().execSQL(sql, new Object[]{user_key});
    }

    /**
     * 获取某会话的全部消息，按先后顺序
     *
     * @param user_key 会话标识
     */
    public synchronized ArrayList<TelviVel> getChatsList(String user_key) {
        ArrayList<TelviVel> list = new ArrayList<TelviVel>();
        String sql = "select * from " + tableChat + " where user_key=? order by _id asc";
        Cursor cursor = null;
        try {
            cursor = mDBManager.open().rawQuery(sql, new String[]{user_key});
            while (cursor.moveToNext()) {
                list.add(getChat(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 和某人的最后一条消息，没有消息时返回空的 TelviVel
     *
     * @param tousername 对方用户名
     */
    public synchronized TelviVel getLastMessage(String tousername) {
        TelviVel chat = new TelviVel();
        String sql = "select * from " + tableChat + " where tousername=? order by _id desc limit 1";
        Cursor cursor = null;
        try {
            cursor = mDBManager.open().rawQuery(sql, new String[]{tousername});
            if (cursor.moveToNext()) {
                chat = getChat(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return chat;
    }

    /**
     * 把 chat 表当前行读成 TelviVel
     */
    private TelviVel getChat(Cursor cursor) {
        TelviVel chat = new TelviVel();
        chat._id = cursor.getLong(cursor.getColumnIndex("_id"));
        chat.command = cursor.getString(cursor.getColumnIndex("command"));
        chat.messageid = cursor.getString(cursor.getColumnIndex("messageid"));
        chat.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
        chat.form = cursor.getString(cursor.getColumnIndex("form"));
        chat.sendto = cursor.getString(cursor.getColumnIndex("sendto"));
        chat.message = cursor.getString(cursor.getColumnIndex("message"));
        chat.messagetime = cursor.getString(cursor.getColumnIndex("messagetime"));
        chat.datetime = cursor.getString(cursor.getColumnIndex("datetime"));
        chat.type = cursor.getString(cursor.getColumnIndex("type"));
        chat.houseid = cursor.getString(cursor.getColumnIndex("houseid"));
        chat.clienttype = cursor.getString(cursor.getColumnIndex("clienttype"));
        chat.sendtime = cursor.getString(cursor.getColumnIndex("sendtime"));
        chat.state = cursor.getString(cursor.getColumnIndex("state"));
        chat.City = cursor.getString(cursor.getColumnIndex("City"));
        chat.isComMsg = cursor.getInt(cursor.getColumnIndex("isComMsg"));
        chat.newcount = cursor.getInt(cursor.getColumnIndex("newcount"));
        chat.username = cursor.getString(cursor.getColumnIndex("username"));
        chat.tousername = cursor.getString(cursor.getColumnIndex("tousername"));
        chat.groupnickname = cursor.getString(cursor.getColumnIndex("groupnickname"));
        chat.user_key = cursor.getString(cursor.getColumnIndex("user_key"));
        chat.business_id = cursor.getString(cursor.getColumnIndex("business_id"));
        chat.housetype = cursor.getString(cursor.getColumnIndex("housetype"));
        chat.agentId = cursor.getString(cursor.getColumnIndex("agentId"));
        chat.msgContent = cursor.getString(cursor.getColumnIndex("msgContent"));
        chat.housetitle = cursor.getString(cursor.getColumnIndex("housetitle"));
        chat.purpose = cursor.getString(cursor.getColumnIndex("purpose"));
        chat.falg = cursor.getString(cursor.getColumnIndex("falg"));
        chat.messagekey = cursor.getString(cursor.getColumnIndex("messagekey"));
        chat.callstate = cursor.getString(cursor.getColumnIndex("callstate"));
        chat.isdraft = cursor.getInt(cursor.getColumnIndex("isdraft"));
        chat.videoInfo = cursor.getString(cursor.getColumnIndex("videoinfo"));
        chat.dataname = cursor.getString(cursor.getColumnIndex("dataname"));
        chat.messagetype = cursor.getString(cursor.getColumnIndex("messagetype"));
        chat.issort = cursor.getInt(cursor.getColumnIndex("issort"));
        return chat;
    }

    // issue 11

    /**
     * 存一条消息
     *
     * @param chat       消息
     * @param isSave     是否存入聊天记录（chat 表）
     * @param updateList 是否更新聊天列表（chat_trust 表，该会话只留最后一条，自己发的不计未读）
     */
    public synchronized void insertToIM(TelviVel chat, boolean isSave, boolean updateList) {
        ContentValues values = new ContentValues();
        values.put("command", chat.command);
        values.put("messageid", chat.messageid);
        values.put("nickname", chat.nickname);
        values.put("form", chat.form);
        values.put("sendto", chat.sendto);
        values.put("message", chat.message);
        values.put("messagetime", chat.messagetime);
        values.put("datetime", chat.datetime);
        values.put("type", chat.type);
        values.put("houseid", chat.houseid);
        values.put("clienttype", chat.clienttype);
        values.put("sendtime", chat.sendtime);
        values.put("state", chat.state);
        values.put("City", chat.City);
        values.put("isComMsg", chat.isComMsg);
        values.put("username", chat.username);
        values.put("tousername", chat.tousername);
        values.put("groupnickname", chat.groupnickname);
        values.put("user_key", chat.user_key);
        values.put("business_id", chat.business_id);
        values.put("housetype", chat.housetype);
        values.put("agentId", chat.agentId);
        values.put("msgContent", chat.msgContent);
        values.put("housetitle", chat.housetitle);
        values.put("purpose", chat.purpose);
        values.put("falg", chat.falg);
        values.put("messagekey", chat.messagekey);
        values.put("callstate", chat.callstate);
        values.put("isdraft", chat.isdraft);
        values.put("videoinfo", chat.videoInfo);
        values.put("dataname", chat.dataname);
        values.put("messagetype", chat.messagetype);
        values.put("issort", chat.issort);
        SQLiteDatabase db = mDBManager.open();
        if (isSave) {
            values.put("newcount", 0);
            chat._id = db.insert(tableChat, null, values);
        }
        if (updateList) {
            int newcount = 0;
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("select newcount from " + tableChatList + " where user_key=?",
                        new String[]{chat.user_key == null ? "" : chat.user_key});
                if (cursor.moveToNext()) {
                    newcount = cursor.getInt(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (chat.isComMsg == 1) {
                newcount++;
            }
            values.put("newcount", newcount);
            db.delete(tableChatList, "user_key=?", new String[]{chat.user_key == null ? "" : chat.user_key});
            db.insert(tableChatList, null, values);
        }
    }
}
