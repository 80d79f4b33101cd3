/*
 * Command handler for voice chat messages. It supplies the view classes that render a voice item
 * in lists and on the chat screen, and recognizes chats whose command is "voice" or "group_voice".
 * It shapes incoming and outgoing chats: on send, the content moves from message into videoInfo
 * and message is blanked; on receipt, msgContent is copied from message. It also builds the
 * storage key, the list-click intent and the notification for such chats.
 */
package com.calderel.zxchatz.command;

import android.content.Context;
import android.content.Intent;

import com.calderel.telvivel.activity.ChatActivity;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.ChatInit;
import com.calderel.zxchatz.command.basechatitem.BaseChatItemViewVoiceLeft;
import com.calderel.zxchatz.command.basechatitem.BaseChatItemViewVoiceRight;
import com.calderel.zxchatz.command.basechatlistitem.BaseChatListItemViewVoice;
import com.calderel.zxchatz.command.basechatmessageitem.BaseChatMessageItemViewVoice;

import java.util.HashMap;

public class CommandZVoice extends Command {

	public CommandZVoice() {
		baseChatListItemView = BaseChatListItemViewVoice.class;
		baseChatMessageListItemView = BaseChatMessageItemViewVoice.class;
		baseChatItemViewLeft = BaseChatItemViewVoiceLeft.class;
		baseChatItemViewRight = BaseChatItemViewVoiceRight.class;
		// Voice has no grid items, so getChatActivityGridViewItem also returns null.
		baseChatGridItemViews = null;
	}

	@Override
	public Class getchatMessageListActivityItem() {
		return baseChatMessageListItemView;
	}

	@Override
	public Class getListActivityItem() {
		return baseChatListItemView;
	}

	@Override
	public Class getChatActivityItem(TelviVel chat) {
		// Any nonzero isComMsg selects the left-aligned view class; only 0 selects the right one.
		return chat.isComMsg != 0 ? this.baseChatItemViewLeft
				: this.baseChatItemViewRight;
	}

	@Override
	public Class getChatActivityGridViewItem(int position) {
		return null;
	}

	@Override
	public TelviVel getChatFromService(TelviVel chat) {
		// c is an inherited field, not a local, so the passed chat object itself is changed and
		// returned.
		c = chat;
		c.falg = "0";
		c.msgContent = chat.message;
		return c;
	}

	@Override
	public TelviVel getChatFromSend(TelviVel chat,
			HashMap<String, String> hashMap, String group_id) {
		TelviVel c = dealChat(chat, hashMap);
		c.messagetype = "voiceMessage";
		// Order matters: message is copied into videoInfo before it is cleared, and swapping these
		// two lines would lose the content.
		c.videoInfo = c.message;
		c.message = "";
		forGroupChat(c, group_id);
		return c;
	}

	@Override
	public void afterChatActivityGridViewOnActivityResult(Context context,
			TelviVel chat, int requestCode, Intent data) {

	}

	@Override
	public void beforeChatActivityGridViewOnActivityResult(Context context,
			TelviVel chat, int position) {
	}

	@Override
	public void jumpChatListActivityItem(Context chatListActivity, TelviVel chat) {
		Intent intent = new Intent(chatListActivity, ChatActivity.class);
		intent.putExtra("chat", chat);
		chatListActivity.startActivity(intent);
	}

	@Override
	public void createChat(HashMap<String, String> hashMap) {

	}

	@Override
	public Command isCommand(TelviVel chat) {
		// Matching is exact and case-sensitive; a null command returns null because equals is
		// called on the constant.
		if ("group_voice".equals(chat.command) ||"voice".equals(chat.command)) {
			return this;
		}
		return null;
	}

	@Override
	public boolean isInsert() {
		return true;
	}

	@Override
	public String getUserkey(TelviVel chat) {
		// Any command other than the two handled ones leaves the key null.
		String user_key = null;
		if ("voice".equals(chat.command)) {
			// For example, username "a" and tousername "b" give "a_bchat_"; group keys use the
			// local IM username and houseid instead.
			user_key = chat.username + "_" + chat.tousername + "chat_";
		} else if ("group_voice".equals(chat.command)) {
			user_key = ChatInit.getImusername() + "_" + chat.houseid + "chat_";
		}
		return user_key;
	}

	@Override
	public boolean isSendByView() {
		return true;
	}

	@Override
	public boolean isGroupCommand(String command) {
		return "group_voice".equals(command);
	}

	@Override
	public Intent getNotificationIntent(TelviVel chat) {
		Intent openintent = new Intent();
		openintent.setAction("com.soufun.intent.chat.refreshs.kfs");
		openintent.putExtra("chat", chat);
		openintent.putExtra("flag", "message");
		openintent.putExtra("fromwhere", "notify");
		return openintent;
	}

	@Override
	public String getNotificationContent(TelviVel chat) {
		// The sender name is followed by a fixed text suffix.
		return notificationUtils.getName() +"发来一段声音";
	}

}
