package com.calderel.zxchatz.command.basechatlistitem;

import android.content.Context;

/**
 * 聊天列表中的位置消息：显示 [位置]，群聊中别人发的前面加发送人
 */
public class BaseChatListItemViewMap extends BaseChatListItemViewImg {

	public BaseChatListItemViewMap(Context context) {
		super(context, "[位置]");
	}
}
