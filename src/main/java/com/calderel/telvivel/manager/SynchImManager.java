/*
 * Fetches profile data for chat users from two remote lookups and writes it into the local chat
 * database through ImDbManager, for single chats and for group members. SynchImInfo hands the work
 * to a new background thread and returns at once, while SynchImGroups runs the same two steps on
 * the calling thread. Each path first queries ChatHttpApi.getImUsers with the separator-prefixed
 * name list. It then joins the keys of the pairs map into one comma list for getMassUserInfo and
 * matches each returned user back to a key. A failure on one record is printed and the loop moves
 * on.
 */
package com.calderel.telvivel.manager;

import android.content.Context;

import com.calderel.telvivel.comment.bean.ChatUser;
import com.calderel.telvivel.comment.bean.ChatUsers;
import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.comment.manage.net.ChatHttpApi;
import com.calderel.telvivel.entity.ChatUsersInfo;
import com.calderel.telvivel.entity.ImChatGroupMember;
import com.calderel.telvivel.entity.ImContact;
import com.calderel.telvivel.utils.TelviVelStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 用来同步聊天用户（单聊，群聊）信息
 */
public class SynchImManager {
	
	/**
	 * 同步单聊
	 * @param imUsernames 以分隔符开头，首字符会被去掉
	 * @param con
	 * @param pairs 注意名字 
	 */
	public static void SynchImInfo(String imUsernames,Context con,HashMap<String,ImContact> pairs) {
		// Only failures while building or starting the thread land here; errors inside run are
		// printed on that thread and never reach the caller.
		try {
			GetUserMassInfoThread getMassInfo = new GetUserMassInfoThread(con, imUsernames,pairs);
			getMassInfo.start();
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	
	
	/**
	 * 同步群聊
	 * @param imUsernames 以分隔符开头，首字符会被去掉
	 * @param con
	 * @param pairs 群聊 
	 */
	public static void SynchImGroups(String imUsernames,Context con,HashMap<String,ImChatGroupMember> pairs) {
		// The database helper is created even when both lookups end up skipped.
		ImDbManager	db = new ImDbManager(con);
			/*	按IM用户名从接口获取用户信息	*/
		if(!TelviVelStringUtils.isNullOrEmpty(imUsernames)){
			HashMap<String, String> parame = new HashMap<String, String>();
			
			// The emptiness check above guarantees a first character to drop, e.g. ",u1,u2" is
			// sent as "u1,u2".
			parame.put("username", imUsernames.substring(1));
			ArrayList<ChatUsersInfo> infos = ChatHttpApi.getImUsers(parame);
			if (infos != null && infos.size() > 0) {
				for (ChatUsersInfo userinfo:infos) {
					try {
						ImContact member = new ImContact();
						member.name = userinfo.imusername;
						member.photourl = userinfo.userimageurl;
						member.LogoUrl=userinfo.userimageurl;
						member.nickname = userinfo.nickname;
						member.SoufunId = userinfo.userid;
						member.SoufunName = userinfo.username;
						db.updateGroupMember(member);
					} catch (Exception e) {
					    e.printStackTrace();
					}
				}
			}
		}
		
			/*	取外网信息	*/
		if(pairs==null||pairs.size()==0){
			return;
		}
		StringBuilder builder = new StringBuilder();
		Set<String> keySet = pairs.keySet();
		for (String key : keySet) {
			// Each key passes through deleteMH and gets a leading comma; substring(1) below
			// removes the first one, so keys k1 and k2 become "k1,k2" after deleteMH.
			builder.append(","+TelviVelStringUtils.deleteMH(key));
		}
		ChatUsers  chatUsers=ChatManager.getInstance().getChatInterFaces().getMassUserInfo(builder.substring(1));
		if(chatUsers==null||chatUsers.getData()==null||chatUsers.getData().size()==0){
			return;
		}
		
		for(ChatUser user:chatUsers.getData()){
			ImContact agentInfo = new ImContact();
			String usernameGetDetail=user.SoufunName;
			Set<Entry<String, ImChatGroupMember>> entrySet = pairs.entrySet();
			for (Entry<String, ImChatGroupMember> entry:entrySet) {
				String key=entry.getKey();
				// A key matches when it equals the returned name or ends with a colon plus that
				// name, e.g. key "x:bob" matches name "bob"; the name is placed into the regex as
				// is.
				if(key.matches("(.*?):"+usernameGetDetail+"$")||key.equals(usernameGetDetail)){
					try {
						agentInfo.name = entry.getValue().name;
						agentInfo.SoufunId = user.SoufunId;
						agentInfo.SoufunName = user.SoufunName;
						agentInfo.LogoUrl=user.LogoUrl;
						agentInfo.CityName = user.CityName;
						agentInfo.OrgName=user.OrgName;
						agentInfo.Phone=user.Phone;
						// Unlike the background path, nickname keeps its default when TrueName is
						// empty.
						if(!TelviVelStringUtils.isNullOrEmpty(user.TrueName)){//经纪人没有设置nickName时为空
							agentInfo.nickname = user.TrueName;
						}
						agentInfo.Introduction=user.Introduction;
						db.updateGroupMember(agentInfo);
						// Stopping at the first matching key writes each returned user at most
						// once; after an exception the remaining keys for that user are skipped as
						// well.
						break;
					} catch (Exception e) {
					    e.printStackTrace();
					    break;
					}
				}
			}
		}
	}
	
	/**
	 * Builds its own database helper from the context at construction, so the thread keeps only
	 * that helper and the two inputs.
	 */
	private static class GetUserMassInfoThread extends Thread{
		private ImDbManager db;
		private String imUsernames;
		private HashMap<String, ImContact> pairs;

		private GetUserMassInfoThread(Context context, String imUsernames, HashMap<String, ImContact> pairs) {
			db = new ImDbManager(context);
			this.imUsernames = imUsernames;
			this.pairs=pairs;
		}

		@Override
		public void run() {
			// The two steps run in order; an exception from getImUsers is not caught inside
			// getImMassInfo, so it skips the second step too.
			try {
				getImMassInfo();
			getOutInterfaceToGetMassInfo();
			} catch (Exception e) {
			    e.printStackTrace();
			}

		}
		
		private void getImMassInfo() throws Exception{
			/*	按IM用户名从接口获取用户信息	*/
			if(!TelviVelStringUtils.isNullOrEmpty(imUsernames)){
				HashMap<String, String> parame = new HashMap<String, String>();
				parame.put("username", imUsernames.substring(1));
				ArrayList<ChatUsersInfo> infos = ChatHttpApi.getImUsers(parame);
				// Returning here ends only the first step; run still goes on to the second.
				if (infos == null || infos.size() == 0) {
					return ;
				}
				for(ChatUsersInfo userinfo:infos){
					try {
						ImContact imContact = new ImContact();
						imContact.name = userinfo.imusername;
						imContact.LogoUrl = userinfo.userimageurl;
						imContact.nickname = userinfo.nickname;
						imContact.SoufunId = userinfo.userid;
						imContact.SoufunName = userinfo.username;
						db.updateImContactInfos(imContact);
					} catch (Exception e) {
					    e.printStackTrace();
					}
				}
			}
		}
		
		private void getOutInterfaceToGetMassInfo(){
			/*	取外网信息	*/
			if(pairs==null||pairs.size()==0){
				return;
			}
			StringBuilder builder = new StringBuilder();
			Set<String> keySet = pairs.keySet();
			for (String key : keySet) {
				builder.append(","+TelviVelStringUtils.deleteMH(key));
			}
			ChatUsers  chatUsers=ChatManager.getInstance().getChatInterFaces().getMassUserInfo(builder.substring(1));
			if(chatUsers==null){
				return;
			}
			List<ChatUser> data = chatUsers.getData();
			if(data==null||data.size()==0){
				return;
			}
			for(ChatUser user:chatUsers.getData()){
				ImContact agentInfo = new ImContact();
				String usernameGetDetail=user.SoufunName;
				Set<Entry<String, ImContact>> entrySet = pairs.entrySet();
				for (Entry<String, ImContact> entry:entrySet) {
					String key=entry.getKey();
					if(key.matches("(.*?):"+usernameGetDetail+"$")||key.equals(usernameGetDetail)){
						try {
							agentInfo.name = entry.getValue().name;
							agentInfo.SoufunId = user.SoufunId;
							agentInfo.SoufunName = user.SoufunName;
							agentInfo.LogoUrl=user.LogoUrl;
							agentInfo.CityName = user.CityName;
							agentInfo.OrgName=user.OrgName;
							agentInfo.Phone=user.Phone;
							// nickname is overwritten even when TrueName is null or empty.
							agentInfo.nickname = user.TrueName;
							agentInfo.Introduction=user.Introduction;
							db.updateImContactInfos2(agentInfo);
							break;
						} catch (Exception e) {
						    e.printStackTrace();
						    break;
						}
					}
				}
			}
			// Clears the caller's map only after matching ran; the early returns above leave it
			// untouched, and nulling the field drops just this thread's reference.
			pairs.clear();
			pairs = null;
		}
	}
}
