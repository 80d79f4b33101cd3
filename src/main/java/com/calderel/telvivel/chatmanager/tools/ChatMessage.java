/*
 * Holds IM server connection details parsed from a JSON string; each of the seven keys is read
 * with getString, so any missing key throws and no object is built.
 */
package com.calderel.telvivel.chatmanager.tools;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * IM服务器连接信息
 */
public class ChatMessage implements Serializable{
	private static final long serialVersionUID = 1L;
	
	
	public String wsurl;
	public String desc;
	public String publickey;
	public String ip;
	public String port;
	public String state;
	public String username;

	public ChatMessage(String msg) throws Exception {
		JSONObject msgJsonObj = new JSONObject(msg);
		wsurl = msgJsonObj.getString("wsurl");
		desc = msgJsonObj.getString("desc");
		publickey = msgJsonObj.getString("publickey");
		ip = msgJsonObj.getString("ip");
		port = msgJsonObj.getString("port");
		state = msgJsonObj.getString("state");
		username = msgJsonObj.getString("username");
	}
}
