/*
 * Shows the locally stored chat contacts as one alphabetical ListView under a fixed header, with a
 * letter side bar for jumping and starred contacts repeated at the top in a ★ section. onCreate
 * builds the views, seeds three default contact groups when the database has none, wires the
 * listeners and registers a receiver. onResume, and every broadcast the receiver gets, rebuild the
 * list from ImDbManager through getFriendList, which creates a new adapter and restores the saved
 * scroll offset. listMyFriend is shared by the adapter, the row-click handler and the side-bar
 * lookup, so it must be replaced before initializeData builds the adapter.
 */
package com.calderel.telvivel.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.adapter.BaseListAdapter;
import com.calderel.telvivel.chatmanager.tools.Tools;
import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.entity.ImContact;
import com.calderel.telvivel.entity.ImContactGroup;
import com.calderel.telvivel.manager.ImDbManager;
import com.calderel.telvivel.manager.image.ImageUtils;
import com.calderel.telvivel.service.SynchImService;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.calderel.telvivel.utils.TelviVelUtils;
import com.calderel.telvivel.widget.AddressChatCustomerListHeader;
import com.calderel.telvivel.widget.MM_FriendList_SideBar_V2;
import com.calderel.telvivel.widget.MenuHorizontalScrollView;
import com.calderel.telvivel.widget.MyTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatCustomerListActivity extends BaseActivity {

	private Context mContext;

	private ListView elv_haoyou_menu;
	private AddressChatCustomerListHeader listHeader;

	private TextView tv_nodata_search;
	private TextView midLetterTextView;
	private RelativeLayout rl_parent;
	/**
	 * Taken when scrolling goes idle and passed to setSelectionFromTop in initializeData, so
	 * rebuilding the adapter keeps the list where the user left it; it is a ListView position, so
	 * it counts the header.
	 */
	private int scrollPos; // 记录ListView滚动位置
	private int scrollTop; // 记录ListView左上角位置
	/**
	 * getFriendList rebuilds this with a single inner list, the contacts as read from the
	 * database, and onResume checks its size.
	 */
	private List<List<ImContact>> childs;
	/**
	 * Rows behind the adapter: starred contacts first, then every contact sorted; adapter index i
	 * is ListView position i + 1 because of the header view.
	 */
	private List<ImContact> listMyFriend = new ArrayList<ImContact>();

	private MM_FriendList_SideBar_V2 sideBar;

	// 获得数据库对象
	private ImDbManager imDbManager;

	public HashMap<String, ImContact> pairs;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only reloads while this activity
	 * exists.
	 */
	BroadcastReceiver synchUsersBroadCast; // 通知关于联系人发生修改的广播
	private MyFriendAdapter myFriendAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.telvivel_chat_customer_list);
		// initView must run first: it sets mContext, which initData passes to ImDbManager, and it
		// creates the side bar and ListView that registerOnclickListener attaches to.
		initView();
		initData();
		registerOnclickListener();
		registerBroadcast();
	}

	/**
	 * 初始化view
	 */
	public void initView() {
		mContext = ChatCustomerListActivity.this;
		// The header takes ListView position 0, which is why row clicks and section lookups shift
		// indexes by one.
		listHeader = new AddressChatCustomerListHeader(mContext, ChatManager.getInstance().getAddressListHeaderItem());
		rl_parent = (RelativeLayout) findViewById(R.id.fl_parent);
		elv_haoyou_menu = (ListView) findViewById(R.id.elv_haoyou_menu);

		elv_haoyou_menu.addHeaderView(listHeader);

		tv_nodata_search = (TextView) findViewById(R.id.tv_nodata_search);
		midLetterTextView = (TextView) findViewById(R.id.tv_list_mid_letter);
		sideBar = (MM_FriendList_SideBar_V2) this.findViewById(R.id.sideBar);
		// ★ comes first so the starred section, whose rows get FirstLetter ★ in getStarList, can
		// be reached from the side bar.
		sideBar.setRightCharacter(new String[] { "★", "A", "B", "C", "D", "E", "F", "G", "H", "I",
				"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" });
		sideBar.setTextView(midLetterTextView);
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		imDbManager = new ImDbManager(mContext);
		boolean isAddGroup = false;
		// Seeds the three default groups when the group list is null or empty; getStarList later
		// compares contact_group_id with the first of these names.
		if (imDbManager != null && imDbManager.getListContactGroup() == null
				|| imDbManager.getListContactGroup().size() == 0) {
			isAddGroup = true;
		}
		if (isAddGroup) {
			imDbManager.insertContactGroup(new ImContactGroup("我的好友", "50"));
			imDbManager.insertContactGroup(new ImContactGroup("黑名单", "50"));
			imDbManager.insertContactGroup(new ImContactGroup("临时客户", "50"));
		}
		// 为上下文右键菜单设置宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// One sixth of the screen width, e.g. 1080 / 6 = 180 px, stored in a static field that all
		// MenuHorizontalScrollView instances read.
		MenuHorizontalScrollView.ENLARGE_WIDTH = dm.widthPixels / 6;
		View menuView1 = new View(this);
		menuView1.setBackgroundColor(0);
	}

	/**
	 * 设置监听事件
	 */
	public void registerOnclickListener() {
		sideBar.setOnTouchingLetterChangedListener(new MM_FriendList_SideBar_V2.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// The touched label's first character goes in as an int and is cast back to char
				// in getPositionForSection; -1 means no row has that letter, so the list stays
				// where it is.
				int position = myFriendAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					elv_haoyou_menu.setSelection(position);
				}
			}

		});

		elv_haoyou_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With no contacts there is no row to open, so clicks are ignored.
				if (listMyFriend == null || listMyFriend.size() == 0) {
					return;
				}
				// Position 0 is the header; tapping position 1 opens listMyFriend.get(0).
				if (position > 0) {
					ImContact imContact = listMyFriend.get(position - 1);
					Intent intent = new Intent();
					// The target activity class comes from the ChatManager configuration, not from
					// this file.
					intent.setClass(ChatCustomerListActivity.this, ChatManager.getInstance().getChatConfigs()
							.getChatUserDetailActivity());
					intent.putExtra("agentName", imContact.imusername); // im用户的标识
					intent.putExtra("onLine", imContact.online);
					intent.putExtra("form", imContact.name);
					intent.putExtra("group_name", imContact.contact_group_id);
					intent.putExtra("fromActivity", "联系人列表");
					startActivity(intent);
				}

			}
		});
		
		elv_haoyou_menu.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The if governs only the next line, so scrollPos is saved on idle only, while
				// scrollTop is updated on every state change from the first attached child's top
				// offset, or 0 when no child is attached.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
	                scrollPos = elv_haoyou_menu.getFirstVisiblePosition();  
				View v = elv_haoyou_menu.getChildAt(0);
	            scrollTop = (v == null) ? 0 : v.getTop();
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getFriendList();
		// Switches from the no-data view to the list content and hides the soft keyboard when
		// childs holds three lists.
		if (childs != null && childs.size() == 3) {
			tv_nodata_search.setVisibility(View.GONE);
			rl_parent.setVisibility(View.VISIBLE);
			TelviVelUtils.hideSoftKeyBoard(ChatCustomerListActivity.this);
		}
		// Starts the sync service on each resume, unless a service with that class name is already
		// running.
		if (!TelviVelUtils.isServiceRunning(mContext, SynchImService.class.getName())) {
			Intent synchUsers = new Intent(this, SynchImService.class);
			startService(synchUsers);
		}
	}

	public void getFriendList() {

		childs = new ArrayList<List<ImContact>>();
		List<ImContact> child;

		child = imDbManager.getListContact();
		// Built as a new ArrayList so that sorting and prepending starred rows do not reorder the
		// list kept in childs.
		listMyFriend = new ArrayList<ImContact>(child);
		TelviVelUtils.sortGroupItem(listMyFriend);
		ArrayList<ImContact> starList = getStarList(listMyFriend);
		// Starred rows go in front of the sorted contacts, so the ★ section comes first and each
		// starred contact also appears again under its own letter.
		listMyFriend.addAll(0, starList);

		childs.add(child);
		// A new adapter is built each time, not a notify on the old one, so the side-bar lookup
		// reads the new listMyFriend.
		initializeData();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerBroadcast called in onCreate.
		unregisterReceiver(synchUsersBroadCast);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;
		// 检测系统按钮，返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When this activity is embedded in a parent activity, back goes to the parent and
			// counts as handled, so this activity does not run its own back handling.
			if (getParent() != null) {
				getParent().onKeyDown(keyCode, event);
				processed = true;
			}
		}
		if (!processed) {
			processed = super.onKeyDown(keyCode, event);
		}
		return processed;
	}

	/**
	 * 初始化数据
	 */
	private void initializeData() {
		myFriendAdapter = new MyFriendAdapter(mContext, listMyFriend);
		elv_haoyou_menu.setAdapter(myFriendAdapter);
		elv_haoyou_menu.setSelectionFromTop(scrollPos, scrollTop); //刷新的时候维持listView位置
	}

	/**
	 * Binds listMyFriend rows and serves the side bar's letter-to-position lookup.
	 */
	class MyFriendAdapter<T> extends BaseListAdapter implements SectionIndexer {
		List<T> values;

		Context context;

		public MyFriendAdapter(Context context, List<T> values) {
			super(context, values);
			this.context = context;
			this.values = values;
		}

		@Override
		protected View getItemView(View convertView, int position) {
			// values is the same listMyFriend instance passed in initializeData, so position
			// refers to the same row in both lists.
			ImContact ic = (ImContact) values.get(position);
			if (TelviVelStringUtils.isNullOrEmpty(ic.nickname)) {
				// A missing nickname is filled in and written back onto the contact, so later
				// binds of that row reuse it.
				ic.nickname =  Tools.getNickName(ic, context);
			}
			String potrait = ic.potrait;
			if (TelviVelStringUtils.isNullOrEmpty(potrait)) {
				potrait = ic.LogoUrl;
			}

			ContactViewHolder contactViewHolder = null;
			// A recycled view is reused only when its tag is a ContactViewHolder; otherwise a new
			// row is inflated.
			if (convertView == null || !ContactViewHolder.class.equals(convertView.getTag().getClass())) {
				contactViewHolder = new ContactViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.telvivel_haoyou_child_item, null);
				convertView.findViewById(R.id.ll_left_icon);
				contactViewHolder.tv_category_for_search = (TextView) convertView
						.findViewById(R.id.tv_category_for_search);
				contactViewHolder.tv_menu_child = (TextView) convertView.findViewById(R.id.tv_menu_child);
				contactViewHolder.iv_left_icon = (ImageView) convertView.findViewById(R.id.iv_left_icon);
				convertView.setTag(contactViewHolder);
			} else {
				contactViewHolder = (ContactViewHolder) convertView.getTag();

			}

			// A letter header shows on the first row and wherever FirstLetter differs from the row
			// above; for letters ★,★,A,A,B headers show at rows 0, 2 and 4, and the ★ section gets
			// the "★ 星标用户" label.
			if(position == 0) {
				contactViewHolder.tv_category_for_search.setVisibility(View.VISIBLE);
				contactViewHolder.tv_category_for_search.setText(listMyFriend.get(position).FirstLetter == '★' ? "★ 星标用户" : ""
						 + listMyFriend.get(position).FirstLetter);

			}
			else if (listMyFriend.get(position).FirstLetter == listMyFriend.get(position - 1).FirstLetter) {
				contactViewHolder.tv_category_for_search.setVisibility(View.GONE);
			} else {
				contactViewHolder.tv_category_for_search.setVisibility(View.VISIBLE);
				contactViewHolder.tv_category_for_search.setText(listMyFriend.get(position).FirstLetter == '★' ? "★ 星标用户" : ""
					 + listMyFriend.get(position).FirstLetter);
			
			}
			// Name preference is RemarksName, then nickname, then SoufunName, each passed through
			// deleteMH and cut to 13 characters plus "..." when longer; a 20-character remark
			// shows its first 13 characters and "...".
			if (!TelviVelStringUtils.isNullOrEmpty(ic.RemarksName)) {
				if(TelviVelStringUtils.deleteMH(ic.RemarksName).length()>13)
				contactViewHolder.tv_menu_child.setText(TelviVelStringUtils.deleteMH(ic.RemarksName).substring(0, 13) + "...");
				else
					contactViewHolder.tv_menu_child.setText(TelviVelStringUtils.deleteMH(ic.RemarksName));
			} else if (!TelviVelStringUtils.isNullOrEmpty(ic.nickname)) {
				if (TelviVelStringUtils.deleteMH(ic.nickname).length() > 13)
					contactViewHolder.tv_menu_child.setText(TelviVelStringUtils.deleteMH(ic.nickname).substring(0, 13) + "...");
				else
					contactViewHolder.tv_menu_child.setText(TelviVelStringUtils.deleteMH(ic.nickname));
			} else if (!TelviVelStringUtils.isNullOrEmpty(ic.SoufunName)) {
				if (TelviVelStringUtils.deleteMH(ic.SoufunName).length() > 13)
					contactViewHolder.tv_menu_child.setText(TelviVelStringUtils.deleteMH(ic.SoufunName).substring(0, 13)
							+ "...");
				else
					contactViewHolder.tv_menu_child.setText(TelviVelStringUtils.deleteMH(ic.SoufunName));
			}
			// potrait already falls back to LogoUrl above, so the default avatar is shown when
			// neither is set.
			if (!TelviVelStringUtils.isNullOrEmpty(potrait))
				ImageUtils.setImage(potrait, R.drawable.telvivel_user_avater_default, contactViewHolder.iv_left_icon);
			else if (!TelviVelStringUtils.isNullOrEmpty(ic.LogoUrl))
				ImageUtils.setImage(ic.LogoUrl, R.drawable.telvivel_user_avater_default, contactViewHolder.iv_left_icon);
			else if (!TelviVelStringUtils.isNullOrEmpty(ic.LogoUrl))
				ImageUtils.setImage(ic.LogoUrl, R.drawable.telvivel_user_avater_default, contactViewHolder.iv_left_icon);
			else
				contactViewHolder.iv_left_icon.setImageDrawable(getResources().getDrawable(R.drawable.telvivel_user_avater_default));

			return convertView;

		}

		/**
		 * Caches the three row views so recycled rows skip findViewById.
		 */
		public class ContactViewHolder {
			TextView tv_category_for_search;
			TextView tv_menu_child;
			ImageView iv_left_icon;

		}

		public class ViewHolder {
			public TextView tv_name;
			public ImageView iv_left_icon;
			public TextView tv_time;
			public MyTextView tv_message;
			public TextView tv_title;
			public TextView tv_new;
			public TextView tv_ttt;
			public TextView tv_pic;
			public TextView tv_category_for_search;
		}

		@Override
		public Object[] getSections() {
			return null;
		}

		@Override
		public int getPositionForSection(int position) {
			// Receives a character code from the side bar, not a section index, and returns the
			// first row with that FirstLetter plus 1 for the header, or -1 if none has it; with
			// rows ★,A,B a touch on A returns 3.
			char headChar = (char) position;
			List<Character> li = new ArrayList<Character>();
			for (int i = 0; i < listMyFriend.size(); i++) {
				// 添加所有的分类的头一个字母索引
				li.add(listMyFriend.get(i).FirstLetter);
			}
			if (li.contains(headChar)) {
				for (int j = 0; j < li.size(); j++) {
					if (li.get(j).equals(headChar)) {

						return li.indexOf(headChar) + 1;
					}
				}

			}
			return -1;
		}

		@Override
		public int getSectionForPosition(int sectionIndex) {
			return 0;
		}

	}

	// 注册广播
	private void registerBroadcast() {
		synchUsersBroadCast = new SynchUsersBroadCast();
		IntentFilter intentFilter = new IntentFilter();
		// Listens only for the contact-sync action; each receipt reloads the whole list.
		intentFilter.addAction("com.soufun.agent.activity.synchusers");
		registerReceiver(synchUsersBroadCast, intentFilter);
	}

	public class SynchUsersBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Receivers registered this way run on the main thread, so the adapter can be replaced
			// here directly.
			getFriendList();
		}
	}
	
	/**
	 * Returns contacts with isStar "1" in group "我的好友", with ★ set on the object returned by
	 * clone() rather than on the contact in the list; a null list gives an empty result.
	 */
	private ArrayList<ImContact> getStarList(List<ImContact> all) {
		ArrayList<ImContact> list = new ArrayList<ImContact>();
		if(all != null) {
			for(int i=0;i<all.size();i++) {
				if(("1").equals(all.get(i).isStar) && "我的好友".equals(all.get(i).contact_group_id)) {
					ImContact imContact = all.get(i).clone();
					imContact.FirstLetter = '★';
					list.add(imContact);
				}
			}
		}
		return list;
	}
}
