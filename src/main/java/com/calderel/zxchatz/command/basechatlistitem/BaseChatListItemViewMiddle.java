package com.calderel.zxchatz.command.basechatlistitem;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calderel.telvivel.chatmanager.tools.TelviVel;

import java.util.List;

/**
 * 聊天列表中的系统提示（加好友、进群退群、群改名等）
 */
public class BaseChatListItemViewMiddle extends BaseChatListItemView {
	private TextView tv_message;

	public BaseChatListItemViewMiddle(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		tv_message = messageText();
		return tv_message;
	}

	@Override
	public void initData(TelviVel chat, int position, List<TelviVel> mValues) {
		tv_message.setText(chat.message == null ? "" : "[系统消息]" + chat.message);
	}
}
