/*
 * Handles "notice" records as ordinary chat messages, reusing the standard chat list, message-list
 * and bubble views and showing no grid. It declines a notice whose purpose appears in the
 * configured other-command list. Key building and group detection cover the chat and group_chat
 * commands. Sending builds the record with dealChat and applies the group id; opening an item
 * starts ChatActivity with the chat.
 */
package com.telvivel.command;

import android.content.Context;
import android.content.Intent;

import com.pelmetro.KFSCloud.SouFunApplication;
import com.calderel.telvivel.activity.ChatActivity;
import com.calderel.telvivel.chatmanager.tools.Tools;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.calderel.zxchatz.command.Command;
import com.calderel.zxchatz.command.basechatitem.BaseChatItemViewChatLeft;
import com.calderel.zxchatz.command.basechatitem.BaseChatItemViewChatRight;
import com.calderel.zxchatz.command.basechatlistitem.BaseChatListItemViewChat;
import com.calderel.zxchatz.command.basechatmessageitem.BaseChatMessageItemViewChat;

import java.util.HashMap;

@SuppressWarnings("rawtypes")
public class CommandZPush extends Command {
	/**
	 * Taken once from the application's getSelf when the command is constructed.
	 */
	protected SouFunApplication mApp = SouFunApplication.getSelf();
	public CommandZPush() {
		baseChatListItemView = BaseChatListItemViewChat.class;
		baseChatMessageListItemView = BaseChatMessageItemViewChat.class;
		baseChatItemViewLeft = BaseChatItemViewChatLeft.class;
		baseChatItemViewRight = BaseChatItemViewChatRight.class;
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
		// Nonzero isComMsg selects the left bubble and zero the right.
		return chat.isComMsg != 0 ? baseChatItemViewLeft : baseChatItemViewRight;
	}

	@Override
	public Class getChatActivityGridViewItem(int postion) {
		return null;
	}

	@Override
	public TelviVel getChatFromService(TelviVel chat) {
		// Stores the incoming chat in the shared field c before returning it unchanged.
		c = chat;
		return c;
	}

	@Override
	public TelviVel getChatFromSend(TelviVel chat, HashMap<String, String> msg, String group_id) {
		TelviVel c = dealChat(chat, msg);
		forGroupChat(c, group_id);
		return c;
	}

	@Override
	public void afterChatActivityGridViewOnActivityResult(
			Context context, TelviVel chat, int requestCode, Intent data) {

	}

	@Override
	public void beforeChatActivityGridViewOnActivityResult(Context context, TelviVel chat, int position) {

	}

	@Override
	public void jumpChatListActivityItem(Context context, TelviVel chat) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("chat", chat);
		context.startActivity(intent);
	}

	@Override
	public void createChat(HashMap<String, String> params) {

	}

	@Override
	public Command isCommand(TelviVel chat) {
		if ("notice".equals(chat.command)) {
			// A null config list means every notice is claimed. Otherwise the first listed purpose
			// equal to chat.purpose makes this method decline the notice.
			if (null != ChatManager.getInstance().getChatConfigs().getChatCommandOther()) {
				for (String purpose : ChatManager.getInstance().getChatConfigs().getChatCommandOther()) {
					if (purpose.equals(chat.purpose)) {
						return null;
					}
				}
				return this;
			}
			return this;
		}
		return null;
	}

	@Override
	public boolean isInsert() {
		return false;
	}

	@Override
	public boolean isInsertChatListTable(TelviVel chat) {
		return false;
	}

	@Override
	public String getUserkey(TelviVel chat) {
		String user_key = null;
		// Example: "chat" from "u1" to "u2" gives "u1_u2chat_". "group_chat" with houseid "g7"
		// gives the logged-in IM username followed by "_g7chat_". Any other command returns null.
		if ("chat".equals(chat.command)) {
			user_key = chat.username + "_" + chat.tousername + "chat_";
		} else if ("group_chat".equals(chat.command)) {
			user_key = ChatInit.getImusername() + "_" + chat.houseid + "chat_";
		}
		return user_key;
	}

	@Override
	public boolean isSendByView() {
		return false;
	}

	@Override
	public boolean isGroupCommand(String command) {
		// Only "group_chat" counts as a group command.
		return "group_chat".equals(command);
	}

	@Override
	public Intent getNotificationIntent(TelviVel chat) {
		Intent openintent = new Intent();
		openintent.setAction("com.soufun.zygw.intent.mainactivity.refresh");
		openintent.putExtra("chat", chat);
		openintent.putExtra("flag", "message");
		openintent.putExtra("fromwhere", "notifyPush");
		return openintent;
	}

	@Override
	public String getNotificationContent(TelviVel chat) {
		// Tools.getAt uses the inherited mContext to decide whether the user was @-mentioned. A
		// mention shows the agent name, or form when the agent name is null or empty; otherwise
		// the notification helper's name prefixes the message.
		boolean isAt = Tools.getAt(mContext, chat);
		String title;
		if (isAt) {
			if (!TelviVelStringUtils.isNullOrEmpty(chat.agentname)) {
				title = "[有人@我]" + chat.agentname + ":" + chat.message;
			} else {
				title = "[有人@我]" + chat.form + ":" + chat.message;
			}
		} else {
			title = notificationUtils.getName() + ":" + chat.message;
		}

		return title;
	}
}
