/*
 * Handles "newhouses" chat records that recommend a building or a house type, except the
 * xfb_soufun_redbag purpose, with separate list, message-list and left/right bubble views. In a
 * chat without a houseid two grid entries are offered. Position 0 opens ChatProjListActivity to
 * pick a building and position 1 opens it for a house type, both with request code 20. When the
 * picker returns, afterChatActivityGridViewOnActivityResult packs the chosen item's fields into
 * one semicolon-separated message and sends it through ChatActivity. These records are inserted
 * and keyed by sender and receiver.
 */
package com.telvivel.command;

import android.content.Context;
import android.content.Intent;

import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.telvivel.activity.ChatProjListActivity;
import com.telvivel.command.basechatgridview.BaseChatGridItemViewRecommendBuildingMsg;
import com.telvivel.command.basechatgridview.BaseChatGridItemViewRecommendHouseTypeMsg;
import com.telvivel.command.basechatitemview.BaseChatItemViewBuildingRedPacketLeftMsg;
import com.telvivel.command.basechatitemview.BaseChatItemViewBuildingRedPacketRightMsg;
import com.telvivel.command.basechatlistitemview.BaseChatListItemViewBuildingRedPackgeMsg;
import com.telvivel.command.basechatmessageitem.BaseChatMessageItemViewBuildingRedPacketMsg;
import com.calderel.telvivel.activity.ChatActivity;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.zxchatz.command.Command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * newhouses
 * 楼盘红包消息
 */
@SuppressWarnings("rawtypes")
public class CommandZBuildingRedPacketMsg extends Command {

    public CommandZBuildingRedPacketMsg() {
        baseChatListItemView = BaseChatListItemViewBuildingRedPackgeMsg.class;
        baseChatMessageListItemView = BaseChatMessageItemViewBuildingRedPacketMsg.class;
        baseChatItemViewLeft = BaseChatItemViewBuildingRedPacketLeftMsg.class;
        baseChatItemViewRight = BaseChatItemViewBuildingRedPacketRightMsg.class;
        // Grid order matters: index 0 is the building entry and index 1 the house-type entry,
        // matching the positions checked in beforeChatActivityGridViewOnActivityResult.
        baseChatGridItemViews = new ArrayList<Class>();
        baseChatGridItemViews.add(BaseChatGridItemViewRecommendBuildingMsg.class);
        baseChatGridItemViews.add(BaseChatGridItemViewRecommendHouseTypeMsg.class);
    }

    @Override
    public Class getchatMessageListActivityItem() {
        return baseChatMessageListItemView;
    }

    @Override
    public Class getListActivityItem() {
        return baseChatListItemView;
    }

    @Override
    public Class getChatActivityItem(TelviVel chat) {
        // isComMsg 0 picks the right-side view; any other value picks the left.
        return chat.isComMsg == 0 ? baseChatItemViewRight : baseChatItemViewLeft;
    }

    @Override
    public List<Class> getBaseChatGridItemViews(TelviVel chat) {
        // A chat that already has a houseid gets no grid entries. Only chats with a null or empty
        // houseid use the base list.
        return StringUtils.isNullOrEmpty(chat.houseid) ? super.getBaseChatGridItemViews(chat) : null;
    }

    @Override
    public Class getChatActivityGridViewItem(int postion) {
        // Indexes the two-entry list directly, so a position other than 0 or 1 throws
        // IndexOutOfBoundsException.
        return baseChatGridItemViews.get(postion);
    }

    @Override
    public Class getChatActivityGridViewItemWithChat(TelviVel chat, int position) {
        return StringUtils.isNullOrEmpty(chat.houseid) ? super.getChatActivityGridViewItemWithChat(chat, position) : null;
    }

    @Override
    public TelviVel getChatFromService(TelviVel chat) {
        return chat;
    }

    @Override
    public TelviVel getChatFromSend(TelviVel chat, HashMap<String, String> msg, String group_id) {
        TelviVel c = dealChat(chat, msg);
        return c;
    }

    @Override
    public void afterChatActivityGridViewOnActivityResult(Context context, TelviVel chat, int requestCode, Intent data) {
        HashMap<String, String> maps = new HashMap<String, String>();
        // Nothing is sent when data is null or chat is null. The record sent is the TelviVel from
        // the result's "message" extra, not the chat argument, and context must be a ChatActivity
        // for the cast before sendMessage.
        if (data != null) {
            maps.put("command", "newhouses");
            maps.put("purpose", data.getStringExtra("purpose"));
            if (chat != null) {
                TelviVel message = (TelviVel) data.getSerializableExtra("message");
                String averagePrice = data.getStringExtra("averagePrice");//楼盘均价
                String projName = data.getStringExtra("projName");//楼盘名称
                String loupanImg = data.getStringExtra("loupanImg");//图片url
                data.getStringExtra("reason");//推荐理由
                String huxing_room = data.getStringExtra("huxing_room");//户型的室
                String huxing_title = data.getStringExtra("huxing_title");//户型的标题
                String huxing_area = data.getStringExtra("huxing_area");//户型的面积
                String redbag_youhui = data.getStringExtra("redbag_youhui");//红包卡券优惠金额
                String wapUrl = data.getStringExtra("wapUrl");//wap详情链接
                // Fields in order: PassportID, BCity, the fixed xfb_android tag, image URL,
                // project name, red-packet discount, average price, room, area, title and wap URL.
                // Each empty field becomes a bare semicolon so positions stay fixed, and the last
                // field has no trailing separator. For example, with only projName "A" and wapUrl
                // "u" set, the result is ";;xfb_android;;A;;;;;;u".
                String msgContent = (StringUtils.isNullOrEmpty(SouFunApplication.getSelf().getUserInfo().PassportID) ? ";" : SouFunApplication.getSelf().getUserInfo().PassportID + ";")
                        + (StringUtils.isNullOrEmpty(SouFunApplication.getSelf().getUserInfo().BCity) ? ";" : SouFunApplication.getSelf().getUserInfo().BCity + ";")
                        + "xfb_android;"
                        + (StringUtils.isNullOrEmpty(loupanImg) ? ";" : loupanImg + ";")
                        + (StringUtils.isNullOrEmpty(projName) ? ";" : projName + ";")
                        + (StringUtils.isNullOrEmpty(redbag_youhui) ? ";" : redbag_youhui + ";")
                        + (StringUtils.isNullOrEmpty(averagePrice) ? ";" : averagePrice + ";")
                        + (StringUtils.isNullOrEmpty(huxing_room) ? ";" : huxing_room + ";")
                        + (StringUtils.isNullOrEmpty(huxing_area) ? ";" : huxing_area + ";")
                        + (StringUtils.isNullOrEmpty(huxing_title) ? ";" : huxing_title + ";")
                        + (StringUtils.isNullOrEmpty(wapUrl) ? ";" : wapUrl);
                maps.put("message", msgContent);
                ((ChatActivity) context).sendMessage(message, maps);
            }
        }
    }

    @Override
    public void beforeChatActivityGridViewOnActivityResult(Context context, TelviVel chat, int position) {
        // Both branches reuse request code 20 and pass the chat as "message". The house-type
        // branch adds the isFromHuxing and from extras to tell the picker which mode to use. Other
        // positions start nothing, and context must be a ChatActivity for the cast.
        if (0 == position) {
            Intent addHouseIntent = new Intent(context, ChatProjListActivity.class);
            addHouseIntent.putExtra("message", chat);
            ((ChatActivity) context).startActivityForResult(addHouseIntent, 20);
        } else if (1 == position) {
            Intent addHuxingIntent = new Intent(context, ChatProjListActivity.class);
            addHuxingIntent.putExtra("isFromHuxing", true);
            addHuxingIntent.putExtra("from", "chat_huxing");
            addHuxingIntent.putExtra("message", chat);
            ((ChatActivity) context).startActivityForResult(addHuxingIntent, 20);
        }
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
        // Claims every "newhouses" record except the xfb_soufun_redbag purpose; any other command
        // returns null.
        if ("newhouses".equals(chat.command)) {
            if ("xfb_soufun_redbag".equals(chat.purpose)) {
                return null;
            }
        } else {
            return null;
        }
        return this;
    }

    @Override
    public boolean isInsert() {
        // Records matched here are inserted, unlike the portrait, secretary and push commands,
        // which return false.
        return true;
    }

    @Override
    public String getUserkey(TelviVel chat) {
        String user_key = "";
        if ("newhouses".equals(chat.command)) {
            // Example: "u1" to "u2" gives "u1_u2chat_"; other commands get an empty key.
            user_key = chat.username + "_" + chat.tousername + "chat_";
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
        Intent openintent = new Intent();
        openintent.setAction("com.soufun.intent.chat.refreshs.kfs");
        openintent.putExtra("chat", chat);
        openintent.putExtra("flag", "message");
        openintent.putExtra("fromwhere", "notify");
        return openintent;
    }

    @Override
    public String getNotificationContent(TelviVel chat) {
        String content = null;
        // Only the xfb_house and xfb_huxing purposes produce text; xfb_soufun_redbag and any other
        // purpose leave the content null.
        if ("xfb_house".equals(chat.purpose)) {
            content = notificationUtils.getName() + "给您推荐楼盘";
        } else if ("xfb_huxing".equals(chat.purpose)) {
            content = notificationUtils.getName() + "给您推荐户型";
        } else if ("xfb_soufun_redbag".equals(chat.purpose)) {
            content = null;
        }
        return content;
    }
}
