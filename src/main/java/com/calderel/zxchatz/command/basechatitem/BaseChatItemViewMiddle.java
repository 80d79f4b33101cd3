/*
 * Draws a centred system row: either the message text or, for "report_ret", a fixed safety notice
 * with a report link, plus a timestamp line. initData shows the timestamp, and dealMessageTime
 * then hides it when this message is within one minute of the one before it.
 */
package com.calderel.zxchatz.command.basechatitem;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.activity.ChatActivity;
import com.calderel.telvivel.chatmanager.tools.Tools;
import com.calderel.telvivel.chatmanager.tools.TelviVel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BaseChatItemViewMiddle extends BaseChatItemView {
	private TextView tv_sendtime;
	private TextView tv_report;
	private TextView tv_sendtimes;

	public BaseChatItemViewMiddle(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		getLayoutInflater().inflate(R.layout.telvivel_discut_group_msg, this,
				true);
		tv_sendtime = (TextView) findViewById(R.id.tv_sendtime);
		tv_sendtimes = (TextView) findViewById(R.id.tv_sendtimes);
		tv_report = (TextView) findViewById(R.id.tv_report);
		tv_report.setVisibility(View.GONE);
	}

	@Override
	public void initData(TelviVel chat, int position, List<TelviVel> mValues) {
		// Time is made visible first so a reused row that had it hidden shows it again before
		// dealMessageTime decides.
		tv_sendtimes.setText(Tools.getDate(chat.messagetime));
		tv_sendtimes.setVisibility(View.VISIBLE);
		dealMessageTime(position, chat,mValues);
		if ("report_ret".equals(chat.command)) {
			String rePortString = "保障安全沟通，谨防微商，发现异常用户可举报。";
			tv_sendtime.setText(rePortString);
			tv_report.setVisibility(View.VISIBLE);
			tv_report.setText("去举报");
			tv_report.setTextColor(getResources().getColor(
					R.color.telvivel_bt_blue));
			// The context is cast to ChatActivity, so this row assumes it is hosted by that
			// activity.
			tv_report.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((ChatActivity) context).jumpToChatSetting();
				}
			});
		} else {
			tv_sendtime.setText(chat.message);
		}
	}
	// 处理消息的时间显示
	private void dealMessageTime(int position, TelviVel chat,List<TelviVel>mValues) {
		if (position == 0) {// 第一条schat判别是否显示系统时间
			tv_sendtimes.setText(Tools.getDate(chat.messagetime));
			tv_sendtimes.setVisibility(View.VISIBLE);
		} else if (position > 1 && position <= mValues.size()) {
			TelviVel c = mValues.get(position - 1);
			if (c != null) {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date preDate = new Date(System.currentTimeMillis());
				Date nextDate = new Date(System.currentTimeMillis());
				try {
					preDate = sdf.parse(c.messagetime);
					nextDate = sdf.parse(chat.messagetime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				long diff = preDate.getTime() - nextDate.getTime();
				if (Math.abs(diff) <= 60000) {
					tv_sendtimes.setVisibility(View.GONE);
				}
			}
		}
	}
}
