/*
 * Converts question-and-answer chat messages between JSON text and QADataBean, and maps a
 * QADataBean onto the chat layer's TelviVel record. It also converts between "yyyy-MM-dd HH:mm:ss"
 * strings and millisecond timestamps. Both JSON directions use the key "form" for the sender. When
 * no message time is present, each direction substitutes Tools.getDate(). Parse errors are printed
 * and swallowed rather than rethrown.
 */
package com.calderel.telvivel.module.qamodule.utils;

import android.text.TextUtils;

import com.calderel.telvivel.chatmanager.tools.Tools;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.module.qamodule.bean.QADataBean;
import com.calderel.telvivel.utils.TelviVelStringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QAJsonUtils {
    /**
     * Never returns null. Keys read with plain getString (command, form, clienttype, type,
     * message, qatype) are required: if one is missing, the outer catch ends parsing and returns
     * the bean with only the fields set so far. Keys in their own try blocks are optional.
     */
    public static QADataBean json2Bean(String jsonStr) {
        QADataBean data = new QADataBean();
        try {
            JSONObject jo = new JSONObject(jsonStr);

            String command = jo.getString("command");
            data.setCommand(command);

            try {
                String messagekey = jo.getString("messagekey");
                data.setMessagekey(messagekey);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The sender is read from "form", matching the key Bean2Json writes.
            String from = jo.getString("form");
            data.setFrom(from);

            try {
                String sendto = jo.getString("sendto");
                data.setSendto(sendto);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String clienttype = jo.getString("clienttype");
            data.setClienttype(clienttype);

            String type = jo.getString("type");
            data.setType(type);

            try {
                String nickname = jo.getString("nickname");
                data.setNickname(nickname);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String msgContant = jo.getString("message");
            data.setMessage(msgContant);

            // A missing messagetime is replaced with Tools.getDate(), so the bean always carries a
            // time once parsing gets this far.
            try {
                String msgtime = jo.getString("messagetime");
                data.setMessagetime(msgtime);
            } catch (JSONException e) {
                data.setMessagetime(Tools.getDate());
            }

            String qantype = jo.getString("qatype");
            data.setQatype(qantype);

            // A missing "list" key is tolerated. An empty array leaves the bean's list unset
            // rather than setting an empty list.
            try {
                JSONArray array = jo.getJSONArray("list");
                if (array.length() > 0) {
                    ArrayList<QADataBean.ListBean> list = new ArrayList<QADataBean.ListBean>();
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            JSONObject jsonObject = array.getJSONObject(i); // 遍历 jsonarray
                            // 数组，把每一个对象转成 json 对象
                            QADataBean.ListBean listBean = new QADataBean.ListBean();
                            listBean.setId(jsonObject.getString("id"));
                            listBean.setContent(jsonObject.getString("content"));
                            listBean.setType(jsonObject.getString("type"));
                            list.add(listBean);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    data.setList(list);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Returns null for a null bean or when a put fails. Only a subset of fields is written: sendto
     * and list are never serialized.
     */
    public static String Bean2Json(QADataBean qaDataBean) {
        String json = null;
        if (qaDataBean != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("command", qaDataBean.getCommand());
                // With org.json, putting a null value removes the key, so null getters leave these
                // keys out of the output.
                jsonObject.put("messagekey", qaDataBean.getMessagekey());

                jsonObject.put("form", qaDataBean.getFrom());
                jsonObject.put("clienttype", qaDataBean.getClienttype());
                jsonObject.put("type", qaDataBean.getType());
                jsonObject.put("nickname", qaDataBean.getNickname());
                String message = qaDataBean.getMessage();
                if (!TextUtils.isEmpty(message)) {
                    jsonObject.put("message", message);
                }

                String qatype = qaDataBean.getQatype();
                if (!TextUtils.isEmpty(qatype)) {
                    jsonObject.put("qatype", qatype);
                }

                String id = qaDataBean.getId();
                if (!TextUtils.isEmpty(id)) {
                    jsonObject.put("id", id);
                }

                String messagetime = qaDataBean.getMessagetime();
                // An empty or absent time is replaced with the current Tools.getDate() value,
                // matching json2Bean's fallback.
                if (TelviVelStringUtils.isNullOrEmpty(messagetime)) {
                    jsonObject.put("messagetime", Tools.getDate());
                } else {
                    jsonObject.put("messagetime", messagetime);
                }
                json = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return json;
    }

    /**
     * 日期转换成为毫秒值
     *
     * @return 返回毫秒值
     */
    public static String dateToStamp(String date) {
        // Returns the epoch milliseconds as a decimal string, or null if the text does not match
        // the pattern.
        String result = null;
        // Parsed in the device's default time zone, so the same text yields different stamps in
        // different zones.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = null;
        try {
            d = simpleDateFormat.parse(date);
            long l = d.getTime();
            result = String.valueOf(l);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 毫秒值转换成日期
     *
     * @return 日期
     */
    public static String stampToDate(String s) {
        // Inverse of dateToStamp: a millisecond string is formatted in the default time zone.
        // Returns null when the input is not a valid long, including null input.
        String res = null;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            long lt = new Long(s);
            Date date = new Date(lt);
            res = simpleDateFormat.format(date);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * The bean must be non-null. The display nickname is fixed rather than taken from the bean.
     */
    public static TelviVel QADataBean2TelviVel(QADataBean bean) {
        TelviVel mChat = new TelviVel();
        mChat.message = bean.getMessage();
        mChat.user_key = bean.user_key;
        mChat.nickname = "在线Q&A";
        mChat.command = bean.getCommand();
        mChat.form = bean.getFrom();
        // sendto fills both sendto and tousername.
        mChat.sendto = bean.getSendto();
        mChat.isComMsg = bean.msgDirection;
        mChat.messagekey = bean.getMessagekey();
        mChat.messagetime = bean.getMessagetime();
        mChat.tousername = bean.getSendto();
        // The local user name comes from ChatInit, not from the bean.
        mChat.username = ChatInit.getImusername();
        // Each converted record starts with state "0" and an unread count of zero.
        mChat.state = "0";
        mChat.newcount = 0;
        return mChat;
    }
}
