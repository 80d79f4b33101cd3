/*
 * Lets the user pick a recipient from recent chats or from a contact search, then forwards a
 * message described by the incoming "map" extra. onCreate wires the views and reads the intent
 * extras, then calls setChatList. setChatList loads pages of recent chats from ChatDbManager into
 * list, filters them and rebinds the adapter; tapping the footer, or letting a scroll come to rest
 * at the end, loads the next page. Typing in the search box filters contactList into childList,
 * which feeds a second list. A tap on either list opens showSendDialog, and confirming calls
 * sendPicMessage, which builds the outgoing chat, stores it and opens ChatActivity.
 */
package com.calderel.telvivel.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.adapter.BaseListAdapter;
import com.calderel.telvivel.adapter.ZhuanfaSearchAdapter;
import com.calderel.telvivel.chatmanager.tools.Tools;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.entity.ImChatGroup;
import com.calderel.telvivel.entity.ImContact;
import com.calderel.telvivel.entity.TransmitInfo;
import com.calderel.telvivel.manager.ChatDbManager;
import com.calderel.telvivel.manager.ImDbManager;
import com.calderel.telvivel.manager.image.ImageUtils;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.calderel.telvivel.utils.TelviVelUtils;
import com.calderel.telvivel.widget.ChatListViewInScrollView;
import com.calderel.zxchatz.command.Command;
import com.calderel.zxchatz.command.CommandControl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class RecentContactActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_search;
	private RelativeLayout rl_create_new_chat;
	/**
	 * Field name/value pairs from the caller. sendPicMessage copies each pair onto a TelviVel by
	 * reflection, and the create-new-chat row passes the map on to SelectCumstomerActivity.
	 */
	private HashMap<String, String> map;
	private LinearLayout back_ll;
	private View loadmoreView;
	private TextView tv_loadmore;
	private TextView tv_loadmore2;
	private ProgressBar pb_loading;
	private ProgressBar pb_loading2;
	private TextView tv_nodata;
	private ScrollView listScroll;
	private ProgressBar progressBar1;
	private LinearLayout ll_recent;
	public static final int C_SEND_FAIL = 0;
	private static final int INTERFACE = 1;
	private int screenWidth;
	private String imgPath;
	private String msgContent;
	private String transmitMessage;
	private String transmitMsgContent;
	private ZhuanfaSearchAdapter searchAdapter;
	/**
	 * Recent chats backing the main list. setChatList replaces its contents on page 0 and appends
	 * on later pages, and onItemListener indexes into it by click position.
	 */
	private ArrayList<TelviVel> list = new ArrayList<TelviVel>();
	private ChatListViewInScrollView searchResultListView;
	/**
	 * Static, so every instance of the activity shares it. initData resets it to 0 before the
	 * first load, and setChatList increments it only after a page that still has rows once
	 * filtered.
	 */
	private static int PAGE_INDEX = 0;
	/**
	 * A raw page shorter than this is taken as the last page, and its footer is hidden.
	 */
	private static final int PAGE_SIZE = 20;
	private View error_view;
	private ChatListAdapter adapter;
	private ListView lv;
	private int search_index = 0;
	private int search_count = 0;
	private ChatDbManager chatManager;
	private ImDbManager imDbManager;
	private List<ImChatGroup> chatGroupList = new ArrayList<ImChatGroup>();
	private List<ImContact> contactList = new ArrayList<ImContact>();
	/**
	 * Search results. The same list instance is given to each new ZhuanfaSearchAdapter, so
	 * TextListener refills it in place and then calls notifyDataSetChanged.
	 */
	private List<TransmitInfo> childList = new ArrayList<TransmitInfo>();
	private List<TransmitInfo> interfaceL = new ArrayList<TransmitInfo>();
	/**
	 * On C_SEND_FAIL, shows a send-failure toast and rebinds list to the current adapter.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case C_SEND_FAIL:
				TelviVelUtils.showToast(RecentContactActivity.this, "消息发送失败，请稍后重试！");
				adapter.update(list);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.telvivel_activity_recent_contact);
		setLeft("返回");
		setRight1("");
		setTitle("选择联系人");
		// initView must run before initData, because initData adds loadmoreView as the footer and
		// attaches listeners to views found in initView.
		initView();
		initData();
		registerListener();
	}

	private void registerListener() {
		loadmoreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setChatList();
			}
		});
	}

	private void initView() {
		back_ll = (LinearLayout) findViewById(R.id.ll_header_left);
		rl_create_new_chat = (RelativeLayout) findViewById(R.id.rl_create_new_chat);
		lv = (ListView) findViewById(R.id.lv);

		// Inflated with no parent and attached in initData. Its visibility also marks whether more
		// pages may exist, which onScrollStateChanged checks.
		loadmoreView = getLayoutInflater().inflate(R.layout.telvivel_zf_more, null);
		tv_loadmore = (TextView) loadmoreView.findViewById(R.id.tv_more);
		pb_loading = (ProgressBar) loadmoreView.findViewById(R.id.pb_loading);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		listScroll = (ScrollView) findViewById(R.id.list_scroll);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		searchResultListView = (ChatListViewInScrollView) findViewById(R.id.lv_search_result);
		et_search = (EditText) findViewById(R.id.et_keyword);
		et_search.addTextChangedListener(new TextListener());
		ll_recent = (LinearLayout) findViewById(R.id.ll_recent);

		back_ll.setOnClickListener(this);
		rl_create_new_chat.setOnClickListener(this);
	}

	private void initData() {
		Intent fromIntent = getIntent();
		imgPath = fromIntent.getStringExtra("imgPath");
		msgContent = fromIntent.getStringExtra("msgContent");
		transmitMessage = fromIntent.getStringExtra("transmitMessage");
		transmitMsgContent = fromIntent.getStringExtra("transmitMsgContent");
		// The "map" extra must be a serializable HashMap of String to String, or this cast fails.
		map = (HashMap<String, String>) fromIntent.getExtras().get("map");
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		if (chatManager == null)
			chatManager = new ChatDbManager(this);
		imDbManager = new ImDbManager(this);
		error_view = findViewById(R.id.error_view);
		error_view.setVisibility(View.GONE);

		// Added before setAdapter. Passing false makes the footer unselectable, so onItemListener
		// only receives positions of chat rows.
		lv.addFooterView(loadmoreView, null, false);
		lv.setOnItemClickListener(onItemListener);
		searchResultListView.setOnItemClickListener(childClickListener);
		adapter = new ChatListAdapter(this, list);
		lv.setOnScrollListener(adapter);
		lv.setAdapter(adapter);
		listScroll.scrollTo(0, 0);
		// Reset here because the static counter may still hold a page count from an earlier
		// instance.
		PAGE_INDEX = 0;
		setChatList();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_header_left) {
			finish();
		} else if (v.getId() == R.id.rl_create_new_chat) {
			Intent intent = new Intent(this, SelectCumstomerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("map", map);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * Loads page PAGE_INDEX and updates the screen. A null result shows the load-failure text. An
	 * empty filtered page shows the no-data text when it is page 0, and otherwise hides the
	 * footer. A non-empty page is merged into list and then advances the page index. Example: 20
	 * raw rows with 3 filtered out append 17 rows, keep the footer, and move PAGE_INDEX from 0 to
	 * 1.
	 */
	public void setChatList() {
		pb_loading.setVisibility(View.VISIBLE);
		tv_loadmore.setText("正在加载...");
		loadmoreView.setVisibility(View.VISIBLE);
		tv_nodata.setVisibility(View.GONE);

		// Refreshes contactList from the database, so the next search sees current contacts.
		getFriendAndGroupList();

		// A new search adapter is built on every load, but it is always bound to the same
		// childList.
		searchAdapter = new ZhuanfaSearchAdapter(this, childList);
		searchResultListView.setAdapter(searchAdapter);

		ArrayList<TelviVel> list_temp = new ChatDbManager(this).getAllList(PAGE_INDEX);
		// The size is taken before filtering, so removed rows do not make a full page look like
		// the last one. For example, 20 rows with 5 removed still count as 20, and the footer
		// stays.
		int rawSize = list_temp == null ? 0 : list_temp.size();
		deleteNoChatItem(list_temp);
		lv.setVisibility(View.VISIBLE);
		if (list_temp != null) {
			// A page whose rows were all removed by deleteNoChatItem counts as empty here.
			if (list_temp.size() == 0) {
				loadmoreView.setVisibility(View.GONE);
				if (PAGE_INDEX == 0) {
					list.clear();
					adapter.update(list);
					tv_nodata.setVisibility(View.VISIBLE);
					tv_nodata.setText("最近您没有联系任何人");
					lv.setVisibility(View.GONE);
				} else {
					pb_loading.setVisibility(View.GONE);
					tv_loadmore.setText("点击加载");
				}
			} else {
				if (rawSize < PAGE_SIZE) {
					loadmoreView.setVisibility(View.GONE);
				}
				if (PAGE_INDEX == 0) {
					if (list != null) {
						list.clear();
						list.addAll(list_temp);
					} else {
						list = new ArrayList<TelviVel>(list_temp);
					}
				} else {
					list.addAll(list_temp);
				}
				// A fresh adapter is bound after each page so the list shows the merged rows.
				adapter = new ChatListAdapter(this, list);
				lv.setAdapter(adapter);
				pb_loading.setVisibility(View.GONE);
				tv_loadmore.setText("点击加载");
				PAGE_INDEX++;
			}
		} else {
			loadmoreView.setVisibility(View.GONE);
			tv_nodata.setVisibility(View.VISIBLE);
			tv_nodata.setText("加载失败...点击屏幕重新加载");
		}
		progressBar1.setVisibility(View.GONE);
		listScroll.setVisibility(View.VISIBLE);
	}

	AdapterView.OnItemClickListener onItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
			// Because the footer is not selectable, position always falls inside list.
			TelviVel chat = list.get(position);
			String nickName = null;
			// Name lookup follows getItemView. Group chats use the stored group name, or a default
			// group label. One-to-one chats use the contact nickname. Otherwise the name comes
			// from chat.form, so a form longer than 13 characters becomes its first 10 characters
			// after deleteMH, plus an ellipsis.
			if (Tools.isGroupChat(chat)) {
				ImChatGroup imChatGroup = imDbManager.getChatGroupByID(chat.houseid);
				if (imChatGroup != null)
					nickName = imChatGroup.name;
				if (TelviVelStringUtils.isNullOrEmpty(nickName)) {
					nickName = "群聊";
				}
			} else {
				nickName = "";
				ImContact imContact = imDbManager.getAllContact(chat.tousername);
				if (TelviVelStringUtils.isNullOrEmpty(nickName) && imContact != null
						&& !TelviVelStringUtils.isNullOrEmpty(imContact.nickname))
					nickName = imContact.nickname;
			}
			if (TelviVelStringUtils.isNullOrEmpty(nickName)) {
				if (!TelviVelStringUtils.isNullOrEmpty(TelviVelStringUtils.deleteMH(chat.form)) && chat.form.length() > 13) {
					nickName = TelviVelStringUtils.deleteMH(chat.form).substring(0, 10) + "...";
				} else if (!TelviVelStringUtils.isNullOrEmpty(chat.form)) {
					nickName = TelviVelStringUtils.deleteMH(chat.form);
				}
			} else {
				try {
					// Names whose getCharCount exceeds 13 are cut to 11 with getSubString. Any
					// exception leaves nickName unchanged.
					if (TelviVelStringUtils.getCharCount(TelviVelStringUtils.deleteMH(nickName)) > 13) {
						nickName = TelviVelStringUtils.getSubString(TelviVelStringUtils.deleteMH(nickName), 11, true);
					} else {
						nickName = TelviVelStringUtils.deleteMH(nickName);
					}
				} catch (Exception e) {
				}
			}
			TransmitInfo transmitInfo = new TransmitInfo();
			transmitInfo.name = nickName;
			transmitInfo.logoUrl = "";
			transmitInfo.isGroup = "0";

			// An empty houseid marks a one-to-one chat, whose id is the peer username with isGroup
			// "0". Otherwise the house id is used with "1", and sendPicMessage branches on this
			// flag.
			if (TextUtils.isEmpty(chat.houseid)) {
				transmitInfo.id = chat.tousername;
				transmitInfo.isGroup = "0";
			} else {
				transmitInfo.isGroup = "1";
				transmitInfo.id = chat.houseid;
			}
			showSendDialog(transmitInfo, position);
		}
	};
	AdapterView.OnItemClickListener childClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			// Position maps directly into childList, the list the search adapter displays.
			TransmitInfo transmitInfo = childList.get(position);
			showSendDialog(transmitInfo, position);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public class ViewHolder {
		public TextView tv_name;
		public ImageView iv_left_icon;
	}

	/**
	 * Renders recent-chat rows. As the scroll listener, it loads the next page when scrolling
	 * stops at the bottom.
	 */
	class ChatListAdapter extends BaseListAdapter<TelviVel> implements AbsListView.OnScrollListener {

		public ChatListAdapter(Context context, List<TelviVel> values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, final int position) {
			final TelviVel chat = mValues.get(position);
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.telvivel_recent_chat_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.iv_left_icon = (ImageView) convertView.findViewById(R.id.iv_left_icon);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			String nickName = null;
			try {
				// Non-chat rows return the view without binding a name or icon; deleteNoChatItem
				// removes such rows before they reach list.
				if (!Tools.isChat(chat)) {
					return convertView;
				}
				String photourl = imDbManager.getphotourlforchat(chat);
				if (Tools.isGroupChat(chat)) {
					ImageUtils.setImage(null, R.drawable.telvivel_qun_chat, viewHolder.iv_left_icon);
					ImChatGroup imChatGroup = imDbManager.getChatGroupByID(chat.houseid);
					if (imChatGroup != null)
						nickName = imChatGroup.name;
					if (TelviVelStringUtils.isNullOrEmpty(nickName)) {
						nickName = "群聊";
					}
				} else {
					ImageUtils.setImage(photourl, R.drawable.telvivel_user_avater_default, viewHolder.iv_left_icon);
					nickName = "";
					ImContact imContact = imDbManager.getAllContact(chat.tousername);
					if (TelviVelStringUtils.isNullOrEmpty(nickName) && imContact != null
							&& !TelviVelStringUtils.isNullOrEmpty(imContact.nickname))
						nickName = imContact.nickname;
				}
				// With no nickname, the name falls back to the form text and the method returns
				// early, skipping the length check below.
				if (TelviVelStringUtils.isNullOrEmpty(nickName)) {
					if (!TelviVelStringUtils.isNullOrEmpty(TelviVelStringUtils.deleteMH(chat.form)) && chat.form.length() > 13) {
						viewHolder.tv_name.setText(TelviVelStringUtils.deleteMH(chat.form).substring(0, 10) + "...");
					} else if (!TelviVelStringUtils.isNullOrEmpty(chat.form)) {
						viewHolder.tv_name.setText(TelviVelStringUtils.deleteMH(chat.form));
					}
					return convertView;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return convertView;
			}

			try {
				// Long names are cut the same way as in onItemListener: over 13 counted characters
				// become 11 plus the marker that getSubString adds.
				if (TelviVelStringUtils.getCharCount(TelviVelStringUtils.deleteMH(nickName)) > 13) {
					viewHolder.tv_name.setText(TelviVelStringUtils.getSubString(TelviVelStringUtils.deleteMH(nickName), 11, true));
				} else {
					viewHolder.tv_name.setText(TelviVelStringUtils.deleteMH(nickName));
				}
			} catch (Exception e) {
			}
			return convertView;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			int first = lv.getFirstVisiblePosition();
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				int count = lv.getChildCount();
				int total = getCount();
				// The next page loads only when the visible rows reach the adapter count and the
				// footer is still shown. For example, first 12 plus 8 children against a total of
				// 20 triggers a load. Once the last page hides the footer, further scrolls do
				// nothing.
				if (first + count >= total && loadmoreView.getVisibility() == View.VISIBLE) {
					try {
						setChatList();
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * Replaces both lists with fresh database reads; only contactList is searched by TextListener.
	 */
	public void getFriendAndGroupList() {
		// 从数据库获取最新数据
		contactList = imDbManager.getListContact();
		chatGroupList = imDbManager.getListChatGroup();
	}

	private class TextListener implements TextWatcher {

		public TextListener() {
			super();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Each edit starts a new search: the results are cleared and search_index is reset.
			childList.clear();
			interfaceL.clear();
			search_index = 0;
			String key = et_search.getText().toString().trim();
			if (!TelviVelStringUtils.isNullOrEmpty(key.toString().trim())) {
				searchResultListView.setVisibility(View.VISIBLE);
				ll_recent.setVisibility(View.GONE);
				// Matching uses a case-sensitive String.contains on the nickname. Contacts without
				// a nickname match on imusername, which is displayed through deleteMH. For
				// example, the key "an" matches the nickname "Dan".
				for (ImContact imContact : contactList) {
					if (!TelviVelStringUtils.isNullOrEmpty(imContact.nickname)) {
						if (imContact.nickname.contains(key.toString())) {
							TransmitInfo transmitInfo = new TransmitInfo();
							transmitInfo.id = imContact.imusername;
							transmitInfo.name = imContact.nickname;
							transmitInfo.logoUrl = imContact.LogoUrl;
							transmitInfo.isGroup = "0";
							childList.add(transmitInfo);
						}
					} else {
						if (imContact.imusername.contains(key.toString())) {
							TransmitInfo transmitInfo = new TransmitInfo();
							transmitInfo.id = imContact.imusername;
							transmitInfo.name = TelviVelStringUtils.deleteMH(imContact.imusername);
							transmitInfo.logoUrl = imContact.LogoUrl;
							transmitInfo.isGroup = "0";
							childList.add(transmitInfo);
						}
					}
					searchAdapter.notifyDataSetChanged();
				}
			} else {
				// An empty key hides the results and shows the recent list again; childList was
				// already cleared above.
				searchResultListView.setVisibility(View.GONE);
				ll_recent.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	private void showSendDialog(TransmitInfo transmitInfo, int position) {

		// The dialog width is set to four fifths of the screen, so a 1080-pixel screen gives 864.
		// The attributes and content view are set after show(), once the dialog window exists.
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's window take soft-keyboard input.
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		final AlertDialog dialog;
		View view = LayoutInflater.from(this).inflate(R.layout.telvivel_dialog_send_confirm, null);
		Button confirmBtn = (Button) view.findViewById(R.id.dialog_confirm_btn);
		Button cancelBtn = (Button) view.findViewById(R.id.dialog_cancel_btn);
		final TextView sendtoTV = (TextView) view.findViewById(R.id.send_to_user);
		sendtoTV.setText(transmitInfo.name);
		dialog = new AlertDialog.Builder(RecentContactActivity.this).create();
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = screenWidth * 4 / 5;
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setContentView(view);
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				sendPicMessage(transmitInfo, map);
			}
		});
	}

	/**
	 * Copies each map entry onto the TelviVel field of the same name by reflection. A key with no
	 * matching field, or a field that is not a String, throws and is skipped without notice.
	 */
	public void sendPicMessage(final TransmitInfo transmitInfo, HashMap<String, String> map) {
		TelviVel sendChat = new TelviVel();
		for (HashMap.Entry<String, String> entry : map.entrySet()) {
			try {
				Field f = TelviVel.class.getDeclaredField(entry.getKey());
				f.setAccessible(true);
				f.set(sendChat, entry.getValue());
			} catch (Exception e) {
			}
		}
		// Both branches set sendto and user_key. The user_key is the current imusername, "_", the
		// target id, then "chat_", so user u1 sending to 42 gives "u1_42chat_". Groups also carry
		// houseid and housetitle.
		if (transmitInfo.isGroup.equals("0")) {
			sendChat.sendto = transmitInfo.id;
			sendChat.user_key = ChatInit.getImusername() + "_" + transmitInfo.id + "chat_";
		} else {
			sendChat.houseid = transmitInfo.id;
			sendChat.housetitle = transmitInfo.name;
			sendChat.sendto = transmitInfo.id;
			sendChat.user_key = ChatInit.getImusername() + "_" + transmitInfo.id + "chat_";
		}
		sendChat.tousername = transmitInfo.id;

		// A second chat built from the map selects the Command handler. Its getChatTransmit
		// produces c, which is the chat passed to ChatActivity.
		TelviVel command1 = TelviVelStringUtils.getChatForMap(map);
		Command cmd = CommandControl.getCommandEntityByCommand(command1);
		TelviVel c = cmd.getChatTransmit(sendChat, transmitInfo.isGroup);
		// sendChat is stored through insertToIM before ChatActivity opens.
		chatManager.insertToIM(sendChat, true, true);

		// c.form is the recipient and c.sendto is the current user. The same two values go into
		// the sendtowhere and fromwhere extras.
		c.form = sendChat.tousername;
		c.sendto = ChatInit.getImusername();
		Intent intent = new Intent();
		intent.setClass(RecentContactActivity.this, ChatActivity.class);
		intent.putExtra("chat", c);
		intent.putExtra("sendtowhere", c.form);
		intent.putExtra("fromwhere", c.sendto);
		startActivity(intent);
	}

	/**
	 * Filters the list in place, removing non-chat rows and rows whose command is a group exit,
	 * kick or delete result. A null list is left alone. Iterator.remove allows removal during
	 * iteration without a ConcurrentModificationException.
	 */
	private void deleteNoChatItem(ArrayList<TelviVel> list) {
		if (list == null) {
			return;
		}
		Iterator<TelviVel> iterator = list.iterator();
		while (iterator.hasNext()) {
			TelviVel chat = iterator.next();
			if(!Tools.isChat(chat)){
				iterator.remove();
				continue;
			}
			if(chat.command.equals("exitgroup_ret")||chat.command.equals("kick_ret") || chat.command.equals("deletegroup_ret")){
				iterator.remove();
			}
			
		}

	}

}
