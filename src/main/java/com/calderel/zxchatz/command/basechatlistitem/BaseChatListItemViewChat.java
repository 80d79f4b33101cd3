package com.calderel.zxchatz.command.basechatlistitem;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.utils.EmojiUtils;
import com.calderel.telvivel.utils.TelviVelStringUtils;

import java.util.List;

/**
 * 聊天列表中的文字消息：最后一条消息（表情显示为图片），草稿前加[草稿]
 */
public class BaseChatListItemViewChat extends BaseChatListItemView {
	private TextView tv_message;

	public BaseChatListItemViewChat(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		tv_message = messageText();
		return tv_message;
	}

	@Override
	public void initData(TelviVel chat, int position, List<TelviVel> mValues) {
		String message = chat.message == null ? "" : chat.message;
		String prefix = "";
		if (chat.isdraft != null && chat.isdraft == 1) {
			prefix = "<font color='#ff0000'>[草稿]</font>";
		} else if (!TelviVelStringUtils.isNullOrEmpty(chat.houseid) && chat.isComMsg != null && chat.isComMsg == 1
				&& !TelviVelStringUtils.isNullOrEmpty(chat.agentname)) {
			prefix = TextUtils.htmlEncode(chat.agentname) + ":";
		}
		tv_message.setText(Html.fromHtml(prefix + EmojiUtils.replaceEmojiStr(TextUtils.htmlEncode(message)),
				EmojiUtils.getImageGetterInstance(context), null));
	}
}
