/*
 * An abstract chat message view for image and video items, extending BaseChatItemView. Its inner
 * holder groups the image, video, progress, duration and voice-play widgets for subclasses to look
 * up and fill.
 */
package com.calderel.telvivel.chatitembaseview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calderel.telvivel.widget.MM_ImageView;
import com.calderel.telvivel.widget.MM_VideoImageView;
import com.calderel.zxchatz.command.basechatitem.BaseChatItemView;

public abstract class ChatItemVideoImpl extends BaseChatItemView {

	public ChatItemVideoImpl(Context context) {
		super(context);
	}
	
	/**
	 * Not static, so each holder needs an enclosing item view instance; isComMsg starts as true.
	 */
	public class ViewHolder {
		public View rl_mm_img;
		public boolean isComMsg = true;
		
		public MM_ImageView mmiv_img;
		public View ll_chat_img_pb;
		public TextView tv_video_time;
		
		public MM_VideoImageView mm_viv_video;
		public View ll_chat_video_pb;
		
		public View rl_mm_video;
		public LinearLayout ll_chat_list_voice_play;
	}

}
