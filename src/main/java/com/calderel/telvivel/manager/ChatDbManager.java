package com.calderel.telvivel.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.ChatInit;

import java.util.ArrayList;
import java.util.Collections;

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

    /** 聊天列表每页条数 */
    private static final int PAGE_SIZE = 20;

    /**
     * 存一条消息：非草稿存入 chat 表；isInsertList 时更新聊天列表中该会话（最后一条消息、未读数）
     *
     * @param chat         消息（发出的、收到的或草稿 isdraft=1）
     * @param isInsertList 是否更新聊天列表
     * @param isRead       已读（自己发的、正在看的会话）；未读时该会话未读数加一
     */
    public synchronized void insertToIM(TelviVel chat, boolean isInsertList, boolean isRead) {
        SQLiteDatabase db = mDBManager.open();
        boolean draft = chat.isdraft != null && chat.isdraft == 1;
        if (!draft) {
            chat._id = db.insert(tableChat, null, toValues(chat, false));
        }
        if (!isInsertList) {
            return;
        }
        int newcount = 0;
        TelviVel old = getListChat(chat.user_key);
        if (draft) {
            newcount = old == null ? 0 : old.newcount;
        } else if (!isRead) {
            newcount = (old == null ? 0 : old.newcount) + 1;
        }
        ContentValues values = toValues(chat, true);
        values.put("newcount", newcount);
        values.put("state", newcount > 0 ? "1" : "0");
        db.delete(tableChatList, "user_key=?", new String[]{chat.user_key});
        db.insert(tableChatList, null, values);
    }

    /**
     * 当前用户的聊天列表（每个会话一条），最新的在前，每页20条
     *
     * @param page 页码，从0开始
     */
    public synchronized ArrayList<TelviVel> getAllList(Integer page) {
        String me = ChatInit.getImusername();
        String sql = "select * from " + tableChatList + " where user_key like ? order by messagetime desc, _id desc limit "
                + PAGE_SIZE + " offset " + (page * PAGE_SIZE);
        return query(sql, new String[]{me + "_%"});
    }

    /**
     * 会话的一页历史消息（按先后顺序）：_id 小于 maxId 的消息中，跳过最新的 offset 条后的20条
     */
    public synchronized ArrayList<TelviVel> getChatList(String user_key, long maxId, int offset) {
        String sql = "select * from " + tableChat + " where user_key=? and _id<? order by _id desc limit " + PAGE_SIZE
                + " offset " + offset;
        ArrayList<TelviVel> list = query(sql, new String[]{user_key, String.valueOf(maxId)});
        Collections.reverse(list);
        return list;
    }

    /**
     * 会话的最后一条消息，没有时为 null；chat 带 messagekey 时取库中的这一条（通知在主线程稍后才到，那时会话可能已有更新的消息）
     */
    public synchronized TelviVel getLastMessageByUserKey(TelviVel chat) {
        ArrayList<TelviVel> list = query("select * from " + tableChat + " where user_key=? order by (messagekey=? and messagekey<>'') desc, _id desc limit 1",
                new String[]{chat.user_key, chat.messagekey == null ? "" : chat.messagekey});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 会话的草稿，没有时为 null
     */
    public synchronized TelviVel getDraftByKey(String user_key) {
        ArrayList<TelviVel> list = query("select * from " + tableChatList + " where user_key=? and isdraft=1",
                new String[]{user_key});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 删除会话的草稿：聊天列表中该会话恢复为最后一条消息（没有消息时去掉）
     */
    public synchronized void deleteDraftByKey(String user_key) {
        if (getDraftByKey(user_key) == null) {
            return;
        }
        SQLiteDatabase db = mDBManager.open();
        db.delete(tableChatList, "user_key=?", new String[]{user_key});
        TelviVel key = new TelviVel();
        key.user_key = user_key;
        TelviVel last = getLastMessageByUserKey(key);
        if (last != null) {
            ContentValues values = toValues(last, true);
            values.put("newcount", 0);
            values.put("state", "0");
            db.insert(tableChatList, null, values);
        }
    }

    /**
     * 会话已读：未读数清零
     */
    public synchronized void updateState(String user_key) {
        ContentValues values = new ContentValues();
        values.put("newcount", 0);
        values.put("state", "0");
        mDBManager.open().update(tableChatList, values, "user_key=?", new String[]{user_key});
        mDBManager.open().update(tableChat, values, "user_key=?", new String[]{user_key});
    }

    /**
     * 修改消息的某一列（按 messagekey）
     */
    public synchronized void updateColum(String messagekey, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        mDBManager.open().update(tableChat, values, "messagekey=?", new String[]{messagekey});
    }

    /**
     * 修改消息的某一列（按 messagekey）；isList 非0时聊天列表中的该消息也一起改
     */
    public synchronized void updateColum(String messagekey, String column, String value, int isList) {
        updateColum(messagekey, column, value);
        if (isList != 0) {
            ContentValues values = new ContentValues();
            values.put(column, value);
            mDBManager.open().update(tableChatList, values, "messagekey=?", new String[]{messagekey});
        }
    }

    /**
     * 消息的发送状态 falg：0 发送中，1 已送达，2 失败
     */
    public synchronized void upddateSendState(String messagekey, String falg) {
        updateColum(messagekey, "falg", falg, 1);
    }

    /**
     * 发出的消息是否没有送达（仍在发送中或已失败）
     */
    public synchronized boolean isFail(String messagekey) {
        ArrayList<TelviVel> list = query("select * from " + tableChat + " where messagekey=?", new String[]{messagekey});
        return list.isEmpty() || !"1".equals(list.get(0).falg);
    }

    /**
     * 链接消息解析出标题、图片后存入 msgContent
     */
    public synchronized void updateMsgContent(TelviVel chat, String msgContent) {
        updateColum(chat.messagekey, "msgContent", msgContent, 1);
    }

    /**
     * 会话待带上的业务id（从房源等入口发起的聊天），没有时为 null
     */
    public synchronized String getBusinessid(String user_key) {
        TelviVel chat = getListChat(user_key);
        return chat == null ? null : chat.business_id;
    }

    /**
     * 业务id只随第一条消息发出
     */
    public synchronized void deleteBusinessid(String user_key) {
        ContentValues values = new ContentValues();
        values.putNull("business_id");
        mDBManager.open().update(tableChatList, values, "user_key=?", new String[]{user_key});
    }

    /**
     * 语音消息是否已听：callstate 为 "1" 时返回1，否则0
     */
    public synchronized int getVoiceState(String messagekey) {
        ArrayList<TelviVel> list = query("select * from " + tableChat + " where messagekey=?", new String[]{messagekey});
        return !list.isEmpty() && "1".equals(list.get(0).callstate) ? 1 : 0;
    }

    /**
     * 语音消息已听
     */
    public synchronized void updateVoiceState(String messagekey) {
        updateColum(messagekey, "callstate", "1");
    }

    /**
     * 删除会话的全部消息和它在聊天列表中的一条
     */
    public synchronized void deleteUserChat(String user_key) {
        mDBManager.open().delete(tableChat, "user_key=?", new String[]{user_key});
        deleteListChat(user_key);
    }

    private TelviVel getListChat(String user_key) {
        ArrayList<TelviVel> list = query("select * from " + tableChatList + " where user_key=?", new String[]{user_key});
        return list.isEmpty() ? null : list.get(0);
    }

    private ArrayList<TelviVel> query(String sql, String[] args) {
        ArrayList<TelviVel> list = new ArrayList<TelviVel>();
        Cursor cursor = null;
        try {
            cursor = mDBManager.open().rawQuery(sql, args);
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

    private ContentValues toValues(TelviVel chat, boolean forList) {
        ContentValues v = new ContentValues();
        v.put("command", chat.command);
        v.put("messageid", chat.messageid);
        v.put("nickname", chat.nickname);
        v.put("form", chat.form);
        v.put("sendto", chat.sendto);
        v.put("message", chat.message);
        v.put("messagetime", chat.messagetime);
        v.put("datetime", chat.datetime);
        v.put("type", chat.type);
        v.put("houseid", chat.houseid);
        v.put("clienttype", chat.clienttype);
        v.put("sendtime", chat.sendtime);
        v.put("state", chat.state);
        v.put("City", chat.City);
        v.put("isComMsg", chat.isComMsg);
        v.put("newcount", chat.newcount);
        v.put("username", chat.username);
        v.put("tousername", chat.tousername);
        v.put("groupnickname", chat.groupnickname);
        v.put("user_key", chat.user_key);
        v.put("business_id", chat.business_id);
        v.put("housetype", chat.housetype);
        v.put("agentId", chat.agentId);
        v.put("msgContent", chat.msgContent);
        v.put("housetitle", chat.housetitle);
        v.put("purpose", chat.purpose);
        v.put("falg", chat.falg);
        v.put("messagekey", chat.messagekey);
        v.put("callstate", chat.callstate);
        v.put("isdraft", forList ? chat.isdraft : Integer.valueOf(0));
        v.put("videoinfo", chat.videoInfo);
        v.put("dataname", chat.dataname);
        v.put("messagetype", chat.messagetype);
        v.put("issort", chat.issort);
        return v;
    }

    /**
     * 会话中某种消息（如 img / group_img）的全部消息，按先后顺序；看大图时左右翻看用
     */
    public synchronized ArrayList<TelviVel> getCommandChatMessage(String command, String user_key) {
        String sql = "select * from " + tableChat + " where user_key=? and command=? order by _id";
        return query(sql, new String[]{user_key, command});
    }
}
