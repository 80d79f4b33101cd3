/*
 * Shows the user's contacts from the local database as one alphabetical list, with starred friends
 * repeated at the top under a '★' section, a header row above the list and a letter side bar that
 * jumps to each section. Call initView first to build the views, then initData to open the
 * database and register the sync receiver, then firstLoadView to load the list. getFriendList
 * rebuilds listMyFriend and the adapter, keeping the saved scroll position. It runs on first load
 * and again on each sync broadcast. listMyFriend is read by the adapter, the side bar lookup and
 * the item click handler.
 */
package com.calderel.telvivel.pager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.DisplayMetrics;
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
import java.util.List;

public class AddressListPager extends BasePager {
	/**
	 * Each rebuild puts exactly one list here: the unsorted contacts as the database returned
	 * them.
	 */
	private List<List<ImContact>> childs;
	private MM_FriendList_SideBar_V2 sideBar;
	private TextView midLetterTextView;
	private ListView elv_haoyou_menu;
	private MyFriendAdapter myFriendAdapter;
	/**
	 * Rows in display order: starred copies first, then every contact sorted. Each reload replaces
	 * this list with a new one instead of changing the old one.
	 */
	private List<ImContact> listMyFriend = new ArrayList<ImContact>();
	private Context mContext;
	private AddressChatCustomerListHeader listHeader;
	private TextView tv_nodata_search;
	private RelativeLayout rl_parent;

	public AddressListPager(Activity context) {
		super(context);
	}

	@Override
	public View initView() {
		view = LayoutInflater.from(context).inflate(R.layout.telvivel_chat_customer_list, null);
		mContext = context;

		rl_parent = (RelativeLayout) view.findViewById(R.id.fl_parent);
		listHeader = new AddressChatCustomerListHeader(mContext, ChatManager.getInstance().getAddressListHeaderItem());
		elv_haoyou_menu = (ListView) view.findViewById(R.id.elv_haoyou_menu);
		// The header takes ListView position 0, so data row n sits at list position n + 1; it is
		// added before the adapter is set in initializeData.
		elv_haoyou_menu.addHeaderView(listHeader);

		tv_nodata_search = (TextView) view.findViewById(R.id.tv_nodata_search);
		midLetterTextView = (TextView) view.findViewById(R.id.tv_list_mid_letter);
		sideBar = (MM_FriendList_SideBar_V2) view.findViewById(R.id.sideBar);
		// '★' comes first so the side bar matches the starred block at the top of the list.
		sideBar.setRightCharacter(new String[]{"★", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
				"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"});
		sideBar.setTextView(midLetterTextView);

		return view;
	}

	public ImDbManager imDbManager;

	@Override
	public void initData() {
		// getFriendList reads through this manager, so initData must run before firstLoadView or
		// any sync broadcast.
		imDbManager = new ImDbManager(mContext);
		// The three default groups are seeded only when no group exists yet, so later calls add no
		// duplicates.
		if (imDbManager.getListContactGroup() == null || imDbManager.getListContactGroup().size() == 0) {
			imDbManager.insertContactGroup(new ImContactGroup("我的好友", "50"));
			imDbManager.insertContactGroup(new ImContactGroup("黑名单", "50"));
			imDbManager.insertContactGroup(new ImContactGroup("临时客户", "50"));
		}
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// A static value shared by every MenuHorizontalScrollView; on a screen 1080 px wide it
		// becomes 180.
		MenuHorizontalScrollView.ENLARGE_WIDTH = dm.widthPixels / 6;

		new View(context).setBackgroundColor(0);
		// Paired with the unregister call in onDestroy.
		registerBroadcast();

	}

	public void firstLoadView() {
		getFriendList();

		if (childs != null && childs.size() == 3) {
			tv_nodata_search.setVisibility(View.GONE);
			rl_parent.setVisibility(View.VISIBLE);
			TelviVelUtils.hideSoftKeyBoard(context);
		}

		// The sync service is started only when it is not already running.
		if (!TelviVelUtils.isServiceRunning(mContext, SynchImService.class.getName()))
			context.startService(new Intent(context, SynchImService.class));

	}

	@Override
	protected void initListener() {
		registerOnclickListener();
	}

	@Override
	protected void processClick(View v) {

	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int i) {

	}

	@Override
	public void onScroll(AbsListView absListView, int i, int i1, int i2) {

	}

	/**
	 * 取得好友列表
	 * 
	 */
	public synchronized void getFriendList() {
		// New lists are built on each call, and initializeData then binds a new adapter to them.
		childs = new ArrayList<List<ImContact>>();
		List<ImContact> child = imDbManager.getListContact();
		// Sorting a copy leaves the database list in childs in its original order.
		listMyFriend = new ArrayList<ImContact>(child);
		TelviVelUtils.sortGroupItem(listMyFriend);
		ArrayList<ImContact> staList = getStarList(listMyFriend);
		// For example, sorted [Anna(A, starred), Bob(B)] becomes [Anna(★), Anna(A), Bob(B)], so a
		// starred contact shows twice.
		listMyFriend.addAll(0, staList);
		childs.add(child);

		initializeData();

	}

	/**
	 * Returns copies of contacts whose isStar is "1" and whose group is "我的好友", each with
	 * FirstLetter set to '★'. Copying keeps the sorted originals under their own letter. A null
	 * input gives an empty list.
	 */
	private ArrayList<ImContact> getStarList(List<ImContact> all) {
		ArrayList<ImContact> list = new ArrayList<ImContact>();
		if (all != null) {
			for (int i = 0; i < all.size(); i++) {
				if ("1".equals(all.get(i).isStar) && "我的好友".equals(all.get(i).contact_group_id)) {
					ImContact imContact = all.get(i).clone();
					imContact.FirstLetter = '★';
					list.add(imContact);
				}
			}
		}
		return list;
	}

	public void registerOnclickListener() {

		sideBar.setOnTouchingLetterChangedListener(new MM_FriendList_SideBar_V2.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {

				// The touched letter is passed as its char code; the result is a ListView position
				// that already counts the header.
				int position = myFriendAdapter.getPositionForSection(s.charAt(0));
				// -1 means no contact has that letter, so the list does not move.
				if (position != -1) {

					elv_haoyou_menu.setSelection(position);
				}

			}
		});

		elv_haoyou_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

				if (listMyFriend == null || listMyFriend.size() == 0)
					return;

				// Position 0 is the header row, which opens nothing.
				if (i <= 0) {
					return;
				}
				// For example, a tap on list position 3 opens listMyFriend index 2.
				ImContact imContact = listMyFriend.get(i - 1);

				Intent intent = new Intent();
				intent.setClass(context, ChatManager.getInstance().getChatConfigs().getChatUserDetailActivity());
				intent.putExtra("agentName", imContact.imusername);
				intent.putExtra("onLine", imContact.online);
				intent.putExtra("form", imContact.name);
				intent.putExtra("group_name", imContact.contact_group_id);
				intent.putExtra("fromActivity", "联系人列表");
				context.startActivity(intent);
			}
		});

		elv_haoyou_menu.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {
				switch (i) {
				// State 0 is idle, so the first visible position is saved only when scrolling
				// stops.
				case 0:
					scrollPos = elv_haoyou_menu.getFirstVisiblePosition();
					break;
				}
				View v = elv_haoyou_menu.getChildAt(0);
				// The first child's top offset is saved on every state change, so
				// setSelectionFromTop can restore the pixel position after a rebuild.
				scrollTop = (v == null) ? 0 : v.getTop();
			}

			@Override
			public void onScroll(AbsListView absListView, int i, int i1, int i2) {

			}
		});

	}

	private int scrollPos;
	private int scrollTop;
	BroadcastReceiver synchUsersBroadCast;

	@Override
	public void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so this must run only after initData.
		context.unregisterReceiver(synchUsersBroadCast);

	}

	/**
	 * Section lookup only goes from letter to position: getSections returns null and
	 * getSectionForPosition always returns 0.
	 */
	class MyFriendAdapter<T> extends BaseListAdapter implements SectionIndexer {
		List<T> values;
		Context context;

		public MyFriendAdapter(Context context, List<T> values) {
			super(context, values);
			this.context = context;
			this.values = values;
		}

		public class ContactViewHolder {

			ImageView iv_left_icon;
			TextView tv_category_for_search;
			TextView tv_menu_child;
		}

		public class ViewHolder {
			public ImageView iv_left_icon;
			public TextView tv_category_for_search;
			public TextView tv_name;
			public TextView tv_time;
			public TextView tv_title;
			public TextView tv_pic;
			public MyTextView tv_message;
		}

		@Override
		protected View getItemView(View convertView, int i) {

			ImContact ic = (ImContact) values.get(i);
			// A missing nickname is filled in once and stored back on the contact, so later binds
			// reuse it.
			if (TelviVelStringUtils.isNullOrEmpty(ic.nickname))
				ic.nickname = Tools.getNickName(ic, context);
			String potrait = ic.potrait;
			if (TelviVelStringUtils.isNullOrEmpty(potrait))
				potrait = ic.LogoUrl;

			ContactViewHolder contactViewHolder;
			View view;
			// A recycled view is reused only when its tag is a ContactViewHolder; otherwise a new
			// row is inflated.
			if (convertView == null || !ContactViewHolder.class.equals(convertView.getTag().getClass())) {
				contactViewHolder = new ContactViewHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.telvivel_haoyou_child_item, null);
				contactViewHolder.tv_category_for_search = (TextView) view.findViewById(R.id.tv_category_for_search);
				contactViewHolder.tv_menu_child = (TextView) view.findViewById(R.id.tv_menu_child);
				contactViewHolder.iv_left_icon = (ImageView) view.findViewById(R.id.iv_left_icon);
				view.setTag(contactViewHolder);
			} else {
				view = convertView;
				contactViewHolder = (ContactViewHolder) convertView.getTag();
			}

			// The letter label shows on the first row and wherever the letter differs from the row
			// above. For letters [★, A, A, B], rows 0, 1 and 3 show a label and row 2 hides it.
			// '★' gets the starred-user text.
			if (i == 0) {
				contactViewHolder.tv_category_for_search.setVisibility(View.VISIBLE);
				contactViewHolder.tv_category_for_search.setText(listMyFriend.get(i).FirstLetter == '★' ? "★ 星标用户" : ""
						+ listMyFriend.get(i).FirstLetter);
			} else if (listMyFriend.get(i).FirstLetter == listMyFriend.get(i - 1).FirstLetter) {
				contactViewHolder.tv_category_for_search.setVisibility(View.GONE);
			} else {
				contactViewHolder.tv_category_for_search.setVisibility(View.VISIBLE);
				contactViewHolder.tv_category_for_search.setText(listMyFriend.get(i).FirstLetter == '★' ? "★ 星标用户" : ""
						+ listMyFriend.get(i).FirstLetter);
			}

			// The display name is the first non-empty of remarks name, nickname and the other
			// stored name, passed through deleteMH. Over 13 characters it is cut to 13 and "..."
			// is added, so 15 characters show as 13 plus "...".
			if (!TelviVelStringUtils.isNullOrEmpty(ic.RemarksName)) {
				if (TelviVelStringUtils.deleteMH(ic.RemarksName).length() > 13) {
					contactViewHolder.tv_menu_child.setText(TelviVelStringUtils.deleteMH(ic.RemarksName)
							.substring(0, 13) + "...");
				} else {
					contactViewHolder.tv_menu_child.setText(TelviVelStringUtils.deleteMH(ic.RemarksName));
				}
			} else if (!TelviVelStringUtils.isNullOrEmpty(ic.nickname)) {
				if (TelviVelStringUtils.deleteMH(ic.nickname).length() > 13) {
					contactViewHolder.tv_menu_child.setText(TelviVelStringUtils.deleteMH(ic.nickname).substring(0, 13) + "...");
				} else {
					contactViewHolder.tv_menu_child.setText(TelviVelStringUtils.deleteMH(ic.nickname));
				}
			} else if (!TelviVelStringUtils.isNullOrEmpty(ic.SoufunName)) {
				if (TelviVelStringUtils.deleteMH(ic.SoufunName).length() > 13) {
					contactViewHolder.tv_menu_child.setText(TelviVelStringUtils.deleteMH(ic.SoufunName).substring(0, 13)
							+ "...");
				} else {
					contactViewHolder.tv_menu_child.setText(TelviVelStringUtils.deleteMH(ic.SoufunName));
				}
			}
			// The portrait, which already falls back to LogoUrl, is loaded with the default avatar
			// as placeholder; with no URL at all the default avatar is set directly.
			if (!TelviVelStringUtils.isNullOrEmpty(potrait)) {
				ImageUtils.setImage(potrait, R.drawable.telvivel_user_avater_default, contactViewHolder.iv_left_icon);
			} else {
				if (!TelviVelStringUtils.isNullOrEmpty(ic.LogoUrl)) {
					ImageUtils.setImage(ic.LogoUrl, R.drawable.telvivel_user_avater_default, contactViewHolder.iv_left_icon);
				} else {
					if (!TelviVelStringUtils.isNullOrEmpty(ic.LogoUrl)) {
						ImageUtils.setImage(ic.LogoUrl, R.drawable.telvivel_user_avater_default, contactViewHolder.iv_left_icon);
					} else {
						contactViewHolder.iv_left_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.telvivel_user_avater_default));
					}
				}
			}

			return view;
		}

		@Override
		public Object[] getSections() {
			return null;
		}

		@Override
		public int getPositionForSection(int i) {
			char c = (char) i;
			List<Character> li = new ArrayList<Character>();
			// The letters are collected again on every lookup, so the cost grows with the list
			// size. For letters [★, A, A, B], 'B' is at index 3 and the method returns 4.
			for (int j = 0; j < listMyFriend.size(); j++) {
				li.add(listMyFriend.get(j).FirstLetter);
			}

			// +1 skips the list header view
			if (li.contains(c)) {
				return (li.indexOf(c) + 1);
			}
			return -1;
		}

		@Override
		public int getSectionForPosition(int i) {
			return 0;
		}
	}

	private void initializeData() {
		// The adapter is bound to the newly built listMyFriend, then the last saved position and
		// offset are restored.
		myFriendAdapter = new MyFriendAdapter(mContext, listMyFriend);
		elv_haoyou_menu.setAdapter(myFriendAdapter);
		elv_haoyou_menu.setSelectionFromTop(scrollPos, scrollTop);
	}

	/**
	 * Each sync broadcast reloads the whole list from the database.
	 */
	public class SynchUsersBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			getFriendList();
		}
	}

	private void registerBroadcast() {
		synchUsersBroadCast = new SynchUsersBroadCast();
		IntentFilter intentFilter = new IntentFilter();
		// Only this action triggers a reload.
		intentFilter.addAction("com.soufun.agent.activity.synchusers");
		mContext.registerReceiver(synchUsersBroadCast, intentFilter);
	}

}
