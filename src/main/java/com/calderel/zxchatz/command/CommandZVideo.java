/*
 * Handles the video chat command: it supplies the view classes for video messages, reshapes
 * incoming, outgoing and forwarded chat records, and drives picking or recording a video. The flow
 * has a required order: beforeChatActivityGridViewOnActivityResult shows a bottom popup whose
 * buttons start a recording or album activity with TAKE_VIDEO or PICK_VIDEO.
 * afterChatActivityGridViewOnActivityResult then receives the result under the same request code,
 * builds a semicolon-separated videoInfo string and passes it to ChatActivity.sendMessage. The
 * popup is kept in a field so its click listener can dismiss it.
 */
package com.calderel.zxchatz.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.activity.ChatActivity;
import com.calderel.telvivel.activity.ChatRecordVideoActivity_new;
import com.calderel.telvivel.activity.ChatSelectAlbumActivity;
import com.calderel.telvivel.chatmanager.tools.Tools;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.calderel.telvivel.utils.TelviVelUtils;
import com.calderel.telvivel.widget.BottomPopWindow;
import com.calderel.zxchatz.command.basechatgridview.BaseChatGridItemViewVideo;
import com.calderel.zxchatz.command.basechatitem.BaseChatItemViewVideoLeft;
import com.calderel.zxchatz.command.basechatitem.BaseChatItemViewVideoRight;
import com.calderel.zxchatz.command.basechatlistitem.BaseChatListItemViewVideo;
import com.calderel.zxchatz.command.basechatmessageitem.BaseChatMessageItemViewVideo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * Every context passed in here is cast to ChatActivity, so callers must pass that activity.
 */
public class CommandZVideo extends Command {
	@Override
	public Class getchatMessageListActivityItem() {
		return baseChatMessageListItemView;
	}

	/**
	 * Only one grid item class is registered, so the grid list holds a single entry.
	 */
	public CommandZVideo() {

		baseChatListItemView = BaseChatListItemViewVideo.class;
		baseChatMessageListItemView = BaseChatMessageItemViewVideo.class;
		baseChatItemViewLeft = BaseChatItemViewVideoLeft.class;
		baseChatItemViewRight = BaseChatItemViewVideoRight.class;
		baseChatGridItemViews = new ArrayList<Class>();

		baseChatGridItemViews.add(BaseChatGridItemViewVideo.class);

	}

	/**
	 * These request codes are shared by the popup, which starts the activity with them, and by the
	 * result handler, which switches on them.
	 */
	public final int TAKE_VIDEO = 202;
	public final int PICK_VIDEO = 203;

	public BottomPopWindow bottomPopWindow;

	@Override
	public Class getListActivityItem() {
		return baseChatListItemView;
	}

	@Override
	public Class getChatActivityItem(TelviVel chat) {
		// A non-zero isComMsg selects the left-hand view and zero selects the right-hand view;
		// getChatTransmit sets it to 0.
		return chat.isComMsg != 0 ? this.baseChatItemViewLeft
				: this.baseChatItemViewRight;
	}

	@Override
	public Class getChatActivityGridViewItem(int position) {
		// The list has one element, so any position other than 0 throws IndexOutOfBoundsException.
		return this.baseChatGridItemViews.get(position);
	}

	@Override
	public TelviVel getChatFromService(TelviVel chat) {
		c = chat;
		// The text is split at the first semicolon only, e.g. "abc;12;34" becomes message "abc"
		// and videoInfo "12;34". Text without a semicolon is returned unchanged.
		if (chat.message.contains(";")) {
			int position = chat.message.indexOf(";");
			c.videoInfo = chat.message.substring(position + 1);
			c.message = chat.message.substring(0, position);
		}
		return c;
	}

	@Override
	public TelviVel getChatFromSend(TelviVel chat,
			HashMap<String, String> hashMap, String group_id) {
		// The outgoing record carries the file in dataname and the metadata in videoInfo, with an
		// empty message body.
		TelviVel c = dealChat(chat, hashMap);
		c.messagetype = "videoMessage";
		c.dataname = hashMap.get("dataname");
		c.videoInfo = hashMap.get("videoInfo");
		c.message = "";
		c.falg = "";
		forGroupChat(c, group_id);
		return c;
	}

	@Override
	public void afterChatActivityGridViewOnActivityResult(Context context,
			TelviVel chat, int requestCode, Intent data) {

		switch (requestCode) {
		case TAKE_VIDEO:
			Bundle extras = data.getExtras();
			String videoFile = extras.getString("videoFile");
			StringBuffer sbuffer = new StringBuffer();
			int videoSize = extras.getInt("videoSize");
			int videoTime = extras.getInt("videoTime");
			// Size and duration are written only when both are non-zero, so the string can begin
			// directly with the coordinates.
			if (videoSize != 0 && videoTime != 0) {
				sbuffer.append(videoSize);
				sbuffer.append(";");
				sbuffer.append(videoTime);
				sbuffer.append(";");
			}
			// Coordinates default to -1 and are appended as doubles. For example, size 2048, time
			// 15, lan 39.9, lng 116.3 and positionInfo "P" give "2048;15;39.9;116.3;P", while
			// missing coordinates appear as "-1.0".
			double lan = extras.getDouble("lan", -1);
			double lng = extras.getDouble("lng", -1);
			String positionInfo = extras.getString("positionInfo");
			sbuffer.append(lan);
			sbuffer.append(";");
			sbuffer.append(lng);
			sbuffer.append(";");
			sbuffer.append(positionInfo);
			// Nothing is sent when no file path came back; the data still has to be non-null, or
			// getExtras fails first.
			if (!TelviVelStringUtils.isNullOrEmpty(videoFile)) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("command", "video");
				map.put("messagetype", "voiceMessage");
				map.put("videoInfo", sbuffer.toString());
				map.put("message", "");
				map.put("dataname", videoFile);
				((ChatActivity) context).sendMessage(chat, map);
			}
			break;
		case PICK_VIDEO:
			// Expects "path;sizeInBytes;timeInMs". Fewer than three parts throws
			// ArrayIndexOutOfBoundsException, and non-numeric or over-int values throw
			// NumberFormatException. For example, "/v/a.mp4;3145728;15000" gives size 3145728 and
			// time 15 seconds.
			String pathSizeTime = data.getStringExtra("videoPathSizeTime");
			if (!TelviVelStringUtils.isNullOrEmpty(pathSizeTime)) {
				String shipinPath = pathSizeTime.split(";")[0];
				long videoPickSize = Integer.valueOf(pathSizeTime.split(";")[1]);
				long videoPickTime = Integer.valueOf(pathSizeTime.split(";")[2]) / 1000;	
				StringBuffer pickSbuffer = new StringBuffer();
				if(!shipinPath.contains(".mp4")){
					TelviVelUtils.showToast(context,
							"不支持这种视频格式，您可以去录制一段");
					return;
				}

				// Bytes are converted to whole megabytes by integer division before the
				// comparison, so 5.9 MB becomes 5 and passes while 6 MB is rejected.
				if((videoPickSize / 1024l / 1024l)>MAX_VIDEO_SIZE){
					TelviVelUtils.showToast(context,
							"该视频过大，仅支持20M以内的视频，您可以去录制一段");
					return;
				}
				// Size is stored in kilobytes. With the example above this builds
				// "3072;15;-1;-1;", with placeholder coordinates and an empty position.
				if (videoPickSize != 0 && videoPickTime != 0) {
					pickSbuffer.append(videoPickSize / 1024l);
					pickSbuffer.append(";");
					pickSbuffer.append(videoPickTime);
					pickSbuffer.append(";");
				}
				pickSbuffer.append("-1");
				pickSbuffer.append(";");
				pickSbuffer.append("-1");
				pickSbuffer.append(";");
				pickSbuffer.append("");
				if (!TelviVelStringUtils.isNullOrEmpty(shipinPath)) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("command", "video");
					map.put("messagetype", "voiceMessage");
					map.put("videoInfo", pickSbuffer.toString());
					map.put("message", "");
					map.put("dataname", shipinPath);
					((ChatActivity) context).sendMessage(chat, map);
				}
			}
			break;
		}
	}

	/**
	 * The megabyte limit used by the PICK_VIDEO size check.
	 */
	int MAX_VIDEO_SIZE = 5;

	@Override
	public void beforeChatActivityGridViewOnActivityResult(Context context,
			TelviVel chat, int position) {

		// The listener dismisses the popup before acting on the button. The pick button checks for
		// the SD card again before opening the album with type 1.
		View.OnClickListener itemsOnClick = new View.OnClickListener() {
			public void onClick(View v) {
				bottomPopWindow.dismiss();
				if (v.getId() == R.id.btn_take_video) {
					// 拍摄视频
					Intent videoIntent = new Intent((ChatActivity) context,
							ChatRecordVideoActivity_new.class);
					((ChatActivity) context).startActivityForResult(
							videoIntent, TAKE_VIDEO);
					((ChatActivity) context).rl_message_type_more
							.setVisibility(View.GONE);
				} else if (v.getId() == R.id.btn_pick_video) {
					if (Tools.hasSdcard()) {
						Intent video = new Intent(context,
								ChatSelectAlbumActivity.class);
						video.putExtra("type", 1);
						((ChatActivity) context).startActivityForResult(video,
								PICK_VIDEO);
						((ChatActivity) context).rl_message_type_more
								.setVisibility(View.GONE);
					} else {
						TelviVelUtils.showToast(context, "手机无SD卡,该功能无法使用");
					}
				}

			}

		};

		// The popup is created anew on each call and anchored at the bottom centre of the activity
		// window.
		if (Tools.hasSdcard()) {
			bottomPopWindow = new BottomPopWindow((ChatActivity) context,
					itemsOnClick, "录取视频", "从相册选择", "取消");
			bottomPopWindow.showAtLocation(
					((ChatActivity) context).getWindow().getDecorView(),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			TelviVelUtils.showToast(context, "手机无SD卡,该功能无法使用");
		}

	}

	@Override
	public void jumpChatListActivityItem(Context chatListActivity, TelviVel chat) {
		Intent intent = new Intent(chatListActivity, ChatActivity.class);
		intent.putExtra("chat", chat);
		chatListActivity.startActivity(intent);
	}

	@Override
	public void createChat(HashMap<String, String> hashMap) {

	}

	@Override
	public Command isCommand(TelviVel chat) {
		// Claims both the one-to-one and the group video commands and returns null for anything
		// else, so another command can handle it.
		if ("video".equals(chat.command)
				|| "group_video".equals(chat.command)) {
			return this;
		}
		return null;

	}

	@Override
	public boolean isInsert() {
		return true;
	}

	@Override
	public String getUserkey(TelviVel chat) {
		String user_key = null;
		// A one-to-one key joins sender and receiver, e.g. "a_bchat_". A group key joins the IM
		// user name and houseid. Any other command yields null.
		if ("video".equals(chat.command)) {
			user_key = chat.username + "_" + chat.tousername + "chat_";
		} else if ("group_video".equals(chat.command)) {
			user_key = ChatInit.getImusername() + "_" + chat.houseid + "chat_";
		}
		return user_key;
	}

	@Override
	public boolean isSendByView() {
		return true;
	}

	@Override
	public boolean isGroupCommand(String command) {
		return "group_video".equals(command);
	}

	@Override
	public Intent getNotificationIntent(TelviVel chat) {
		Intent openintent = new Intent();
		// No target component is set, so the intent is resolved by its action string.
		openintent.setAction("com.soufun.intent.chat.refreshs.kfs");
		openintent.putExtra("chat", chat);
		openintent.putExtra("flag", "message");
		openintent.putExtra("fromwhere", "notify");
		return openintent;
	}

	@Override
	public String getNotificationContent(TelviVel chat) {
		return notificationUtils.getName() +"发来一条视频";
	}

	@Override
	public TelviVel getChatTransmit(TelviVel chat, String isGroup) {
		// Any value other than "0" is treated as a group. A null isGroup throws
		// NullPointerException.
		if (isGroup.equals("0")) {
			chat.command = "video";
		} else {
			chat.command = "group_video";
		}
		// The record is rewritten as a fresh message sent by the current user. It gets a new
		// random messagekey, new timestamps and a cleared videoInfo, so only fields such as
		// dataname carry over from the original.
		chat.form = ChatInit.getImusername();
		chat.username = ChatInit.getImusername();
		chat.message = "";
		chat.type = ChatManager.getInstance().getChatConfigs().getImUserType();
		chat.clienttype = "phone";
		chat.sendtime = Tools.getDate();
		chat.messagetime = Tools.getDate();
		chat.datetime = Tools.getDateTime(Tools.getDate());
		chat.state = "0";
		chat.newcount = 0;
		chat.videoInfo = "";
		chat.isComMsg = 0;
		chat.agentname = ChatInit.getNickname();
		chat.agentId = ChatInit.getUserInfo().soufunid;
		chat.agentcity = ChatInit.getUserInfo().cityname;
		chat.messagekey = UUID.randomUUID().toString();
		chat.falg = "0";
		chat.messagetype = "videoMessage";
		chat.falg = "";
		chat.isdraft = 0;
		return chat;
	}

}
