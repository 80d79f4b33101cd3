/*
 * Abstract vertical chat-message row on a light grey background. The constructor first inflates a
 * shared title layout that holds the sender-name and time views, then calls the subclass's
 * initView to append its own body below it. Subclasses fill both parts in initData. The static
 * helpers convert between dp and px using the screen density.
 */
package com.calderel.zxchatz.command.basechatmessageitem;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.chatmanager.tools.TelviVel;

import java.util.List;

public abstract class BaseChatMessageItemView extends LinearLayout {
	protected Context mContext;
	private LayoutInflater layoutInflater;
	protected TextView username, chattime;

	public BaseChatMessageItemView(Context context) {
		super(context);
		mContext = context;
		layoutInflater = LayoutInflater.from(mContext);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.parseColor("#f2f2f2"));
		// The title must be inflated first so that username and chattime exist and sit above
		// whatever initView adds. initView runs inside this constructor, before the subclass
		// constructor body and its field initializers.
		initBasicView();
		initView();
	}

	protected void initBasicView() {
		getLayoutInflater()
				.inflate(R.layout.telvivel_message_title_item, this, true);
		username = (TextView) findViewById(R.id.chatmessage_imusername_tv);
		chattime = (TextView) findViewById(R.id.chatmessage_time_tv);
	}

	public LayoutInflater getLayoutInflater() {
		if (layoutInflater == null) {
			layoutInflater = LayoutInflater.from(mContext);
		}
		return layoutInflater;
	}

	public abstract void initData(TelviVel data, int position, List<TelviVel> listData);

	public abstract void initView();

	/**
	 * Rounds to the nearest pixel for positive input: at density 1.5, 7 dp gives 10.5 + 0.5, which
	 * truncates to 11 px.
	 */
	public static int dip2px(Context context, int dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, int pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
