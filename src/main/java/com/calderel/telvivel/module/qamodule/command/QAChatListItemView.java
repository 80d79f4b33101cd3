/*
 * Renders the QA conversation row in the chat list on top of BaseChatListItemView, which supplies
 * the icon, name, time and badge views. initView supplies a single-line, end-ellipsized message
 * TextView. The four-argument initData fills the inherited views and then hands off to the
 * three-argument overload, which sets the message text.
 */
package com.calderel.telvivel.module.qamodule.command;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.soufun.chat.comment.R;
import com.calderel.telvivel.chatmanager.tools.Tools;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.calderel.zxchatz.command.basechatlistitem.BaseChatListItemView;

import java.util.List;

public class QAChatListItemView extends BaseChatListItemView {

    private TextView tv_message;

    public QAChatListItemView(Context context) {
        super(context);
    }



    @Override
    public View initView() {
        tv_message = new TextView(context);
        tv_message.setSingleLine();
        tv_message.setEllipsize(TextUtils.TruncateAt.END);
        return tv_message;
    }

    @Override
    public void initData(int position, final TelviVel telviVel, final List<TelviVel> msgListImts) {
        // Glide loads the bundled QA icon as a bitmap and falls back to the default avatar
        // drawable on error.
        Glide.with(context)
                .load(R.drawable.telvivel_qa_msglist_item_icon)
                .asBitmap()
                .error(R.drawable.telvivel_user_avater_default)
                .into(iv_left_icon);

        // An empty time leaves the label blank instead of formatting it.
        tv_time.setText(TelviVelStringUtils.isNullOrEmpty(telviVel.messagetime) ? "" : Tools.getChatImListDate(telviVel.messagetime));
        tv_name.setText("智能客服");
        // The unread badge appears only when state is "1" and newcount is positive. Counts above
        // 99 are capped, so 150 shows "99", 5 shows "5" and 0 hides the badge.
        if ("1".equals(telviVel.state)) {
            String newMsg = String.valueOf(telviVel.newcount);
            if (newMsg == null || "null".equals(newMsg)) {
                newMsg = null;
            }

            tv_pic.setVisibility(View.VISIBLE);
            if (telviVel.newcount > 99) {
                tv_pic.setVisibility(View.VISIBLE);
                tv_pic.setText("99");
            } else if (telviVel.newcount > 0) {
                tv_pic.setVisibility(View.VISIBLE);
                tv_pic.setText(newMsg);
            } else {
                tv_pic.setVisibility(View.GONE);
            }
        } else {
            tv_pic.setVisibility(View.GONE);
        }

        initData(telviVel, position, msgListImts);
    }

    @Override
    public void initData(TelviVel telviVel, int position, List<TelviVel> msgListImts) {
        tv_message.setText(telviVel.message);
    }
}
