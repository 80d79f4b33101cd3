/*
 * Searches a remote user list by keyword as the user types, loads further pages of 20 as the list
 * is scrolled to its bottom, and lets the user send a friend request from a row. Text edits call
 * requestSearch, which starts a SearchFriendTask; its onPostExecute merges the page into data,
 * rebuilds imContacts index-for-index with data, and refreshes FriendListAdapter. The scroll
 * listener reads isLastRow, isLoading, isRef, currentPage and totalcount to decide when to call
 * requestnextSearch for the next page. A row's add button goes through addBuddy to the chat
 * manager, whose reply reaches addFriendsObserver (registered in onResume, removed in onStop) and
 * is shown through the Handler or a one-button dialog.
 */
package com.telvivel.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmetro.KFSCloud.BaseActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.adapter.BaseListAdapter;
import com.pelmetro.KFSCloud.entity.QueryResult;
import com.pelmetro.KFSCloud.net.Apn;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.LoaderImageExpandUtil;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.utils.UtilsLog;
import com.pelmetro.KFSCloud.view.RemoteImageView;
import com.pelmetro.KFSCloud.view.SoufunDialog;
import com.telvivel.entity.FriendAgentInfo;
import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.entity.ImContact;
import com.calderel.telvivel.manager.ImDbManager;
import com.calderel.telvivel.utils.TelviVelUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 搜索好友
 */
public class ChatAddFriendActivity extends BaseActivity {

	private ListView lv_add_friend_type;
	private TextView tv_show_num;
	private View chat_add_frend_line;
	private ImageView iv_delete = null;
	private EditText et_chat_add_friend_search;
	private FriendListAdapter adapter = null;
	private Intent typeIntent;
	/**
	 * Rows shown by the adapter, which is built on this same list; page 1 or an empty key replaces
	 * it, later pages append to it.
	 */
	private List<FriendAgentInfo> data = new ArrayList<FriendAgentInfo>();

	/**
	 * 是否是最后一行
	 */
	private Boolean isLastRow = false;
	/**
	 * 是否正在加载
	 */
	private boolean isLoading = true;
	/**
	 * 接口返回数据总数
	 */
	private long totalcount = 1000L;

	/**
	 * Trimmed search text from the last edit that changed it; the scroll listener reuses it to
	 * fetch the next page.
	 */
	private String str_search = "";
	/**
	 * At most one search runs at a time: a running task is cancelled before a new one starts.
	 */
	private SearchFriendTask searchTask = null;
	/**
	 * Key of the last search started; requestSearch ignores a repeat of the same key.
	 */
	private String search_key = "";
	/**
	 * 当前页码
	 */
	private int currentPage = 1;

	private int countNum = 0;
	private boolean isScroll = false;
	private TextView tv_no_data;
	/**
	 * Built in step with data, so the row at adapter position i adds the contact at index i here.
	 */
	ArrayList<ImContact> imContacts = new ArrayList<ImContact>();
	private Dialog dialog;
	private Observer addFriendsObserver;
	private Handler handler;
	private int statusbarHeight;
	private int screenHeight;
	/**
	 * List scroll state saved in onPause and restored in onResume.
	 */
	private Parcelable lv_friend_state;
	private ArrayList<HashMap<String, Object>> addTypeList;
	private ImDbManager imDbManager;

	/**
	 * Contacts read from the local database in onResume; passed to the adapter, where an empty
	 * copy disables the "already added" check.
	 */
	private List<ImContact> listMyFriend;
	/**
	 * Whether the scroll listener may ask for another page; cleared once every row has arrived.
	 */
	private boolean PAGE = true;
	/**
	 * Set once a page has been merged and cleared when the next page is requested, so each
	 * received page allows only one further request.
	 */
	private boolean isRef = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initData and registerListener, because it creates the adapter
		// and finds the views they use.
		super.onCreate(savedInstanceState);
		setView(R.layout.telvivel_add_friend_list);
		setTitle("添加好友");
		initView();
		initData();
		registerListener();
		// Dismisses any open dialog, then maps a message code to feedback: 0 refreshes the rows
		// and reports success, while 2, 3, 5 and 6 show failure texts, 3 being the 300-friend
		// limit in a dialog.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (msg.what == 0) {
					if (adapter != null && listMyFriend != null) {
						// Handing the contact list back and redrawing lets each row recheck the
						// database, so the user just added shows as added.
						adapter.setListMyFriend(listMyFriend);
						adapter.notifyDataSetChanged();
					}
					Utils.toast(mContext, "添加成功");
				} else if (2 == msg.what) {
					Utils.toast(mContext, "添加失败，请稍后再试");
				} else if (3 == msg.what) {
					showDialog_1btn("", "添加好友人数已经达到300人上限，不能继续添加");
				} else if (5 == msg.what) {
					Utils.toast(mContext, "您不能重复添加好友");
				} else if (6 == msg.what) {
					Utils.toast(mContext, "添加失败");
				}
			}
		};

		// Receives the chat manager's replies as a map with "command", "result" and "resultMsg";
		// only "addbuddy" replies are acted on, and a reply with no command shows its message as a
		// toast.
		addFriendsObserver = new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// The cast relies on the payload being a string map; any other type fails with
				// ClassCastException.
				Map<String, String> result = (Map<String, String>) data;
				UtilsLog.e("qyz", "addbuddy:" + data.toString());
				String command = result.get("command");
				String reslutCode = result.get("result");
				String resultMsg = result.get("resultMsg");
				if (command != null) {
					if ("addbuddy".equals(command)) {
						// Success goes through the Handler with code 0; a failure that carries a
						// message gets a dialog; any other result text is toasted as it is.
						if ("添加成功".equals(reslutCode)) {
							Message msg = new Message();
							msg.what = 0;
							handler.sendMessage(msg);
						} else if ("添加失败".equals(reslutCode) && !StringUtils.isNullOrEmpty(resultMsg)) {
							showDialog_1btn(reslutCode, resultMsg);
						} else {
							Utils.toast(mContext, reslutCode);
						}

					}
				} else {
					Utils.toast(mContext, resultMsg);
				}

			}
		};

	}

	/**
	 * An empty title falls back to "提示"; the dialog is stored in the shared field so the Handler
	 * and observer can dismiss it later.
	 */
	public void showDialog_1btn(String title, String message) {
		SoufunDialog.Builder builder = new SoufunDialog.Builder(this);
		dialog = builder.setTitle(StringUtils.isNullOrEmpty(title) ? "提示" : title)
				.setMessage(message)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Records the status bar height as the top of the visible frame, using 48 when that top is
		// 0.
		super.onWindowFocusChanged(hasFocus);
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusbarHeight = frame.top;
		if (statusbarHeight == 0) {
			statusbarHeight = 48;
		}
	}

	private void registerListener() {
		// Compares the trimmed text before and after each edit, so adding or removing only outer
		// spaces does not start a new search: "ab" to "ab " does nothing, "ab" to "abc" searches
		// page 1.
		et_chat_add_friend_search.addTextChangedListener(new TextWatcher() {
			private String s_before;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				s_before = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!s_before.trim().equals(s.toString().trim())) {
					str_search = s.toString().trim();
					currentPage = 1;
					requestSearch(str_search);
				}
				// The delete icon follows the untrimmed text, so it stays visible for spaces
				// alone.
				if (!StringUtils.isNullOrEmpty(s.toString())) {
					iv_delete.setVisibility(View.VISIBLE);
				} else {
					iv_delete.setVisibility(View.GONE);
				}
			}
		});
		lv_add_friend_type.setOnScrollListener(new MyOnScrollListener());
		iv_delete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
			case R.id.iv_delete:
				et_chat_add_friend_search.setText("");
				break;
		}
	}

	/**
	 * An empty key clears data, imContacts and the count and no-data views without any request;
	 * any other new key cancels the running task and starts one for page 1.
	 */
	private void requestSearch(String str_search) {
		if (str_search.equals(search_key)) {
			return;
		}
		search_key = str_search;
		// Reset before the task starts, because the task reads currentPage when it builds the
		// request.
		currentPage = 1;
		if (StringUtils.isNullOrEmpty(search_key)) {
			data.clear();
			imContacts.clear();
			adapter.update(data);
			tv_show_num.setVisibility(View.GONE);
			tv_no_data.setVisibility(View.GONE);
		} else {
			if (searchTask != null) {
				searchTask.cancel(true);
				searchTask = null;
			}
			searchTask = new SearchFriendTask(str_search);
			searchTask.execute("573.aspx");
		}
	}

	/**
	 * Like requestSearch but without the same-key check and without resetting currentPage, so the
	 * page already advanced by the scroll listener is fetched.
	 */
	private void requestnextSearch(String str_search) {
		search_key = str_search;
		if (StringUtils.isNullOrEmpty(search_key)) {
			data.clear();
			imContacts.clear();
			adapter.update(data);
			tv_show_num.setVisibility(View.GONE);
			tv_no_data.setVisibility(View.GONE);
		} else {
			if (searchTask != null) {
				searchTask.cancel(true);
				searchTask = null;
			}
			searchTask = new SearchFriendTask(str_search);
			searchTask.execute("573.aspx");
		}
	}

	/**
	 * Hides the list, count, divider, delete icon and no-data text until a search returns rows,
	 * and opens the keyboard on the search box.
	 */
	private void initView() {
		lv_add_friend_type = (ListView) findViewById(R.id.lv_add_friend_type);
		lv_add_friend_type.setVisibility(View.GONE);
		tv_show_num = (TextView) findViewById(R.id.tv_show_num);
		tv_show_num.setVisibility(View.GONE);
		chat_add_frend_line = findViewById(R.id.chat_add_frend_line);
		chat_add_frend_line.setVisibility(View.GONE);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		iv_delete.setVisibility(View.GONE);
		et_chat_add_friend_search = (EditText) findViewById(R.id.et_chat_add_friend_search);
		et_chat_add_friend_search.setHint("用户名、姓名、手机号、房天下账户");

		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		tv_no_data.setVisibility(View.GONE);

		adapter = new FriendListAdapter(this, data);
		Utils.showKeyBoardLater(mContext, et_chat_add_friend_search);
	}

	private void initData() {
		// The adapter is the one created in initView.
		lv_add_friend_type.setAdapter(adapter);
		imDbManager = new ImDbManager(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Paired with deleteObserver in onStop, so replies are handled only between these two
		// calls.
		ChatManager.getInstance().getChatSendCallBackManager().addObserver(addFriendsObserver);

		listMyFriend = imDbManager.getListContact();

		// A null or empty result leaves the adapter's earlier contact copy in place.
		if (listMyFriend != null && listMyFriend.size() != 0) {
			adapter.setListMyFriend(listMyFriend);
			adapter.notifyDataSetChanged();
		}
		if (lv_friend_state != null) {
			lv_add_friend_type.onRestoreInstanceState(lv_friend_state);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saved here so onResume can put the list back at the same scroll position.
		lv_friend_state = lv_add_friend_type.onSaveInstanceState();
	}

	@Override
	protected void onStop() {
		super.onStop();
		ChatManager.getInstance().getChatSendCallBackManager().deleteObserver(addFriendsObserver);
	}

	/**
	 * Stops with a toast when there is no network or the member is the signed-in user; otherwise
	 * shows a progress dialog, kept in the dialog field for the reply handlers to dismiss, and
	 * sends the request with the member's IM username and online value.
	 */
	private void addConmact(ImContact member) {

		try {
			if (!TelviVelUtils.isNetConn(ChatAddFriendActivity.this)) {
				Utils.toast(ChatAddFriendActivity.this, "无网络连接");
				return;
			} else if (member.imusername.equals(ChatInit.getImusername())) {
				Utils.toast(ChatAddFriendActivity.this, "不能添加自己为好友");
				return;
			}
			// No dialog is shown on an activity that is finishing, but the request is still sent.
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(ChatAddFriendActivity.this, "正在添加好友...");
			}
			ChatManager.getInstance().getChatSendCallBackManager().addbuddy(null, member.imusername, member.online, member);
		} catch (Exception e) {
		}
	}

	/**
	 * Entry point used by each row's add button.
	 */
	public void addBuddy(ImContact imContact) {
		addConmact(imContact);
	}

	/**
	 * 滚动到底部自动加载下一页数据
	 */
	public final class MyOnScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (isLastRow && scrollState == SCROLL_STATE_IDLE && !isLoading
					&& adapter.getCount() < totalcount) {
				// Example with a total of 45 after two pages: 45 - 20*2 = 5 is not negative, so
				// page 3 is requested and brings the last 5 rows; the adapter then holds 45, which
				// is not below the total, so no further page is asked for.
				if(0 <= totalcount-20*currentPage&&isRef){
					currentPage++;
					Log.d("yang", "currentPage = " + currentPage);
					Log.d("yang", "totalcount = " + totalcount);
					Log.d("yang", "data.size() = " + data.size());
					Log.d("yang", "adapter.getCount() = " + adapter.getCount());
					PAGE = true;
				}else{
					// Setting isLoading blocks further attempts until a successful result clears
					// it.
					PAGE = false;
					isLoading = true;
				}
				if (PAGE) {
					// Cleared at once so repeated idle events do not request the same page again
					// before it arrives.
					isRef=false;
					requestnextSearch(str_search);
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			isLastRow = false;
			if ((firstVisibleItem + visibleItemCount >= totalItemCount)) {
				isLastRow = true;
			}
		}

	}


	/**
	 * The key is fixed when the task is built; the page number is read from currentPage when the
	 * request is made.
	 */
	class SearchFriendTask extends AsyncTask<String, Void, QueryResult<FriendAgentInfo>> {

		private String search_key;
		private Dialog dialog;

		public SearchFriendTask(String search_key) {
			this.search_key = search_key;
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryResult<FriendAgentInfo> doInBackground(String... params) {

			if (params == null || params[0] == null) {
				return null;
			}
			if (isCancelled()) {
				return null;
			}
			QueryResult<FriendAgentInfo> result = null;
			try {

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", mApp.getUserInfo().getPassportID());
				map.put("keywords", search_key);
				map.put("page", "" + currentPage);
				// The page size of 20 must match the 20 used by the scroll listener's page
				// arithmetic.
				map.put("pagesize", "" + 20);
				if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().getProjectCity())) {
					map.put("city", mApp.getUserInfo().getProjectCity());
				} else {
					// A user with no project city is searched under "北京".
					map.put("city", "北京");
				}

				map.put("appversion", Apn.version);

				// Parses the XML entries named "user" into FriendAgentInfo rows.
				result = HttpApi.getQueryResultByPullXml(UtilsLog.HTTP_HOST_XFGZT, "573.aspx", false, map, "user", FriendAgentInfo.class);

			}
			catch (Exception e) {
				result = null;
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(QueryResult<FriendAgentInfo> result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// Only result code "100" counts as success; any other code hides the list and
				// toasts the server's message.
				if (result.resultCode.equals("100")) {
					imContacts.clear();
					// The total is reset and only taken from the result's count when the page has
					// rows, so an empty page leaves it at 0.
					totalcount = 0;
					if (result.getList() != null&&result.getList().size()>0) {
						totalcount = Long.valueOf(result.count);
						lv_add_friend_type.setVisibility(View.VISIBLE);
						// Page 1 replaces the old rows; later pages append to them.
						if (currentPage == 1) {
							data.clear();
							imContacts.clear();
						}
						data.addAll(result.getList());
						// imContacts was cleared above and is rebuilt over all of data, keeping
						// index i equal to adapter position i; each contact gets "gw:" plus the
						// passport username as its IM name.
						for (int i = 0; i < data.size(); i++) {
							ImContact contact = new ImContact();
							FriendAgentInfo chatSearchInfoUser = data.get(i);
							contact.username = ChatInit.getImusername();
							contact.nickname = chatSearchInfoUser.realname;
							contact.RemarksName = chatSearchInfoUser.remark;
							contact.usertype = "consultant";
							contact.LogoUrl = chatSearchInfoUser.headpic;
							contact.imusername = "gw:" + chatSearchInfoUser.passport_username;
							contact.agentid = chatSearchInfoUser.passport_userid;
							imContacts.add(contact);
							// Marks the page as merged, which lets the scroll listener request the
							// next one.
							if(i+1 == data.size()){
								isRef = true;
							}
						}
						adapter.update(data);
						isLoading = false;
						if (data.size() >= totalcount) {
							PAGE = false;
						}

						tv_show_num.setVisibility(View.VISIBLE);
						// Shows the rows loaded so far, not the server total: "共40位" after two
						// pages even when 45 exist.
						tv_show_num.setText("共" + data.size() + "位");
					}
					// 没有数据，不显示
					else {
						lv_add_friend_type.setVisibility(View.GONE);
						tv_show_num.setVisibility(View.GONE);
						if (totalcount == 0) {
							tv_no_data.setText("无法找到该用户，请检查填写的账号是否正确!");
							tv_no_data.setVisibility(View.VISIBLE);
						}
					}

					// If the box was emptied while this request ran, its rows are dropped and
					// every result view hidden, so a cleared search shows nothing.
					if ("".equals(et_chat_add_friend_search.getText().toString().trim())) {
						data.clear();
						lv_add_friend_type.setVisibility(View.GONE);
						tv_show_num.setVisibility(View.GONE);
						tv_no_data.setVisibility(View.GONE);
					}

				}
				// 接口返回失败，提示错误信息
				else {
					lv_add_friend_type.setVisibility(View.GONE);
					tv_show_num.setVisibility(View.GONE);
					Utils.toast(mContext, result.resultMsg);

				}

			} else {
				// 网络超时不显示或者保持原状态
				Utils.toast(mContext, "网络连接超时，请稍后再试!");
				// On null the list stays as it was: shown if it already has rows, hidden
				// otherwise.
				if (adapter.getCount() == 0) {
					lv_add_friend_type.setVisibility(View.GONE);
					tv_show_num.setVisibility(View.GONE);
				} else {
					lv_add_friend_type.setVisibility(View.VISIBLE);
					tv_show_num.setVisibility(View.VISIBLE);
				}

			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Draws one row per FriendAgentInfo with an add button whose state comes from the local
	 * contact database.
	 */
	class FriendListAdapter extends BaseListAdapter<FriendAgentInfo> {
		private List<ImContact> listMyFriend = new ArrayList<ImContact>();

		public FriendListAdapter(Context context, List<FriendAgentInfo> mValues) {
			super(context, mValues);
		}

		public void setListMyFriend(List<ImContact> listMyFriend) {
			// Replaces the copy only when the new list has items; an empty list leaves the old
			// contents.
			if (listMyFriend.size() != 0) {
				this.listMyFriend.clear();
			}
			this.listMyFriend.addAll(listMyFriend);

		}

		/**
		 * Builds a contact keyed by "gw:" plus the row's username, with the given online state and
		 * group id.
		 */
		public ImContact getImcontact(FriendAgentInfo agentInfo, String online, String GroupId) {
			ImContact contact = new ImContact();
			contact.username = agentInfo.username;
			contact.nickname = agentInfo.realname;
			contact.RemarksName = agentInfo.remark;
			contact.usertype = ChatInit.getUserType();
			contact.managername = agentInfo.username;
			contact.LogoUrl = agentInfo.license_url;
			contact.agentid = agentInfo.user_id;
			contact.online = online;
			contact.contact_group_id = GroupId;
			contact.imusername = "gw:" + agentInfo.username;
			return contact;
		}

		@Override
		protected View getItemView(View convertView, final int position) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.telvivel_friend_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_friend_name = (TextView) convertView.findViewById(R.id.tv_friend_name);
				viewHolder.tv_friend_state = (TextView) convertView.findViewById(R.id.tv_friend_state);
				viewHolder.riv_friend_icon = (RemoteImageView) convertView.findViewById(R.id.riv_friend_icon);
				viewHolder.view_line = convertView.findViewById(R.id.view_line);
				viewHolder.btn_add_friend = (Button) convertView.findViewById(R.id.btn_add_friend);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.view_line.setVisibility(View.VISIBLE);
			viewHolder.btn_add_friend.setVisibility(View.VISIBLE);
			final FriendAgentInfo agentInfo = mValues.get(position);
			String friend_name_str = agentInfo.realname;
			// Falls back to the username when the real name is empty.
			if (StringUtils.isNullOrEmpty(friend_name_str)){
				friend_name_str = agentInfo.username;
			}
			viewHolder.tv_friend_name.setText(friend_name_str);
			if (!StringUtils.isNullOrEmpty(agentInfo.rolename)) {
				viewHolder.tv_friend_state.setText(agentInfo.rolename);
			}
			if (StringUtils.isNullOrEmpty(agentInfo.headpic)) {
				viewHolder.riv_friend_icon.setImageResource(R.drawable.telvivel_userdefault);
			} else {
				LoaderImageExpandUtil.displayImage(agentInfo.headpic, viewHolder.riv_friend_icon, R.drawable.telvivel_userdefault, false);
			}
			// A user in the "我的好友" (my friends) or "黑名单" (blacklist) group shows as already added;
			// both checks also need a non-empty contact copy and a passport username.
			ImDbManager dbManager = new ImDbManager(mContext);
			if (listMyFriend.size() != 0 && !StringUtils.isNullOrEmpty(agentInfo.passport_username) && dbManager.isMyContact("gw:" + agentInfo.passport_username, "我的好友")) {
				Drawable drawable_top = mContext.getResources().getDrawable(R.drawable.telvivel_btn_already_add_friend_bg);
				drawable_top.setBounds(0, 0, drawable_top.getMinimumWidth(), drawable_top.getMinimumHeight());
				viewHolder.btn_add_friend.setCompoundDrawables(null, drawable_top, null, null);
				viewHolder.btn_add_friend.setTextColor(mContext.getResources().getColor(R.color.gray555));
				viewHolder.btn_add_friend.setText("已添加");
				// A no-op listener replaces any add listener left on a recycled button, so tapping
				// it cannot add a previous row's user.
				viewHolder.btn_add_friend.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			} else if (listMyFriend.size() != 0 && !StringUtils.isNullOrEmpty(agentInfo.passport_username) && dbManager.isMyContact("gw:" + agentInfo.passport_username, "黑名单")) {
				Drawable drawable_top = mContext.getResources().getDrawable(R.drawable.telvivel_btn_already_add_friend_bg);
				drawable_top.setBounds(0, 0, drawable_top.getMinimumWidth(), drawable_top.getMinimumHeight());
				viewHolder.btn_add_friend.setCompoundDrawables(null, drawable_top, null, null);
				viewHolder.btn_add_friend.setTextColor(mContext.getResources().getColor(R.color.gray555));
				viewHolder.btn_add_friend.setText("已添加");
				viewHolder.btn_add_friend.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
			} else {
				Drawable drawable_top = mContext.getResources().getDrawable(R.drawable.telvivel_btn_add_friend_bg);
				drawable_top.setBounds(0, 0, drawable_top.getMinimumWidth(), drawable_top.getMinimumHeight());
				viewHolder.btn_add_friend.setCompoundDrawables(null, drawable_top, null, null);
				viewHolder.btn_add_friend.setTextColor(mContext.getResources().getColor(R.color.green_dark_text));
				viewHolder.btn_add_friend.setText("添加 ");
				// Checks the network, blocks adding oneself, and needs a passport username before
				// adding the contact at the same position in imContacts.
				viewHolder.btn_add_friend.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (Utils.isNetworkAvailable(ChatAddFriendActivity.this)) {
							if (!StringUtils.isNullOrEmpty(agentInfo.passport_username)) {
								if (agentInfo.passport_username.equals(mApp.getUserInfo().PassportUserName)) {
									Utils.toast(mContext, "自己不能添加自己为好友!");
									return;
								}
								addBuddy(imContacts.get(position));
							} else {
								Utils.toast(mContext, "对方未开通房天下账号!");
							}
						} else {
							Utils.toast(mContext, "网络连接超时，请稍后再试!");
						}
					}
				});
			}
			// Opens the user detail screen with the row's data, marked as coming from add-friends;
			// a missing username or the user's own row shows a toast instead.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Utils.isNetworkAvailable(ChatAddFriendActivity.this)) {
						if (!StringUtils.isNullOrEmpty(agentInfo.passport_username)&&!agentInfo.passport_username.equals(mApp.getUserInfo().PassportUserName)) {
							Intent intent = new Intent(ChatAddFriendActivity.this, ChatUserDetailDataActivity.class);
							intent.putExtra("userinfo", agentInfo);
							intent.putExtra("from", "addfriends");
							startActivity(intent);
						} else {
							Utils.toast(mContext, "对方未开通房天下账号!");
						}
					} else {
						Utils.toast(mContext, "网络连接超时，请稍后再试!");
					}
				}

			});

			return convertView;
		}

		/**
		 * Holds a row's views so a recycled row is not searched again with findViewById.
		 */
		public class ViewHolder {
			TextView tv_friend_name;
			TextView tv_friend_state;
			View view_line;
			RemoteImageView riv_friend_icon;
			Button btn_add_friend;
		}

	}
}
