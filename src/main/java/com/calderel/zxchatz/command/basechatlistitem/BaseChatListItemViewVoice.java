package com.calderel.zxchatz.command.basechatlistitem;

import android.content.Context;

/**
 * 聊天列表中的语音消息：显示 [语音]，群聊中别人发的前面加发送人
 */
public class BaseChatListItemViewVoice extends BaseChatListItemViewImg {

	public BaseChatListItemViewVoice(Context context) {
		super(context, "[语音]");
	}
}
