/*
 * Holds the single process-wide access object for the per-user QA database and turns QADataBean
 * objects into rows and back. insertQAData serializes the bean's option list into the ext column
 * as JSON and stores the message time as a stamp. getQAMessageByCursor reverses both conversions
 * and always closes the cursor. Every query method calls open first, so queries keep working after
 * close, and closeQADBManager discards the instance so the next getInstance binds to a new user.
 */
package com.calderel.telvivel.module.qamodule.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calderel.telvivel.module.qamodule.bean.QADataBean;
import com.calderel.telvivel.module.qamodule.utils.QAJsonUtils;
import com.calderel.telvivel.utils.TelviVelStringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QADbManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private volatile static QADbManager dbManager;

    private QADbHelper dbHelper;
    private SQLiteDatabase db;
    private Context context;
    private String form;

    private QADbManager(Context context, String form) {
        this.form = form;
        this.context = context.getApplicationContext();
        dbHelper = new QADbHelper(this.context, form);
        // The database is opened writable right away, so construction fails if it cannot be
        // opened.
        db = dbHelper.getWritableDatabase();
    }


    /**
     * form is used only when no instance exists. Later calls return the existing instance even
     * with a different form, until closeQADBManager clears it.
     */
    public static QADbManager getInstance(Context context, String form) {
        if (dbManager == null) {
            synchronized (QADbManager.class) {
                if (dbManager == null) {
                    dbManager = new QADbManager(context.getApplicationContext(), form);
                }
            }
        }
        return dbManager;
    }

    /**
     * 退出登录调用该方法，关闭数据库，并将dbManager置为空，防止下次登录的不是同一用户
     */
    public static void closeQADBManager() {
        if (dbManager != null) {
            if (dbManager.dbHelper != null) {
                dbManager.dbHelper.close();
                dbManager.dbHelper = null;
            }
            // After the helper is closed, the manager's own db handle is closed too. The static
            // reference is then dropped so getInstance builds a new manager.
            dbManager.close();
            dbManager = null;
        }
    }

    public List<QADataBean> getAllQAMessageFromDB() {
        List<QADataBean> list = new ArrayList<QADataBean>();
        try {
            open();
            // Ascending _id returns rows in insertion order; on any failure the empty list is
            // returned.
            StringBuilder sb = new StringBuilder("select * from ").append(QADbHelper.qa_table_name).append(" order by _id asc;");
            Cursor cursor = db.rawQuery(sb.toString(), null);
            list = getQAMessageByCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 分页查询聊天记录
     *
     * @param msgListSize  每页的条目数量
     * @param msglistCount 第几页
     * @return 查询到的聊天记录
     */
    public List<QADataBean> loadInitDataFromDbByPageDesc(int msgListSize, int msglistCount) {
        List<QADataBean> msgList;
        try {
            open();
            // msglistCount is a zero-based page number. With msgListSize 20 and msglistCount 2 the
            // offset is 40, so the query takes the 41st to 60th newest rows.
            int beginIndex = msglistCount * msgListSize;
            StringBuilder sb = new StringBuilder("select * from ").append(QADbHelper.qa_table_name).append(" order by _id desc limit ").append(beginIndex).append(",").append(msgListSize).append(" ;");
            Cursor cursor = db.rawQuery(sb.toString(), null);
            msgList = getQAMessageByCursor(cursor);
            // The page is fetched newest first and then reversed, so each page reads oldest to
            // newest.
            Collections.reverse(msgList);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed query yields an empty list rather than null.
            msgList = new ArrayList<QADataBean>(1);
        }
        return msgList;
    }


    public void insertQAData(QADataBean qaDataBean) {
        if (null == qaDataBean) {
            return;
        }
        try {
            open();
            ContentValues cv = new ContentValues();
            cv.put("command", qaDataBean.getCommand());
            cv.put("msgkey", qaDataBean.getMessagekey());
            try {
                // msgtime is stored as the stamp from QAJsonUtils.dateToStamp;
                // getQAMessageByCursor turns it back with stampToDate. If the conversion throws,
                // the current time in milliseconds is stored instead.
                cv.put("msgtime", QAJsonUtils.dateToStamp(qaDataBean.getMessagetime()));
            } catch (Exception e) {
                cv.put("msgtime", String.valueOf(System.currentTimeMillis()));
                e.printStackTrace();
            }
            // The backticked keys quote the from and to column names in the generated INSERT.
            cv.put("`from`", qaDataBean.getFrom());
            cv.put("`to`", qaDataBean.getSendto());
            cv.put("nickname", qaDataBean.getNickname());
            cv.put("msgbody", qaDataBean.getMessage());
            List<QADataBean.ListBean> list = qaDataBean.getList();
            if (list != null) {
                try {
                    if (list.size() > 0) {
                        // ext holds the options as a JSON array. Each field goes through
                        // String.valueOf and JSONObject.quote, so two options give
                        // [{"id":"1","content":"a","type":"t"},{...}], and a null field is stored
                        // as the string "null".
                        StringBuilder sb = new StringBuilder("[");
                        for (QADataBean.ListBean listBean : list) {
                            String s = new StringBuilder()
                                    .append("{\"id\":")
                                    .append(JSONObject.quote(String.valueOf(listBean.getId()))).append(",")
                                    .append("\"content\":")
                                    .append(JSONObject.quote(String.valueOf(listBean.getContent()))).append(",")
                                    .append("\"type\":")
                                    .append(JSONObject.quote(String.valueOf(listBean.getType()))).append("}").toString();
                            sb.append(s).append(",");
                        }
                        // Drops the trailing comma left by the loop before closing the array; a
                        // null or empty list leaves ext unset.
                        sb.deleteCharAt(sb.length()-1).append("]");
                        cv.put("ext", sb.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cv.put("qatype", qaDataBean.getQatype());
            cv.put("type", qaDataBean.getType());
            cv.put("clienttype", qaDataBean.getClienttype());
            // The conversation column stores user_key, which QAModel.saveQADataBean defaults to
            // the command when empty.
            cv.put("conversation", qaDataBean.user_key);
            cv.put("isdeliver", qaDataBean.isDeliver);
            cv.put("status", qaDataBean.status);
            // Direction is "0" when the sender equals this database's user and "1" otherwise;
            // reads map "1" back to msgDirection 1.
            if (form.equals(qaDataBean.getFrom())) {
                cv.put("msgdirection", "0");
            } else {
                cv.put("msgdirection", "1");
            }
            // SQLiteDatabase.insert returns -1 instead of throwing when a constraint fails, such
            // as a duplicate msgkey, so such a row is not stored and no error reaches the caller.
            db.insert(QADbHelper.qa_table_name, null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the number of rows changed, at most one because msgkey is unique. It returns 0 when
     * both maps are null, the key is blank or the update fails. Map keys are used directly as
     * column names.
     */
    public int updateQAMessageByMsgkey(String msgkey, Map<String, String> stringValues, Map<String, Integer> intValues) {
        if (stringValues == null && intValues == null) {
            return 0;
        }
        int tureNum = 0;
        try {
            open();
            ContentValues cv = new ContentValues();
            if (msgkey == null || msgkey.trim().length() == 0) {
                return 0;
            }
            //String
            if (null != stringValues && stringValues.size() > 0) {
                for (Map.Entry<String, String> keyname : stringValues.entrySet()) {
                    cv.put(keyname.getKey(), keyname.getValue());
                }
            }
            //int
            if (null != intValues && intValues.size() > 0) {
                for (Map.Entry<String, Integer> keyname : intValues.entrySet()) {
                    cv.put(keyname.getKey(), keyname.getValue());
                }
            }
            // If both maps are empty, the ContentValues is empty and update throws; the catch then
            // yields 0.
            tureNum = db.update(QADbHelper.qa_table_name, cv, "msgkey=?", new String[]{msgkey});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tureNum;
    }

    public void deleteQAMessageByMsgkey(String msgkey) {
        if (msgkey == null || msgkey.trim().length() == 0) {
            return;
        }
        try {
            open();
            db.delete(QADbHelper.qa_table_name, "msgkey=?", new String[]{msgkey});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the row with this msgkey, or null for a blank key, no match or a failed query; the
     * key is bound as a parameter.
     */
    public QADataBean getQAMessage(String msgkey) {
        QADataBean chat = null;
        if (msgkey == null || msgkey.trim().length() == 0) {
            return chat;
        }
        try {
            open();
            String sql = "select * from " + QADbHelper.qa_table_name + " where msgkey=?;";
            Cursor cursor = db.rawQuery(sql, new String[]{msgkey});
            List<QADataBean> qaMessageByCursor = getQAMessageByCursor(cursor);
            if (qaMessageByCursor.size() > 0) {
                chat = qaMessageByCursor.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chat;
    }

    public QADataBean getLastQAMessage() {
        QADataBean chat = null;
        try {
            open();
            // The highest _id is the most recently inserted row; null comes back when the table is
            // empty.
            String sql = "select * from " + QADbHelper.qa_table_name + "  order by _id desc limit 1;";
            Cursor cursor = db.rawQuery(sql, null);
            List<QADataBean> qaMessageByCursor = getQAMessageByCursor(cursor);
            if (qaMessageByCursor.size() > 0) {
                chat = qaMessageByCursor.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return chat;
    }

    /**
     * Converts every remaining row of the cursor into a bean and closes the cursor in finally,
     * even on failure. Exceptions other than JSONException reach the caller's catch.
     */
    private List<QADataBean> getQAMessageByCursor(Cursor cursor) {
        ArrayList<QADataBean> list = new ArrayList<QADataBean>();
        QADataBean qaDataBean;
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    qaDataBean = new QADataBean();

                    String command = cursor.getString(cursor.getColumnIndex("command"));// 指定列的字段类型是字符串型,故此处调用getString()
                    qaDataBean.setCommand(command);

                    String msgkey = cursor.getString(cursor.getColumnIndex("msgkey"));
                    qaDataBean.setMessagekey(msgkey);
                    String msgtime = cursor.getString(cursor.getColumnIndex("msgtime"));
                    if (!TelviVelStringUtils.isNullOrEmpty(msgtime)) {
                        qaDataBean.setMessagetime(QAJsonUtils.stampToDate(msgtime));
                    }
                    // The result column is named from without backticks, so the plain name finds
                    // it.
                    String from = cursor.getString(cursor.getColumnIndex("from"));
                    qaDataBean.setFrom(from);
                    String to = cursor.getString(cursor.getColumnIndex("to"));
                    qaDataBean.setSendto(to);
                    String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
                    qaDataBean.setNickname(nickname);
                    String msgbody = cursor.getString(cursor.getColumnIndex("msgbody"));
                    qaDataBean.setMessage(msgbody);
                    String ext = cursor.getString(cursor.getColumnIndex("ext"));
                    // Malformed ext JSON leaves the option list unset, but the row is still
                    // returned.
                    if (!TelviVelStringUtils.isNullOrEmpty(ext)) {
                        try {
                            ArrayList<QADataBean.ListBean> subList = new ArrayList<>();
                            JSONArray jsonArray = new JSONArray(ext);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject o = jsonArray.getJSONObject(i);
                                QADataBean.ListBean listBean = new QADataBean.ListBean();
                                listBean.setId(o.getString("id"));
                                listBean.setContent(o.getString("content"));
                                listBean.setType(o.getString("type"));
                                subList.add(listBean);
                            }
                            qaDataBean.setList(subList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    String qatype = cursor.getString(cursor.getColumnIndex("qatype"));
                    qaDataBean.setQatype(qatype);
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    qaDataBean.setType(type);
                    String clienttype = cursor.getString(cursor.getColumnIndex("clienttype"));
                    qaDataBean.setClienttype(clienttype);
                    String msgdirection = cursor.getString(cursor.getColumnIndex("msgdirection"));
                    // Only "1" sets msgDirection; for "0" or null the bean keeps its own default.
                    if ("1".equals(msgdirection)) {
                        qaDataBean.msgDirection = 1;
                    }
                    qaDataBean.user_key = cursor.getString(cursor.getColumnIndex("conversation"));
                    qaDataBean.isDeliver = cursor.getInt(cursor.getColumnIndex("isdeliver"));
                    qaDataBean.status = cursor.getInt(cursor.getColumnIndex("status"));
                    list.add(qaDataBean);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Every public query calls this first, so the manager recovers after close by reopening
     * through the same helper.
     */
    public void open() {
        if (null == db || !db.isOpen()) {
            db = dbHelper.getWritableDatabase();
        }
    }

    /**
     * Closes only the database handle; the helper and the static instance stay, so a later open
     * reopens it.
     */
    public void close() {
        if (null != db) {
            try {
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setAllReaded() {
        try {
            open();
            // Marks every row as read, with no filter.
            StringBuilder sb = new StringBuilder().append("update ").append(dbHelper.qa_table_name).append(" set readstate = 1");
            db.execSQL(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<QADataBean> getUnreadMessages() {
        List<QADataBean> list = new ArrayList<QADataBean>();
        try {
            open();
            StringBuilder sb = new StringBuilder("select * from ").append(QADbHelper.qa_table_name).append(" where readstate=?;");
            // Unread rows are those with readstate 0; setAllReaded sets every row to 1.
            Cursor cursor = db.rawQuery(sb.toString(), new String[]{"0"});
            list = getQAMessageByCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
