/*
 * Shows the image entry in the chat grid. initView inflates the item layout into this view and
 * looks up its icon and title, and initData then fills those two widgets.
 */
package com.calderel.zxchatz.command.basechatgridview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.chatmanager.tools.TelviVel;

/**
 * 
 * 对聊天界面中gridView之图片gridItem的显示。
 * 
 */
public class BaseChatGridItemViewImg extends BaseChatGridItemView {

	ImageView iv_function_icon;

	TextView tv_function_name;

	public BaseChatGridItemViewImg(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		LayoutInflater.from(mContext).inflate(
				R.layout.telvivel_gv_message_type_more_item, this, true);
		iv_function_icon = (ImageView) findViewById(R.id.iv_message_type_more_icon);
		tv_function_name = (TextView) findViewById(R.id.tv_message_type_more_title);
	}

	@Override
	public void initData(TelviVel item, int position) {
		// The item and position are not used, so every cell of this type shows the same title and
		// image. initView must run first, or both widget fields are still null here.
		tv_function_name.setText("图片");
		iv_function_icon.setImageResource(R.drawable.telvivel_chat_pop_img);
	}

}
