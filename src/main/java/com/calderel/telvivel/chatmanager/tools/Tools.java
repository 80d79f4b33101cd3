/*
 * Static helpers for the chat module. They validate text such as URLs, trailing-@ mentions and
 * customer remark numbers. They build request maps and hand-assembled JSON strings for chat and
 * contact commands, and reformat timestamps for the chat list. They work out a display name for a
 * contact or message from ImDbManager records and ChatInit login data, and store a TelviVelConfigs
 * object in SharedPreferences as Base64 of Java serialization. The class holds no state of its
 * own: every method creates its own formatters, patterns and database managers. getObject reads
 * back only what saveObject wrote under the "config" key.
 */
package com.calderel.telvivel.chatmanager.tools;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.calderel.telvivel.chatmanager.Base64;
import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.entity.ImContact;
import com.calderel.telvivel.entity.SouFunIMTempContact;
import com.calderel.telvivel.manager.ChatDbManager;
import com.calderel.telvivel.manager.ImDbManager;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.calderel.zxchatinterfaces.external.TelviVelConfigs;
import com.calderel.zxchatz.command.Command;
import com.calderel.zxchatz.command.CommandControl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Tools {

    /**
     * 判断是不是一个合法的url地址
     */

    public static boolean isOnlyUrl(String paramUrl) {

        // The (?x) flag lets the pattern carry spaces and newlines for layout. The host part is
        // either an ftp/http/https scheme with a dotted host, or a bare dotted domain ending in
        // com, edu, biz, int, info, mil, net, org or any two letters. An optional port follows:
        // [0-5]?[0-9]{1,4} covers 0–59999, and the nested 6/5/5 branches add 60000–64999,
        // 65000–65499, 65500–65529 and 65530–65535. An optional path comes last, where runs of
        // !.,? are allowed only when more path characters follow them.
        Pattern pattern = Pattern.compile("(?x:                                                \n"
        + "  \\b                                               \n"
        + "  (?:                                               \n"
        + "    (?: ftp | http s? ): // [-\\w]+(\\.\\w[-\\w]*)+ \n"
        + "   |                                                \n"
        + "    (?:(?i:[a-z0-9]|[a-z0-9][-a-z0-9]*[a-z0-9])\\.)+(?x-i:com\\b        \n"
        + "     |edu\\b        \n"
        + "     |biz\\b        \n"
        + "     |in(?:t|fo)\\b \n"
        + "     |mil\\b        \n"
        + "     |net\\b        \n"
        + "     |org\\b        \n"
        + "     |[a-z][a-z]\\b \n"
        + ")                   \n"
        + "                                \n"
        + "  )                                                 \n"
        + "  (?: : (?:                          \n"
        + "  [0-5]?[0-9]{1,4}           \n"
        + "  |                          \n"
        + "  6(?:                       \n"
        + "     [0-4][0-9]{3}           \n"
        + "     |                       \n"
        + "     5(?:                    \n"
        + "        [0-4][0-9]{2}        \n"
        + "        |                    \n"
        + "        5(?:                 \n"
        + "           [0-2][0-9]        \n"
        + "           |                 \n"
        + "           3[0-5]            \n"
        + "         )                   \n"
        + "      )                      \n"
        + "   )                         \n"
        + ") )?                             \n"
        + "  (?: /[^;:\"'<>()\\[\\]{}\\s\\x7F-\\xFF!.,?]*([!.,?]+[^;:\"'<>()\\[\\]{}\\s\\x7F-\\xFF!.,?]+)*)?                            \n"
        + ")", Pattern.CASE_INSENSITIVE);
        java.util.regex.Matcher matcher = pattern.matcher(paramUrl);
        boolean isFind = matcher.matches();
        if(isFind){
            // The path character class excludes only \x7F-\xFF, so Chinese ideographs can still
            // match inside a path. A string that matched is rejected if it holds any character in
            // this range.
            Pattern zh = Pattern.compile("[\\u4e00-\\u9fa5]");
            isFind = zh.matcher(paramUrl).find();
            isFind = !isFind;
        }else {
            if (!isFind) {
                isFind = paramUrl.startsWith("http://") || paramUrl.startsWith("https://");
            }
        }
        return isFind;
    }

    /**
     * 验证结尾@前的字符是否为字母或数字
     */
    public static boolean getNumChar(String str) {

        // Returns true when the text does not end with '@'. When it does, it returns true only if
        // the single character just before that final '@' is an ASCII letter or digit.
        boolean isFind = false;
        str = str.replace("@", "@");
        if(str.endsWith("@")){
            // The lookahead matches the one character right before a trailing '@'. "abc@" yields
            // "c". For the text "@" alone there is no such character, so the result stays false.
            Pattern pt = Pattern.compile(".(?=@$)");
            Matcher m = pt.matcher(str);
            if (m.find()) {
                Pattern zh = Pattern.compile("[0-9a-zA-Z]");
                Matcher m2 = zh.matcher(m.group());
                isFind = m2.find();
            }
        }else{
            isFind = true;
        }
        return isFind;
    }

    /**
     * 将map转为Json字符串
     */
    public static String getJsonStr(Map<String, String> map) {
        // An empty string is returned if JSONObject rejects an entry.
        String jsonresult = "";
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
            jsonresult = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonresult;
    }

    /**
     * 获取登录的Json数据
     */
    public static String getJsonForMap(HashMap<String, String> map) {
        // The login fields are rewritten only when the caller has already put a "form" key, and
        // "type" only when it is present too. This mutates the caller's map before it is
        // serialized.
        if (map.containsKey("form")) {
            map.put("form", ChatInit.getImusername());
            map.put("nickname", ChatInit.getNickname());
            if (map.containsKey("type")) {
                map.put("type", ChatInit.getUserType());
            }

        }
        return getJsonForMapOld(map);
    }

    /**
     * Builds the JSON text by hand rather than with JSONObject. Keys are written unescaped, and
     * every value is URL-encoded as UTF-8, so quotes and other special characters become %XX
     * escapes and a space becomes '+'. The entry order is whatever the map's entry set yields.
     */
    public static String getJsonForMapOld(Map<String, String> map) {
        String tmp = "";
        Set<Map.Entry<String, String>> entrys = map.entrySet();
        StringBuffer builder = new StringBuffer();
        builder.append("{");
        for (Map.Entry<String, String> entry : entrys) {
            builder.append("\"");
            builder.append(entry.getKey());
            builder.append("\"");
            builder.append(":");
            builder.append("\"");
            String value = entry.getValue();
            try {
                // If encoding throws, the loop carries on and the unencoded value is appended
                // as-is.
                value = URLEncoder.encode(value, "utf-8");
            } catch (Exception e) {
            }
            builder.append(value);
            builder.append("\"");
            builder.append(",");

        }
        // Every entry ends with a comma, so the last comma is overwritten with the closing brace.
        builder.setCharAt(builder.length() - 1, '}');
        tmp = builder.toString();
        return tmp;
    }

    /**
     * 和好友有关的Json数据
     *
     * @param command
     * @param imContact
     * @return map
     */

    public static HashMap<String, String> getMapForImContact(String command,
                                                             String messagekey, String message, ImContact imContact) {
        // If command or messagekey is null or empty, an empty map comes back and no other field is
        // filled.
        HashMap<String, String> map = new HashMap<String, String>();
        if (TelviVelStringUtils.isNullOrEmpty(command)
                || TelviVelStringUtils.isNullOrEmpty(messagekey)) {
            return map;
        }
        map.put("command", command);
        map.put("messagekey", messagekey);
        map.put("type", ChatInit.getUserType());
        map.put("clienttype", "phone");
        map.put("message", message);
        map.put("form", ChatInit.getImusername());
        // agentname is URL-encoded here and is left out for "deletebuddy". message is stored raw,
        // unlike in getMapForImGroup.
        if (!command.equals("deletebuddy")) {
            try {
                map.put("agentname",
                        URLEncoder.encode(ChatInit.getNickname(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (imContact != null) {
            // sendto holds the contact's nickname, or "" when no contact is given.
            map.put("sendto", imContact.nickname);
        } else {
            map.put("sendto", "");
        }
        return map;
    }

    /**
     * 聊天的有关的Json数据
     *
     * @param command
     * @param messagekey
     * @param message
     */
    public static HashMap<String, String> getMapForImGroup(String command,
                                                           String messagekey, String message, String msgContent) {
        // Same guard as getMapForImContact: an empty command or messagekey gives an empty map.
        HashMap<String, String> map = new HashMap<String, String>();
        if (TelviVelStringUtils.isNullOrEmpty(command)
                || TelviVelStringUtils.isNullOrEmpty(messagekey)) {
            return map;
        }
        map.put("command", command);
        map.put("form", ChatInit.getImusername());
        map.put("sendto", "");
        map.put("messagekey", messagekey);
        map.put("type", ChatInit.getUserType());
        map.put("clienttype", "phone");
        try {
            // message is URL-encoded here, so "a b" is stored as "a+b".
            map.put("message", URLEncoder.encode(message, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // msgContent is added for every command except the four group-management ones listed.
        if (!command.equals("exitgroup") && !command.equals("getgroupinfo")
                && !command.equals("creategroup")
                && !command.equals("getgrouplist")) {
            try {
                map.put("msgContent", URLEncoder.encode(msgContent, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return map;
    }

    /**
     * 自己获取的当前时间
     *
     * @return sysTime
     */
    public static String getDate() {
        // Formats the device's current local time to the second.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Date类的一个对象：表示系统当前日期
        java.util.Date d = new Date();
        // 把date型国日期转化位字符串
        String sysTime = f.format(d);
        return sysTime;
    }


    /**
     * Returns null for a null or empty input. Otherwise it returns only the yyyy-MM-dd part of a
     * "yyyy-MM-dd HH:mm" string.
     */
    public static String getDateTime(String time) {
        if (TelviVelStringUtils.isNullOrEmpty(time)) {
            return null;
        }
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Date d = new Date();
        try {
            // parse reads from the start of the string, so trailing seconds are ignored. If
            // parsing fails, d keeps the current time and today's date is returned.
            d = formatter.parse(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String dateString = f.format(d);
        return dateString;
    }


    /**
     * 时间转换成新的格式
     *
     * @param time
     * @return strTime 例：01-01 20:11
     */
    public static String getDate(String time) {

        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm");
        // The year and seconds are dropped. As with the other converters, an input that can't be
        // parsed makes the method format the current time instead.
        SimpleDateFormat f = new SimpleDateFormat("MM-dd HH:mm");
        Date d = new Date();
        try {
            d = formatter.parse(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String dateString = f.format(d);
        return dateString;
    }

    /**
     * 获得时间字段的日期
     *
     * @param time
     */
    public static String getChatListTime(String time) {
        // The input must include seconds. A "yyyy-MM-dd HH:mm" value fails to parse and gives the
        // current time in MM-dd HH:mm form.
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat f = new SimpleDateFormat("MM-dd HH:mm");
        Date d = new Date();
        try {
            d = formatter.parse(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String dateString = f.format(d);
        return dateString;
    }

    /**
     * 获取chatlist列表的聊天时间
     *
     * @param time 时间
     */
    public static String getChatImListDate(String time) {
        // Formats a chat-list timestamp by its distance in days from today. The raw input is
        // returned if anything throws.
        String dateString = time;
        try {
            // TimeDiff returns the day count as text. When it can't parse the input it returns
            // today's date string, which is neither "0" nor "1", so the full-date branch is taken.
            String indexStr = TimeDiff(time, getCurrentDate());
            if ("0".equals(indexStr)) {
                // Same calendar day shows only the hour and minute, a difference of one day shows
                // the fixed "yesterday" label, and anything else shows the date.
                dateString = timeTotimeNew(time, "HH:mm");
            } else if ("1".equals(indexStr)) {
                dateString = "昨天  ";
            } else {
                dateString = timeTotimeNew(time, "yyyy-MM-dd");
            }
        } catch (Exception e) {

        }
        return dateString;
    }

    /**
     * 时间格式改变
     *
     * @param time 时间
     * @param form 目标格式，如 yyyy-MM-dd
     */
    public static String timeTotimeNew(String time, String form) {
        // The parser is chosen by the date separator. If the input holds neither '-' nor '/',
        // formatter stays null, the parse call throws, and the catch leaves d at the current time,
        // so the current time is returned in the target format.
        SimpleDateFormat formatter = null;
        if (time.contains("-")) {
            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        } else if (time.contains("/")) {
            formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        }
        SimpleDateFormat f = new SimpleDateFormat(form);
        Date d = new Date();
        try {
            d = formatter.parse(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String dateString = f.format(d);
        return dateString;
    }

    /**
     * Today's local date as yyyy-MM-dd, the form TimeDiff expects.
     */
    public static String getCurrentDate() {
        // 新建Date类
        Date currentTime = new Date();
        // 用于格式化日期,作用是设置日期格式
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // 获取String类型的时间
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    /**
     * Returns the number of whole days from pBeginTime to pEndTime as a string, or pEndTime
     * unchanged if either value can't be parsed.
     */
    public static String TimeDiff(String pBeginTime, String pEndTime) {
        try {
            // Only the date prefix of each value is parsed, so any time of day is ignored and both
            // values become local midnights.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Long beginL = format.parse(pBeginTime).getTime();
            Long endL = format.parse(pEndTime).getTime();
            // For a begin date one day before the end date, 86,400,000 ms / 86,400,000 gives 1. A
            // begin date after the end date gives a negative count.
            Long day = (endL - beginL) / (24 * 60 * 60 * 1000);

            Long hour = (endL - beginL) % (24 * 60 * 60 * 1000) / (60 * 60 * 1000);
            Long min = ((endL - beginL) % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000) / (60 * 1000);
            pEndTime = day + "";
        } catch (Exception e) {

        }
        return pEndTime;
    }


    /**
     * 再看看备注是客户电话是否以客户+ 8到9位数字
     *
     * @param ctmno
     */

    public static boolean isCustomerAndNumber(String ctmno) {
        // Returns true only for text that is exactly "客户" followed by 8 or 9 digits. "客户12345678"
        // passes, while seven digits or any trailing text fail because matches() checks the whole
        // string.
        boolean isFind = false;
        if (null != ctmno && "" != ctmno) {
            Pattern pt = Pattern.compile("^客户[0-9]{8,9}");
            Matcher m = pt.matcher(ctmno);
            isFind = m.matches();
        }
        return isFind;
    }

    /**
     * 判断从url 里面传过来的imusername 是普通客户还是百事通或者是soufun
     *
     * @param agtsfb
     */


    public static boolean isAgentOrSfb(String agtsfb) {
        // matches() is anchored to the whole input, so this is true only for exactly "agent" or
        // for any value starting with "sfb".
        boolean isFind = false;
        if (null != agtsfb && "" != agtsfb) {
            // Writes the value to standard output before matching.
            System.out.print(agtsfb + " --");
            Pattern pt = Pattern.compile("agent|^sfb.*");
            Matcher m = pt.matcher(agtsfb);
            isFind = m.matches();
        }
        return isFind;
    }


    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */

    public static int px2dip(Context context, float pxValue) {
        // Adding 0.5 before truncating rounds positive results to the nearest integer. At density
        // 2.0, 45 px gives 22.5 + 0.5, which truncates to 23 dp.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Same rounding the other way. At density 1.5, 15 dp gives 22.5 + 0.5, which truncates to
        // 23 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 该好友不在联系人中时，作为临时客户存入
     *
     * @param form
     * @param nickname
     */
    public static void formaixinfang(String form, String nickname, ImDbManager imDbManager) {
        // A contact row is inserted only when none exists for this user or the existing one has an
        // empty nickname. The new row uses the caller's nickname and the "临时客户" (temporary
        // customer) label.
        ImContact imContact = imDbManager.getAllContact(form);
        if (imContact == null || TelviVelStringUtils.isNullOrEmpty(imContact.nickname)) {
            ImContact imContact1 = new ImContact(form, nickname, "0", "0", "临时客户");
            imDbManager.insertContact(imContact1);
        }
    }

    /**
     * Maps the Chinese property-type labels to codes: residence "0", villa "1", shop "2", office
     * building "3", factory "4". Note that shop and office do not follow the order of the checks.
     * An empty or unknown label gives "".
     */
    public static String getPurpose(String purpose) {
        String newPurpose = "";
        if (TelviVelStringUtils.isNullOrEmpty(purpose)) {
            newPurpose = "";
        } else if ("住宅".equals(purpose)) {
            newPurpose = "0";
        } else if ("别墅".equals(purpose)) {
            newPurpose = "1";
        } else if ("写字楼".equals(purpose)) {
            newPurpose = "3";
        } else if ("商铺".equals(purpose)) {
            newPurpose = "2";
        } else if ("厂房".equals(purpose)) {
            newPurpose = "4";
        }
        return newPurpose;
    }

    public static boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts, so storage mounted read-only is reported as absent.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean normalChat(TelviVel chat) {
        boolean isFind = false;
        // A command unknown to CommandControl gives false. Otherwise the command entity's isInsert
        // flag decides the result.
        Command c = CommandControl.getCommandEntityByCommand(chat);
        if (c != null) {
            isFind = c.isInsert();
        }
        return isFind;

    }

    /**
     * 点击最近聊天联系人跳转判断
     *
     * @param chat
     * @return 判断是否进入chatactivity
     */

    public static boolean isToChatActivity(TelviVel chat, ImDbManager imDbManager) {
        // Returns true only for an insertable message whose sender has no contact row or a contact
        // row without a contact_group_id.
        boolean isFind = false;
        Command c = CommandControl.getCommandEntityByCommand(chat);
        if (c != null && c.isInsert()) {
            ImContact imContact = imDbManager.getAllContact(chat.form);
            if (imContact == null || TelviVelStringUtils.isNullOrEmpty(imContact.contact_group_id)) {
                isFind = true;
            }
        }
        return isFind;

    }

    public static void forQK(ImDbManager imDbManager, String tempname) {

        // Same insert-if-missing rule as formaixinfang. Here the user name is used as both id and
        // nickname, and the fourth field is "1" instead of "0".
        ImContact imContact = imDbManager.getAllContact(tempname);
        if (imContact == null || TelviVelStringUtils.isNullOrEmpty(imContact.nickname)) {
            ImContact imContact1 = new ImContact(tempname, tempname, "0", "1", "临时客户");
            imDbManager.insertContact(imContact1);
        }
    }

    /**
     * Same test as normalChat: a known command that is marked for insertion.
     */
    public static boolean isChat(TelviVel chat) {
        boolean isChat = false;
        Command c = CommandControl.getCommandEntityByCommand(chat);
        if (null != c) {
            isChat = c.isInsert();
        }
        return isChat;
    }

    public static boolean isGroupChat(TelviVel chat) {
        boolean isChat = false;
        Command c = CommandControl.getCommandEntityByCommand(chat);
        if (null != c) {
            // A "forbidden" command that carries a houseid counts as a group message without
            // asking the command entity. Other known commands defer to isGroupCommand, and unknown
            // commands give false.
            if ("forbidden".equals(chat.command) && (!TelviVelStringUtils.isNullOrEmpty(chat.houseid))) {
                return true;
            } else {
                return c.isGroupCommand(chat.command);
            }
        }
        return isChat;
    }

    /**
     * 聊天列表中聊天记录的最后显示的信息
     */
    public static TelviVel getMessage(Context mContext, String tousername) {

        // Loads the newest stored message for this peer and swaps the text of image, video and
        // voice messages, whether single or group, for bracketed placeholders. The returned object
        // is changed in place.
        ChatDbManager imDataBase = new ChatDbManager(mContext);
        TelviVel chat = imDataBase.getLastMessage(tousername);
        if ("img".equals(chat.command) || "group_img".equals(chat.command)) {
            chat.message = "[图片]";
        } else if ("video".equals(chat.command) || "group_video".equals(chat.command)) {
            chat.message = "[视频]";
        } else if ("voice".equals(chat.command) || "group_voice".equals(chat.command)) {
            chat.message = "[语音]";
        }
        return chat;
    }

    /**
     * 公共方法
     * 进入聊天界面的对方的真实姓名还有会话详情列表的聊天人的名称
     *
     * @param obj
     * @return String
     */
    public static String getNickName(Object obj, Context mContext) {
        // Picks a display name by priority. For an ImContact it takes the remark name, then
        // nickname, then name, then imusername. For a message it uses the sender's records when
        // isComMsg is 1 and the user's own group card or login name when isComMsg is 0. Any other
        // object, or a failed lookup, yields "".
        String realName = "";
        if (obj instanceof ImContact) {
            try {
                ImContact imcontact = (ImContact) obj;
                if (imcontact == null) {
                    realName = "";
                } else {
                    if (!TelviVelStringUtils.isNullOrEmpty(imcontact.RemarksName)) {
                        realName = imcontact.RemarksName;
                    } else if (!TelviVelStringUtils.isNullOrEmpty(imcontact.nickname)) {
                        realName = imcontact.nickname;
                    } else if (!TelviVelStringUtils.isNullOrEmpty(imcontact.name)) {
                        realName = imcontact.name;
                    } else if (!TelviVelStringUtils.isNullOrEmpty(imcontact.imusername)) {
                        realName = imcontact.imusername;
                    }
                }
            } catch (Exception e) {
                return realName;
            }
        } else if (obj instanceof TelviVel) {
            try {
                TelviVel chat = (TelviVel) obj;
                if (chat == null) {
                    realName = "";
                } else {
                    // Both branches below use the same lookup. When a contact row exists, the
                    // order is the contact remark, the message's groupnickname, the contact
                    // nickname, then the recent-contact remark, groupnickname, nickName and
                    // userName. The contact's name and imusername are tried only when no
                    // recent-contact row exists.
                    if (chat.isComMsg == 1) {// 对方
                        if ("addbuddy_ret".equals(chat.command) || "movetoteam_ret".equals(chat.command)) {
                            if (TelviVelStringUtils.isNullOrEmpty(chat.form)) {
                                realName = "";
                            } else {
                                ImContact imcontact = null;
                                ImDbManager imDbManager = new ImDbManager(mContext);
                                imcontact = imDbManager.getAllContact(chat.form);
                                // The recent-contact record is read with the same sender id and
                                // serves as a second source when the contact row lacks a nickname
                                // or is missing.
                                SouFunIMTempContact imRecentContact = imDbManager.getImRecentContact(chat.form);

                                if (imcontact != null) {
                                    if (!TelviVelStringUtils.isNullOrEmpty(imcontact.RemarksName)) {
                                        realName = imcontact.RemarksName;
                                    } else if (!TelviVelStringUtils.isNullOrEmpty(chat.groupnickname)) {
                                        realName = chat.groupnickname;
                                    } else {
                                        if (!TelviVelStringUtils.isNullOrEmpty(imcontact.nickname)) {
                                            realName = imcontact.nickname;
                                        } else if (imRecentContact != null) {
                                            if (!TelviVelStringUtils.isNullOrEmpty(imRecentContact.remark)) {
                                                realName = imRecentContact.remark;
                                            } else if (!TelviVelStringUtils.isNullOrEmpty(chat.groupnickname)) {
                                                realName = chat.groupnickname;
                                            } else if (!TelviVelStringUtils.isNullOrEmpty(imRecentContact.nickName)) {
                                                realName = imRecentContact.nickName;
                                            } else if (!TelviVelStringUtils.isNullOrEmpty(imRecentContact.userName)) {
                                                realName = imRecentContact.userName;
                                            }
                                        } else if (!TelviVelStringUtils.isNullOrEmpty(imcontact.name)) {
                                            realName = imcontact.name;
                                        } else if (!TelviVelStringUtils.isNullOrEmpty(imcontact.imusername)) {
                                            realName = imcontact.imusername;
                                        }
                                    }

                                    // If the contact chain found nothing, the database group
                                    // nickname for this message is tried next, then the sender id,
                                    // and finally agentname.
                                    if (!TelviVelStringUtils.isNullOrEmpty(realName)) {
                                        return realName;
                                    }
                                    realName = imDbManager.getNickNameforchatGroup(chat);
                                    if (!TelviVelStringUtils.isNullOrEmpty(realName)) {
                                        return realName;
                                    }
                                    if (!TelviVelStringUtils.isNullOrEmpty(chat.form)) {
                                        realName = chat.form;
                                    } else {
                                        realName = chat.agentname;
                                    }
                                } else if (imRecentContact != null) {
                                    if (!TelviVelStringUtils.isNullOrEmpty(imRecentContact.remark)) {
                                        realName = imRecentContact.remark;
                                    } else if (!TelviVelStringUtils.isNullOrEmpty(chat.groupnickname)) {
                                        realName = chat.groupnickname;
                                    } else if (!TelviVelStringUtils.isNullOrEmpty(imRecentContact.nickName)) {
                                        realName = imRecentContact.nickName;
                                    } else if (!TelviVelStringUtils.isNullOrEmpty(imRecentContact.userName)) {
                                        realName = imRecentContact.userName;
                                    }
                                }
                            }
                        } else {// 处理跟好友没有关系的消息
                            // Messages unrelated to friend requests resolve the same way but
                            // return as soon as a name is found, so only an empty sender id, a
                            // missing record or an all-empty recent contact reaches the fallback
                            // below.
                            if (!TelviVelStringUtils.isNullOrEmpty(chat.form)) {
                                ImContact imcontact = null;
                                ImDbManager imDbManager = new ImDbManager(mContext);
                                imcontact = imDbManager.getAllContact(chat.form);
                                SouFunIMTempContact imRecentContact = imDbManager.getImRecentContact(chat.form);

                                if (imcontact != null) {
                                    if (!TelviVelStringUtils.isNullOrEmpty(imcontact.RemarksName)) {
                                        realName = imcontact.RemarksName;
                                    } else if (!TelviVelStringUtils.isNullOrEmpty(chat.groupnickname)) {
                                        realName = chat.groupnickname;
                                    } else {
                                        if (!TelviVelStringUtils.isNullOrEmpty(imcontact.nickname)) {
                                            realName = imcontact.nickname;
                                        } else if (imRecentContact != null) {
                                            if (!TelviVelStringUtils.isNullOrEmpty(imRecentContact.remark)) {
                                                realName = imRecentContact.remark;
                                            } else if (!TelviVelStringUtils.isNullOrEmpty(chat.groupnickname)) {
                                                realName = chat.groupnickname;
                                            } else if (!TelviVelStringUtils.isNullOrEmpty(imRecentContact.nickName)) {
                                                realName = imRecentContact.nickName;
                                            } else if (!TelviVelStringUtils.isNullOrEmpty(imRecentContact.userName)) {
                                                realName = imRecentContact.userName;
                                            }
                                        } else if (!TelviVelStringUtils.isNullOrEmpty(imcontact.name)) {
                                            realName = imcontact.name;
                                        } else if (!TelviVelStringUtils.isNullOrEmpty(imcontact.imusername)) {
                                            realName = imcontact.imusername;
                                        }
                                    }

                                    if (!TelviVelStringUtils.isNullOrEmpty(realName)) {
                                        return realName;
                                    }
                                    realName = imDbManager.getNickNameforchatGroup(chat);
                                    if (!TelviVelStringUtils.isNullOrEmpty(realName)) {
                                        return realName;
                                    }
                                    if (!TelviVelStringUtils.isNullOrEmpty(chat.form)) {
                                        realName = chat.form;
                                    } else {
                                        realName = chat.agentname;
                                    }
                                    return realName;
                                } else if (imRecentContact != null) {
                                    if (!TelviVelStringUtils.isNullOrEmpty(imRecentContact.remark)) {
                                        realName = imRecentContact.remark;
                                        return realName;
                                    } else if (!TelviVelStringUtils.isNullOrEmpty(chat.groupnickname)) {
                                        realName = chat.groupnickname;
                                        return realName;
                                    } else if (!TelviVelStringUtils.isNullOrEmpty(imRecentContact.nickName)) {
                                        realName = imRecentContact.nickName;
                                        return realName;
                                    } else if (!TelviVelStringUtils.isNullOrEmpty(imRecentContact.userName)) {
                                        realName = imRecentContact.userName;
                                        return realName;
                                    }
                                }
                            }
                            // 没有找到联系人信息时使用消息中的nickname
                            realName = !TelviVelStringUtils.isNullOrEmpty(chat.nickname) ? chat.nickname : "";
                        }
                    } else if (chat.isComMsg == 0) {// 自己
                        try {
                            // For the user's own messages, the group card name for the message's
                            // houseid wins when set. Note that it is queried twice, once to test
                            // and once to read.
                            if (!TelviVelStringUtils.isNullOrEmpty(getGroupCardName(chat.houseid, mContext))) {
                                realName = getGroupCardName(chat.houseid, mContext);
                            } else {
                                if (!TelviVelStringUtils.isNullOrEmpty(ChatInit.getNickname())) {
                                    // Without a group card name, the logged-in nickname is used,
                                    // then the login username passed through deleteMH.
                                    realName = ChatInit.getNickname();
                                } else if (!TelviVelStringUtils.isNullOrEmpty(ChatInit.getImusername())) {
                                    realName = TelviVelStringUtils.deleteMH(ChatInit.getImusername());
                                }
                            }
                        } catch (Exception e) {
                            return realName;
                        }
                    }
                }

            } catch (Exception e) {
                return "";
            }
        }
        // Normalizes null to "" so callers always get a non-null string.
        if (TelviVelStringUtils.isNullOrEmpty(realName)) {
            realName = "";
        }
        return realName;
    }

    /**
     * Display name for a chat peer, with different rules from getNickName. A contact row with an
     * empty imusername falls back to the message's nickname, tousername, then form. Otherwise the
     * order is remark, nickname, the recent-contact fields, then name and imusername. The
     * recent-contact fields are tried before name and imusername, so those two are reached only
     * when no recent-contact row exists. With no records at all, the sender id is used.
     */
    public static String getChatNickName(TelviVel chat, Context mContext) {
        String realName = "";

        ImDbManager imDbManager = new ImDbManager(mContext);
        ImContact imcontact = imDbManager.getAllContact(chat.form);
        SouFunIMTempContact imRecentContact = imDbManager.getImRecentContact(chat.form);
        if (imcontact != null) {
            if (TelviVelStringUtils.isNullOrEmpty(imcontact.imusername)) {
                if (!TelviVelStringUtils.isNullOrEmpty(chat.nickname)) {
                    realName = chat.nickname;
                } else if (!TelviVelStringUtils.isNullOrEmpty(chat.tousername)) {
                    realName = chat.tousername;
                } else {
                    realName = chat.form;
                }
            } else  if (!TelviVelStringUtils.isNullOrEmpty(imcontact.RemarksName)) {
                realName = imcontact.RemarksName;
            } else if (!TelviVelStringUtils.isNullOrEmpty(imcontact.nickname)) {
                realName = imcontact.nickname;
            } else if (imRecentContact != null) {
                if (!TelviVelStringUtils.isNullOrEmpty(imRecentContact.remark)) {
                    realName = imRecentContact.remark;
                } else if (!TelviVelStringUtils.isNullOrEmpty(imRecentContact.nickName)) {
                    realName = imRecentContact.nickName;
                } else if (!TelviVelStringUtils.isNullOrEmpty(imRecentContact.userName)) {
                    realName = imRecentContact.userName;
                }

            }else if(!TelviVelStringUtils.isNullOrEmpty(imcontact.name)){
                realName = imcontact.name;
            }else if(!TelviVelStringUtils.isNullOrEmpty(imcontact.imusername)){
                realName = imcontact.imusername;
            }
        } else if (imRecentContact != null) {
            if (!TelviVelStringUtils.isNullOrEmpty(imRecentContact.remark)) {
                realName = imRecentContact.remark;
            } else if (!TelviVelStringUtils.isNullOrEmpty(imRecentContact.nickName)) {
                realName = imRecentContact.nickName;
            } else if (!TelviVelStringUtils.isNullOrEmpty(imRecentContact.userName)) {
                realName = imRecentContact.userName;
            }
        } else {
            realName = chat.form;
        }
        // Every result, including an empty one, passes through deleteMH before it is returned.
        realName = TelviVelStringUtils.deleteMH(realName);
        return realName;
    }

    /**
     * 聊天内容需要转化的特殊符号
     *
     * @param s
     */
    public static String dealSpecialCharToJson(String s) {
        // Escapes the characters that JSON requires in a string, plus '/'. For example, a"b
        // followed by a newline becomes a\"b\n. Other control characters below 0x20 pass through
        // unchanged.
        char c;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            c = s.charAt(i);
            switch (c) {
                case '\"':
                    sb.append("\\\"");
                    break;
                case '/':
                    sb.append("\\/");
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    public static boolean getAt(Context mContext, TelviVel chat) {
        boolean isFind = false;
        ChatDbManager chatManager = new ChatDbManager(mContext);
        List<TelviVel> chats = new ArrayList<TelviVel>();
        chats = chatManager.getChatsList(chat.user_key);
        for (TelviVel chats1 : chats) {
            if (chats1.msgContent != null) {
                if ((chats1.msgContent.contains(ChatInit.getImusername() + ",") && chats1.msgContent
                        .contains("}") && "1".equals(chats1.state)) ||
                        (chats1.msgContent.contains("@all") && chats1.msgContent.contains("}") && "1".equals(chats1.state))) {
                    isFind = true;
                    break;
                }
            }
        }
        return isFind;
    }

    /**
     * Builds the per-conversation key as imusername + "_" + peer + "chat_", the same layout
     * getJumpChat uses.
     */
    public static String getChatUserKey(String imusername, String tousername) {
        String user_key = null;
        // 带 ml:/wl:/fl:/l: 前缀的 im_username 统一转成 c: 前缀
        if (tousername.startsWith("ml:") || tousername.startsWith("wl:") || tousername.startsWith("fl:") || tousername.startsWith("l:")) {
            // Only the segment between the first and second colon is kept. "wl:123" becomes
            // "c:123", and "wl:a:b" becomes "c:a".
            String[] strings = tousername.split(":");
            if (strings[1] != null) {
                String newtousername = "c:" + strings[1];
                user_key = imusername + "_" + newtousername + "chat_";
            }
        } else {
            user_key = imusername + "_" + tousername + "chat_";
        }
        return user_key;
    }

    //序列化
    private static String serialize(TelviVelConfigs configs) throws IOException {
        // Start time for the duration log below.
        long startTime = System.currentTimeMillis();

        // 序列化对象
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(configs);

        // The serialized bytes are taken from the byte stream and Base64-encoded, so the result
        // can be stored as a SharedPreferences string.
        String encode = Base64.encode(byteArrayOutputStream.toByteArray());
        objectOutputStream.close();
        byteArrayOutputStream.close();


        long endTime = System.currentTimeMillis();
        Log.d("cga", "序列化耗时为:" + (endTime - startTime));
        return encode;
    }

    //反序列化
    private static TelviVelConfigs deSerialization(String file) throws IOException, ClassNotFoundException {

        // Reverses serialize: Base64-decode, then read one object. The cast throws
        // ClassCastException if the stored object is of another type.
        long startTime = System.currentTimeMillis();

        // 反序列化对象
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(Base64.decode(file));
        ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
        TelviVelConfigs telviVelConfigs = (TelviVelConfigs) objectInputStream.readObject();
        objectInputStream.close();
        byteArrayInputStream.close();

        long endTime = System.currentTimeMillis();
        Log.d("cga", "反序列化耗时为:" + (endTime - startTime));
        return telviVelConfigs;
    }

    /**
     * Does nothing if either argument is null. commit() writes synchronously on the calling
     * thread. If serialization throws, nothing is stored and any earlier value stays.
     */
    public static void saveObject(TelviVelConfigs configs, Context context) {
        if (configs == null || context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("chatconfig",
                context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        try {
            edit.putString("config",
                    serialize(configs));
            edit.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is stored or the stored string is empty.
     */
    public static TelviVelConfigs getObject(Context context) {
        TelviVelConfigs configs = null;
        SharedPreferences sp = context.getSharedPreferences("chatconfig",
                context.MODE_PRIVATE);
        String s = sp.getString("config", null);
        if (s != null) {
            if (s.length() == 0) {
                return null;
            }
            try {
                configs = (TelviVelConfigs) deSerialization(s);
            } catch (Exception e) {
                e.printStackTrace();
                // Any decode or deserialization failure removes the stored value, because a null
                // string removes the key, so later calls return null without retrying the bad
                // data.
                sp.edit().putString("config",null).apply();
            }

        }
        return  configs;
    }


    /**
     * 获得未登陆状态的跳转chat
     */
    public static TelviVel getJumpChat(String username, String nickname) {
        // Builds a message stub for opening a chat with a user, with the peer as both sender and
        // tousername. The user_key uses the same format as getChatUserKey but without its prefix
        // rewriting.
        TelviVel c = new TelviVel();
        c.form = username;
        c.username = ChatInit.getImusername();
        c.user_key = c.username + "_" + c.form + "chat_";
        c.tousername = c.form;
        c.nickname = nickname;
        return c;
    }


    /**
     * 获取群名片
     */
    public static String getGroupCardName(String groupid, Context context) {

        // Delegates to ImDbManager for the user's card name in the given group.
        ImDbManager imDbManager = new ImDbManager(context);
        String cardname = imDbManager.getGroupNameCard(groupid);
        return cardname;
    }

    /**
     * 判断 Task 是处于前台还是后台
     * @param  context
     */
    public static boolean isAppOnForeground(Context context) {
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only a process whose name equals the package name is checked, so processes named with a
        // suffix after the package never match.
        String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // A null process list is treated as not in the foreground.
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                // Even a foreground process reports false while the keyguard is restricting input.
                KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                // 锁屏时视为不在前台
                if (keyguardManager.inKeyguardRestrictedInputMode()) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        return false;
    }
}
