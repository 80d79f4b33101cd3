package com.calderel.zxchatz.command.basechatlistitem;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.chatmanager.tools.Tools;
import com.calderel.telvivel.entity.ImChatGroup;
import com.calderel.telvivel.manager.ImDbManager;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.soufun.chat.comment.R;

import java.util.List;

/**
 * 聊天列表（会话列表）的一行：左侧头像，名字、时间、未读数，下面是各命令自己的消息内容（initView）
 */
public abstract class BaseChatListItemView extends LinearLayout {
	protected Context context;
	protected ImageView iv_left_icon;
	protected TextView tv_name, tv_time, tv_pic;
	protected LinearLayout ll_content;

	public BaseChatListItemView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 建立这一行的视图
	 */
	public void initView(TelviVel chat) {
		removeAllViews();
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = dip2px(10);
		setPadding(pad, pad, pad, pad);
		iv_left_icon = new ImageView(context);
		iv_left_icon.setImageResource(R.drawable.telvivel_user_avater_default);
		addView(iv_left_icon, new LayoutParams(dip2px(48), dip2px(48)));

		LinearLayout right = new LinearLayout(context);
		right.setOrientation(VERTICAL);
		LayoutParams rightParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		rightParams.leftMargin = pad;
		addView(right, rightParams);

		LinearLayout top = new LinearLayout(context);
		top.setOrientation(HORIZONTAL);
		tv_name = new TextView(context);
		tv_name.setSingleLine();
		tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv_name.setTextColor(Color.parseColor("#333333"));
		top.addView(tv_name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		tv_time = new TextView(context);
		tv_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		tv_time.setTextColor(Color.parseColor("#999999"));
		top.addView(tv_time);
		right.addView(top);

		LinearLayout bottom = new LinearLayout(context);
		bottom.setOrientation(HORIZONTAL);
		ll_content = new LinearLayout(context);
		View content = initView();
		if (content != null) {
			ll_content.addView(content);
		}
		bottom.addView(ll_content, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		tv_pic = new TextView(context);
		tv_pic.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		tv_pic.setTextColor(Color.WHITE);
		tv_pic.setGravity(Gravity.CENTER);
		tv_pic.setBackgroundResource(R.drawable.telvivel_new_message_count_icon);
		tv_pic.setVisibility(GONE);
		bottom.addView(tv_pic);
		right.addView(bottom);
	}

	/**
	 * 填充这一行：名字、时间、未读数，再交给命令的 initData 填消息内容
	 */
	public void initData(int position, TelviVel chat, List<TelviVel> mValues) {
		tv_name.setText(getName(chat));
		tv_time.setText(TelviVelStringUtils.isNullOrEmpty(chat.messagetime) ? "" : Tools.getChatImListDate(chat.messagetime));
		int count = chat.newcount == null ? 0 : chat.newcount;
		if (count > 0) {
			tv_pic.setVisibility(VISIBLE);
			tv_pic.setText(count > 99 ? "99" : String.valueOf(count));
		} else {
			tv_pic.setVisibility(GONE);
		}
		initData(chat, position, mValues);
	}

	/** 会话名：群聊为群名，单聊为联系人的备注/昵称 */
	protected String getName(TelviVel chat) {
		if (Tools.isGroupChat(chat)) {
			ImChatGroup group = imDbManager.getChatGroupByID(chat.houseid);
			if (group != null && !TelviVelStringUtils.isNullOrEmpty(group.name)) {
				return group.name;
			}
			return "群聊";
		}
		TelviVel who = new TelviVel();
		who.form = chat.tousername;
		who.tousername = chat.tousername;
		who.nickname = chat.isComMsg != null && chat.isComMsg == 1 && !TelviVelStringUtils.isNullOrEmpty(chat.agentname)
				? chat.agentname : chat.nickname;
		String name = Tools.getChatNickName(who, context);
		if (TelviVelStringUtils.isNullOrEmpty(name)) {
			name = TelviVelStringUtils.deleteMH(chat.tousername);
		}
		return name;
	}

	/** 一行灰色的消息文字（过长时省略），各命令的消息内容用 */
	protected TextView messageText() {
		TextView text = new TextView(context);
		text.setSingleLine();
		text.setEllipsize(android.text.TextUtils.TruncateAt.END);
		text.setTextColor(Color.parseColor("#888888"));
		return text;
	}

	protected int dip2px(int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 消息内容的视图 */
	public abstract View initView();

	/** 填充消息内容 */
	public abstract void initData(TelviVel chat, int position, List<TelviVel> mValues);
	/** 聊天库（头像、群名），各命令的行视图用 */
	protected final ImDbManager imDbManager = new ImDbManager(getContext());
}
