/*
 * Message carrying a list of DataBean entries, built from JSON. Gson parses the string into a
 * temporary instance and its seven fields are copied onto this one. Keys absent from the JSON
 * leave their field null, and malformed JSON makes the constructor throw.
 */
package com.calderel.telvivel.chatmanager.tools;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * 消息类
 * 
 */
public class GroupuserListReturn implements Serializable {

	public String command;
	public String form;
	public String sendto;
	public List<DataBean> data;
	public String type;
	public String msgContent;
	public String clienttype;

	public GroupuserListReturn(String msg) throws Exception {
		GroupuserListReturn msgJsonObj = new Gson().fromJson(msg,
				GroupuserListReturn.class);
		command = msgJsonObj.command;
		form = msgJsonObj.form;
		sendto = msgJsonObj.sendto;
		data = msgJsonObj.data;
		type = msgJsonObj.type;
		msgContent = msgJsonObj.msgContent;
		clienttype = msgJsonObj.clienttype;
	}

	@Override
	public String toString() {
		// data is printed under the label grouplist.
		return "GroupuserListReturn{" +
				"command='" + command + '\'' +
				", form='" + form + '\'' +
				", sendto='" + sendto + '\'' +
				", grouplist=" + data +
				", type='" + type + '\'' +
				", msgContent='" + msgContent + '\'' +
				", clienttype='" + clienttype + '\'' +
				'}';
	}
}
