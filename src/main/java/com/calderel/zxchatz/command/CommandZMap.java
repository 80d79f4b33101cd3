/*
 * Handles location messages in chat, for both one-to-one ("location") and group ("group_location")
 * commands. The constructor registers the view classes that draw these messages in lists, chat
 * bubbles and the attachment grid. Picking the grid item opens a map picker with request code 111.
 * Its result is saved as a JPEG snapshot in the small-image cache and handed to the chat screen,
 * while the title and coordinates are kept in fields. getChatFromSend later reads those two
 * fields, so it relies on a picker result having been handled first; until then both are null.
 */
package com.calderel.zxchatz.command;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calderel.telvivel.activity.ChatActivity;
import com.calderel.telvivel.activity.MapSendActivity;
import com.calderel.telvivel.chatmanager.tools.ChatFileCacheManager;
import com.calderel.telvivel.chatmanager.tools.Tools;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.calderel.telvivel.utils.TelviVelUtils;
import com.calderel.zxchatz.command.basechatgridview.BaseChatGridItemViewMap;
import com.calderel.zxchatz.command.basechatitem.BaseChatItemViewMapLeft;
import com.calderel.zxchatz.command.basechatitem.BaseChatItemViewMapRight;
import com.calderel.zxchatz.command.basechatlistitem.BaseChatListItemViewMap;
import com.calderel.zxchatz.command.basechatmessageitem.BaseChatMessageItemViewMap;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 *        转发位置command
 */
public class CommandZMap extends Command {

	/**
	 * Coordinates string from the last picker result, later sent as the message body.
	 */
	private String latlng;
	private String title;

	public CommandZMap() {
		baseChatListItemView = BaseChatListItemViewMap.class;
		baseChatMessageListItemView = BaseChatMessageItemViewMap.class;
		baseChatItemViewLeft = BaseChatItemViewMapLeft.class;
		baseChatItemViewRight = BaseChatItemViewMapRight.class;
		baseChatGridItemViews = new ArrayList<Class>();
		baseChatGridItemViews.add(BaseChatGridItemViewMap.class);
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
	public Class getChatActivityItem(TelviVel telviVel) {
		// An isComMsg of 0 marks the local user's own message and picks the right-hand bubble; any
		// other value picks the left. getChatTransmit sets 0, so forwarded copies show on the
		// right.
		return telviVel.isComMsg == 0 ? baseChatItemViewRight
				: baseChatItemViewLeft;
	}

	@Override
	public Class getChatActivityGridViewItem(int position) {
		// Only one grid view is registered, so any position other than 0 throws
		// IndexOutOfBoundsException.
		return baseChatGridItemViews.get(position);
	}

	@Override
	public TelviVel getChatFromService(TelviVel c) {
		// Keeps the incoming chat in the inherited field and returns it unchanged.
		this.c = c;
		return this.c;
	}

	@Override
	public void beforeChatActivityGridViewOnActivityResult(final Context context, final TelviVel c, int position) {
		Intent intent = new Intent(context, MapSendActivity.class);
		((ChatActivity) context).startActivityForResult(intent, 111);
	}

	@Override
	public TelviVel getChatTransmit(TelviVel toChat, String IsGroup) {
		// Any value other than "0" gives a group location, and a null IsGroup throws
		// NullPointerException.
		if (IsGroup.equals("0"))
			toChat.command = "location";
		else
			toChat.command = "group_location";

		toChat.form = ChatInit.getImusername();
		toChat.username = ChatInit.getImusername();
		toChat.type = ChatManager.getInstance().getChatConfigs()
				.getImUserType();
		toChat.clienttype = "phone";
		toChat.sendtime = Tools.getDate();
		toChat.messagetime = Tools.getDate();
		toChat.datetime = Tools.getDateTime(Tools.getDate());
		toChat.state = "0";
		toChat.newcount = 0;
		toChat.isComMsg = 0;
		toChat.agentname = ChatInit.getNickname();
		toChat.agentId = ChatInit.getUserInfo().soufunid;
		toChat.agentcity = ChatInit.getUserInfo().cityname;
		// A fresh random UUID gives each forwarded copy its own message key.
		toChat.messagekey = UUID.randomUUID().toString();
		toChat.falg = "0";
		toChat.messagetype = "imgMessage";
		toChat.falg = "";
		toChat.isdraft = 0;
		return toChat;
	}

	@Override
	public void afterChatActivityGridViewOnActivityResult(final Context context, final TelviVel c, int requestCode,
			Intent data) {
		Bitmap bitmap = null;
		if (requestCode == 111) {
			String imgUrl = data.getStringExtra("img");
			title = data.getStringExtra("title");
			latlng = data.getStringExtra("latlng");
			bitmap = BitmapFactory.decodeFile(imgUrl);
			String path_temp = ChatFileCacheManager.getInstance()
					.createImgFile();
			String imgFilePath = ChatFileCacheManager.getInstance()
					.getSmallImgPath()
					+ File.separator + path_temp;
			if (!TelviVelStringUtils.isNullOrEmpty(path_temp)) {
				try {
					FileOutputStream out = new FileOutputStream(imgFilePath);
					// If decoding failed and the bitmap is null, an empty file is still created
					// and sent.
					if (bitmap != null) {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					}
					out.flush();
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
					// A failed write stops here, so no message is sent.
					return;
				}

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("command", "location");
				map.put("message", "");
				map.put("dataname", imgFilePath);
				((ChatActivity) context).sendMessage(c, map);
			}
		}
	}

	@Override
	public String getUserkey(TelviVel c) {
		String user_key = null;
		if ("location".equals(c.command)) {
			// For example, username "a" and tousername "b" give "a_bchat_". Group keys use the own
			// IM user name and houseid instead, and any other command gives null.
			user_key = c.username + "_" + c.tousername
					+ "chat_";
		} else if ("group_location".equals(c.command)) {
			user_key = ChatInit.getImusername() + "_" + c.houseid+ "chat_";
		}
		return user_key;
	}

	@Override
	public void jumpChatListActivityItem(Context context, TelviVel c) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("chat", c);
		context.startActivity(intent);
	}

	@Override
	public Command isCommand(TelviVel c) {
		// Only the two location commands are claimed; any other command, including null, gets
		// null.
		return "location".equals(c.command)
				|| "group_location".equals(c.command) ? this
				: null;
	}

	@Override
	public Intent getNotificationIntent(TelviVel chat) {
		Intent openintent = new Intent();
		openintent.setAction("com.soufun.intent.chat.refreshs.kfs");
		openintent.putExtra("chat", chat);
		openintent.putExtra("flag", "message");
		openintent.putExtra("fromwhere", "notify");
		return openintent;
	}

	@Override
	public boolean isGroupCommand(String command) {
		return "group_location".equals(command);
	}

	@Override
	public String getNotificationContent(TelviVel chat) {
		// A group message with a non-empty house title reads "title:[位置]". Every other case falls
		// back to the name from notificationUtils followed by the sharing text.
		if ("group_location".equals(chat.command)) {
			if (!TelviVelStringUtils.isNullOrEmpty(chat.housetitle)) {
				return chat.housetitle + ":[位置]";
			}
		}
		return notificationUtils.getName()+"分享了一个位置信息";
	}

	@Override
	public void createChat(HashMap<String, String> map) {
		// Location messages create nothing here.
		return;
	}
	
	@Override
	public TelviVel getChatFromSend(TelviVel chat, HashMap<String, String> extra, String contactId) {
		TelviVel telviVel = dealChat(chat, extra);
		telviVel.messagetype = "imgMessage";
		telviVel.falg = "";
		// latlng and title come from the last picker result, and msgContent carries the title as
		// JSON under the key "title".
		telviVel.message = latlng;
		HashMap<String,String> hashMap = new HashMap<String,String>();
		hashMap.put("title", title);
		telviVel.msgContent = TelviVelUtils.toJson(hashMap);
		/** 再此判断是否为群聊 */
		forGroupChat(telviVel, contactId);
		return telviVel;
	}

	@Override
	public boolean isSendByView() {
		return true;
	}

	@Override
	public boolean isInsert() {
		return true;
	}

}
