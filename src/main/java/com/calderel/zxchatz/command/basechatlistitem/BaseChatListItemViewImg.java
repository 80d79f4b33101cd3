package com.calderel.zxchatz.command.basechatlistitem;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.utils.TelviVelStringUtils;

import java.util.List;

/**
 * 聊天列表中的图片消息：显示 [图片]，群聊中别人发的前面加发送人
 */
public class BaseChatListItemViewImg extends BaseChatListItemView {
	private TextView tv_message;
	/** 显示的消息类型，如[图片] */
	private final String label;

	public BaseChatListItemViewImg(Context context) {
		this(context, "[图片]");
	}

	/** 语音、视频、位置等消息：只是显示的类型不同 */
	protected BaseChatListItemViewImg(Context context, String label) {
		super(context);
		this.label = label;
	}

	@Override
	public View initView() {
		tv_message = messageText();
		return tv_message;
	}

	@Override
	public void initData(TelviVel chat, int position, List<TelviVel> mValues) {
		String prefix = "";
		if (!TelviVelStringUtils.isNullOrEmpty(chat.houseid) && chat.isComMsg != null && chat.isComMsg == 1
				&& !TelviVelStringUtils.isNullOrEmpty(chat.agentname)) {
			prefix = chat.agentname + ":";
		}
		tv_message.setText(prefix + label);
	}
}
