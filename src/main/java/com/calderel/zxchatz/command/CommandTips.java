/*
 * Handles tip messages with command "tips": they render only with the left-side tip view, are
 * stored but never added to the chat list table, and never notify since the notification intent is
 * null. getChatFromService rewrites an incoming message in place into a fixed tip text with state
 * "0", while getChatFromSend returns null.
 */
package com.calderel.zxchatz.command;

import android.content.Context;
import android.content.Intent;

import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.zxchatz.command.basechatitem.BaseChatItemViewTips;

import java.util.HashMap;

public class CommandTips extends Command {
	public CommandTips() {
		baseChatItemViewLeft = BaseChatItemViewTips.class;
	}

	@Override
	public boolean isGroupCommand(String command) {
		return false;
	}

	public Class getchatMessageListActivityItem() {
		return null;
	}

	public Class getListActivityItem() {
		return null;
	}

	@Override
	public Class getChatActivityItem(TelviVel ch) {
		return baseChatItemViewLeft;
	}

	@Override
	public Class getChatActivityGridViewItem(int position) {
		return null;
	}

	public TelviVel getChatFromSend(TelviVel chat, HashMap<String, String> map, String group_id) {

		return null;
	}

	@Override
	public boolean isSendByView() {
		return false;
	}

	@Override
	public void jumpChatListActivityItem(Context context, TelviVel ch) {

	}

	@Override
	public void createChat(HashMap<String, String> map) {

	}

	public Command isCommand(TelviVel ch) {
		// Claims a message only when its command equals "tips" exactly.
		return !"tips".equals(ch.command) ? null : this;
	}

	@Override
	public boolean isInsert() {
		return true;
	}

	@Override
	public String getUserkey(TelviVel ch) {
		// Sender, recipient and "tips_" are joined with no separator, e.g. "a" and "b" give
		// "abtips_".
		return ch.form + ch.tousername + "tips_";
	}

	@Override
	public boolean isInsertChatListTable(TelviVel ch) {
		return false;
	}

	@Override
	public void beforeChatActivityGridViewOnActivityResult(Context context, TelviVel ch, int position) {
	}

	@Override
	public void afterChatActivityGridViewOnActivityResult(Context context, TelviVel ch, int requestCode, Intent data) {
	}

	@Override
	public TelviVel getChatFromService(TelviVel ch) {
		// Changes the passed object in place and also keeps it in the shared c field.
		ch.command = "tips";
		ch.message = "多发房源多发图，这套不行换一套；\n想要电话就多聊，再聊几句就成交。";
		ch.state = "0";
		c = ch;
		return c;
	}

	@Override
	public Intent getNotificationIntent(TelviVel chat) {
		// notifyCommand returns as soon as this intent is null, so no tip notification is built.
		return null;
	}

	@Override
	public String getNotificationContent(TelviVel chat) {
		return null;
	}

}
