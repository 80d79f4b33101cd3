/*
 * Shows the conversation list read page by page from ChatDbManager, with items from every Command
 * in ChatManager.commandList placed ahead of the stored rows. Reloads start from page zero on
 * resume, when the chat message manager notifies its observers, and when the empty-text view is
 * tapped. The next page loads from the footer or on scrolling to the bottom. A connectivity
 * broadcast shows or hides an error banner. CommandControl picks a Command per item; that Command
 * supplies the row's view class, click target and long-press dialog.
 */
package com.calderel.telvivel.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.adapter.BaseListAdapter;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.interfaces.ViewCallBack;
import com.calderel.telvivel.manager.ChatDbManager;
import com.calderel.telvivel.manager.ImDbManager;
import com.calderel.telvivel.utils.JsonLogUtils;
import com.calderel.telvivel.utils.TelviVelUtils;
import com.calderel.zxchatz.command.Command;
import com.calderel.zxchatz.command.CommandControl;
import com.calderel.zxchatz.command.basechatlistitem.BaseChatListItemView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ChatListActivity extends BaseActivity {

	ListView lv;
	ChatListAdapter adapter;
	ArrayList<TelviVel> list = new ArrayList<TelviVel>();
	Button btn_detail;
	View error_view;
	/**
	 * Static, so shared by every instance: the next page to request. refresh1 resets it to 0, and
	 * each non-empty page increments it.
	 */
	public static Integer PAGE_INDEX = 0;
	/**
	 * first and scrollY are captured in onScrollStateChanged and restore the position after
	 * setChatList rebuilds the adapter.
	 */
	private int scrollY;
	private int first;
	private View loadmoreView;
	private TextView tv_loadmore;
	private ProgressBar pb_loading;
	private Dialog dialog;
	TextView tv_nodata;
	long sum = 0;
	/**
	 * onRestart clears it, so returning from the stopped state forces a full reload in onResume;
	 * onPause sets it again.
	 */
	private boolean flag = true;
	public ImDbManager imDbManager;
	private String nickName;
	private Observer chatObserver;
	private BroadcastReceiver netReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.telvivel_chat_list);
		initViews();
		initData();
		registerListeners();
		// Any notification from the chat message manager reloads from page zero.
		chatObserver = new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				refresh();
			}
		};
		ChatManager.getInstance().getChatMsgManager()
				.addObserver(chatObserver);
		IntentFilter myIntentFilter = new IntentFilter();
		// Network changes only toggle error_view through refresh(boolean); the list is not
		// reloaded.
		myIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		netReceiver = new BroadcastReceiver() { // 网络断开时显示网络错误提示
			@Override
			public void onReceive(Context context, Intent intent) {
				refresh(TelviVelUtils.isNetConn(context));
			}
		};
		registerReceiver(netReceiver, myIntentFilter);
	}

	private void initData() {
		imDbManager = new ImDbManager(mContext);
		error_view = this.findViewById(R.id.error_view);
		error_view.setVisibility(View.GONE);
		btn_detail = (Button) error_view.findViewById(R.id.btn_detail);
		// The footer is added before setAdapter, which ListView required on older platform
		// versions, and is marked non-selectable.
		lv.addFooterView(loadmoreView, null, false);
		lv.setOnItemClickListener(onItemListener);
		lv.setOnItemLongClickListener(onItemLongListener);
		adapter = new ChatListAdapter(mContext, list);
		// The adapter doubles as the scroll listener that triggers loading the next page.
		lv.setOnScrollListener(adapter);
		lv.setAdapter(adapter);
	}

	private void initViews() {
		lv = (ListView) findViewById(R.id.lv);
		loadmoreView = getLayoutInflater().inflate(R.layout.telvivel_zf_more,
				null);
		tv_loadmore = (TextView) loadmoreView.findViewById(R.id.tv_more);
		pb_loading = (ProgressBar) loadmoreView.findViewById(R.id.pb_loading);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
	}

	protected void registerListeners() {
		btn_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, NetErrorActivity.class);
				startActivity(intent);
			}
		});
		tv_nodata.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh1();
			}
		});
		loadmoreView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Loads the page at the current PAGE_INDEX and appends it.
				setChatList();
			}
		});
	}

	AdapterView.OnItemClickListener onItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TelviVel item = list.get(position);
			Command command = CommandControl.getCommandEntityByCommand(item);
			command.jumpChatListActivityItem(mContext, item);
		}
	};
	AdapterView.OnItemLongClickListener onItemLongListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {

			final TelviVel item = list.get(position);
			Command command = CommandControl.getCommandEntityByCommand(item);
			// The long-press dialog appears only for commands without structure data; the press is
			// consumed either way.
			List<TelviVel> list = command.getStructureDataList(ChatListActivity.this);
			if (list == null || list.size() == 0) {
				// The dialog is shown on the parent activity. which 1 removes the row locally and
				// notifies observers; which 0 clears the unread count and opens the chat.
				command.showDialog(getParent(), item, new ViewCallBack() {
					@Override
					public void viewCallBack(int which) {
						if (which == 1) {
							ChatListActivity.this.list.remove(position);
							adapter.update(ChatListActivity.this.list);
							TelviVelUtils.showToast(mContext, "删除成功");
							// 更新消息
							ChatManager.getInstance().getChatMsgManager()
									.notifyObservers(item);
							// Removing the last row swaps the list for the no-data text.
							if (ChatListActivity.this.list.size() == 0) {
								tv_nodata.setVisibility(View.VISIBLE);
								lv.setVisibility(View.GONE);
							}
						}
						if (which == 0) {// 点击进入聊天详情
							item.newcount = 0;
							Command command = CommandControl
									.getCommandEntityByCommand(item);
							command.jumpChatListActivityItem(mContext, item);
						}
					}
				});
			}

			return true;
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		flag = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			flag = true;
		} catch (RuntimeException e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only a plain pause/resume with rows present redraws in place; any other case reloads
		// from page zero.
		if (adapter != null && list.size() > 0 && flag) {
			adapter.notifyDataSetChanged();
		} else {
			refresh1();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	public void refresh() {
		refresh1();
	}

	public void refresh(boolean isConnect) {
		if (isConnect) {
			error_view.setVisibility(View.GONE);
		} else {
			error_view.setVisibility(View.VISIBLE);
		}
	}

	public void refresh1() {
		PAGE_INDEX = 0;
		setChatList();
	}

	class ChatListAdapter extends BaseListAdapter<TelviVel> implements
			AbsListView.OnScrollListener {
		public ChatListAdapter(Context context, List<TelviVel> values) {
			super(context, values);
		}

		@Override
		public int getViewTypeCount() {
			// getItemViewType must return values below this count, and both come from
			// CommandControl.
			return CommandControl.getChatListActivityTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			TelviVel item = mValues.get(position);
			return CommandControl.getChatListActivityTypeInt(item);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			TelviVel item = mValues.get(position);
			// New rows are built by reflection, so each command's list item class needs a public
			// constructor taking a Context. The command is kept as the view's tag.
			if (convertView == null) {
				try {
					Command command = CommandControl
							.getCommandEntityByCommand(item);
					Constructor<?> layout_constructor = command
							.getListActivityItem().getConstructor(
									new Class[] { Context.class });
					BaseChatListItemView itemView = (BaseChatListItemView) layout_constructor
							.newInstance(mContext);
					itemView.initView(item);
					convertView = itemView;
					convertView.setTag(command);
				} catch (Exception e) {
					JsonLogUtils.writeExceptionJson(e, ChatListActivity.this);
				}

			}
			((BaseChatListItemView) convertView).initData(position, item, mValues);
			return convertView;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Records the first visible position and its child's top offset for
			// setSelectionFromTop after the next reload.
			first = lv.getFirstVisiblePosition();
			if (first > 0) {
			}
			View v = lv.getChildAt(0);
			scrollY = (v == null) ? 0 : v.getTop();
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				int count = lv.getChildCount(); // 当前几条数据
				int total = getCount(); // 总条数
				// Auto-loading needs the last row reached and a list size that is a multiple of
				// 20. With 40 rows it loads; with 35 it stops. Extra items count toward the size,
				// so 20 stored rows plus 2 extra stop it.
				if (first + count >= total && list.size() % 20 == 0) {
					try {
						setChatList();
					} catch (Exception e) {
					}
				}
				break;
			}
		}

	}

	// 加载会话列表
	public void setChatList() {
		// Puts the footer in its loading state and shows a progress dialog on the parent.
		pb_loading.setVisibility(View.VISIBLE);
		tv_loadmore.setText("正在加载...");
		loadmoreView.setVisibility(View.VISIBLE);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (!getParent().isFinishing() && !this.isFinishing()) {
			dialog = TelviVelUtils.showProcessDialog(getParent());
		}
		tv_nodata.setVisibility(View.GONE);
		ArrayList<TelviVel> list_temp = new ArrayList<TelviVel>();
		ChatDbManager chatDb = new ChatDbManager(mContext);
		// The database read runs synchronously on this thread, so the dialog is dismissed right
		// after it.
		list_temp = chatDb.getAllList(PAGE_INDEX);
		if (dialog != null && dialog.isShowing() && !isFinishing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
		}
		lv.setVisibility(View.VISIBLE);
		if (list_temp != null) {
			if (list_temp.size() == 0) {
				loadmoreView.setVisibility(View.GONE);
				// An empty first page leaves only the extra command items; if those are empty too,
				// the no-data text replaces the list.
				if (PAGE_INDEX == 0) {
					list.clear();
					getExtraData();
					adapter.update(list);
					if (list.size() == 0) {
						tv_nodata.setVisibility(View.VISIBLE);
						tv_nodata.setText("您暂时没有消息");
						lv.setVisibility(View.GONE);
					}
				} else {
					pb_loading.setVisibility(View.GONE);
					tv_loadmore.setText("点击加载");
				}
			} else {
				// A page shorter than 20 is the last one, so the footer is hidden.
				if (list_temp.size() < 20) {
					loadmoreView.setVisibility(View.GONE);
				}
				// The first page replaces the list: extra items first, then stored rows. Later
				// pages are appended.
				if (PAGE_INDEX == 0) {
					if(list!=null){
						list.clear();
						getExtraData();
						list.addAll(list_temp);
					}else{
						list = new ArrayList<TelviVel>(list_temp);
					}
				} else {
					list.addAll(list_temp);
				}
				pb_loading.setVisibility(View.GONE);
				tv_loadmore.setText("点击加载");
				PAGE_INDEX++;
			}
			// Each load sets a fresh adapter and then restores the saved position.
			adapter = new ChatListAdapter(mContext, list);
			lv.setAdapter(adapter);
			lv.setSelectionFromTop(first, scrollY);
		} else {
			loadmoreView.setVisibility(View.GONE);
			tv_nodata.setVisibility(View.VISIBLE);
			tv_nodata.setText("加载失败...点击屏幕重新加载");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the observer, the receiver and the dialog registered or shown by this activity.
		if (chatObserver != null) {
			ChatManager.getInstance().getChatMsgManager()
					.deleteObserver(chatObserver);
			chatObserver = null;
		}
		unregisterReceiver(netReceiver);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Inserts each command's structure items at a moving index, keeping command order ahead of
	 * existing rows. With command A giving 2 items and B giving 1, A fills 0–1 and B fills 2.
	 */
	private void getExtraData() {
		List<Command> commandList = ChatManager.getInstance().commandList;
		int j = 0;
		for (int i = 0; i < commandList.size(); i++) {
			Command entity = commandList.get(i);
			List<TelviVel> datalist = entity.getStructureDataList(this);
			if (datalist != null && datalist.size() != 0) {
				list.addAll(j, datalist);
				j += datalist.size();
			}
		}
	}
}
