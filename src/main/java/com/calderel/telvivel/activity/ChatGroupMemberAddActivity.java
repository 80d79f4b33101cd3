/*
 * Lets the user pick contacts from the local contact database, either to start a new group chat or
 * to invite more people into an existing group passed in the launch intent. The alphabetical
 * friend list (with a letter side bar and section headers) and a horizontal strip of selected
 * avatars both read the shared listFriendChecked list, so each change to it is followed by
 * refreshing the adapters and the header count. Pressing the right header button sends a
 * batchInviteCreate or batchInvite socket message and registers this activity on the event bus
 * under a fresh message key. The methods ending in Start parse the server reply, and those ending
 * in End toast a network error. Result dialogs are posted through a handler that holds the
 * activity weakly.
 */
package com.calderel.telvivel.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.chatmanager.tools.Tools;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.entity.ImChatGroup;
import com.calderel.telvivel.entity.ImChatGroupMember;
import com.calderel.telvivel.entity.ImContact;
import com.calderel.telvivel.entity.ImContactGroup;
import com.calderel.telvivel.manager.ImDbManager;
import com.calderel.telvivel.manager.image.ImageUtils;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.calderel.telvivel.utils.TelviVelUtils;
import com.calderel.telvivel.widget.HorizontalListView;
import com.calderel.telvivel.widget.MM_FriendList_SideBar;
import com.calderel.telvivel.widget.SoufunDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 选择联系人进行群聊的列表
 */
public class ChatGroupMemberAddActivity extends BaseActivity implements View.OnClickListener {

	private HorizontalListView hlv_selectData;
	private SelectAdapter selectAdapter;
	private MyFriendListAdapter myFriendAdapter;
	/**
	 * Section letter for each contact, matched by position to listMyFriend; replaced in initData
	 * after the contacts are sorted.
	 */
	private List<Character> pinyin_list = new ArrayList<Character>();
	private TextView tv_bg_info;

	/**
	 * 朋友列表
	 */
	private ListView lv_groupmembers;
	/**
	 * Letter index beside the friend list; it is bound to lv_groupmembers in initData.
	 */
	private MM_FriendList_SideBar sideBar;

	private List<ImContactGroup> listGroup;

	/**
	 * Contacts shown in the friend list; click positions index straight into it, so it must be the
	 * same list the adapter holds.
	 */
	private List<ImContact> listMyFriend;

	/**
	 * 数据库
	 */
	private ImDbManager imDbManager;
	// 当前群组
	private ImChatGroup groupinfo;

	/**
	 * 现有成员用户名列表
	 */
	private List<String> list_names;
	/**
	 * Group id of the existing group; null or empty means a new group is created on confirm.
	 */
	private String serverid;
	/**
	 * Read by createResult to choose which limit message state 2 shows.
	 */
	private boolean iscreate=false;
	/**
	 * The other party's user name from the intent; when non-empty it is appended to the invite
	 * names, blocked from toggling through list_names, and counted against the selection limit.
	 */
	private String username = "";
	/**
	 * Holds the progress dialog and later the result dialogs; the Start and End callbacks act only
	 * while it is showing, and onDestroy dismisses it.
	 */
	private Dialog dialog;
	private ShowDialogHandler handler;

	/**
	 * 选中的联系人，按用户名保存
	 */
	private HashMap<String, ImContact> hashMap;
	/**
	 * Selected contacts in tap order; this order feeds the bottom strip, the header count and the
	 * comma-joined names that are sent.
	 */
	private List<ImContact> listFriendChecked;
	private static final int MSG_SHOW_DIALOG_MESSAGE = 1;
	private static final int MSG_SHOW_DIALOG_ONE_BTN_FINISH = 2;
	
	private String tishiyu;
	private String online;
	private int create_group_successful;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first because initData uses the views it finds, and registerListeners
		// needs the adapters and lists that initData creates.
		initView();
		initData();
		registerListeners();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing after the activity is destroyed would leak its window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void handleHeaderEventRight1(View v) {
		// Nothing is sent while the selection is empty.
		if (listFriendChecked.size() != 0) {
			// 新建群组
			if (TelviVelStringUtils.isNullOrEmpty(serverid)) {
				iscreate=true;
				batchInviteCreateGroup();
			}
			// 原群组
			else {
				iscreate=false;
				batchInviteGroup();
			}
		}
	}

	private void batchInviteCreateGroup() {
		if(!isFinishing()){
			dialog = TelviVelUtils.showProcessDialog(mContext, "准备开始群聊");
		}
		// Joins the selected user names with commas, e.g. [a, b] gives "a,b".
		String names = "";
		for (int i = 0; i < listFriendChecked.size(); i++) {
			if (i == 0) {
				names = listFriendChecked.get(i).name;
			} else {
				names = names + "," + listFriendChecked.get(i).name;
			}
		}
		if(!TelviVelStringUtils.isNullOrEmpty(username)){//有对方时加入对方
			// Adds the other party, e.g. "a,b" with username "c" gives "a,b,c"; the empty check
			// avoids a leading comma.
			names = names.length() == 0 ? username : names + "," + username;
		}

		HashMap<String, String> map = new HashMap<String, String>();
		// The same random key goes into the request and into the bus registration.
		String messagekey = UUID.randomUUID().toString();
		map.put("command", "batchInviteCreate");
		map.put("messagekey", messagekey);
		map.put("form", ChatInit.getImusername());
		map.put("sendto", "");
		map.put("type", "agent");
		map.put("clienttype", "phone");
		map.put("msgContent", names);
		
		
		
		// Group name is the own nickname, a space, then the first selected contact's nickname (or
		// its processed user name), cut to 10 characters: "Alice" plus "Bobby Jones" gives "Alice
		// Bobb".
		String qunName = ChatInit.getNickname();
		//点对点获取群名
		if (listFriendChecked != null && listFriendChecked.size() > 0) {
			ImContact ic =listFriendChecked.get(0);
			String n=ic.nickname;
			if(TelviVelStringUtils.isNullOrEmpty(n)){
				n= TelviVelStringUtils.deleteMH(ic.name);
			}
			qunName +=" "+n;
			if(qunName.length()>10){
				qunName=qunName.substring(0,10);
			}
		}
		
		
		map.put("message", qunName);
		map.put("agentname", ChatInit.getNickname());
		
		// Registering before sending means the bus already knows the key when the reply arrives.
		ChatManager.getInstance().geteBus().register(this, "batchInviteCreate", messagekey);
		ChatManager.getInstance().sendSocketMessage(Tools.getJsonForMap(map), "batchInviteCreate");

	}

	/**
	 * Closes the progress dialog, then createResult decides between opening the chat and showing a
	 * limit dialog.
	 */
	public void batchInviteCreateStart(String result) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		createResult(result);
	}

	/**
	 * The toast shows only if the progress dialog is still up, so it stays silent once the Start
	 * callback has already cleared it.
	 */
	public void batchInviteCreateEnd(String result) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
			TelviVelUtils.showToast(mContext, "创建群聊失败，请检查你的网络设置");
		}
	}
	

	/**
	 * Same request shape as batchInviteCreate, but the target group id goes in message and the
	 * other party is not added.
	 */
	private void batchInviteGroup() {
		if(!isFinishing()){
			dialog = TelviVelUtils.showProcessDialog(mContext, "准备开始群聊");
		}
		
		String names = "";
		for (int i = 0; i < listFriendChecked.size(); i++) {
			if (i == 0) {
				names = listFriendChecked.get(i).name;
			} else {
				names = names + "," + listFriendChecked.get(i).name;
			}
		}

		HashMap<String, String> map = new HashMap<String, String>();
		String messagekey = UUID.randomUUID().toString();
		map.put("command", "batchInvite");
		map.put("messagekey", messagekey);
		map.put("form", ChatInit.getImusername());
		map.put("type", "agent");
		map.put("clienttype", "phone");
		map.put("msgContent", names);
		map.put("message", serverid);
		map.put("agentname", ChatInit.getNickname());

		ChatManager.getInstance().geteBus().register(this, "batchInvite", messagekey);
		ChatManager.getInstance().sendSocketMessage(Tools.getJsonForMap(map), "batchInvite");

	}

	public void batchInviteStart(String result) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		// On success the activity simply closes and returns to the existing group.
		inviteResult(result, new DealSuccess() {
			@Override
			public void dealWith() {
				finish();
			}
		});
	}

	public void batchInviteEnd(String result) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
			TelviVelUtils.showToast(mContext, "邀请失败，请检查你的网络设置");
		}
	}

	/**
	 * 关闭或者跳转
	 */
	private abstract class DealSuccess {
		public abstract void dealWith();
	}

	/**
	 * 注册列表点击事件
	 */
	protected void registerListeners() {
		hlv_selectData.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				// Strip positions match listFriendChecked directly because SelectAdapter renders
				// it in order.
				ImContact icm = listFriendChecked.get(position);
				listFriendChecked.remove(position);
				selectAdapter.notifyDataSetChanged();
				// The contact is already removed, so decreaseChecked's own removal does nothing;
				// it is called so the friend list redraws and clears the check mark.
				for (int i = 0; i < listMyFriend.size(); i++) {

					if (listMyFriend.get(i).equals(icm)) {
						myFriendAdapter.decreaseChecked(icm);
					}
				}
				changeHeaderText();
			}
		});
		lv_groupmembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				// Existing members and the other party are shown as checked but cannot be toggled.
				if (!list_names.contains(listMyFriend.get(position).name)) {
					// Tapping a selected contact deselects it; otherwise it is added, subject to
					// the limit in increaseChecked.
					if (myFriendAdapter.getAllChecked().contains(listMyFriend.get(position))) {
						myFriendAdapter.decreaseChecked(listMyFriend.get(position));
					} else {
						myFriendAdapter.increaseChecked(listMyFriend.get(position));
						hashMap.put(listMyFriend.get(position).name, listMyFriend.get(position));
					}
					// Redraws only the tapped row so its mark changes at once.
					myFriendAdapter.updatePositionView(arg0, view, position, listMyFriend.get(position));
					selectAdapter.notifyDataSetChanged();
					changeHeaderText();
				}

			}
		});

	}

	private void initData() {
		// Created first because increaseChecked may post limit messages to it.
		handler = new ShowDialogHandler(this);
		if (imDbManager == null) {
			imDbManager = new ImDbManager(mContext);
		}

		Intent intent = getIntent();
		if (intent != null) {
			hashMap = new HashMap<String, ImContact>();
			groupinfo = (ImChatGroup) intent.getSerializableExtra("groupinfo");
			username = intent.getStringExtra("username");
			online = intent.getStringExtra("onLine");
		}

		if (list_names == null) {
			list_names = new ArrayList<String>();
		}
		// list_names collects the other party plus every member name stored for the existing
		// group.
		if(!TelviVelStringUtils.isNullOrEmpty(username)){
			list_names.add(username);
		}
		if (listGroup == null) {
			listGroup = new ArrayList<ImContactGroup>();
		}
		if (listMyFriend == null) {
			listMyFriend = new ArrayList<ImContact>();
		}
		if (groupinfo != null) {
			serverid = groupinfo.serverid;
			HashMap<String, ImChatGroupMember> maps = imDbManager.getMapChatgroupMember(groupinfo.serverid);
			Iterator<String> iterator = maps.keySet().iterator();
			while (iterator.hasNext()) {
				String name = iterator.next();
				list_names.add(name);
			}
		}
		for (ImContactGroup imcg : imDbManager.getListContactGroup()) {
			if ("我的好友".equals(imcg.name)) {
				listGroup.add(imcg);
			}
		}

		if (listFriendChecked == null) {
			listFriendChecked = new ArrayList<ImContact>();
		}
		// The adapter starts with the empty lists; updateData later swaps in the loaded contacts
		// and letters.
		sideBar.setListView(lv_groupmembers);
		myFriendAdapter = new MyFriendListAdapter(mContext, listMyFriend, pinyin_list);
		lv_groupmembers.setAdapter(myFriendAdapter);

		// listMyFriend is reassigned here and then handed to the adapter, so the click handler and
		// adapter share one list.
		listMyFriend = imDbManager.getListContact();
		pinyin_list = TelviVelUtils.sortGroupItem(listMyFriend);
		if (listMyFriend != null && listMyFriend.size() > 0) {
			tv_bg_info.setVisibility(View.GONE);
			sideBar.setVisibility(View.VISIBLE);
			hlv_selectData.setVisibility(View.VISIBLE);
			lv_groupmembers.setVisibility(View.VISIBLE);
			myFriendAdapter.updateData(listMyFriend, pinyin_list);
			selectAdapter = new SelectAdapter();
			hlv_selectData.setAdapter(selectAdapter);
		} else {
			// With no contacts, the confirm text is cleared, a placeholder shows, and
			// selectAdapter stays null.
			setRight1("");
			tv_bg_info.setVisibility(View.VISIBLE);
			sideBar.setVisibility(View.INVISIBLE);
			hlv_selectData.setVisibility(View.INVISIBLE);
			lv_groupmembers.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 修改标题
	 */
	private void changeHeaderText() {

		if (listFriendChecked != null && listFriendChecked.size() > 0) {
			setRight1("确定(" + listFriendChecked.size() + ")");
		} else {
			setRight1("确定");
		}
	}

	private void initView() {
		setView(R.layout.telvivel_groupmemberadd_layout);
		setLeft("返回");
		setRight1("确定");
		setTitle("选择联系人");
		tv_bg_info = (TextView) findViewById(R.id.tv_bg_info);
		lv_groupmembers = (ListView) findViewById(R.id.elv_groupmembers);
		hlv_selectData = (HorizontalListView) findViewById(R.id.hlv_bottom);
		sideBar = (MM_FriendList_SideBar) findViewById(R.id.sideBar);
		// The side bar is sized to the screen height minus 100 pixels.
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight();

		sideBar.setSize(height - 100);
	}

	private class MyFriendListAdapter extends BaseAdapter implements SectionIndexer {
		/**
		 * Every row view getView returns is stored here, keyed by its toString, so a row can later
		 * be found by its contact.
		 */
		private HashMap<String, View> mapViews = new HashMap<String, View>();
		private List<ImContact> list;
		private List<Character> en_list;

		public MyFriendListAdapter(Context c, List<ImContact> lst, List<Character> en_list) {
			list = lst;
			this.en_list = en_list;
		}

		public void updateData(List<ImContact> lst, List<Character> en_list) {
			list = lst;
			this.en_list = en_list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * With a view, rebinds it in place; without one, finds the stored view tagged with imc,
		 * removes its entry and rebinds it, and getView stores it again.
		 */
		public void updatePositionView(ViewGroup parent, View v, int position, ImContact imc) {
			if (v != null) {
				getView(position, v, parent);
			} else {
				String keyValue = null;
				View view = null;
				for (Map.Entry<String, View> entry : mapViews.entrySet()) {
					// If several stored views match, the last one iterated is used.
					if (imc.equals(((ChildViewHolder) entry.getValue().getTag()).tagIC)) {
						keyValue = entry.getKey();
						view = entry.getValue();
					}
				}
				if (!TelviVelStringUtils.isNullOrEmpty(keyValue)) {
					mapViews.remove(keyValue);
					getView(position, view, parent);
				}
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImContact imCantact = list.get(position);
			ChildViewHolder childViewHolder = new ChildViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.telvivel_groupmemberadd_item_layout, null);
				childViewHolder.ll_head = (LinearLayout) convertView.findViewById(R.id.item_head);
				childViewHolder.tv_head = (TextView) convertView.findViewById(R.id.tv_head);
				childViewHolder.tv_menu_child = (TextView) convertView.findViewById(R.id.tv_menu_child);
				childViewHolder.iv_left_icon = (ImageView) convertView.findViewById(R.id.iv_left_icon);
				childViewHolder.iv_added = (ImageView) convertView.findViewById(R.id.iv_added);
				convertView.setTag(childViewHolder);
			} else {
				childViewHolder = (ChildViewHolder) convertView.getTag();
			}

			// A header shows on the first row and wherever the letter changes; letters A, A, B put
			// headers on rows 0 and 2.
			if (position == 0) {
				childViewHolder.tv_head.setText("" + en_list.get(position));
				childViewHolder.ll_head.setVisibility(View.VISIBLE);
			} else {
				if (en_list.get(position).equals(en_list.get(position - 1))) {
					childViewHolder.ll_head.setVisibility(View.GONE);
				} else {
					childViewHolder.tv_head.setText("" + en_list.get(position));
					childViewHolder.ll_head.setVisibility(View.VISIBLE);
				}
			}

			// Display name falls back in order: remark name, true name, nickname, then the
			// remaining name fields.
			if (!TelviVelStringUtils.isNullOrEmpty(imCantact.RemarksName)) {
				childViewHolder.tv_menu_child.setText(TelviVelStringUtils.deleteMH(imCantact.RemarksName));
			} else if (!TelviVelStringUtils.isNullOrEmpty(imCantact.TrueName)) {
				childViewHolder.tv_menu_child.setText(TelviVelStringUtils.deleteMH(imCantact.TrueName));
			} else if (!TelviVelStringUtils.isNullOrEmpty(imCantact.nickname)) {
				childViewHolder.tv_menu_child.setText(TelviVelStringUtils.deleteMH(imCantact.nickname));
			} else if (!TelviVelStringUtils.isNullOrEmpty(imCantact.SoufunName)) {
				childViewHolder.tv_menu_child.setText(TelviVelStringUtils.deleteMH(imCantact.SoufunName));
			} else if (!TelviVelStringUtils.isNullOrEmpty(imCantact.name)) {
				childViewHolder.tv_menu_child.setText(TelviVelStringUtils.deleteMH(imCantact.name));
			}

			// Avatar falls back from potrait to photourl to LogoUrl, then to the default drawable.
			if (!TelviVelStringUtils.isNullOrEmpty(imCantact.potrait)) {
				ImageUtils.setImage(imCantact.potrait, R.drawable.telvivel_user_avater_default, childViewHolder.iv_left_icon);
			}else if (!TelviVelStringUtils.isNullOrEmpty(imCantact.photourl)) {
				ImageUtils.setImage(imCantact.photourl, R.drawable.telvivel_user_avater_default, childViewHolder.iv_left_icon);
			} else if (!TelviVelStringUtils.isNullOrEmpty(imCantact.LogoUrl)) {
				ImageUtils.setImage(imCantact.LogoUrl,R.drawable.telvivel_user_avater_default, childViewHolder.iv_left_icon);
			} else {
				childViewHolder.iv_left_icon.setImageDrawable(getResources().getDrawable(R.drawable.telvivel_user_avater_default));
			}

			// Checked mark for selected contacts and for names already in the group.
			if (listFriendChecked.contains(imCantact) || list_names.contains(imCantact.name)) {
				childViewHolder.iv_added.setImageDrawable(getResources().getDrawable(R.drawable.telvivel_gma_child_c));
			} else {
				childViewHolder.iv_added.setImageDrawable(getResources().getDrawable(R.drawable.telvivel_gma_child_n));
			}
			
			childViewHolder.tagIC = imCantact;
			convertView.setTag(childViewHolder);
			// Re-registers the view so updatePositionView can find it by contact.
			mapViews.put(convertView.toString(), convertView);
			return convertView;
		}

		/**
		 * Adds a contact to the checked list, within the member limit
		 */
		public void increaseChecked(ImContact id) {
			//有对方用户名时最大联系人19人，否则20人
			int limit_20=20;
			// The limit drops to 19 whenever username is non-null, leaving room for the other
			// party; with 19 selected the next tap shows the limit dialog instead of adding.
			if(username!=null){
				limit_20=19;
			}
			if (listFriendChecked.size() < limit_20) {
				listFriendChecked.add(id);
			}else{
				String text = getResources().getString(R.string.telvivel_group_add_20_limit);
				Message msg = handler.obtainMessage(MSG_SHOW_DIALOG_MESSAGE, text);
				handler.sendMessage(msg);
			}
		}

		/**
		 * Removes a contact from the checked list
		 */
		public void decreaseChecked(ImContact id) {
			// Removal uses equals; an absent contact leaves the list unchanged but the list still
			// refreshes.
			listFriendChecked.remove(id);
			notifyDataSetChanged();
		}

		/**
		 * Returns all the checked contacts
		 * 
		 * @return A list of all the checked contacts
		 */
		public List<ImContact> getAllChecked() {
			// Returns the shared list itself, so callers see and change the live selection.
			return listFriendChecked;
		}

		@Override
		public int getPositionForSection(int section) {
			// The section number is read as a character code: 66 becomes 'B', which returns the
			// first row with that letter and toasts it, or -1 if no row has it.
			int index = (int) section;
			if (en_list.contains((char) index)) {
				TelviVelUtils.showToast(mContext, "" + (char) index);
				return en_list.indexOf((char) index);
			}
			return -1;
		}

		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}

		@Override
		public Object[] getSections() {
			return null;
		}
	}

	class SelectAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Mirrors listFriendChecked, so callers must notify it after every change.
			return listFriendChecked.size();
		}

		@Override
		public Object getItem(int position) {
			return listFriendChecked.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GHolder holder;
			if (convertView == null) {
				holder = new GHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.telvivel_group_bottom_item, null);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv_ico);
				convertView.setTag(holder);
			} else {
				holder = (GHolder) convertView.getTag();
			}
			ImContact imc = listFriendChecked.get(position);
			// Same avatar fallback order as the friend list.
			if (!TelviVelStringUtils.isNullOrEmpty(imc.potrait)) {
				ImageUtils.setImage(imc.potrait, R.drawable.telvivel_user_avater_default, holder.iv);
			} else if (!TelviVelStringUtils.isNullOrEmpty(imc.photourl)) {
				ImageUtils.setImage(imc.photourl, R.drawable.telvivel_user_avater_default, holder.iv);
			} else if (!TelviVelStringUtils.isNullOrEmpty(imc.LogoUrl)) {
				ImageUtils.setImage(imc.LogoUrl, R.drawable.telvivel_user_avater_default, holder.iv);
			} else {
				holder.iv.setImageDrawable(getResources().getDrawable(R.drawable.telvivel_user_avater_default));
			}
			return convertView;
		}
	}

	class GHolder {
		ImageView iv;
	}

	public class ChildViewHolder {
		LinearLayout ll_head;
		TextView tv_head;
		TextView tv_menu_child;
		ImageView iv_left_icon;
		ImageView iv_added;
		ImContact tagIC;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	/**
	 * Reply msgContent is read as ";"-separated entries of user name, display name and status
	 * code; names come from at most the first three entries and the status from the first only.
	 * "u1,Ann,1;u2,,1" gives members "Ann" plus u2's processed name, status 1, success.
	 */
	public void inviteResult(String result, DealSuccess success) {
		try {
			TelviVel chat = new TelviVel(result);
			String members = "";
			int type = 1;// 成功
			String[] member = chat.msgContent.split(";");
			for (int i=0; i<member.length && i < 3; i++) {
				String[] mInfo = member[i].split(",");
				String name = "";
				// An entry with fewer than two fields, or a non-numeric status, throws and is only
				// logged.
				if (TelviVelStringUtils.isNullOrEmpty(mInfo[1])) {
					name = TelviVelStringUtils.deleteMH(mInfo[0]);
				} else {
					name = mInfo[1];
				}
				if (i == 0) {
					type = Integer.valueOf(mInfo[2]);
					members = name;
				} else {
					members += "," + name;
				}
			}
			// With no members parsed, no action or dialog follows.
			if(!TelviVelStringUtils.isNullOrEmpty(members)){
				switch (type) {
				case 1:
				//成功
					success.dealWith();
					break;
				case 2:
				//超出人数
					String text = getResources().getString(R.string.telvivel_group_add_300_limit);
					Message msg = handler.obtainMessage(MSG_SHOW_DIALOG_ONE_BTN_FINISH, text);
					handler.sendMessage(msg);
					break;
				case 5:
				//一人或多人被拉黑
					text = "用户"+members+ (member.length > 3 ? ("等"+member.length+"人") : "")+"已被群主拉黑，无法加入";
					msg = handler.obtainMessage(MSG_SHOW_DIALOG_ONE_BTN_FINISH, text);
					handler.sendMessage(msg);
					break;
				default:
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void createResult(String result) {
		try {
			// Reply message is read as comma fields: group name, state code, group id.
			TelviVel chat = new TelviVel(result);
			String[] info = chat.message.split(",");
			final int state=Integer.valueOf(info[1]);
			switch (state) {
			case 1:
			//成功
				inviteResult(result, new DealSuccess() {
					@Override
					public void dealWith() {
						Intent intent = new Intent(mContext, ChatActivity.class);
						intent.putExtra("group_id", info[2]);
						intent.putExtra("group_name", info[0]);
						startActivity(intent);
						finish();
					}
				});
				break;
			case 2:
			//人数超过room≤300  person≤4
				String text ;
				// State 2 is the creation limit for a new group and the member limit for an
				// existing one.
				if (iscreate){
					text = getResources().getString(R.string.telvivel_group_create_4_limit);
				}else {
					text = getResources().getString(R.string.telvivel_group_add_300_limit);
				}
				Message msg = handler.obtainMessage(MSG_SHOW_DIALOG_MESSAGE, text);
				handler.sendMessage(msg);
				break;
			case 3:
			//超过20人
				text = getResources().getString(R.string.telvivel_group_create_20_limit);
				msg = handler.obtainMessage(MSG_SHOW_DIALOG_MESSAGE, text);
				handler.sendMessage(msg);
				break;
			default:
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showDialog(String message) {
		 showDialog_1btn("提示",message);
	}
	
	public void showDialog_1btn(String title,String message) {
		SoufunDialog.Builder builder = new SoufunDialog.Builder(this);
		// Stored in the dialog field so onDestroy can dismiss it.
		dialog =builder.setTitle(title)
									.setMessage(message)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}
	
	public void showDialogAndFinish(String message) {
		 dialog = new SoufunDialog.Builder(this)
										.setTitle("提示")
										.setMessage(message)
										.setNegativeButton("确定", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												// Closing this dialog also closes the activity.
												finish();
											}
										}).create();
		dialog.show();
	}
	
	/**
	 * A weak reference lets a queued message run after the activity is gone; the message is then
	 * dropped.
	 */
	private static class ShowDialogHandler extends Handler {
		WeakReference<ChatGroupMemberAddActivity> reference;

		ShowDialogHandler(ChatGroupMemberAddActivity activity) {
			reference = new WeakReference<ChatGroupMemberAddActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ChatGroupMemberAddActivity activity = reference.get();
			if (activity != null) {
				// Every message posted here carries its dialog text as a String.
				String message = (String) msg.obj;
				switch (msg.what) {
				case MSG_SHOW_DIALOG_MESSAGE:
					activity.showDialog(message);
					break;
				case MSG_SHOW_DIALOG_ONE_BTN_FINISH:
					activity.showDialogAndFinish(message);
					break;
				default:
					break;
				}
			}
		}
	}
}
