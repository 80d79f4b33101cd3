/*
 * Shows the locally stored group chats as a letter-indexed list and leads the user to a chat, a
 * search page or a member-add page. onCreate registers two broadcast receivers and wires the
 * views. onResume reloads the list from ImDbManager each time the screen returns, so changes made
 * elsewhere appear. One receiver reloads the list when a sync broadcast arrives, and the other
 * closes the screen when the search page signals it. The launching intent is reused when opening
 * search and chat, so its extras such as "from" travel onward.
 */
package com.calderel.telvivel.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.adapter.QChatListAdapter;
import com.calderel.telvivel.entity.ImChatGroup;
import com.calderel.telvivel.manager.ImDbManager;
import com.calderel.telvivel.service.SynchImService;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.calderel.telvivel.utils.TelviVelUtils;
import com.calderel.telvivel.widget.MM_FriendList_SideBar_V2;
import com.calderel.telvivel.widget.MM_FriendList_SideBar_V2.OnTouchingLetterChangedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QChatListActivity extends BaseActivity implements OnItemClickListener{

	private TextView tv_header_right;
	private ListView lv_list;
	private MyBroadCastReceiver receiver;
	private EditText et_keyword;
	private TextView tv_nodata;
	private RelativeLayout ll_search;
	private LinearLayout ll_data;
	private QChatListAdapter adapter;
	/**
	 * Groups shown in the list; initData clears and refills it, and the search page receives it
	 * whole.
	 */
	private ArrayList<ImChatGroup> data = new ArrayList<ImChatGroup>();
	private View ll_header_right;
	private ImDbManager manager;
	private List<Character> pinyin_list;
	BroadcastReceiver synchUsersBroadCast;
	private TextView tv_list_mid_letter;
	private MM_FriendList_SideBar_V2 temporary_sideBar;
	/**
	 * Launch mode read from the "from" extra: empty selects the list title, "recommend" selects
	 * the pick-a-group title, and the value is forwarded to the search page.
	 */
	private String from ;


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers are registered once in onCreate, so unregistering them here keeps
		// registration and removal paired over the activity's lifetime.
		unregisterReceiver(receiver);
		unregisterReceiver(synchUsersBroadCast);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.telvivel_qun_chat_list);
		setLeft("");
		setRight1("");
		from = getIntent().getStringExtra("from");
		if (TelviVelStringUtils.isNullOrEmpty(from)) {
			setTitle("群聊列表");
		} else if("recommend".equals(from)){
			setTitle("选择一个群");
		}
		registerBroadCastReceiver();
		initView();
		addListener();
	}

	private void registerBroadCastReceiver() {
		receiver = new MyBroadCastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.soufun.agent.activity.qchatlistactivity");
		registerReceiver(receiver, filter);
		synchUsersBroadCast = new SynchUsersBroadCast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.soufun.agent.activity.synchusers");
		registerReceiver(synchUsersBroadCast, intentFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The sync service is started only when it is not already running, and initData runs on
		// every resume so the list matches the database after returning from other screens.
		if (!TelviVelUtils.isServiceRunning(mContext, SynchImService.class.getName())) {
			startService(new Intent(this, SynchImService.class));
		}
		initData();
	}
	private void initData() {
		pinyin_list = new ArrayList<Character>();
		manager = new ImDbManager(this);
		// data is reused across reloads, so it is cleared before refilling to avoid duplicated
		// rows.
		data.clear();
		List<ImChatGroup> queryGroups = manager.getListChatGroup();
		if (queryGroups != null) for (ImChatGroup group:queryGroups) {
			// Only groups with a non-empty server id other than the literal "%20" are kept,
			// because that id is what onItemClick passes to the chat screen.
			if (!TelviVelStringUtils.isNullOrEmpty(group.serverid)&&!group.serverid.equals("%20")) {
				data.add(group);
			}
		}

		// With no groups the list container is hidden and the empty-state text is shown; any
		// earlier adapter stays attached but out of view.
		if (data.size() == 0) {
			ll_search.setVisibility(View.GONE);
			ll_data.setVisibility(View.GONE);
			tv_nodata.setVisibility(View.VISIBLE);
		} else {
			ll_search.setVisibility(View.GONE);
			ll_data.setVisibility(View.VISIBLE);
			tv_nodata.setVisibility(View.GONE);
			// sortGroupChatItem supplies the section letters the adapter is built with, which the
			// sidebar later resolves through getPositionForSection.
			pinyin_list=TelviVelUtils.sortGroupChatItem(data);
			adapter = new QChatListAdapter(this, data,pinyin_list);
			lv_list.setAdapter(adapter);
		}
	}

	private void initView() {
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		// TYPE_NULL keeps the keyboard from opening, so the field only serves as a tap target that
		// launches the search page.
		et_keyword.setInputType(InputType.TYPE_NULL);
		lv_list = (ListView) findViewById(R.id.lv_list);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		ll_search = (RelativeLayout) findViewById(R.id.ll_search);
		ll_data = (LinearLayout) findViewById(R.id.ll_data);
		ll_header_right = findViewById(R.id.ll_header_right);
		ll_header_right.setVisibility(View.VISIBLE);
		tv_header_right = (TextView) findViewById(R.id.tv_header_right);
		tv_header_right.setVisibility(View.VISIBLE);
		tv_list_mid_letter = (TextView) findViewById(R.id.tv_list_mid_letter);
		temporary_sideBar = (MM_FriendList_SideBar_V2) findViewById(R.id.temporary_sideBar);
		temporary_sideBar.setTextView(tv_list_mid_letter);		
		Drawable tv_header_right_add = getResources().getDrawable(R.drawable.telvivel_add_tab);
		// A drawable used with setCompoundDrawables needs explicit bounds; its minimum size is
		// used here.
		tv_header_right_add.setBounds(0, 0, tv_header_right_add.getMinimumWidth(),tv_header_right_add.getMinimumHeight());
		tv_header_right.setPadding(0, 10, 22, 10);
		tv_header_right.setCompoundDrawables(null, null, tv_header_right_add, null);
	}

	private void addListener() {
		lv_list.setOnItemClickListener(this);
		ll_header_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QChatListActivity.this,ChatGroupMemberAddActivity.class);
				startActivity(intent);
			}
		});
		et_keyword.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The launching intent is reused, so its existing extras go along with the group
				// list and the "from" value.
				Intent intent = getIntent();
				intent.setClass(QChatListActivity.this, QSearchResultActivity.class);
				intent.putExtra("data", data);
				intent.putExtra("from", from);
				startActivity(intent);
			}
		});
		temporary_sideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
			
			@Override
			public void onTouchingLetterChanged(String s) {
				// adapter stays null until initData finds at least one group, and a letter with no
				// groups yields -1, which leaves the scroll position unchanged.
				if (adapter != null) {
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						lv_list.setSelection(position);
					}
				}				
			}
		});
	}

	private class MyBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// QSearchResultActivity sends this action when it is left by back or its header, so
			// closing search also closes this list.
			if ("com.soufun.agent.activity.qchatlistactivity".equals(intent.getAction())) {
				finish();
			}
		}
	}

	public class SynchUsersBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the groups in place when the sync broadcast arrives.
			initData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = getIntent();
		intent.setClass(mContext, ChatActivity.class);
		// Reusing getIntent keeps the launching extras, such as "from", for the chat screen.
		intent.putExtra("group_id", ((ImChatGroup) adapter.getItem(position)).serverid);
		startActivity(intent);
	}


	/**
	 * Compares a list of names against the map's keys: names absent from the map go under "add",
	 * and keys matched by no name go under "delete". Matched keys are removed from maps itself, so
	 * the caller's map changes. For names [a, b, c] and keys {b, d}, the result is add [a, c],
	 * delete [d].
	 */
	private static HashMap<String, ArrayList<String>> guolv(List<String> usernames,HashMap<String, ImChatGroup> maps) {

		ArrayList<String> arrayList = new ArrayList<String>();
		for (int i = 0;i<usernames.size();i++) {
			arrayList.add(usernames.get(i));
		}
		int z = 0;
		for (int i = 0;i<usernames.size();i++) {
			if (maps.get(usernames.get(i)) != null) {
				// Each removal shifts later entries left by one, so z counts removals to turn
				// index i into the current position; with [a, b, c], b matched at i=1 leaves c, if
				// matched at i=2, removed at index 1. A repeated name matches only the first time,
				// since its key is gone afterwards.
				arrayList.remove(i-z);
				z++;
				maps.remove(usernames.get(i));
			}
		}
		ArrayList<String> arrayList2 = new ArrayList<String>();
		for (Map.Entry<String, ImChatGroup> entry : maps.entrySet()) {
			arrayList2.add(entry.getKey());
		}
		HashMap<String, ArrayList<String>> hashMap = new HashMap<String, ArrayList<String>>();
		hashMap.put("add", arrayList);
		hashMap.put("delete", arrayList2);
		return hashMap;
	}
}
