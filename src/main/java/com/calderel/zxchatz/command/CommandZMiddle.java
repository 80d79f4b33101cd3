/*
 * Turns server replies about friends, groups, blacklists and muting into notice messages for the
 * chat screens, and keeps the local group tables in step. isCommand decides whether a message
 * belongs here, getChatFromService rewrites it into readable text and updates group counts and
 * member rows through the inherited database managers, and getUserkey picks the conversation key
 * the notice is filed under. The rewrite works on the inherited field c, which points at the
 * incoming message object itself, so that message's own fields change as the notice is built. This
 * class supplies no send handling, grid items or notification content.
 */
package com.calderel.zxchatz.command;

import android.content.Context;
import android.content.Intent;

import com.calderel.telvivel.activity.ChatActivity;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.entity.ImChatGroup;
import com.calderel.telvivel.entity.ImChatGroupMember;
import com.calderel.telvivel.entity.ImContact;
import com.calderel.telvivel.entity.TelviVelUserInfo;
import com.calderel.telvivel.service.SynchImService;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.calderel.telvivel.utils.TelviVelUtils;
import com.calderel.zxchatz.command.basechatitem.BaseChatItemViewMiddle;
import com.calderel.zxchatz.command.basechatlistitem.BaseChatListItemViewMiddle;

import java.util.ArrayList;
import java.util.HashMap;

public class CommandZMiddle extends Command {
	/**
	 * Incoming and outgoing messages use the same item view, so a notice looks the same whoever
	 * sent it; no grid item views are set.
	 */
	public CommandZMiddle() {
		baseChatListItemView = BaseChatListItemViewMiddle.class;
		baseChatItemViewLeft = BaseChatItemViewMiddle.class;
		baseChatItemViewRight = BaseChatItemViewMiddle.class;
		baseChatGridItemViews = null;
	}

	@Override
	public Class getchatMessageListActivityItem() {
		// The constructor does not set this field, so it returns whatever the base class holds.
		return baseChatMessageListItemView;
	}

	@Override
	public Class getListActivityItem() {
		return baseChatListItemView;
	}

	@Override
	public Class getChatActivityItem(TelviVel chat) {
		// The same view is returned for every message, whatever its command.
		return BaseChatItemViewMiddle.class;
	}

	@Override
	public Class getChatActivityGridViewItem(int position) {
		return null;
	}

	/**
	 * 将服务器下发的命令消息转换为提示消息，并同步更新群组数据；返回null表示忽略该消息。
	 * **/
	@Override
	public TelviVel getChatFromService(TelviVel chat) {
		// c and chat are the same object from here on, so each write to c also changes what later
		// reads of chat see; order of reads and writes below matters.
		c = chat;
		if ("addbuddy_ret".equals(chat.command)) {// 添加用户
			c.isComMsg = 1;
			c.type = "agent";
			// message以逗号分隔，第二项为返回状态，1表示成功
			String[] s = chat.message.split(",");
			// The status in s was split out of chat.message before this point, which matters
			// because the c.message written below replaces chat.message too.
			if (chat.form.equals(chat.sendto)) {
				// msgContent carries the peer's id in the first comma field and an optional
				// display name in the second; the name is preferred when present.
				if (chat.msgContent.split(",").length > 1 && !TelviVelStringUtils.isNullOrEmpty(chat.msgContent.split(",")[1])) {
					c.message = "你已添加了" + TelviVelStringUtils.deleteMH(chat.msgContent.split(",")[1]) + "为好友，你们现在可以聊天啦。 ";
					c.sendtime = chat.sendtime;
				} else {
					c.message = "你已添加了" + TelviVelStringUtils.deleteMH(chat.msgContent.split(",")[0]) + "为好友，你们现在可以聊天啦。 ";
				}
				// The notice is re-addressed to the peer id so it is filed under that
				// conversation, which also overwrites chat.form.
				c.form = chat.msgContent.split(",")[0];
				c.tousername = chat.msgContent.split(",")[0];
				c.sendtime = chat.sendtime;
			} else if (!TelviVelStringUtils.isNullOrEmpty(chat.agentname)) {
				c.message = TelviVelStringUtils.deleteMH(chat.agentname) + "刚添加你为好友，赶快给他(她)发个消息吧。";
			} else {// agentname为空
				c.message = TelviVelStringUtils.deleteMH(chat.form) + "刚添加你为好友，赶快给他(她)发个消息吧。";
			}
			// Only status 1 keeps the notice; any other status drops it by returning null, even
			// though the text was already built.
			if ("1".equals(s[1])) {
				c.sendtime = chat.sendtime;
			} else {
				c = null;
			}
		} else if ("batchInvite_ret".equals(chat.command)) {// 邀请好友
			String members = "";
			ArrayList<ImChatGroupMember> groupMembers = new ArrayList<ImChatGroupMember>();
			// Each entry is "id,name,status". Example: "u1,Ann,1;u2,Bo,1;u3,Cy,0;u4,Di,1" gives
			// members "Ann,Bo", three member rows (u1, u2, u4) and a count text of 4.
			String[] member = chat.msgContent.split(";");
			for (int i = 0; i < member.length; i++) {
				String[] mInfo = member[i].split(",");
				// Every entry needs at least three comma fields; a shorter one throws out of this
				// method, since this loop is outside any try.
				if ("1".equals(mInfo[2])) {
					// 取群成员姓名最多写三个
					String name;
					if (TelviVelStringUtils.isNullOrEmpty(mInfo[1])) {
						name = TelviVelStringUtils.deleteMH(mInfo[0]);
					} else {
						name = mInfo[1];
					}
					// i counts every entry, failed ones too, so only the first three entries can
					// supply names.
					if (i < 3) {
						if ((i == 0)) {
							members = name;
						} else {
							members += "," + name;
						}
					}
				}
				ImChatGroupMember groupMember = new ImChatGroupMember();
				groupMember.chat_group_id = chat.message;
				groupMember.name = mInfo[0];
				groupMember.imusername = ChatInit.getImusername();
				if ("1".equals(mInfo[2])) {// 邀请失败的不是群成员
					groupMembers.add(groupMember);
				}
			}
			// With no successful entry there is no notice and no database change.
			if (TelviVelStringUtils.isNullOrEmpty(members)) {
				c = null;
			} else {
				c.isComMsg = 1;
				// Without a house id the group id from chat.message is used, the same value stored
				// in each member row.
				c.houseid = TelviVelStringUtils.isNullOrEmpty(chat.houseid) ? chat.message : chat.houseid;
				// Group conversation keys take the form "<local user>_<group id>chat_".
				c.user_key = ChatInit.getImusername() + "_" + c.houseid + "chat_";
				c.sendtime = chat.sendtime;
				String invitor = "";
				// The local user is shown as "you"; others by agent name, else by their processed
				// id.
				if (chat.form.equals(ChatInit.getImusername())) {
					invitor = "你";
				} else if (!TelviVelStringUtils.isNullOrEmpty(chat.agentname)) {
					invitor = chat.agentname;
				} else {
					invitor = TelviVelStringUtils.deleteMH(chat.form);
				}
				// The total is member.length, which includes failed invites.
				if (member.length < 4) {
					c.message = invitor + "邀请" + members + "加入了群聊";
				} else {
					c.message = invitor + "邀请" + members + "等" + member.length + "人加入了群聊";
				}
				try {
					ImChatGroup imChatGroup = imDbManager.getChatGroupByID(c.houseid);
					if (imChatGroup != null) {
						String mCountString = imChatGroup.count;
						if (mCountString != null) {
							// The stored count grows by the successful invites only, e.g. "5" plus
							// 3 gives "8".
							int count = Integer.parseInt(mCountString.trim()) + groupMembers.size();
							imDbManager.updateChatGroupCount(count + "", c.houseid);
						}
					} else {
						ImChatGroup imChatGroup1 = new ImChatGroup();
						imChatGroup1.serverid = c.houseid;
						// A group not yet stored is created with one more member than the
						// successful invites.
						imChatGroup1.count = String.valueOf(groupMembers.size() + 1);
						imDbManager.insertChatGroup(imChatGroup1);
					}
					for (ImChatGroupMember groupMember : groupMembers) {
						imDbManager.insertChatGroupMember(groupMember);
					}
				} catch (Exception e) {
					// Database failures are printed and ignored; the notice is still returned.
					e.printStackTrace();
				}
			}
		} else if ("batchInviteCreate_ret".equals(chat.command)) {// 创建多人聊天
			// message: 群名称,状态,群id
			String[] info = chat.message.split(",");
			// The message reads "group name,status,group id"; any status but 1 drops the notice.
			if ("1".equals(info[1])) {
				String members = "";
				ArrayList<ImChatGroupMember> groupMembers = new ArrayList<ImChatGroupMember>();
				String[] member = chat.msgContent.split(";");
				for (int i = 0; i < member.length; i++) {
					String[] mInfo = member[i].split(",");
					if ("1".equals(mInfo[2])) {
						// 取群成员姓名最多写三个
						String name;
						if (TelviVelStringUtils.isNullOrEmpty(mInfo[1])) {
							name = TelviVelStringUtils.deleteMH(mInfo[0]);
						} else {
							name = mInfo[1];
						}
						if (i < 3) {
							if ((i == 0)) {
								members = name;
							} else {
								members += "," + name;
							}
						}
					}
					ImChatGroupMember groupMember = new ImChatGroupMember();
					// Member rows take the group id from the third field and its name from the
					// first.
					groupMember.chat_group_id = info[2];
					groupMember.chat_group_name = info[0];
					groupMember.name = mInfo[0];
					groupMember.imusername = ChatInit.getImusername();
					if ("1".equals(mInfo[2])) {// 邀请失败的不是群成员
						groupMembers.add(groupMember);
					}
				}
				// These fields are written before the empty check below, so they stay on the
				// incoming message even when c is then set to null.
				c.isComMsg = 1;
				c.houseid = info[2];
				// chat.houseid already holds info[2] here, because c.houseid was just set on the
				// same object.
				c.user_key = ChatInit.getImusername() + "_" + chat.houseid + "chat_";
				c.sendtime = chat.sendtime;
				if (TelviVelStringUtils.isNullOrEmpty(members)) {
					c = null;
				} else {
					String invitor = "";
					if (chat.form.equals(ChatInit.getImusername())) {
						invitor = "你";
					} else if (!TelviVelStringUtils.isNullOrEmpty(chat.agentname)) {
						invitor = chat.agentname;
					} else {
						invitor = TelviVelStringUtils.deleteMH(chat.form);
					}
					if (member.length < 4) {
						c.message = invitor + "邀请" + members + "加入了群聊";
					} else {
						c.message = invitor + "邀请" + members + "等" + member.length + "人加入了群聊";
					}
					try {
						ImChatGroup imChatGroup = imDbManager.getChatGroupByID(c.houseid);
						if (imChatGroup != null) {
							String mCountString = imChatGroup.count;
							if (mCountString != null) {
								int count = Integer.parseInt(mCountString.trim()) + groupMembers.size();
								imDbManager.updateChatGroupCount(count + "", c.houseid);
							}
						} else {
							imChatGroup = new ImChatGroup();
							imChatGroup.serverid = c.houseid;
							imChatGroup.name = info[0];
							imChatGroup.notifyState = "1";
							// A new group's count is one more than the successful invites.
							imChatGroup.count = String.valueOf(groupMembers.size() + 1);
							imDbManager.insertChatGroup(imChatGroup);
						}
						// When the local user created the group, their own member row is added
						// too, after the group row exists, using the stored or new group's server
						// id.
						if (chat.form.equals(ChatInit.getImusername())) {
							TelviVelUserInfo user = ChatInit.getUserInfo();
							ImChatGroupMember groupMember = new ImChatGroupMember(user, "1", imChatGroup.serverid);
							groupMembers.add(groupMember);
						}
						for (ImChatGroupMember groupMember : groupMembers) {
							imDbManager.insertChatGroupMember(groupMember);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				c = null;
			}
		} else if ("kick_ret".equals(chat.command)) // 踢人
		{
			try {
				String[] info = chat.message.split(",");
				// A status other than 1, or a message with fewer than two fields (caught below),
				// leaves the incoming message unchanged and returns it rather than null.
				if ("1".equals(info[1])) {
					c.isComMsg = 1;
					c.houseid = info[0];
					// chat.houseid equals info[0] at this point through the shared object.
					c.user_key = ChatInit.getImusername() + "_" + chat.houseid + "chat_";
					// The kicked member is named by the second msgContent field when present, else
					// by the first.
					if (chat.form.equals(ChatInit.getImusername())) {
						if (chat.msgContent.split(",").length > 1 && !TelviVelStringUtils.isNullOrEmpty(chat.msgContent.split(",")[1])) {
							c.sendtime = chat.sendtime;
							c.message = "你将" + TelviVelStringUtils.deleteMH(chat.msgContent.split(",")[1]) + "移出群聊";
						} else {
							c.sendtime = chat.sendtime;
							c.message = "你将" + TelviVelStringUtils.deleteMH(chat.msgContent.split(",")[0]) + "移出群聊";
						}
					} else if (chat.msgContent.split(",").length > 1 && !TelviVelStringUtils.isNullOrEmpty(chat.msgContent.split(",")[1])) {
						if (!TelviVelStringUtils.isNullOrEmpty(chat.agentname)) {
							c.sendtime = chat.sendtime;
							c.message = TelviVelStringUtils.deleteMH(chat.agentname) + "将" + TelviVelStringUtils.deleteMH(chat.msgContent.split(",")[1]) + "移出群聊";
						} else {
							c.sendtime = chat.sendtime;
							c.message = TelviVelStringUtils.deleteMH(chat.form) + "将" + TelviVelStringUtils.deleteMH(chat.msgContent.split(",")[1]) + "移出群聊";
						}
					} else {
						if (!TelviVelStringUtils.isNullOrEmpty(chat.agentname)) {
							c.sendtime = chat.sendtime;
							c.message = TelviVelStringUtils.deleteMH(chat.agentname) + "将" + TelviVelStringUtils.deleteMH(chat.msgContent.split(",")[0]) + "移出群聊";
						} else {
							c.sendtime = chat.sendtime;
							c.message = TelviVelStringUtils.deleteMH(chat.form) + "将" + TelviVelStringUtils.deleteMH(chat.msgContent.split(",")[0]) + "移出群聊";
						}
					}
					try {
						ImChatGroup imChatGroup = imDbManager.getChatGroupByID(chat.houseid);
						// The count drops by one only when someone else did the kicking; the
						// member row named by the first msgContent field is removed either way,
						// unless an earlier step throws.
						if (!ChatInit.getImusername().equals(chat.form)) {
							imDbManager.updateChatGroupCount(String.valueOf(Integer.valueOf(imChatGroup.count) - 1), chat.houseid);
						}
						imDbManager.deleteMemeberFromChatGroup(chat.houseid, chat.msgContent.split(",")[0]);
					} catch (Exception e) {
					}
					c.sendtime = chat.sendtime;
				}
			} catch (Exception e) {
			}
		} else if ("exitgroup_ret".equals(chat.command)) // 离开群
		{
			try {
				String info[] = chat.message.split(",");
				// Statuses 1 and 2 both count as a successful exit.
				if ("1".equals(info[1]) || "2".equals(info[1])) {
					c.isComMsg = 1;
					c.houseid = info[0];
					c.user_key = ChatInit.getImusername() + "_" + chat.houseid + "chat_";
					c.messagetime = chat.messagetime;
					if (chat.form.equals(ChatInit.getImusername())) {
						c.message = "你已退出群聊";
					} else if (!TelviVelStringUtils.isNullOrEmpty(chat.agentname)) {
						c.sendtime = chat.sendtime;
						c.message = TelviVelStringUtils.deleteMH(chat.agentname) + "已退出群聊";
					} else {
						c.sendtime = chat.sendtime;
						c.message = TelviVelStringUtils.deleteMH(chat.form) + "已退出群聊";
					}
					try {
						ImChatGroup imChatGroup = imDbManager.getChatGroupByID(chat.houseid);
						// A missing group row throws here and is swallowed, which also skips the
						// member delete below.
						imDbManager.updateChatGroupCount(String.valueOf(Integer.valueOf(imChatGroup.count) - 1), chat.houseid);
						imDbManager.deleteMemeberFromChatGroup(chat.houseid, chat.form);
					} catch (Exception e) {
					}
					// Marking the state 0 records that the local user left this group.
					if (ChatInit.getImusername().equals(chat.form)) {
						c.state = "0";
					}
					c.sendtime = chat.sendtime;
				}
			} catch (Exception e) {
			}
		} else if ("deletegroup_ret".equals(chat.command)) {// 解散群
			// No status is checked; every dissolve reply yields the notice.
			String[] info = chat.message.split(",");
			c.houseid = info[0];
			c.user_key = ChatInit.getImusername() + "_" + chat.houseid + "chat_";
			c.message = "该群已解散";
			c.sendtime = chat.sendtime;
			// chat.user_key is the key just built from info[0], since c is chat.
			chatDbManager.updateState(chat.user_key);
		} else if ("modifygroup_ret".equals(chat.command)) {// 修改群名
			c.isComMsg = 1;
			c.houseid = chat.message.split(",")[0];
			c.user_key = ChatInit.getImusername() + "_" + chat.message.split(",")[0] + "chat_";
			if (!TelviVelStringUtils.isNullOrEmpty(chat.agentname)) {
				c.message = TelviVelStringUtils.deleteMH(chat.agentname) + "修改群名称为" + chat.msgContent;
			} else {
				c.message = TelviVelStringUtils.deleteMH(chat.form) + "修改群名称为" + chat.msgContent;
			}
			c.sendtime = chat.sendtime;
			// chat.houseid is the first field of the message, set a few lines above.
			imDbManager.updateQunName(chat.msgContent, chat.houseid);
		} else if ("movetoteam_ret".equals(chat.command)) {
			String state[] = chat.message.split(",");
			// Only the two blacklist labels with status 1 or 2 are rewritten; other replies pass
			// through unchanged.
			if (("经纪人黑名单".equals(state[0]) || "黑名单".equals(state[0]))) {
				if ("1".equals(state[1]) || "2".equals(state[1])) {
					// Sender equal to recipient marks the local user's own action, so the notice
					// is re-addressed to the blocked id in msgContent.
					if (chat.form.equals(chat.sendto)) {
						c.isComMsg = 1;
						c.msgContent = chat.msgContent;
						c.form = chat.msgContent;
						c.sendto = ChatInit.getImusername();
						c.tousername = chat.msgContent;
						// The stored contact's nickname is preferred over the raw id.
						ImContact contact = imDbManager.getContact(chat.msgContent);
						if (!TelviVelStringUtils.isNullOrEmpty(contact.nickname)) {
							c.message = "你已将" + TelviVelStringUtils.deleteMH(contact.nickname) + "设置为黑名单";
						} else {
							c.message = "你已将" + TelviVelStringUtils.deleteMH(chat.msgContent) + "设置为黑名单";
						}
					} else {
						if (!TelviVelStringUtils.isNullOrEmpty(chat.agentname)) {
							c.message = TelviVelStringUtils.deleteMH(chat.agentname) + "已将您加入黑名单。";
						} else {
							c.message = TelviVelStringUtils.deleteMH(chat.form) + "已将您加入黑名单。";
						}
					}
					c.sendtime = chat.sendtime;
				}
			}
		} else if ("forbidden".equals(chat.command)) {// 禁言
			// A group uses its house id in the key; a one-to-one chat falls back to the sender id.
			c.user_key = ChatInit.getImusername() + "_" + (TelviVelStringUtils.isNullOrEmpty(chat.houseid) ? chat.form : chat.houseid) + "chat_";
			// The original message is marked with state 2 using its key before the suffix below is
			// appended, so the notice gets a distinct key.
			chatDbManager.upddateSendState(chat.messagekey, "2");// 更新原消息的发送状态
			c.messagekey = c.messagekey + "_forbidden";
		}
		// 确保同步服务在运行
		if (!TelviVelUtils.isServiceRunning(mContext, SynchImService.class.getName())) {
			mContext.startService(new Intent(mContext, SynchImService.class));
		}
		return c;
	}

	@Override
	public TelviVel getChatFromSend(TelviVel chat, HashMap<String, String> chatZhuiHashMap, String group_id) {
		// This command set builds no outgoing messages.
		return null;
	}

	@Override
	public void afterChatActivityGridViewOnActivityResult(Context context, TelviVel chat, int requestCode, Intent data) {

	}

	@Override
	public void beforeChatActivityGridViewOnActivityResult(Context context, TelviVel chat, int position) {

	}

	@Override
	public void jumpChatListActivityItem(Context context, TelviVel chat) {
		// The selected conversation is passed to the chat screen under the extra name "chat".
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("chat", chat);
		context.startActivity(intent);
	}

	@Override
	public void createChat(HashMap<String, String> chatZhuiHashMap) {
	}

	@Override
	public Command isCommand(TelviVel chat) {
		// Thirteen commands are claimed; creategroup_ret, invitegroup_ret, deletebuddy_ret and
		// report_ret have no branch in getChatFromService and pass through unchanged.
		if ("creategroup_ret".equals(chat.command)// 新建群组
				|| "batchInviteCreate_ret".equals(chat.command)// 创建多人聊天
				|| "batchInvite_ret".equals(chat.command)// 邀请好友
				|| "invitegroup_ret".equals(chat.command)// 同意
				|| "kick_ret".equals(chat.command)// 踢人
				|| "exitgroup_ret".equals(chat.command)// 离开群
				|| "deletegroup_ret".equals(chat.command)// 解散群
				|| "modifygroup_ret".equals(chat.command)// 修改群名
				|| "addbuddy_ret".equals(chat.command)// 添加用户
				|| "deletebuddy_ret".equals(chat.command)// 删除用户
				|| "movetoteam_ret".equals(chat.command) || "report_ret".equals(chat.command) || "forbidden".equals(chat.command))
			return this;
		return null;
	}

	@Override
	public boolean isInsert() {
		// Notices are always stored.
		return true;
	}

	@Override
	public boolean isInsertChatListTable(TelviVel chat) {
		return true;
	}

	@Override
	public String getUserkey(TelviVel chat) {
		// Commands not matched below get a null key.
		String user_key = null;
		if ("invitegroup_ret".equals(chat.command))// 同意加入群聊
		{
			user_key = ChatInit.getImusername() + "_" + chat.houseid + "chat_";
		} else if ("addbuddy_ret".equals(chat.command))// 同意添加好友
		{
			// Example: form "me", sendto "me", msgContent "bob,Bob" gives "me_bobchat_"; from
			// another sender "bob" the key is "<first field>_bobchat_".
			if (chat.form.equals(chat.sendto)) {
				user_key = chat.form + "_" + chat.msgContent.split(",")[0] + "chat_";
			} else {
				user_key = chat.msgContent.split(",")[0] + "_" + chat.form + "chat_";
			}
		} else if ("movetoteam_ret".equals(chat.command))// 把某人放入黑名单
		{
			// For the local user's own action the whole msgContent is the blocked id; otherwise
			// its first field leads the key.
			if (chat.form.equals(chat.sendto)) {
				user_key = ChatInit.getImusername() + "_" + chat.msgContent + "chat_";
			} else {
				user_key = chat.msgContent.split(",")[0] + "_" + chat.form + "chat_";
			}
		} else if ("forbidden".equals(chat.command))// 禁止发言
		{
			user_key = ChatInit.getImusername() + "_" + (TelviVelStringUtils.isNullOrEmpty(chat.houseid) ? chat.form : chat.houseid) + "chat_";
		}
		return user_key;
	}

	@Override
	public boolean isSendByView() {
		return false;
	}

	@Override
	public boolean isGroupCommand(String command) {
		// Only these eight commands count as group commands; friend, blacklist, report and mute
		// replies do not.
		if ("creategroup_ret".equals(command) // 新建群组
				|| "batchInviteCreate_ret".equals(command)// 创建多人聊天
				|| "batchInvite_ret".equals(command) // 邀请好友
				|| "invitegroup_ret".equals(command)// 同意
				|| "kick_ret".equals(command)// 踢人
				|| "exitgroup_ret".equals(command)// 离开群
				|| "deletegroup_ret".equals(command)// 解散群
				|| "modifygroup_ret".equals(command)// 修改群名
		)
			return true;
		else
			return false;
	}

	@Override
	public Intent getNotificationIntent(TelviVel chat) {
		// No notification is built for these notices; getNotificationContent likewise returns
		// null.
		return null;
	}

	@Override
	public String getNotificationContent(TelviVel chat) {
		return null;
	}

}
