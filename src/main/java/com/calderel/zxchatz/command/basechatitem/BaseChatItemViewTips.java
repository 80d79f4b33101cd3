/*
 * Shows a tips row by inflating its own layout, keeping its text view, and setting that text on
 * each bind to the chat message after a fixed bracketed heading and a line break.
 */
package com.calderel.zxchatz.command.basechatitem;

import android.content.Context;
import android.widget.TextView;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.chatmanager.tools.TelviVel;

import java.util.List;

public class BaseChatItemViewTips extends BaseChatItemView {
	TextView tv_tips;

	public BaseChatItemViewTips(Context context) {
		super(context);
	}

	
	@Override
	public void initView() {
		getLayoutInflater().inflate(R.layout.telvivel_z_tips, this, true);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
	}


	@Override
	public void initData(TelviVel chat, int position, List<TelviVel> mValues) {
		tv_tips.setText("【小贴士】\n"+chat.message);
	}
}
