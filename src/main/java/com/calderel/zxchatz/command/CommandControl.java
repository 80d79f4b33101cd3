/*
 * Maps messages to adapter view types and grid positions by walking the handler list held by
 * ChatManager, so every result depends on that list's order. Chat-screen types give each handler
 * one received and one sent type, with 0 left for unmatched messages. Grid helpers lay each
 * handler's grid views end to end and turn a global position back into a handler and its local
 * index.
 */
package com.calderel.zxchatz.command;

import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.manage.ChatManager;

public class CommandControl {


	public static int getChatListActivityTypeCount() {
		return ChatManager.getInstance().commandList.size();
	}

	public static int getChatListActivityTypeInt(TelviVel ch) {
		// The first matching handler gives its index; no match also gives 0, the same as the first
		// handler.
		int typeint = 0;
		for (int i = 0; i < ChatManager.getInstance().commandList.size(); i++) {
			if (ChatManager.getInstance().commandList.get(i).isCommand(ch) != null) {
				typeint = i;
				break;
			}
		}
		return typeint;
	}

	public static int getChatActivityTypeCount() {
		// Two types per handler plus type 0. Example: with 3 handlers, a received message of
		// handler 1 gets 1+1=2 and a sent one gets 3+1+1=5, within the 7 types.
		return ChatManager.getInstance().commandList.size() * 2 + 1;
	}

	public static int getChatActivityTypeInt(TelviVel ch) {
		int type = 0;
		// There is no break, so when several handlers match, the last one decides the type.
		for (int i = 0; i < ChatManager.getInstance().commandList.size(); i++) {
			if (ChatManager.getInstance().commandList.get(i).isCommand(ch) != null) {
				if (1 == ch.isComMsg) {
					type = i + 1;
				} else {
					type = ChatManager.getInstance().commandList.size() + i + 1;
				}
			}
		}
		return type;
	}

	public static int getChatMessageActivityTypeCount() {
		return ChatManager.getInstance().commandList.size() + 1;
	}

	/**
	 * Type 0 covers unmatched messages and handlers without a message-list view; the last match
	 * wins.
	 */
	public static int getChatMessageActivityTypeInt(TelviVel ch) {
		int type = 0;
		for (int i = 0; i < ChatManager.getInstance().commandList.size(); i++) {
			if (ChatManager.getInstance().commandList.get(i).isCommand(ch) != null &&
					ChatManager.getInstance().commandList.get(i).getchatMessageListActivityItem() != null) {
				type = i + 1;
			}
		}
		return type;
	}

	/**
	 * Sums getBaseChatGridItemViews(ch), which subclasses may vary per message, while the position
	 * lookups below read the field directly.
	 */
	public static int getChatActivityGridViewCount(TelviVel ch) {
		int i = 0;
		for (Command command : ChatManager.getInstance().commandList) {
			if (command.getBaseChatGridItemViews(ch) != null) {
				i = i + command.getBaseChatGridItemViews(ch).size();
			}
		}
		return i;
	}

	/**
	 * Adds up grid sizes and returns the first handler whose range covers position. Example: sizes
	 * 2 and 3, position 3 gives the second handler; a position past the total gives null.
	 */
	public static Command getCommandEntityByPositonForChatActivityGrid(int position) {
		int count = 0;
		Command targetCmd = null;
		for (Command command : ChatManager.getInstance().commandList) {
			if (command.baseChatGridItemViews != null) {
				count = count + command.baseChatGridItemViews.size();
				if (position <= count - 1) {
					targetCmd = command;
					break;
				}
			}
		}
		return targetCmd;
	}

	public static int getPositonForChatActivityGridByPosition(int position) {
		int gPosition = -1;
		int count = 0;
		for (Command command : ChatManager.getInstance().commandList) {
			if (command.baseChatGridItemViews != null) {
				count = count + command.baseChatGridItemViews.size();
				if (position <= count - 1) {
					// Local index is size minus running total plus position; with sizes 2 and 3,
					// position 3 gives 3 - 5 + 3 = 1. A position past the total leaves -1.
					gPosition = command.baseChatGridItemViews.size() - count + position;
					break;
				}
			}
		}
		return gPosition;
	}

	/**
	 * The last matching handler wins; null when none match.
	 */
	public static Command getCommandEntityByCommand(TelviVel ch) {
		Command targetCmd = null;
		for (Command command : ChatManager.getInstance().commandList) {
			if (command.isCommand(ch) != null) {
				targetCmd = command;
			}
		}
		return targetCmd;
	}

}
