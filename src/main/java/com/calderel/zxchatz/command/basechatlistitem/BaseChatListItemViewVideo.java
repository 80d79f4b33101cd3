package com.calderel.zxchatz.command.basechatlistitem;

import android.content.Context;

/**
 * 聊天列表中的视频消息：显示 [视频]，群聊中别人发的前面加发送人
 */
public class BaseChatListItemViewVideo extends BaseChatListItemViewImg {

	public BaseChatListItemViewVideo(Context context) {
		super(context, "[视频]");
	}
}
