/*
 * Fills the chat-list row for the secretary notifications, whose data comes from the application's
 * IMMessage DAO rather than from the TelviVel passed in. initView makes a single-line text view
 * that ends with an ellipsis. initData sets a fixed name and icon, shows the time and text of the
 * first stored IMMessage, and counts unread rows for the badge.
 */
package com.telvivel.command.basechatlistitemview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.database.IMMessage;
import com.calderel.telvivel.chatmanager.tools.Tools;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.zxchatz.command.basechatlistitem.BaseChatListItemView;

import java.util.List;

/**
 * 小助手消息通知
 */
public class BaseChatListItemViewSecretary extends BaseChatListItemView {
    private TextView tv_message;

    public BaseChatListItemViewSecretary(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        tv_message = new TextView(context);
        tv_message.setSingleLine();
        // valueOf("END") resolves to TruncateAt.END, so long text is cut at the end with an
        // ellipsis.
        tv_message.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        return tv_message;
    }

    @Override
    public void initData(TelviVel chat, int position, List<TelviVel> mValues) {
        tv_time.setVisibility(View.VISIBLE);
        tv_name.setVisibility(View.VISIBLE);
        iv_left_icon.setVisibility(View.VISIBLE);
        tv_message.setVisibility(View.VISIBLE);
        tv_name.setText("工作台小秘书");
        iv_left_icon.setImageResource(R.drawable.im_icon_secretary);

        IMMessage IMmessage = SouFunApplication.getSelf().getImMessageDao().queryForFirst();
        // A null first message blanks the time and shows the "暂无消息" placeholder.
        if (IMmessage != null) {
            tv_time.setText(Tools.getChatImListDate(IMmessage.getMessagetime()));
            tv_message.setText(IMmessage.getMessage());
        } else {
            tv_time.setText("");
            tv_message.setText("暂无消息");
        }

        // Unread messages are the rows whose read column is false. The badge hides when there are
        // none, shows the count from 1 to 99, and shows "99" above that, e.g. 150 unread shows 99.
        List<IMMessage> mIMmessagelist = SouFunApplication.getSelf().getImMessageDao().query("read", false);
        if (mIMmessagelist == null || mIMmessagelist.size() == 0) {
            tv_pic.setVisibility(View.GONE);
        } else {
            tv_pic.setVisibility(View.VISIBLE);
            tv_pic.setBackgroundResource(R.drawable.telvivel_new_message_count_icon);
            if (mIMmessagelist.size() > 99) {
                tv_pic.setVisibility(View.VISIBLE);
                tv_pic.setText("99");
            } else {
                if (mIMmessagelist.size() > 0) {
                    tv_pic.setVisibility(View.VISIBLE);
                    tv_pic.setText(mIMmessagelist.size() + "");
                } else {
                    tv_pic.setVisibility(View.GONE);
                }
            }
        }
    }

}
