/*
 * Serializable wrapper that pairs a command string with a list of TelviVel messages.
 */
package com.calderel.telvivel.entity;

import com.calderel.telvivel.chatmanager.tools.TelviVel;

import java.io.Serializable;
import java.util.List;

public class ChatMsgHistoryInfo implements Serializable {
	
	/**
	 * 聊天消息记录实体类
	 */
	private static final long serialVersionUID = 1L;
	public String command;
	public List<TelviVel> message;
	@Override
	public String toString() {
		// Calls toString on message directly, so a null list throws NullPointerException here.
		return "ChatMsgHistoryInfo {command=" + command + ", message={" + message.toString() + "}}";
	}
}
