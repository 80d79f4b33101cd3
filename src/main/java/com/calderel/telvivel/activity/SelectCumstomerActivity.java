/*
 * Lets the user pick a contact to receive a forwarded chat message, where the message's fields
 * arrive as a string map in the launching intent's "map" extra. onCreate builds the list header
 * and listeners, then loads contacts on a background thread; that thread posts MESSAGE_OK to
 * myHandler, which attaches the adapter and creates chatManager on the handler's thread. Tapping a
 * contact opens a confirmation dialog whose confirm button builds a TelviVel from the map, stores
 * it through chatManager and opens ChatActivity. The header rows pass the same map on to other
 * picker screens.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.adapter.MyFriendAdapter;
import com.calderel.telvivel.chatmanager.tools.Tools;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.entity.ImContact;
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

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class SelectCumstomerActivity extends BaseActivity implements
		AbsListView.OnScrollListener {
	private ListView elv_haoyou_menu;
	/**
	 * Not read or written anywhere in this class.
	 */
	public HashMap<String, ImContact> pairs;

	private TextView midLetterTextView;
	/**
	 * Replaced wholesale on the loader thread in getFriendList, so handlers index it only after
	 * MESSAGE_OK has rebuilt the adapter on the new list.
	 */
	private List<ImContact> listMyFriend = new ArrayList<ImContact>();
	/**
	 * Section letters returned by TelviVelUtils.sortGroupItem, handed to the adapter together with
	 * listMyFriend.
	 */
	private List<Character> pinyin_list = new ArrayList<Character>();
	private LinearLayout ll_temporary,ll_blacklist,ll_groupchat;
	private MyFriendAdapter myFriendAdapter;
	public static final int C_SEND_FAIL = 1; // 消息发送失败

	private ImDbManager imDbManager;
	private ChatDbManager chatManager;
	/**
	 * Row index and pixel offset passed to setSelectionFromTop each time the adapter is attached.
	 */
	private int scrollPos;
	private int scrollTop;
	/**
	 * Message fields to forward, keyed by TelviVel field names; read from the intent in
	 * initializeData and passed unchanged to the header-row screens.
	 */
	private HashMap<String, String> map;
	private MM_FriendList_SideBar_V2 sideBar;
	private static final int MESSAGE_OK = 0;
	boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.telvivel_chat_customer_list);
		this.setTitle("选择联系人");
		this.setLeft("返回");
		this.setRight1("");
		initView();
		initListener();
		// Database reading stays off the UI thread; the view is touched only after myHandler
		// receives MESSAGE_OK.
		new Thread() {
			public void run() {
				getFriendList();
			};
		}.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		 View viewHeader = View.inflate(mContext, R.layout.telvivel_chat_customer_list_header, null);
		elv_haoyou_menu = (ListView) findViewById(R.id.elv_haoyou_menu);
		elv_haoyou_menu.addHeaderView(viewHeader);
		ll_groupchat = (LinearLayout) viewHeader.findViewById(R.id.ll_groupchat);
		ll_temporary = (LinearLayout) viewHeader.findViewById(R.id.ll_temporary);
		ll_blacklist = (LinearLayout) viewHeader.findViewById(R.id.ll_blacklist);
		midLetterTextView = (TextView) findViewById(R.id.tv_list_mid_letter);
		sideBar = (MM_FriendList_SideBar_V2) findViewById(R.id.sideBar);
		sideBar.setTextView(midLetterTextView);
	}

	/**
	 * 初始化数据
	 */
	private void initializeData() {
		if (chatManager == null) {
			chatManager = new ChatDbManager(this);
		}
			// Requires a "map" extra; with no extras bundle getExtras() returns null and this call
			// throws.
			map = (HashMap<String, String>) getIntent().getExtras().get("map");
		myFriendAdapter = new MyFriendAdapter(mContext, listMyFriend,
				pinyin_list);
		elv_haoyou_menu.setAdapter(myFriendAdapter);
		// Attaching a new adapter resets scrolling, so the saved row and offset are applied right
		// after.
		elv_haoyou_menu.setSelectionFromTop(scrollPos, scrollTop);
	}

	/**
	 * 初始化数据
	 */
	private void getFriendList() {
		// Runs on the loader thread, so it must not touch views; the results reach the UI only
		// through the message sent below.
		imDbManager = new ImDbManager(mContext);
		List<ImContact> child = imDbManager.getListContact();
		listMyFriend = new ArrayList<ImContact>(child);

		// Reorders listMyFriend as a side effect of grouping, which keeps list positions in step
		// with the returned letters.
		pinyin_list = TelviVelUtils.sortGroupItem(listMyFriend);

		Message msgMessage = new Message();
		msgMessage.what = MESSAGE_OK;
		myHandler.sendMessage(msgMessage);
	}

	/**
	 * Created during field initialisation on the thread that constructs the activity, so
	 * handleMessage runs there and can safely update the ListView.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MESSAGE_OK:
				initializeData();
				break;

			// Posted by the 10-second timer in sendMessage when the message is still marked
			// failed.
			case C_SEND_FAIL:
				TelviVelUtils.showToast(SelectCumstomerActivity.this, "消息发送失败，请稍后重试！");
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 监听器
	 */
	private void initListener() {
		ll_groupchat.setOnClickListener(this);
		ll_temporary.setOnClickListener(this);
		ll_blacklist.setOnClickListener(this);
		elv_haoyou_menu.setOnScrollListener(this);
		elv_haoyou_menu
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							final int arg2, long arg3) {
								// 列表带有一个头部视图，位置需减一
								if (arg2 < 1) {
									return;
								}
								ImContact customer = listMyFriend.get(arg2-1);
									showSendDialog(customer, arg2);
					}
				});
		sideBar.setOnTouchingLetterChangedListener(new MM_FriendList_SideBar_V2.OnTouchingLetterChangedListener() {
			
			@Override
			public void onTouchingLetterChanged(String s) {
				if (myFriendAdapter != null) {
					// Only the first character of the touched letter is looked up; -1 means no
					// contact starts with it, and the list then keeps its position.
					int position = myFriendAdapter.getPositionForSection(s.charAt(0));

					// The null check on the adapter covers touches on the side bar before loading
					// has finished.
					if (position != -1) {
						elv_haoyou_menu.setSelection(position);
					}
				}
			}
		});
	}

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {

	}
	
	private void showSendDialog(final ImContact imContact,final int arg) {
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		View dialogView = LayoutInflater.from(this)
				.inflate(R.layout.telvivel_dialog_send_confirm,
						null);
		Button confirmBtn = (Button) dialogView
				.findViewById(R.id.dialog_confirm_btn);
		Button cancelBtn = (Button) dialogView
				.findViewById(R.id.dialog_cancel_btn);
		TextView sendtoTV = (TextView) dialogView
				.findViewById(R.id.send_to_user); 
		// The nickname passes through deleteMH before display, so what is shown may differ from
		// the stored nickname.
		sendtoTV.setText(TelviVelStringUtils.deleteMH(imContact.nickname));
		
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// The dialog is shown before its window is changed, so the width, content view and flag
		// below are applied to a window that already exists.
		dialog.show();  
		WindowManager.LayoutParams params = dialog.getWindow()    
               .getAttributes();
		// Integer arithmetic; a 1080-pixel-wide screen gives 1080*4/5 = 864 pixels.
		params.width = screenWidth * 4 / 5;
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setContentView(dialogView);
		// Clearing this flag lets the dialog window take focus from the input method.
		dialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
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

				String imgPath = map
						.get("dataname");
				// Forwarding happens only when the map carries a non-empty "dataname"; otherwise
				// confirming just closes the dialog.
				if (!TelviVelStringUtils.isNullOrEmpty(imgPath)) {
					sendTansmitMessage(imContact.imusername);
				}
			}
		});
	}
	

	@Override
	public void onClick(View v) {
		// Both the base class handler and the checks below run for every click, because the three
		// header rows use this activity as their listener.
		super.onClick(v);
		if (v.getId() == R.id.ll_groupchat) {
			Intent intents = new Intent(mContext, SelectQChatListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("map", map);
			intents.putExtras(bundle);
			startActivity(intents);
		} else if (v.getId() == R.id.ll_temporary) {
			Intent intent_tongshi = new Intent(mContext, ChatAdressTemporaryCustomersActivity.class);
			// Passed to the temporary-customers and blacklist screens but not to the group-chat
			// screen.
			intent_tongshi.putExtra("fromWhere", "zhuanfa");
			Bundle bundle = new Bundle();
			bundle.putSerializable("map", map);
			intent_tongshi.putExtras(bundle);
			startActivity(intent_tongshi);
		} else if (v.getId() == R.id.ll_blacklist) {
			Intent intent_mySS = new Intent(mContext, ChatAdressBlackListActivity.class);
			intent_mySS.putExtra("fromWhere", "zhuanfa");
			Bundle bundle = new Bundle();
			bundle.putSerializable("map", map);
			intent_mySS.putExtras(bundle);
			startActivity(intent_mySS);
		}
	}

	/**
	 * 汉字转换成拼音
	 * 
	 * @param chinese
	 * @return
	 */
	public static String getPinyin(String chinese) {
		// Converts each character by itself: characters with no pinyin reading are copied as they
		// are, and tones are dropped, so "张a" becomes "zhanga".
		StringBuilder pinyinStr = new StringBuilder();
		char[] chars = chinese.toCharArray();
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		for (int i = 0; i < chars.length; i++) {
			String tempPinyin = getCharacterPinyin(chars[i], format);
			if (tempPinyin == null) {
				pinyinStr.append(chars[i]);
			} else {
				pinyinStr.append(tempPinyin);
			}
		}
		return pinyinStr.toString();
	}

	/**
	 * 将单个中文汉字转换成拼音
	 * 
	 * @param c
	 * @param format
	 * @return
	 */
	public static String getCharacterPinyin(char c,
			HanyuPinyinOutputFormat format) {
		String[] pinyin = null;
		try {
			pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		// pinyin4j gives null for characters that are not Chinese; for a character with several
		// readings only the first one is used.
		return pinyin == null ? null : pinyin[0];
	}
	
	public void sendTansmitMessage(String tousername) {
		TelviVel sendChat=new TelviVel();
		Set<Map.Entry<String, String>> entrySet = map.entrySet();
		for (Map.Entry<String, String> entry : entrySet) {
			try {
				// Each map key is matched by name to a declared TelviVel field; keys with no such
				// field, or values that cannot be assigned, are skipped without notice.
				Field field = TelviVel.class.getDeclaredField(entry.getKey());
				field.setAccessible(true);
				field.set(sendChat, entry.getValue());
			}catch (Exception e){
				
			}
		}
		sendChat.sendto = tousername;
		sendChat.tousername = tousername;
		// Builds the conversation key from both user names; users "alice" and "bob" give
		// "alice_bobchat_".
		sendChat.user_key = ChatInit.getImusername() + "_"
				+ tousername + "chat_";
		// The command derived from the map chooses which entity prepares the forwarded copy, and
		// its result replaces sendChat.
		sendChat = CommandControl.getCommandEntityByCommand(TelviVelStringUtils.getChatForMap(map)).getChatTransmit(sendChat,"0");
		// chatManager is created only in initializeData, so this relies on the list having loaded,
		// which any tap on a contact already ensures.
		chatManager.insertToIM(sendChat, true, true);
		
		// The sender and recipient are swapped after storing, and the swapped values are what
		// ChatActivity receives as "sendtowhere" and "fromwhere".
		sendChat.form = tousername;
		sendChat.sendto = ChatInit.getImusername();
		Intent intent = new Intent();
		intent.setClass(SelectCumstomerActivity.this, ChatActivity.class);
		intent.putExtra("chat", sendChat);
		intent.putExtra("sendtowhere", sendChat.form);
		intent.putExtra("fromwhere", sendChat.sendto);
		startActivity(intent);
	}
	
	/**
	 * 发送消息给服务器
	 * 
	 * @param c
	 */
	public void sendMessage(final TelviVel c) {
		// This local map hides the field map and contains only the fields chosen by
		// assembleChatMap.
		final HashMap<String, String> map = assembleChatMap(c);
		try {
			ChatManager.getInstance().sendSocketMessage(
					Tools.getJsonForMap(map), c.command);
		} catch (Exception e) {
		}
		// 10秒后消息未发送成功，自动判断发送失败
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// If the send is confirmed within 10 seconds, isFail returns false and no
					// toast appears; otherwise the message is flagged "2" and C_SEND_FAIL is
					// posted to the UI thread.
					Thread.sleep(10000);
				} catch (Exception e) {
				}
				if (chatManager.isFail(c.messagekey)) {// 判断消息是否仍未发送成功
					c.falg = "2";
					myHandler.sendEmptyMessage(C_SEND_FAIL);
				}
			}
		}).start();
	}
	
	/**
	 * 组装发送用的消息字段，群消息只带部分字段
	 */
	private HashMap<String, String> assembleChatMap(TelviVel c) {
		HashMap<String, String> map = new HashMap<String, String>();

		// The four group message commands and "batchInvite_ret" send the shorter field set, which
		// leaves out business_id, agentId, agentcity and housetype.
		if ("group_chat".equals(c.command)
				|| "group_img".equals(c.command)
				|| "group_voice".equals(c.command)
				|| "group_video".equals(c.command)
				|| "batchInvite_ret".equals(c.command)) {

			map.put("command", c.command);
			map.put("form", c.form);
			map.put("sendto", c.sendto);
			map.put("clienttype", c.clienttype);
			map.put("message", c.message);
			map.put("type", c.type);
			map.put("messagekey", c.messagekey);
			map.put("agentname", c.agentname);
			map.put("houseid", c.houseid);
			// msgContent is added only when it is non-empty, while every other listed key is
			// always added, even when its value is null.
			if (!TelviVelStringUtils.isNullOrEmpty(c.msgContent)) {
				map.put("msgContent", c.msgContent);
			}
		} else {
			map.put("command", c.command);
			map.put("form", c.form);
			map.put("sendto", c.sendto);
			map.put("clienttype", c.clienttype);
			map.put("message", c.message);
			map.put("type", c.type);
			map.put("business_id", c.business_id);
			map.put("messagekey", c.messagekey);
			map.put("agentname", c.agentname);
			map.put("agentId", c.agentId);
			map.put("agentcity", c.agentcity);
			map.put("housetype", c.housetype);
			map.put("houseid", c.houseid);
			if (!TelviVelStringUtils.isNullOrEmpty(c.msgContent)) {
				map.put("msgContent", c.msgContent);
			}
		}
		return map;
	}
}
