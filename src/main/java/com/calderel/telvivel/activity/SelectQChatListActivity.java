/*
 * Lets the user pick a group chat stored in the local IM database and forward a message to it.
 * onCreate builds the views, loads the groups through initData and then wires the listeners.
 * Tapping a row opens a confirm dialog, and confirming calls sendTansmitMessage. That method fills
 * a TelviVel from the intent's "map" extra, sends it, stores it and opens ChatActivity. initData
 * must run before any click, because it sets map, chatManager and data, which the later steps
 * read.
 */
package com.calderel.telvivel.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.adapter.QChatListAdapter;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.entity.ImChatGroup;
import com.calderel.telvivel.manager.ChatDbManager;
import com.calderel.telvivel.manager.ImDbManager;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.calderel.telvivel.utils.TelviVelUtils;
import com.calderel.telvivel.widget.MM_FriendList_SideBar_V2;
import com.calderel.zxchatz.command.CommandControl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 功能描述：选择群聊
 */
public class SelectQChatListActivity extends BaseActivity {
	private ListView lv_list;
	private TextView tv_nodata;
	private LinearLayout ll_data;
	private ArrayList<ImChatGroup> data = new ArrayList<ImChatGroup>();
	private QChatListAdapter adapter;
	private TextView tv_list_mid_letter;
	private List<Character> pinyin_list;
	private MM_FriendList_SideBar_V2 temporary_sideBar;
	private TextView tv_header_right;
	private View ll_header_right;
	private int groupCount;
	/**
	 * Counts initData calls; when no groups are found, visibility is only switched on the first or
	 * second call.
	 */
	private int index = 0;
	private HashMap<String, String> map;
	private ChatDbManager chatManager;
	private ImDbManager manager;
	public static final int C_SEND_FAIL = 1; // 消息发送失败
	/**
	 * what 0 reloads the group list through initData; what 1, the value of C_SEND_FAIL, shows a
	 * send-failure toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				initData();
			} else if (msg.what == 1) {
				TelviVelUtils.showToast(SelectQChatListActivity.this, "消息发送失败，请稍后重试！");
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.telvivel_activity_selectqchat);
		setLeft("返回");
		String text = "";
		if (groupCount > 0) {
			text = "群聊" + "(" + groupCount + ")";
			setTitle(text);
		} else {
			text = "群聊";
			setTitle(text);
		}
		initView();
		initData();
		addListener();
	}

	private void initView() {
		ll_header_right = findViewById(R.id.ll_header_right);
		ll_header_right.setVisibility(View.VISIBLE);
		tv_header_right = (TextView) findViewById(R.id.tv_header_right);
		tv_header_right.setVisibility(View.INVISIBLE);
		lv_list = (ListView) findViewById(R.id.lv_list);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		ll_data = (LinearLayout) findViewById(R.id.ll_data);
		tv_list_mid_letter = (TextView) findViewById(R.id.tv_list_mid_letter);
		temporary_sideBar = (MM_FriendList_SideBar_V2) findViewById(R.id.temporary_sideBar);
		temporary_sideBar.setTextView(tv_list_mid_letter);
	}

	/**
	 * Needs the launching intent to carry extras holding a "map" entry; getExtras() returning null
	 * would throw here. Matching groups are appended to data.
	 */
	private void initData() {
		pinyin_list = new ArrayList<Character>();
		if (chatManager == null) {
			chatManager = new ChatDbManager(this);
		}
		map = (HashMap<String, String>) getIntent().getExtras().get("map");
		manager = new ImDbManager(this);
		ArrayList<ImChatGroup> queryGroups = (ArrayList<ImChatGroup>) manager.getListChatGroup();
		if (queryGroups != null) {
			for (ImChatGroup group : queryGroups) {
				// Skips groups with no serverid or with the literal "%20", since serverid later
				// becomes the forward target.
				if (!TelviVelStringUtils.isNullOrEmpty(group.serverid) && !group.serverid.equals("%20")) {
					data.add(group);
				}
			}
		}
		// With no groups the empty-state text replaces the list; otherwise the list is sorted and
		// bound to a new adapter.
		groupCount = data.size();
		index++;
		if (data.size() == 0) {
			if (index == 1) {
				ll_data.setVisibility(View.GONE);
				tv_nodata.setVisibility(View.VISIBLE);
			} else if (index == 2) {
				ll_data.setVisibility(View.GONE);
				tv_nodata.setVisibility(View.VISIBLE);
			}
		} else {
			ll_data.setVisibility(View.VISIBLE);
			tv_nodata.setVisibility(View.GONE);
			// The returned letters are the sections the adapter uses for its rows and for side-bar
			// lookups.
			pinyin_list = TelviVelUtils.sortGroupChatItem(data);
			adapter = new QChatListAdapter(this, data, pinyin_list);
			lv_list.setAdapter(adapter);
		}
	}

	private void addListener() {
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
				ImChatGroup group = data.get(arg2);
				showSendDialog(group);
			}
		});
		temporary_sideBar.setOnTouchingLetterChangedListener(new MM_FriendList_SideBar_V2.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				if (adapter != null) {
					// Only the first character of the touched letter is looked up; -1 means no
					// group sits under it, so the list does not scroll.
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						lv_list.setSelection(position);
					}
				}
			}
		});
	}

	private void showSendDialog(final ImChatGroup chatMyFriends) {
		// The dialog is later sized to four fifths of this width, e.g. 1080 px gives 864 px.
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		View dialogView = LayoutInflater.from(this).inflate(R.layout.telvivel_dialog_send_confirm, null);
		Button confirmBtn = (Button) dialogView.findViewById(R.id.dialog_confirm_btn);
		Button cancelBtn = (Button) dialogView.findViewById(R.id.dialog_cancel_btn);
		TextView sendtoTV = (TextView) dialogView.findViewById(R.id.send_to_user);
		sendtoTV.setText(chatMyFriends.name);

		final AlertDialog dialog = new AlertDialog.Builder(SelectQChatListActivity.this).create();
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = screenWidth * 4 / 5;
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setContentView(dialogView);
		// AlertDialog windows carry this flag by default; clearing it lets the soft keyboard work
		// with the custom content view.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

				// Forwarding happens only when the map holds a non-empty "dataname"; otherwise
				// confirming just closes the dialog.
				String imgPath = map.get("dataname");
				if (!TelviVelStringUtils.isNullOrEmpty(imgPath)) {

					sendTansmitMessage(chatMyFriends.serverid);
				}
			}
		});
	}

	public void sendTansmitMessage(String houseid) {
		TelviVel sendChat = new TelviVel();
		Set<Map.Entry<String, String>> entrySet = map.entrySet();
		for (Map.Entry<String, String> entry : entrySet) {
			try {
				// Each map key that names a declared TelviVel field is copied into it by
				// reflection. Keys with no such field throw and are skipped, so the map may hold
				// extra entries.
				Field field = TelviVel.class.getDeclaredField(entry.getKey());
				field.setAccessible(true);
				field.set(sendChat, entry.getValue());
			} catch (Exception e) {

			}
		}
		// Set after the copy so it overrides any houseid from the map. With user "u1" and group
		// "g9", user_key becomes "u1_g9chat_".
		sendChat.houseid = houseid;
		sendChat.user_key = ChatInit.getImusername() + "_" + houseid + "chat_";
		// The command entity is chosen from the map's contents, and the message is sent before it
		// is written to the local store.
		CommandControl.getCommandEntityByCommand(TelviVelStringUtils.getChatForMap(map)).getChatTransmit(sendChat, "1");
		chatManager.insertToIM(sendChat, true, true);

		// After the database insert, form is the group and sendto is the current user, and
		// ChatActivity receives these as "sendtowhere" and "fromwhere".
		sendChat.form = houseid;
		sendChat.sendto = ChatInit.getImusername();
		Intent intent = new Intent();
		intent.setClass(SelectQChatListActivity.this, ChatActivity.class);
		intent.putExtra("chat", sendChat);
		intent.putExtra("sendtowhere", sendChat.form);
		intent.putExtra("fromwhere", sendChat.sendto);
		startActivity(intent);
	}
}
