/*
 * Renders the body of a newhouses recommendation or red-packet message on the chat screen as a
 * short bracketed label. initView adds a TextView with its margins, size and colour to this view.
 * initData fills the inherited username and chattime views and picks the label from the chat's
 * purpose.
 */
package com.telvivel.command.basechatmessageitem;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.calderel.zxchatz.command.basechatmessageitem.BaseChatMessageItemView;

import java.util.List;

public class BaseChatMessageItemViewBuildingRedPacketMsg extends BaseChatMessageItemView {

    private TextView chatcontent;


    public BaseChatMessageItemViewBuildingRedPacketMsg(Context context) {
        super(context);
    }


    @Override
    public void initView() {
        chatcontent = new TextView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = dip2px(mContext, 12);
        params.rightMargin = dip2px(mContext, 8);
        chatcontent.setLayoutParams(params);
        // The size is in scaled pixels, so it follows the user's font scale setting.
        chatcontent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
        chatcontent.setTextColor(Color.parseColor("#333333"));
        addView(chatcontent);
    }

    @Override
    public void initData(TelviVel chat, int position, List<TelviVel> chats) {
        try {

            if (chat != null) {
                // The sender label uses nickname first and falls back to agentname, both through
                // deleteMH; with neither, username keeps its earlier text.
                if (!TextUtils.isEmpty(chat.nickname)) {
                    username.setText(TelviVelStringUtils.deleteMH(chat.nickname));
                } else if (!TextUtils.isEmpty(chat.agentname)) {
                    username.setText(TelviVelStringUtils.deleteMH(chat.agentname));
                }
                if (!TextUtils.isEmpty(chat.messagetime)) {
                    // Only the first two colon-separated parts are kept: "14:05:33" shows "14:05";
                    // any other number of parts leaves chattime unchanged.
                    String[] m = chat.messagetime.split(":");
                    if (m.length == 3) {
                        chattime.setText(m[0] + ":" + m[1]);
                    }
                }

            }
            // An unknown purpose leaves chatcontent unchanged; any exception in this method is
            // printed and not passed on.
            if ("xfb_house".equals(chat.purpose)) {
                chatcontent.setText("[推荐楼盘]");
            } else if ("xfb_huxing".equals(chat.purpose)) {
                chatcontent.setText("[推荐户型]");
            } else if ("xfb_soufun_redbag".equals(chat.purpose)) {
                chatcontent.setText("[楼盘红包]");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
