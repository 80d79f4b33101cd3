/*
 * Video chat row. Its text body matches the chat row's, but initData never reads the message
 * content and shows the fixed label "[视频]" ("[Video]"). Before that, it fills the sender name and
 * time in the title.
 */
package com.calderel.zxchatz.command.basechatmessageitem;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.utils.TelviVelStringUtils;

import java.util.List;

public class BaseChatMessageItemViewVideo extends BaseChatMessageItemView {

	private TextView chatcontent;

	public BaseChatMessageItemViewVideo(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		// Runs during the base constructor, so this field must keep no initializer, which would
		// otherwise overwrite it with null afterwards.
		chatcontent = new TextView(mContext);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.leftMargin = dip2px(mContext, 12);
		params.rightMargin = dip2px(mContext, 8);
		params.topMargin = params.bottomMargin = dip2px(mContext, 7);
		chatcontent.setLayoutParams(params);
		chatcontent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		chatcontent.setTextColor(Color.parseColor("#333333"));
		addView(chatcontent);
	}

	@Override
	public void initData(TelviVel data, int position, List<TelviVel> listData) {
		try {
			if (data != null) {
				// The first non-empty of groupnickname, nickname and agentname becomes the name.
				// With none, the previous text stays.
				if (!TextUtils.isEmpty(data.groupnickname)) {
					username.setText(TelviVelStringUtils
							.deleteMH(data.groupnickname));
				} else if (!TextUtils.isEmpty(data.nickname)) {
					username.setText(TelviVelStringUtils.deleteMH(data.nickname));
				} else if (!TextUtils.isEmpty(data.agentname)) {
					username.setText(TelviVelStringUtils
							.deleteMH(data.agentname));
				}
				if (!TextUtils.isEmpty(data.messagetime)) {
					// "21:15:59" becomes "21:15". A time that is not in exactly three
					// colon-separated parts leaves chattime as it was.
					String[] messagetime = data.messagetime.split(":");
					if (messagetime.length == 3) {
						chattime.setText(messagetime[0] + ":" + messagetime[1]);
					}
				}
			}
			// Written regardless of data, because it is outside the null check.
			chatcontent.setText("[视频]");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
