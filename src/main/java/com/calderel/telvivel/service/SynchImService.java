/*
 * Android service that syncs the signed-in user's contacts and chat groups from the IM server into
 * the local database. On creation it starts a worker thread that seeds default contact groups and
 * then sends socket requests for the buddy list and the group list. Each request registers this
 * service on the chat manager's bus under the command name and a random message key. Each reply
 * handler (named after its command, with Start or End) updates matching local rows, inserts new
 * ones and deletes rows the server no longer lists. Every group listed triggers an info request
 * and a member-list request. The friend flag and the two atomic counters track outstanding work,
 * and stopmyself shuts the service down when they show nothing is left.
 */
package com.calderel.telvivel.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.calderel.telvivel.chatmanager.tools.DataBean;
import com.calderel.telvivel.chatmanager.tools.GroupuserListReturn;
import com.calderel.telvivel.chatmanager.tools.Tools;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.entity.ImChatGroup;
import com.calderel.telvivel.entity.ImChatGroupMember;
import com.calderel.telvivel.entity.ImContact;
import com.calderel.telvivel.entity.ImContactGroup;
import com.calderel.telvivel.manager.ImDbManager;
import com.calderel.telvivel.manager.SynchImManager;
import com.calderel.telvivel.utils.TelviVelStringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 同步通讯录的服务
 *
 */
public class SynchImService extends Service implements Runnable{
	/**
	 * 同步的标记，好友列表完成为true，默认为false
	 */
	private volatile boolean friend = false;
	/**
	 * 同步的标记，群列表完成为true，默认为false
	 */
	private volatile boolean group = false;
	/**
	 * 群计算器
	 */
	public volatile AtomicInteger groupIndex = new AtomicInteger(0);
	/**
	 * 群成员计算器
	 */
	public volatile AtomicInteger groupMenberIndex = new AtomicInteger(0);

	/**
	 * Database access for every read and write; it is created in onCreate before the worker thread
	 * starts, so run can use it.
	 */
	private ImDbManager manager;
	private Thread thread;
	/**
	 * Buffers each group's notify state in the per-user preference file; getgrouplistStart commits
	 * it in its finally block.
	 */
	private SharedPreferences.Editor msgIgnoreSpEditor;

	/**
	 * 生命周期
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		// Started service only; binding returns no binder.
		return null;
	}

	@Override
	public void onCreate() {
		// The preference file name includes the IM username, so notify settings of different
		// accounts are kept apart.
		SharedPreferences sp=getSharedPreferences(ChatInit.getImusername() + "_" + "msgignore" , Context.MODE_PRIVATE);
		msgIgnoreSpEditor = sp.edit();
		manager = new ImDbManager(this);
		// The network and database work runs on its own thread because onCreate runs on the main
		// thread.
		thread = new Thread(this);
		thread.start();
	}
	/**
	 * 判断是否需要停止服务
	 */
	public void stopmyself() {
		// Stops only when the buddy sync has finished and no group-info or member-list reply is
		// pending. For example, with two groups both counters start at 2 and reach 0 only after
		// two replies of each kind; the group flag is not checked here.
		if(friend == true && groupIndex.get() == 0 && groupMenberIndex.get() == 0){
			sendBroadcast(new Intent("com.soufun.agent.activity.synchusers"));
			stopSelf();
			if (thread != null && thread.isAlive()) {
				try {
					thread.interrupt();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * 初始化联系人分组 字段默认50
	 */
	private void initContactGroupList() {
		List<ImContactGroup> cgList = manager.getListContactGroup();
		// Default groups are inserted only when the table is null or empty; existing groups are
		// left unchanged.
		if (cgList == null || cgList.size() == 0) {
			ImContactGroup cg = new ImContactGroup("我的好友", "50");
			manager.insertContactGroup(cg);
			ImContactGroup cgblack = new ImContactGroup("黑名单", "50");
			manager.insertContactGroup(cgblack);
			ImContactGroup cgtemp = new ImContactGroup("临时客户", "50");
			manager.insertContactGroup(cgtemp);
		}
	}

	/**
	 * 运行主线程
	 */
	@Override
	public void run() {
		// Seeds contact groups before the buddy sync, which writes contacts carrying a contact
		// group id.
		initContactGroupList();
		getUsernamesContact();
		getGroupIdList();
	}
	/**
	 * 获取好联系人列表
	 */
	private void getUsernamesContact(){
		HashMap<String, String> imMap = new HashMap<String, String>();
		imMap.put("command", "getbuddyV2");
		imMap.put("form", ChatInit.getImusername());
		imMap.put("sendto", "");
		imMap.put("clienttype", "phone");
		imMap.put("type", ChatInit.getUserType());
		imMap.put("message", "");
		imMap.put("agentname", ChatInit.getNickname());
		// A fresh key per request lets the bus match the reply to this registration.
		String messagekey = UUID.randomUUID().toString();
		imMap.put("messagekey", messagekey);
		String info;
		try {
			info = Tools.getJsonForMap(imMap);
			// Registers before sending so the listener is already in place when the reply arrives.
			ChatManager.getInstance().geteBus().register(this, "getbuddyV2", messagekey);
			ChatManager.getInstance().sendSocketMessage(info, "getbuddyV2");
		} catch (Exception e) {
			// If the request cannot be built or sent, the buddy sync counts as finished so the
			// service can still stop once the group sync is also finished.
			friend = true;
			if (group == true) {
				stopSelf();
			}
		}
	}
	/**
	 * 好友反回监听
	 */
	public void getbuddyV2Start(String result) {
		try{
			TelviVel telvivel = new TelviVel(result);
			StringBuilder usernames = new StringBuilder();
			HashMap<String, ImContact> map = new HashMap<String, ImContact>();
            HashMap<String, ImContact> pairs = manager.getMapContent();
			telvivel.message = telvivel.message.replaceAll("%20", "");
			if (!TelviVelStringUtils.isNullOrEmpty(telvivel.message)) {
				// Records are tab-separated, and the fields of each record are comma-separated:
				// name, contact group id, remark name, online, star. For example
				// "bob,50,Bobby,1,0" gives online "1"; any value other than "1" is stored as "0".
				for (String succ : telvivel.message.split("\\t")) {
					String[] fanwei = succ.split(",");
					if(TelviVelStringUtils.isNullOrEmpty(fanwei[0])){
						continue;
					}
					ImContact contact = new ImContact();
					contact.name = fanwei[0];
					contact.imusername = fanwei[0];
					contact.contact_group_id = fanwei[1];
					contact.RemarksName = fanwei[2];
					if ("1".equals(fanwei[3])) {
						contact.online = fanwei[3];
					} else {
						contact.online = "0";
					}
					contact.isStar = fanwei[4];
					contact.isdelete = "1";
					// pairs holds local contacts keyed by username; each match is removed, so the
					// entries left afterwards are contacts absent from the reply.
					if (pairs.containsKey(fanwei[0])) {
						manager.updateContactInfoNew(contact);
						map.put(contact.name, contact);
						pairs.remove(fanwei[0]);
					} else {
						manager.insertContact(contact);
						// Only new usernames are collected, each with a leading comma (e.g.
						// ",bob,carol"), while map holds every contact in the reply.
						usernames.append(',').append(contact.name);
						map.put(contact.name, contact);
					}
				}

			}
			if(pairs.size() > 0){
				for (String key : pairs.keySet()) {
					//telvivel.message中不存在的好友要删除
					manager.daleteContactByUserName(key);
				}
			}
			if (map.size() > 0) {
				SynchImManager.SynchImInfo(usernames.toString(), getApplicationContext(), map);
			}
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			// Marks the buddy sync finished whether or not parsing succeeded.
			friend = true;
			if (group == true) {
				stopSelf();
			}
		}
	}
	/**
	 * 好友反回关闭监听
	 */
	public void getbuddyV2End(String result) {
		friend = true;
		if (group == true) {
			stopSelf();
		}
	}

	/**
	 * 获取群列表
	 */
	private void getGroupIdList() {
		HashMap<String, String> imMap = new HashMap<String, String>();
		imMap.put("command", "getgrouplist");
		imMap.put("form", ChatInit.getImusername());
		imMap.put("sendto", "");
		imMap.put("clienttype", "phone");
		imMap.put("type", ChatInit.getUserType());
		imMap.put("message", "");
		imMap.put("agentname", ChatInit.getNickname());
		String messagekey = UUID.randomUUID().toString();
		imMap.put("messagekey", messagekey);
		String info;
		try {
			info = Tools.getJsonForMap(imMap);
			ChatManager.getInstance().geteBus().register(this, "getgrouplist", messagekey);
			ChatManager.getInstance().sendSocketMessage(info, "getgrouplist");
		} catch (Exception e) {
			group = true;
			if(friend == true) {
				stopSelf();
			}
		}
	}
	/**
	 * 获取群列表
	 */
	public void getgrouplistStart(String result) {
		try {
			Map<String, ImChatGroup> map = manager.getMapChatGroup();
			TelviVel info = new TelviVel(result);
			info.message = info.message.replaceAll("%20", "");
			if (!TelviVelStringUtils.isNullOrEmpty(info.message)) {
				// message lists group ids and msgContent lists notify states, both comma-separated
				// and paired by index; "g1,g2" with "0,1" gives g1 state 0 and g2 state 1.
				String[] arry = info.message.split(",");
				String[] state = info.msgContent.split(",");
				// Both counters are set to the number of ids before any per-group request goes
				// out. Empty ids and failed inserts decrement them at once, since no request is
				// sent for those.
				groupIndex.set(arry.length);
				groupMenberIndex.set(arry.length);
				for (int i = 0; i < arry.length; i++) {
					if(TelviVelStringUtils.isNullOrEmpty(arry[i])){
						groupIndex.decrementAndGet();
						groupMenberIndex.decrementAndGet();
						continue;
					}
					ImChatGroup chatGroup = new ImChatGroup();
					chatGroup.serverid = arry[i];
					chatGroup.notifyState = state[i];
					// The notify state is stored for every listed group, whether it is new or
					// already known.
					msgIgnoreSpEditor.putString(chatGroup.serverid, chatGroup.notifyState);
					// Removing matched ids leaves only the local groups the server no longer
					// lists, which are deleted below.
					if (map.containsKey(chatGroup.serverid)) {
						map.remove(chatGroup.serverid);
						manager.updateQunState(chatGroup.notifyState,chatGroup.serverid);
					} else {
						try {
							manager.insertChatGroup(chatGroup);
						} catch (Exception ex) {
							ex.printStackTrace();
							groupIndex.decrementAndGet();
							groupMenberIndex.decrementAndGet();
							continue;
						}

					}
					// Each kept group adds one pending reply to each counter: info to groupIndex,
					// members to groupMenberIndex.
					getGroupInfo(arry[i]);
					getGroupUserList(arry[i]);
				}
			}
			if(map.size() > 0){
				for (String key : map.keySet()) {
					manager.deleteChatGroupMy(key);
				}
			}
			// Covers an empty or fully skipped list, where both counters are already 0.
			stopmyself();
		} catch (Exception e){
			e.printStackTrace();
			group = true;
			if (friend == true) {
				stopSelf();
			}
		} finally {
			// Commits in finally, so notify states written before a failure are still saved.
			msgIgnoreSpEditor.commit();
		}
	}
	/**
	 * 获取群列表结束
	 */
	public void getgrouplistEnd(String result) {
		group = true;
		if (friend == true) {
			stopSelf();
		}
	}
	/**
	 * 获取群信息
	 */
	private void getGroupInfo(String servied) {
		HashMap<String, String> imMap = new HashMap<String, String>();
		imMap.put("command", "getgroupinfo");
		imMap.put("form", ChatInit.getImusername());
		imMap.put("sendto", "");
		imMap.put("clienttype", "phone");
		imMap.put("type", ChatInit.getUserType());
		// The group id goes in the message field here, whereas the member-list request puts it in
		// msgContent.
		imMap.put("message", servied);
		imMap.put("agentname", ChatInit.getNickname());
		String messagekey = UUID.randomUUID().toString();
		imMap.put("messagekey", messagekey);
		String info;
		try {
			info = Tools.getJsonForMap(imMap);
			ChatManager.getInstance().geteBus().register(this, "getgroupinfo", messagekey);
			ChatManager.getInstance().sendSocketMessage(info, "getgroupinfo");
		} catch (Exception e) {
			// No reply will come for a request that was not sent, so it is counted as done right
			// away.
			groupIndex.decrementAndGet();
			stopmyself();
		}
	}
	/**
	 * 获取群信息
	 */
	public void getgroupinfoStart(String result) {
		try{
			TelviVel info = new TelviVel(result);
			//名称
			String[] arry = info.message.split(",");
			ImChatGroup chatGroup = new ImChatGroup();
			chatGroup.serverid = arry[0];
			chatGroup.name = arry[1];
			chatGroup.grouphost_agentid = arry[2];
			manager.updateChatGroup(chatGroup);
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			// Decrements even when parsing fails, so a bad reply does not keep the service alive.
			groupIndex.decrementAndGet();
			stopmyself();
		}
	}
	/**
	 * 获取群信息
	 */
	public void getgroupinfoEnd(String result) {
		// The End handler also decrements the same counter and checks for stopping.
		groupIndex.decrementAndGet();
		stopmyself();
	}
	/**
	 * 获取群成员信息
	 */
	private void getGroupUserList(String sssid) {
		HashMap<String, String> imMap = new HashMap<String, String>();
		imMap.put("command", "getgroupuserlistv2");
		imMap.put("form", ChatInit.getImusername());
		imMap.put("sendto", "");
		imMap.put("clienttype", "phone");
		imMap.put("type", ChatInit.getUserType());
		imMap.put("message", "");
		imMap.put("msgContent", sssid);
		imMap.put("agentname", ChatInit.getNickname());
		String messagekey = UUID.randomUUID().toString();
		imMap.put("messagekey", messagekey);
		String info;
		try {
			info = Tools.getJsonForMap(imMap);
			ChatManager.getInstance().geteBus().register(this, "getgroupuserlistv2", messagekey);
			ChatManager.getInstance().sendSocketMessage(info, "getgroupuserlistv2");
		} catch (Exception e) {
			groupMenberIndex.decrementAndGet();
			stopmyself();
		}
	}
	/**
	 * 获取群成员信息
	 */
	public void getgroupuserlistv2Start(String result) {
		try {
			GroupuserListReturn gr = new GroupuserListReturn(result);
			// gr.msgContent carries the group id, and pairs holds that group's local members keyed
			// by name; matched names are removed so leftovers are deleted below.
			HashMap<String, ImChatGroupMember> pairs = manager.getMapChatgroupMember(gr.msgContent);
			StringBuilder usernames = new StringBuilder();
			HashMap<String, ImChatGroupMember> pair = new HashMap<String, ImChatGroupMember>();
			List<DataBean> lis = gr.data;
			for (int i = 0; i < lis.size(); i++) {
				DataBean dataBean = lis.get(i);
				if (dataBean != null) {
					ImChatGroupMember chatGroupMember = new ImChatGroupMember();
					chatGroupMember.name = dataBean.getUsername();
					// imusername is taken from the reply's form field.
					chatGroupMember.imusername = gr.form;
					chatGroupMember.chat_group_id = gr.msgContent;
					if (!TelviVelStringUtils.isNullOrEmpty(dataBean.getCardname())) {
						chatGroupMember.chat_group_name_card = dataBean.getCardname();
					} else {
						chatGroupMember.chat_group_name_card = "";
					}
					if (pairs.containsKey(chatGroupMember.name)) {
						pairs.remove(chatGroupMember.name);
						pair.put(chatGroupMember.name, chatGroupMember);
						manager.updateOthersGroupNameCard(chatGroupMember);
					} else {
						// New member names are collected with a leading comma; pair holds every
						// member in the reply.
						usernames.append(',').append(chatGroupMember.name);
						pair.put(chatGroupMember.name, chatGroupMember);
						manager.insertChatGroupMember(chatGroupMember);
					}
				}
			}

			//服务端返回中不存在的群成员要删除
			if(pairs.size() > 0){
				for (String key : pairs.keySet()) {
					manager.daleteChatGroupMember(pairs.get(key));
				}
			}
			// The stored member count is the size of the data list, null entries included.
			manager.updateChatGroupCount(String.valueOf(lis.size()),gr.msgContent);
			if (pair.size() > 0) {
				SynchImManager.SynchImGroups(usernames.toString(), getApplicationContext(),pair);
			}
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			// Counts this member-list reply as done whether it succeeded or failed.
			groupMenberIndex.decrementAndGet();
			stopmyself();
		}
	}
	/**
	 * 获取群成员信息
	 */
	public void getgroupuserlistv2End(String result) {
		groupMenberIndex.decrementAndGet();
		stopmyself();
	}

}
