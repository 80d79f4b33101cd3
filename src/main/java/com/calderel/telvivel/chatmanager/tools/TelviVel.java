/*
 * Base entity for an IM message or conversation entry. The JSON constructor reads each field
 * through getString, which URL-decodes values and turns missing keys into empty strings. It then
 * works out direction and unread state from the sender, and user_key from the command registry.
 * equals and hashCode use only user_key, so entries with the same user_key count as equal in sets
 * and maps. getMapFromChat and getGroupMapFromChat turn the entry back into a flat string map.
 */
package com.calderel.telvivel.chatmanager.tools;

import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.calderel.zxchatz.command.Command;
import com.calderel.zxchatz.command.CommandControl;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * IM消息/会话的基础实体类
 */
public class TelviVel implements Serializable {
	private static final long serialVersionUID = 1L;
	public long _id;

	public String command;
	public String messageid;
	public String form;
	public String sendto;
	public String message;
	public String messagetime;
	public String datetime;
	public String type;
	public String houseid;
	public String clienttype;
	public String sendtime;
	public String state="0";
	public String City;

	public Integer isComMsg = 0;				// 1表示收到的消息

	// 聊天列表显示字段
	public Integer newcount = 0;
	public String username;
	public String tousername;
	public String user_key;
	public String business_id;
	public String housetype;
	public String agentId;
	public String groupnickname;
	public String msgContent;

	public String housetitle;
	public String purpose;

	/**
	 * Defaults to "0"; the JSON constructor always sets it to "1".
	 */
	public String falg = "0";
	
	public String messagekey;
	public String messagetype;
	public String dataname;
	public String videoInfo;
	
	public String callstate;
	public String agentname;
	public String agentcity;
	
	public String nickname;

	public Integer isdraft = 0;
	public Integer issort = 0;

	public TelviVel(String msg) throws Exception {
		JSONObject msgJsonObj = new JSONObject(msg);
		messagekey = getString(msgJsonObj, "messagekey");
		command = getString(msgJsonObj, "command");
		messageid = getString(msgJsonObj, "messageid");
		houseid = getString(msgJsonObj, "houseid");
		form = getString(msgJsonObj, "form");
		sendtime = getString(msgJsonObj, "sendtime");
		sendto = getString(msgJsonObj, "sendto");
		agentname = getString(msgJsonObj, "agentname");
		message = getString(msgJsonObj, "message");
		messagetime = getString(msgJsonObj, "messagetime");
		type = getString(msgJsonObj, "type");
		groupnickname = getString(msgJsonObj, "groupnickname");
		clienttype = getString(msgJsonObj, "clienttype");
		state = getString(msgJsonObj, "state");
		City = getString(msgJsonObj, "City");
		business_id = getString(msgJsonObj, "business_id");
		housetype = getString(msgJsonObj, "housetype");
		agentId = getString(msgJsonObj, "agentId");
		msgContent = getString(msgJsonObj, "msgContent");
		housetitle = getString(msgJsonObj, "housetitle");
		nickname = getString(msgJsonObj, "nickname");
		if (housetitle == null)
			housetitle = getString(msgJsonObj, "title");
		purpose = getString(msgJsonObj, "purpose");

		datetime = Tools.getDateTime(messagetime);
		
		// An empty message body is stored as the URL-encoded space %20.
		if(TelviVelStringUtils.isNullOrEmpty(message)){
			message = "%20";
		}

		// If the current IM user is not the sender, the entry is incoming: the peer is form, it is
		// marked unread and counts one new message. Otherwise it is outgoing, read, and counts
		// none. ChatInit.getImusername() must not return null here, or equals throws.
		if(!ChatInit.getImusername().equals(form)){
			tousername = form;
			username = sendto;
			isComMsg = 1;

			state = "1";				//1表示未读，
			newcount = 1;
		} else {
			tousername = sendto;
			username = form;
			isComMsg = 0;

			state = "0";
			newcount = 0;
		}
		falg = "1";
		issort = 0;
		
		// user_key stays null when no Command matches, and then equals and hashCode treat all such
		// entries as equal.
		Command commandEntity = CommandControl.getCommandEntityByCommand(this);
		if (commandEntity != null) {
			user_key = commandEntity.getUserkey(this);
		}
	}

	/**
	 * Returns "" for a missing key or an empty value; a value that fails URL decoding is kept as
	 * read. Example: "a%20b" decodes to "a b", and a literal + becomes a space.
	 */
	private String getString(JSONObject obj, String getKey) {
		String str;
		try {
			str = obj.getString(getKey);
			try {
				str = URLDecoder.decode(str, "utf-8");
			} catch (Exception e) {
			}
			if (TelviVelStringUtils.isNullOrEmpty(str))
				str = "";
		} catch (Exception e) {
			str = "";
		}
		return str;
	}


	/**
	 * Empty constructor for filling fields directly; it skips the direction and user_key logic, so
	 * user_key stays null.
	 */
	public TelviVel() {
	}

	@Override
	public String toString() {		
		return "Chat [_id=" + _id + ", " + "command=" + command + ", "
						+ "messageid=" + messageid
						+ ", form=" + form 
						+ ", sendto=" + sendto + ", "									
						+ "message=" + message
						+ ", messagetime=" + messagetime 
						+ ", datetime=" + datetime
						+ ", type=" + type 
						+ ", houseid=" + houseid
						+ ", clienttype=" + clienttype 
						+ ", sendtime=" + sendtime
						+ ", state=" + state 
						+ ", typeid=" + ""
						+ ", City=" + City				
						+ ", "											
						+ "isComMsg=" + isComMsg									
						+ ", "											
						+ "newcount=" + newcount
						+ ", " 
						+ "username=" + username
						+ ", tousername=" + tousername
						+ ", " 
						+ "user_key=" + user_key
						+ ", " 
						+ "business_id=" + business_id
						+ ", " 
						+ "housetype=" + housetype
						+ ", " 
						+ "agentId=" + agentId
						+ ", " 
						+ "groupnickname=" + groupnickname
						+ ", " 
						+ "msgContent=" + msgContent
						+ ", " 
						+ "housetitle=" + housetitle
						+ ", " 
						+ "purpose=" + purpose
						+ ", " 
						+ "falg=" + falg
						
						+ ", " 
						+ "messagekey=" + messagekey
						+ ", " 
						+ "messagetype=" + messagetype
						+ ", " 
						+ "dataname=" + dataname
						+ ", " 
						+ "videoInfo=" + videoInfo
						
						+ ", " 
						+ "callstate=" + callstate
						+ ", " 
						+ "agentname=" + agentname
						+ ", " 
						+ "agentcity=" + agentcity
						+ ", " 
						+ "nickname=" + nickname
						+ ", " 
						+ "isdraft=" + isdraft
						+ ", " 
						+ "issort=" + issort
						+ "]";
	}

	@Override
	public int hashCode() {
		// Hash depends only on user_key, matching equals; changing user_key after the entry is put
		// in a hash set or map strands it there.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((user_key == null) ? 0 : user_key.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TelviVel other = (TelviVel) obj;
		if (user_key == null) {
			if (other.user_key != null)
				return false;
		} else if (!user_key.equals(other.user_key))
			return false;
		return true;
	}

	public HashMap<String, String> getGroupMapFromChat(){
		// Same map as getMapFromChat, but houseid is always put, even when null or empty.
		HashMap<String, String> groupmap = getMapFromChat();
		groupmap.put("houseid", houseid);
		return groupmap;
		
	}
	public HashMap<String, String> getMapFromChat(){
		HashMap<String, String> map = new HashMap<String, String>();
		// These ten keys are always present, possibly with null values; the keys below are added
		// only when non-empty.
		map.put("command", command);
		map.put("form", form);
		map.put("sendto", sendto);
		map.put("clienttype", clienttype);
		map.put("message", message);
		map.put("messagekey", messagekey);
		map.put("agentname",agentname);
		map.put("agentId",agentId);
		map.put("agentcity",agentcity);
		map.put("type", type);
		if(!TelviVelStringUtils.isNullOrEmpty(business_id)){
			map.put("business_id", business_id);
		}
		if(!TelviVelStringUtils.isNullOrEmpty(housetype)){
			map.put("housetype", housetype);
		}
		if(!TelviVelStringUtils.isNullOrEmpty(houseid)){
			map.put("houseid", houseid);
		}
		if(!TelviVelStringUtils.isNullOrEmpty(purpose)){
			map.put("purpose", purpose);
		}
		if(!TelviVelStringUtils.isNullOrEmpty(msgContent)){
			map.put("msgContent", msgContent);
		}
		if(!TelviVelStringUtils.isNullOrEmpty(groupnickname)){
			map.put("groupnickname", groupnickname);
		}
		return map;
		
	}
	
}
