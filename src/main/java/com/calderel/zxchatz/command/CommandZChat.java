/*
 * Handles one-to-one ("chat") and group ("group_chat") messages. It claims them unless their
 * purpose is listed in the configuration for other commands, and picks left or right row views by
 * whether the message was received. Outgoing messages are filled with defaults by dealChat and
 * then tagged for group sending by forGroupChat. Private and group chats get different keys, and
 * notification text marks messages where the user is mentioned.
 */
package com.calderel.zxchatz.command;

import android.content.Context;
import android.content.Intent;

import com.calderel.telvivel.activity.ChatActivity;
import com.calderel.telvivel.chatmanager.tools.Tools;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.calderel.zxchatz.command.basechatitem.BaseChatItemViewChatLeft;
import com.calderel.zxchatz.command.basechatitem.BaseChatItemViewChatRight;
import com.calderel.zxchatz.command.basechatlistitem.BaseChatListItemViewChat;
import com.calderel.zxchatz.command.basechatmessageitem.BaseChatMessageItemViewChat;

import java.util.HashMap;

public class CommandZChat extends Command {

	public CommandZChat() {
		baseChatListItemView = BaseChatListItemViewChat.class;
		baseChatMessageListItemView = BaseChatMessageItemViewChat.class;
		baseChatItemViewLeft = BaseChatItemViewChatLeft.class;
		baseChatItemViewRight = BaseChatItemViewChatRight.class;
		baseChatGridItemViews = null;
	}

	@Override
	public boolean isGroupCommand(String command) {
		return "group_chat".equals(command);
	}

	public Class getchatMessageListActivityItem() {
		return baseChatMessageListItemView;
	}

	public Class getListActivityItem() {
		return baseChatListItemView;
	}

	@Override
	public Class getChatActivityItem(TelviVel ch) {
		// Non-zero isComMsg means a received message on the left; 0, as dealChat sets for sends,
		// shows on the right.
		return ch.isComMsg != 0 ? baseChatItemViewLeft : baseChatItemViewRight;
	}

	@Override
	public Class getChatActivityGridViewItem(int position) {
		return null;
	}

	public TelviVel getChatFromSend(TelviVel chat, HashMap<String, String> map, String group_id) {
		TelviVel c = dealChat(chat, map);
		// Must run after dealChat, which fills sendto; for a group send forGroupChat then clears
		// it and stores the group id.
		forGroupChat(c, group_id);
		return c;
	}

	@Override
	public boolean isSendByView() {
		return false;
	}

	@Override
	public void jumpChatListActivityItem(Context context, TelviVel ch) {
		Intent intent = null;
		intent = new Intent(context, ChatActivity.class);
		intent.putExtra("chat", ch);
		context.startActivity(intent);
	}

	public void createChat(HashMap<String, String> map) {

	}

	public Command isCommand(TelviVel ch) {
		Command cmd;
		// Only these two commands can match; the purpose check below may still reject them.
		if ("chat".equals(ch.command) || "group_chat".equals(ch.command)) {
			cmd = this;
		} else {
			return null;
		}
		// purpose 属于其他命令时不由本命令处理
		if (ChatManager.getInstance().getChatConfigs().getChatCommandOther() != null) {
			for (String s : ChatManager.getInstance().getChatConfigs().getChatCommandOther()) {
				if (s.equals(ch.purpose)) {
					cmd = null;
					break;
				}
			}
		}
		return cmd;
	}

	@Override
	public boolean isInsert() {
		return true;
	}

	@Override
	public String getUserkey(TelviVel ch) {// 不同的聊天方式私聊、群聊
		String user_key = null;
		// A private key joins sender and recipient; a group key joins the current user with the
		// group id in houseid, e.g. "me" and "g7" give "me_g7chat_". Any other command gives null.
		if ("chat".equals(ch.command)) {
			user_key = ch.username + "_" + ch.tousername + "chat_";
		} else if ("group_chat".equals(ch.command)) {
			user_key = ChatInit.getImusername() + "_" + ch.houseid + "chat_";
		}
		return user_key;
	}

	@Override
	public void beforeChatActivityGridViewOnActivityResult(Context context, TelviVel ch, int position) {

	}

	@Override
	public void afterChatActivityGridViewOnActivityResult(Context context, TelviVel ch, int requestCode, Intent data) {

	}

	@Override
	public TelviVel getChatFromService(TelviVel ch) {

		// Incoming messages are used unchanged and kept in the shared c field.
		c = ch;
		return c;
	}

	@Override
	public Intent getNotificationIntent(TelviVel chat) {
		// Action-based intent carrying the message plus extras marking that it was opened from a
		// notification.
		Intent openintent = new Intent();
		openintent.setAction("com.soufun.intent.chat.refreshs.kfs");
		openintent.putExtra("chat", chat);
		openintent.putExtra("flag", "message");
		openintent.putExtra("fromwhere", "notify");
		return openintent;
	}

	@Override
	public String getNotificationContent(TelviVel chat) {

		String content;
		// A message that mentions the user gets a prefix literal and the agent name or sender id.
		// Other messages use the name that preChatNotify already set on notificationUtils, since
		// notifyCommand calls preChatNotify before this method.
		boolean isAt = Tools.getAt(mContext, chat);
		if (isAt) {
			if (!TelviVelStringUtils.isNullOrEmpty(chat.agentname)) {
				content = "[有人@我]" + chat.agentname + ":" + chat.message;
			} else {
				content = "[有人@我]" + chat.form + ":" + chat.message;
			}
		} else {
			content = notificationUtils.getName() + ":" + chat.message;
		}
		return content;
	}

}
