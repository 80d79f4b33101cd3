/*
 * Sends friend-list commands (add, delete, move to a group) over the chat socket and turns the
 * replies into result maps for java.util.Observable observers. Each request method stores the
 * target name and contact details in fields, builds a payload with getMap and a fresh UUID message
 * key, registers this object on the chat manager's event bus under that command and key, then
 * sends the JSON. Public methods named after each command with Start and End suffixes build the
 * result, change the local contact database on success and notify observers. Request state lives
 * in fields, so a new request sent before the reply arrives overwrites the values the reply
 * handler reads.
 */
package com.calderel.zxchatinterfaces.observable;

import android.content.Context;

import com.calderel.telvivel.chatmanager.tools.Tools;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.entity.ImContact;
import com.calderel.telvivel.manager.ImDbManager;
import com.calderel.telvivel.utils.TelviVelStringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.UUID;

/**
 * 主要是action 处理
 */
public class ChatSendCallBackManager extends Observable {
    /**
     * Used only to open ImDbManager for local contact changes.
     */
    private Context mContext;
    /**
     * Target of the current request. It is sent as sendto (and as msgContent for addbuddy) and
     * becomes the stored contact's name, so each request method sets it before getMap reads it.
     */
    private String agentName;
    /**
     * Local contact key removed by deletebuddyStart; only deletebuddy sets it.
     */
    private String imUserName;
    /**
     * Online value copied into the contact stored on success.
     */
    private String online;
    /**
     * Source of the stored contact's nickname and logo, and for movetoteam of its name key; if it
     * is null, the Start handler throws inside its try block.
     */
    private ImContact imContactInfo;
    /**
     * One map reused for every result. Each handler clears it before filling it, and observers
     * receive this same instance, so a reference they keep changes when the next handler runs.
     */
    Map<String, String> resultMap;

    public ChatSendCallBackManager(Context mContext) {
        this.mContext = mContext;
        resultMap = new HashMap<String, String>();
    }

    /**
     * Observable notifies only when its changed flag is set, and clears the flag afterwards.
     * Setting it here makes every call deliver; without it no observer would ever be called.
     */
    @Override
    public void notifyObservers(Object data) {
        setChanged();
        super.notifyObservers(data);
    }

    /**
     * Sends a caller-built map unchanged; it must contain command and messagekey, because both
     * calls below read them.
     */
    public void sendMessage(HashMap<String, String> map) {
        ChatManager.getInstance().geteBus().register(this, map.get("command"), map.get("messagekey"));
        ChatManager.getInstance().sendSocketMessage(Tools.getJsonForMap(map), map.get("command"));
    }

    /**
     * The message, img, voice and video handlers only forward the raw response, so observers get a
     * String from these but a Map from the friend-list handlers.
     */
    public void messageStart(String response) {
        notifyObservers(response);
    }

    public void messageEnd(String response) {
        notifyObservers(response);
    }

    public void imgStart(String response) {
        notifyObservers(response);
    }

    public void imgEnd(String response) {
        notifyObservers(response);
    }

    public void videoStart(String response) {
        notifyObservers(response);
    }

    public void voiceEnd(String response) {
        notifyObservers(response);
    }

    public void voiceStart(String response) {
        notifyObservers(response);
    }

    public void videoEnd(String response) {
        notifyObservers(response);
    }

    /**
     * The incoming map is replaced by getMap's result, so its contents are never sent. The fields
     * are set first because getMap reads agentName, and addbuddyStart later reads all three.
     */
    public void addbuddy(HashMap<String, String> map, String agentName, String online, ImContact imContactInfo) {
        this.agentName = agentName;
        this.imContactInfo = imContactInfo;
        this.online = online;
        String messagekey = getMessageKey();
        map = getMap("addbuddy", "我的好友", messagekey);
        ChatManager.getInstance().geteBus().register(this, map.get("command"), map.get("messagekey"));
        ChatManager.getInstance().sendSocketMessage(Tools.getJsonForMap(map), map.get("command"));
    }

    /**
     * The try/finally notifies observers exactly once, whichever branch returns or throws, and the
     * map always holds command=addbuddy plus a result text.
     */
    public void addbuddyStart(String response) {
        resultMap.clear();
        resultMap.put("command", "addbuddy");
        try {
            TelviVel telviVel = new TelviVel(response);
            if (telviVel == null || telviVel.command == null || TelviVelStringUtils.isNullOrEmpty(telviVel.command)) {
                resultMap.put("result", "添加失败");
                return;
            }

            // Only an addbuddy_ret reply is accepted; any other command reports failure.
            if (!telviVel.command.equals("addbuddy_ret")) {
                resultMap.put("result", "添加失败");
                return;
            }

            String message = telviVel.message;
            // The reply message is comma-separated, with field 0 the group id and field 1 a status
            // code, e.g. "12,1" gives group 12 and status 1. A null message throws here and ends
            // as failure.
            String[] messageArray = message.split(",");

            if (messageArray == null || messageArray.length < 2) {
                resultMap.put("result", "添加失败");
                return;
            }
            // Status 1 or 4 counts as success, e.g. "12,4" stores the contact in group 12 and puts
            // agentName in resultMsg.
            if ("1".equals(messageArray[1]) || "4".equals(messageArray[1])) {

                ImContact contactInfo = new ImContact();
                contactInfo.imusername = agentName;
                contactInfo.name = agentName;
                contactInfo.nickname = imContactInfo.nickname;
                contactInfo.LogoUrl = imContactInfo.LogoUrl;
                contactInfo.online = online;
                contactInfo.contact_group_id = messageArray[0];//分组id
                contactInfo.RemarksName = "";
                contactInfo.isdelete = "1";
                // Removing the old row first keeps a re-added friend from appearing twice; the
                // delete and the insert both use agentName as the name.
                new ImDbManager(mContext).deleteMemeberFromGroup(contactInfo.name);/*先删除旧记录*/
                new ImDbManager(mContext).insertContact(contactInfo);
                resultMap.put("result", "添加成功");
                resultMap.put("resultMsg", contactInfo.name);
                return;
            } else if ("2".equals(messageArray[1])) {
                resultMap.put("result", "添加失败");
                resultMap.put("resultMsg", "添加好友人数已经达到300人上限，不能继续添加");
                return;
            } else if ("3".equals(messageArray[1])) {
                resultMap.put("result", "添加失败");
                resultMap.put("resultMsg", "对方拒绝添加好友");
                return;
            } else if ("0".equals(messageArray[1])) {
                resultMap.put("result", "添加失败");
                return;
            } else if ("-1".equals(messageArray[1])) {
                resultMap.put("result", "添加失败");
                return;
            } else {
                resultMap.put("result", "添加失败");
            }
        } catch (Exception e) {
            // Any exception, such as one from a null imContactInfo, ends as failure.
            e.printStackTrace();
            resultMap.put("result", "添加失败");
        } finally {
            // Runs after every return above, so each reply produces exactly one notification.
            notifyObservers(resultMap);
        }

    }

    /**
     * Reports a generic failure with a retry message and, unlike addbuddyStart, no command entry;
     * the response is not read.
     */
    public void addbuddyEnd(String response) {
        resultMap.clear();
        resultMap.put("result", "添加失败");
        resultMap.put("resultMsg", "操作失败，请稍后再试");
        notifyObservers(resultMap);
    }

    /**
     * im_username is the local record removed when the reply arrives; agentname is the target the
     * request is sent to.
     */
    public void deletebuddy(String im_username, String agentname) {
        agentName = agentname;
        imUserName = im_username;
        String messagekey = getMessageKey();
        HashMap<String, String> map = getMap("deletebuddy", "", messagekey);
        ChatManager.getInstance().geteBus().register(this, map.get("command"), map.get("messagekey"));
        ChatManager.getInstance().sendSocketMessage(Tools.getJsonForMap(map), map.get("command"));
    }

    /**
     * Deletes the local record and reports success without reading the response.
     */
    public void deletebuddyStart(String response) {
        resultMap.clear();
        resultMap.put("command", "deletebuddy");
        new ImDbManager(mContext).deleteMemeberFromGroup(imUserName);
        resultMap.put("result", "删除成功");
        notifyObservers(resultMap);
    }

    /**
     * Like addbuddyEnd, it sends no command entry and ignores the response.
     */
    public void deletebuddyEnd(String response) {
        resultMap.clear();
        resultMap.put("result", "删除失败");
        resultMap.put("resultMsg", "操作失败，请稍后再试");
        notifyObservers(resultMap);
    }

    /**
     * The fields are set before getMap reads agentName, and movetoteamStart reads all three when
     * the reply arrives.
     */
    public void moveToBlackList(String agentname, String online, ImContact imContact) {
        this.agentName = agentname;
        this.online = online;
        this.imContactInfo = imContact;
        String messagekey = getMessageKey();
        HashMap<String, String> map = getMap("movetoteam", "黑名单", messagekey);
        ChatManager.getInstance().geteBus().register(this, map.get("command"), map.get("messagekey"));
        ChatManager.getInstance().sendSocketMessage(Tools.getJsonForMap(map), map.get("command"));
    }

    public void movetoteamStart(String response) {
        resultMap.clear();
        resultMap.put("command", "movetoteam");
        try {

            TelviVel telviVel = new TelviVel(response);
            // A reply without a command reports the add-failure text, not the blacklist one.
            if (telviVel == null || telviVel.command == null || TelviVelStringUtils.isNullOrEmpty(telviVel.command)) {
                resultMap.put("result", "添加失败");
                return;
            }

            if (telviVel.command.equals("movetoteam_ret")) {
                String message = telviVel.message;
                String[] messageArray = message.split(",");
                // Same comma format as addbuddy: field 0 is the group id, and fewer than two
                // fields means failure.
                if (messageArray == null || messageArray.length < 2) {
                    resultMap.put("result", "加入黑名单失败");
                    return;
                }
                ImContact contactInfo = new ImContact();
                // The key is imContactInfo.imusername, or agentName when that is empty, and name
                // below uses the same choice, so the insert replaces the row just removed. E.g. an
                // empty imusername with agentName u1 gives u1 for both.
                new ImDbManager(mContext).deleteMemeberFromGroup(TelviVelStringUtils.isNullOrEmpty(imContactInfo.imusername) ? agentName : imContactInfo.imusername);/*先删除旧记录*/
                // imusername always takes agentName, even when name comes from imContactInfo.
                contactInfo.imusername = agentName;
                contactInfo.name = TelviVelStringUtils.isNullOrEmpty(imContactInfo.imusername) ? agentName : imContactInfo.imusername;
                contactInfo.LogoUrl = imContactInfo.LogoUrl;
                contactInfo.online = online;
                contactInfo.contact_group_id = messageArray[0];//分组id
                contactInfo.RemarksName = "";
                contactInfo.isdelete = "1";
                contactInfo.nickname = imContactInfo.nickname;
                ImDbManager imDbManager = new ImDbManager(mContext);
                imDbManager.insertContact(contactInfo);
                resultMap.put("result", "加入黑名单成功");
                resultMap.put("resultMsg", contactInfo.name);
            } else {
                resultMap.put("result", "加入黑名单失败");
            }
        } catch (Exception e) {
            // An exception sets no result, so observers receive only the command entry.
            e.printStackTrace();
        } finally {
            notifyObservers(resultMap);
        }
    }

    /**
     * Failure text only, with no command or resultMsg entry.
     */
    public void movetoteamEnd(String response) {
        resultMap.clear();
        resultMap.put("result", "加入黑名单失败");
        notifyObservers(resultMap);
    }

    /**
     * A fresh random UUID for each request keeps every bus registration distinct.
     */
    private String getMessageKey() {
        return UUID.randomUUID().toString();
    }

    /**
     * Builds the payload for the friend-list commands. Sender fields come from ChatInit and the
     * target from the agentName field, so agentName must be set before this call.
     */
    private HashMap<String, String> getMap(String command, String message, String messageKey) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("command", command);
        // Only addbuddy also sends the target name, as msgContent.
        if (command.equals("addbuddy")) {
            map.put("msgContent", agentName);
        }
        map.put("form", ChatInit.getImusername());
        map.put("sendto", agentName);
        map.put("clienttype", "phone");
        map.put("type", ChatInit.getUserType());
        map.put("message", message);
        // Despite the key, this entry carries the sender's own nickname, not the agentName field.
        map.put("agentname", ChatInit.getNickname());
        map.put("messagekey", messageKey);
        return map;
    }
}
