/*
 * Base row view for messages in the chat list. A subclass inflates its layout and calls
 * initCommenView to look up the shared widgets. It then calls initCommenData for each message
 * shown. That call wires the avatar click and long-press, sets the avatar and nickname, decides
 * whether the send time is visible and shows the falg send state. The constructor casts the
 * Context to ChatActivity, and the handlers read and change that activity's fields: list, adapter,
 * input box and voice decoder. Tapping the failure icon retries the message through
 * listenerFailed.
 */
package com.calderel.zxchatz.command.basechatitem;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.activity.ChatActivity;
import com.calderel.telvivel.chatmanager.tools.Tools;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.manager.image.ImageUtils;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.calderel.telvivel.utils.TelviVelUtils;
import com.calderel.telvivel.widget.IMProgressBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public abstract class BaseChatItemView extends LinearLayout {
	protected ImageView iv_left_icon;
	protected LinearLayout ll_for_icon;
	protected TextView tv_nickname; // 群聊时的名称
	protected TextView tv_sendtime; // 消息发送时间
	protected ImageView iv_fail;
	protected IMProgressBar pb_sending;
	protected Context context;
	protected ChatActivity chatActivity;
	protected LayoutInflater inflater;
	protected View pop_text_action;
	/**
	 * Read from the chat configuration each time a row is constructed; the avatar click handler
	 * uses it as the detail screen to open.
	 */
	Class<?> chatUserDetailAgentActivity = ChatManager.getInstance().getChatConfigs().getChatUserDetailActivity();

	public BaseChatItemView(Context context) {
		super(context);
		this.context = context;
		// The context must be a ChatActivity, or this cast throws ClassCastException while the row
		// is being built.
		this.chatActivity = (ChatActivity) context;
		inflater = LayoutInflater.from(context);
	}

	protected LayoutInflater getLayoutInflater() {
		return inflater;
	}

	/**
	 * Call this only after the subclass has inflated its layout into this view. pb_sending may be
	 * missing from a layout, and initCommenData allows that through its null check.
	 */
	protected void initCommenView() {
		iv_left_icon = (ImageView) findViewById(R.id.iv_left_icon);
		ll_for_icon = (LinearLayout) findViewById(R.id.ll_for_icon);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_sendtime = (TextView) findViewById(R.id.tv_sendtime);
		iv_fail = (ImageView) findViewById(R.id.iv_fail);
		pb_sending = (IMProgressBar) findViewById(R.id.pb_sending);
	}

	/**
	 * 设置公共的部分
	 * 
	 * @param chat
	 * @param position
	 * @param mValues
	 * @param isLeft
	 */
	protected void initCommenData(final TelviVel chat, int position, List<TelviVel> mValues, boolean isLeft) {
		leftIconClick(chat);
		setIconNickname(chat);
		dealMessageTime(position, chat, mValues);
		// falg "2" marks a failed send: the retry icon is shown and gets a listener bound to this
		// position and message.
		if ("2".equals(chat.falg)) {
			iv_fail.setVisibility(View.VISIBLE);
			iv_fail.setOnClickListener(new listenerFailed(iv_fail, position, chat));
		} else {
			iv_fail.setVisibility(View.GONE);
		}
		// The spinner is hidden when falg is "1" or "2". Any other value, including "0", empty or
		// null, counts as still sending and shows it.
		if (pb_sending != null) {
			if ("1".equals(chat.falg) || "2".equals(chat.falg)) {
				pb_sending.setVisibility(View.GONE);
			} else {
				pb_sending.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 设置图标与昵称
	 * 
	 * @param chat
	 */
	private void setIconNickname(final TelviVel chat) {
		// isComMsg 0 is treated as the user's own message and takes its avatar from ChatInit. Any
		// other value uses the photo URL looked up for this chat.
		boolean isComMsg = 0 == chat.isComMsg;
		String photourl = chatActivity.imDbManager.getphotourlforchat(chat);
		if (!isComMsg) {
			ImageUtils.setImage(photourl, R.drawable.telvivel_user_avater_default, this.iv_left_icon);
		} else {
			ImageUtils.setImage(ChatInit.getPhoto(), R.drawable.telvivel_user_avater_default, this.iv_left_icon);
		}

		// In a group chat, a message with isComMsg 1 shows the sender's nickname. Other messages
		// fall back from the group card name to the own nickname, then to the IM username, and
		// leave the text unchanged if all three are empty. Outside group chats the name view is
		// hidden.
		if (Tools.isGroupChat(chat)) {
			if (1 == chat.isComMsg) {
				String nickname = Tools.getNickName(chat, context);
				tv_nickname.setText(TelviVelStringUtils.deleteMH(nickname));
			} else {
				if (!TelviVelStringUtils.isNullOrEmpty(Tools.getGroupCardName(chat.houseid, context))) {
					tv_nickname.setText(Tools.getGroupCardName(chat.houseid, context));// 小区群，群名片
				} else if (!TelviVelStringUtils.isNullOrEmpty(ChatInit.getNickname())) {
					tv_nickname.setText(TelviVelStringUtils.deleteMH(ChatInit.getNickname()));
				} else if (!TelviVelStringUtils.isNullOrEmpty(ChatInit.getImusername())) {
					tv_nickname.setText(TelviVelStringUtils.deleteMH(ChatInit.getImusername()));
				}
			}
		} else {
			tv_nickname.setVisibility(View.GONE);
		}
	}

	/**
	 * 处理时间显示，如果相邻两个消息相差时间不超过１分钟，隐藏时间消息提示。　本Item消息与上Item消息比较
	 * 
	 * @param position
	 * @param chat
	 * @param mValues
	 */
	private void dealMessageTime(int position, TelviVel chat, List<TelviVel> mValues) {
		tv_sendtime.setText(Tools.getDate(chat.messagetime));
		// Row 0 always shows its time. A later row hides its time when it is within one minute of
		// the previous list entry.
		if (position == 0) {
			tv_sendtime.setVisibility(View.VISIBLE);
		} else {
			int index = position - 1;
			// This bounds check keeps mValues.get from throwing when position is past the end of
			// the list.
			if (index >= 0 && index < mValues.size()) {
				TelviVel c = mValues.get(index);
				if (c != null) {
					SimpleDateFormat sdd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// Both dates default to now. If the previous time fails to parse, both stay
					// near now and the time is hidden.
					Date preDate = new Date(System.currentTimeMillis());
					Date nextDate = new Date(System.currentTimeMillis());
					try {
						preDate = sdd.parse(c.messagetime);
						nextDate = sdd.parse(chat.messagetime);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// Example: 10:00:00 and 10:00:59 differ by 59000 ms, so the time is hidden.
					// 10:01:01 differs by 61000 ms, which exceeds 60000, so the time stays.
					if (Math.abs(preDate.getTime() - nextDate.getTime()) <= 60 * 1000) {
						tv_sendtime.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * 显示item
	 * 
	 * @param chat
	 * @param position
	 * @param mValues
	 */
	public abstract void initData(TelviVel chat, int position, List<TelviVel> mValues);

	public abstract void initView();

	/**
	 * 对iv_left_icon进行点击事件、长按事件处理
	 * 
	 * @param chat
	 */
	private void leftIconClick(final TelviVel chat) {
		iv_left_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The intent depends on group_id and isComMsg. A one-to-one chat with the other
				// party passes their name, online state and group name. A one-to-one chat with the
				// user's own message passes the own IM username. Any group chat passes the sender
				// with a fixed group name.
				Intent intent = new Intent();
				/* 点击对方头像跳转到个人详情界面 */
				if (TelviVelStringUtils.isNullOrEmpty(chatActivity.group_id)
						&& "1".equals(String.valueOf(chat.isComMsg))) {
					intent.setClass(context, chatUserDetailAgentActivity);
					intent.putExtra("agentName", chat.form);
					intent.putExtra("onLine", chatActivity.onLine);
					intent.putExtra("form", chat.form);
					intent.putExtra("group_name", chatActivity.group_name);
				}
				/* 点击自己头像跳转到个人详情界面 xx为自己的名字 */
				if (TelviVelStringUtils.isNullOrEmpty(chatActivity.group_id)
						&& "0".equals(String.valueOf(chat.isComMsg))) {
					intent.setClass(context, chatUserDetailAgentActivity);
					intent.putExtra("agentName", ChatInit.getImusername());
				}
				/* 群聊点击 头像跳转到个人详情界面 */
				if (!TelviVelStringUtils.isNullOrEmpty(chatActivity.group_id)) {
					intent.setClass(context, chatUserDetailAgentActivity);
					intent.putExtra("agentName", chat.form);
					intent.putExtra("form", chat.form);
					intent.putExtra("group_name", "我的好友");
				}
				// Any voice message that is playing is stopped, and the decoder cleared, before
				// the detail screen opens.
				if (chatActivity.voiceDecoder != null) {
					chatActivity.voiceDecoder.stopPlay();
					chatActivity.voiceDecoder = null;
				}
				context.startActivity(intent);
			}
		});

		/* 群聊长按头像事件，按照用户名@用户 */
		if (Tools.isGroupChat(chat) && "1".equals(String.valueOf(chat.isComMsg))) {
			iv_left_icon.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (!TelviVelStringUtils.isNullOrEmpty(chatActivity.group_id)
							&& !TelviVelStringUtils.isNullOrEmpty(chat.tousername) && chat.nickname != null) {
						// 把名字添加到提醒@的列表
						chatActivity.et_keywored.append("@" + chat.nickname);
						// The input shows the nickname, while remindName collects tousername,
						// which keeps the visible text apart from the name stored for the mention.
						chatActivity.remindName.add(chat.tousername);
						chatActivity.et_keywored.setFocusableInTouchMode(true);
						TelviVelUtils.showKeyBoardLater(context, chatActivity.et_keywored);
					}
					return true;
				}
			});
		}

	}

	/**
	 * Retries a failed message when its failure icon is tapped. It uses the position and message
	 * captured when the row was bound.
	 */
	public class listenerFailed implements OnClickListener {
		private ImageView iv_fail;
		private int position;
		private TelviVel c;

		public listenerFailed(ImageView iv_fail, int position, TelviVel c) {
			this.iv_fail = iv_fail;
			this.position = position;
			this.c = c;
		}

		public void onClick(View v) {

			// The icon is hidden first and comes back only when no network is found.
			iv_fail.setVisibility(View.GONE);
			if (isSend()) {
				c.falg = "0";
				// img and video only reset falg to empty and store it. An empty falg shows the
				// spinner on the next bind. Voice stores falg "0" and clears the message text.
				// Only the last branch calls sendMessage directly.
				if ("img".equals(c.command)) {
					TelviVelUtils.showToast(context, "重新发送图片");
					c.falg = "";
					ChatManager.getInstance().getChatDbManager()
							.updateColum(c.messagekey, "falg", c.falg, 1);
				} else if ("video".equals(c.command)) {
					TelviVelUtils.showToast(context, "重新发送视频");
					c.falg = "";
					ChatManager.getInstance().getChatDbManager()
							.updateColum(c.messagekey, "falg", c.falg, 1);
				} else if ("voice".equals(c.command)) {
					TelviVelUtils.showToast(context, "重新发送语音");
					c.falg = "0";
					c.message = "";
					ChatManager.getInstance().getChatDbManager()
							.updateColum(c.messagekey, "falg", c.falg, 1);
					ChatManager.getInstance().getChatDbManager()
							.updateColum(c.messagekey, "message", c.message, 1);
				} else {
					TelviVelUtils.showToast(context, "重新发送");
					ChatManager.getInstance().getChatDbManager()
							.upddateSendState(c.messagekey, "0");
					c.agentname = ChatInit.getNickname();
					chatActivity.sendMessage(c, position);
				}
				// Writes the changed message back at its position and refreshes the adapter so the
				// row rebinds. position must still point to this message in chatActivity.list.
				chatActivity.list.set(position, c);
				chatActivity.getChatMsgViewAdapter().update(chatActivity.list);
			} else {
				iv_fail.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Returns true only when isNetConn reports a connection. If that call throws, it returns
		 * false without showing a toast.
		 */
		public boolean isSend() {
			boolean flag = false;
			try {
				if (TelviVelUtils.isNetConn(context)) {
					flag = true;
				} else {
					TelviVelUtils.showToast(context, "尚未连接网络，请确认网络连接");
				}
			} catch (Exception e) {
				return false;
			}
			return flag;
		}
	}
}
