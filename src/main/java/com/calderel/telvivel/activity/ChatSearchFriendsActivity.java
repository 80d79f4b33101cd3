/*
 * Lets the user search locally stored contacts and open a chat with one of the results. onCreate
 * first binds the views. It then either creates a default contact group or removes two named
 * groups, attaches an adapter over the shared listSearch, and finally registers listeners. Each
 * text change runs getSearchData, which refills listSearch from imDbManager and switches between
 * the result list and the no-data label. tv_cancel either resets the screen or reruns the search,
 * depending on its current label. Tapping a result starts ChatActivity with that contact's name.
 */
package com.calderel.telvivel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.adapter.BaseListAdapter;
import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.entity.ImContact;
import com.calderel.telvivel.entity.ImContactGroup;
import com.calderel.telvivel.manager.ImDbManager;
import com.calderel.telvivel.manager.image.ImageUtils;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.calderel.telvivel.utils.TelviVelUtils;
import com.calderel.telvivel.widget.MyTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatSearchFriendsActivity extends BaseActivity {

	private EditText et_search;
	private View ll_header_left;
	private ImDbManager imDbManager;
	/**
	 * The adapter holds this same list instance, so getSearchData refills it in place with clear
	 * and addAll. Assigning a new list here would leave the adapter showing the old one.
	 */
	private List listSearch;
	private ImageView iv_delete;
	private TextView tv_cancel;
	private ListView lv_search;
	private SearchMyFriendAdapter searchMyFriendAdapter;
	private TextView tv_nodata_search;
	/**
	 * Read in getItemView under keys of the form imusername + "_" + name + "chat_". A value of "1"
	 * or "0" swaps the default avatar for the telvivel_im_qianke drawable.
	 */
	private Map<String, String> chatQK = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.telvivel_activity_search_friends);

		setLeft("返回");
		setTitle("搜索好友");
		setRight1("");

		// initViews must run before fillDatas and registerListener, because both use the bound
		// views. fillDatas must create listSearch before any text change can reach getSearchData.
		getIntents();
		initViews();
		initDatas();
		fillDatas();
		registerListener();
	}

	private void getIntents() {

	}

	private void initViews() {
		ll_header_left = findViewById(R.id.ll_header_left);
		et_search = (EditText) findViewById(R.id.et_search);
		// While this is off, the first tap on the field reaches onClick instead of focusing it
		// directly. The et_search branch of onClick then enables focus and shows the keyboard.
		et_search.setFocusableInTouchMode(false);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		lv_search = (ListView) findViewById(R.id.lv_search);
		tv_nodata_search = (TextView) findViewById(R.id.tv_nodata_search);
	}

	private void initDatas() {
		imDbManager = new ImDbManager(this);
		// With no groups stored, a single "我的好友" group is inserted with "50" as its second
		// argument. Otherwise, any group named "临时客户" or "黑名单" is deleted by name.
		if (imDbManager.getListContactGroup() == null
				|| imDbManager.getListContactGroup().size() == 0) {
			imDbManager.insertContactGroup(new ImContactGroup("我的好友", "50"));
		} else {
			List<ImContactGroup> imContactGroups = imDbManager
					.getListContactGroup();
			if (null == imContactGroups || imContactGroups.size() == 0)
				return;
			for (ImContactGroup item : imContactGroups) {
				if (TelviVelStringUtils.equals(item.name, "临时客户")) {
					imDbManager.deleteContactGroup("临时客户");

				} else if (TelviVelStringUtils.equals(item.name, "黑名单")) {
					imDbManager.deleteContactGroup("黑名单");
				}
			}
		}
	}

	private void fillDatas() {
		listSearch = new ArrayList();
		searchMyFriendAdapter = new SearchMyFriendAdapter(
				ChatSearchFriendsActivity.this, listSearch);
		lv_search.setAdapter(searchMyFriendAdapter);
	}

	private void registerListener() {
		ll_header_left.setOnClickListener(this);
		et_search.setOnClickListener(this);
		iv_delete.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		et_search.addTextChangedListener(new TextListener());
		lv_search.setOnItemClickListener(onItemListener);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_header_left) {
			finish();
		} else if (v.getId() == R.id.et_search) {
			et_search.setFocusableInTouchMode(true);
			et_search.requestFocus();
			TelviVelUtils.showSoftKeyBroad(ChatSearchFriendsActivity.this,
					et_search);
			tv_cancel.setVisibility(View.VISIBLE);
		} else if (v.getId() == R.id.iv_delete) {
			et_search.setText("");
		} else if (v.getId() == R.id.iv_delete) {
			et_search.setText("");
		} else if (v.getId() == R.id.tv_cancel) {
			// TextListener sets this label: "取消" while the field is empty and "搜索" once it has
			// text. So the same view either resets the screen or runs an explicit search.
			if (tv_cancel.getText().toString().equals("取消")) {
				tv_nodata_search.setVisibility(View.GONE);
				tv_cancel.setVisibility(View.GONE);
				iv_delete.setVisibility(View.GONE);
				lv_search.setVisibility(View.GONE);
				TelviVelUtils.hideSoftKeyBoard(ChatSearchFriendsActivity.this);
				// Clearing the text also fires TextListener's empty branch, which sets the label
				// back to "取消" and hides iv_delete and the list again.
				et_search.setText("");
				et_search.setFocusableInTouchMode(false);
				et_search.clearFocus();
			} else {
				TelviVelUtils.hideSoftKeyBoard(ChatSearchFriendsActivity.this);
				// This path trims the query, whereas TextListener passes the raw text. For
				// example, " bob" is searched as "bob" here but as " bob" while typing.
				String search = et_search.getText().toString().trim();
				getSearchData(search);
			}
		}
	}

	/**
	 * Replaces the contents of listSearch with the results of imDbManager.searchImcontact. For
	 * example, 3 matches redraw the list with 3 rows and hide tv_nodata_search, while 0 matches
	 * hide the list and show tv_nodata_search. notifyDataSetChanged is called only when there are
	 * matches.
	 */
	private void getSearchData(String search) {
		listSearch.clear();
		listSearch.addAll(imDbManager.searchImcontact(search));
		if (listSearch.size() > 0) {
			searchMyFriendAdapter.notifyDataSetChanged();
			lv_search.setVisibility(View.VISIBLE);
			tv_nodata_search.setVisibility(View.GONE);
		} else {
			lv_search.setVisibility(View.GONE);
			tv_nodata_search.setVisibility(View.VISIBLE);
		}
	}

	AdapterView.OnItemClickListener onItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The class comparison is exact, so only items whose runtime class is ImContact itself
			// start a chat. The contact's name is passed to ChatActivity under the extra key
			// "form".
			if (ImContact.class.equals(listSearch.get(arg2).getClass())) {
				ImContact ic = (ImContact) listSearch.get(arg2);
				Intent intent = new Intent();
				intent.setClass(ChatSearchFriendsActivity.this,
						ChatActivity.class);
				intent.putExtra("form", ic.name);
				startActivity(intent);
			}
		}
	};

	/**
	 * getItemView reads rows through mValues from BaseListAdapter. It draws only ImContact items;
	 * for any other item type it returns convertView as it was passed in.
	 */
	class SearchMyFriendAdapter<T> extends BaseListAdapter implements
			AbsListView.OnScrollListener {
		Context context;
		List<T> values;

		public SearchMyFriendAdapter(Context context, List<T> values) {
			super(context, values);
			this.context = context;
			this.values = values;
		}

		@Override
		protected View getItemView(View convertView, final int position) {

			if (ImContact.class.equals(mValues.get(position).getClass())) {

				ImContact ic = (ImContact) mValues.get(position);

				String name = ic.name;
				String nickname = ic.nickname;
				String online = ic.online;

				if ("1".equals(online)) {
				}
				String potrait = ic.LogoUrl;
				// 初始化view并设置tag
				ContactViewHolder contactViewHolder = new ContactViewHolder();
				// A fresh row is inflated when there is nothing to recycle, or when the recycled
				// view's tag is not a ContactViewHolder. Otherwise the cached holder is reused,
				// which avoids repeated findViewById calls.
				if (convertView == null
						|| !ContactViewHolder.class.equals(convertView.getTag()
								.getClass())) {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.telvivel_haoyou_child_item, null);
					LinearLayout layout1 = (LinearLayout) convertView
							.findViewById(R.id.ll_left_icon);
					contactViewHolder.tv_category_for_search = (TextView) convertView
							.findViewById(R.id.tv_category_for_search);
					contactViewHolder.v_division_line = (View) convertView
							.findViewById(R.id.v_division_line);
					contactViewHolder.tv_menu_child = (TextView) convertView
							.findViewById(R.id.tv_menu_child);
					contactViewHolder.tv_remark_name = (TextView) convertView
							.findViewById(R.id.tv_remark_name);
					contactViewHolder.iv_left_icon = (ImageView) convertView
							.findViewById(R.id.iv_left_icon);
					convertView.setTag(contactViewHolder);
				} else {
					contactViewHolder = (ContactViewHolder) convertView.getTag();
				}

				// 控制显示的分组信息
				if (position == 0
						|| (position > 0 && !ImContact.class
								.equals(mValues.get(position - 1).getClass()))) {
					contactViewHolder.tv_category_for_search
							.setVisibility(View.GONE);
					contactViewHolder.v_division_line.setVisibility(View.GONE);
				} else {
					contactViewHolder.tv_category_for_search
							.setVisibility(View.GONE);
					contactViewHolder.v_division_line.setVisibility(View.GONE);
				}

				// Cleared first because rows are recycled; otherwise a remark from an earlier
				// contact could remain on this row.
				contactViewHolder.tv_remark_name.setText("");
				// contact_group_id is compared with the group name. Names are chosen in this
				// order: nickname (with RemarksName shown in parentheses beside it if set), then
				// TrueName, then SoufunName, then name. For example, nickname "Ann" with
				// RemarksName "boss" shows "Ann" and "(boss)", each after passing through
				// deleteMH.
				if (TelviVelStringUtils.equals(ic.contact_group_id, "我的好友")) {
					if (!TelviVelStringUtils.isNullOrEmpty(ic.nickname)) {
						if (!TelviVelStringUtils.isNullOrEmpty(ic.RemarksName)) {
							contactViewHolder.tv_menu_child
									.setText(TelviVelStringUtils
											.deleteMH(ic.nickname));
							contactViewHolder.tv_remark_name
									.setText(TelviVelStringUtils
											.deleteMH("(" + ic.RemarksName
													+ ")"));
						} else {
							contactViewHolder.tv_menu_child
									.setText(TelviVelStringUtils
											.deleteMH(ic.nickname));
							contactViewHolder.tv_remark_name.setText("");
						}
					} else if (!TelviVelStringUtils.isNullOrEmpty(ic.TrueName)) {
						contactViewHolder.tv_menu_child
								.setText(TelviVelStringUtils.deleteMH(ic.TrueName));
					} else {
						if (!TelviVelStringUtils.isNullOrEmpty(ic.SoufunName)) {
							contactViewHolder.tv_menu_child
									.setText(TelviVelStringUtils
											.deleteMH(ic.SoufunName));
						} else {
							if (!TelviVelStringUtils.isNullOrEmpty(ic.name)) {
								contactViewHolder.tv_menu_child
										.setText(TelviVelStringUtils
												.deleteMH(ic.name));
							}
						}
					}
					// With no LogoUrl, the default avatar is set directly. Otherwise
					// ImageUtils.setImage loads the URL, with the default drawable given as its
					// second argument.
					if (TelviVelStringUtils.isNullOrEmpty(potrait)) {
						contactViewHolder.iv_left_icon.setImageDrawable(getResources()
								.getDrawable(R.drawable.telvivel_user_avater_default));
					} else {
						ImageUtils
								.setImage(
										potrait,
										R.drawable.telvivel_user_avater_default,
										contactViewHolder.iv_left_icon);
					}
				} else {
					// myname starts empty, so it always takes nickname, and the row falls back to
					// name only when nickname is empty too. Unlike the branch above, no deleteMH
					// is applied here.
					String myname = "";
					if (TelviVelStringUtils.isNullOrEmpty(myname)) {
						myname = nickname;
					}
					if (TelviVelStringUtils.isNullOrEmpty(myname)) {
						contactViewHolder.tv_menu_child.setText(name);
					} else {
						contactViewHolder.tv_menu_child.setText(myname);
					}
					if (TelviVelStringUtils.isNullOrEmpty(potrait)) {
						contactViewHolder.iv_left_icon.setImageDrawable(getResources()
								.getDrawable(R.drawable.telvivel_user_avater_default));
						// For example, imusername "me" and name "bob" give the key "me_bobchat_".
						String user_key = ChatInit.getImusername() + "_" + name
								+ "chat_";
						if ("1".equals(chatQK.get(user_key))
								|| "0".equals(chatQK.get(user_key))) {
							contactViewHolder.iv_left_icon.setImageDrawable(getResources()
									.getDrawable(R.drawable.telvivel_im_qianke));
						}
					} else {
						ImageUtils
								.setImage(
										potrait,
										R.drawable.telvivel_user_avater_default,
										contactViewHolder.iv_left_icon);
					}
				}

			}
			return convertView;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		public class ViewHolder {
			public MyTextView tv_message;
			public TextView tv_time;
			public TextView tv_title;
			public TextView tv_name;
			public TextView tv_pic;
			public TextView tv_ttt;
			public TextView tv_new;
			public ImageView iv_left_icon;
			private RelativeLayout rl_first;
			public TextView tv_category_for_search;
			private View v_division_line;
		}

		/**
		 * 缓存View控件
		 */
		public class ContactViewHolder {
			TextView tv_category_for_search;
			private View v_division_line;
			TextView tv_menu_child;
			TextView tv_remark_name;
			ImageView iv_left_icon;
		}
	}

	/**
	 * Runs on every keystroke and decides which controls are visible, what tv_cancel says, and
	 * whether a search runs.
	 */
	private class TextListener implements TextWatcher {
		public TextListener() {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Non-empty text shows the delete icon and the list, and queries the database with the
			// untrimmed text. Empty text hides the delete icon and the list but leaves
			// tv_nodata_search as it was.
			if (!TelviVelStringUtils.isNullOrEmpty(s.toString())) {
				tv_cancel.setText("搜索");
				iv_delete.setVisibility(View.VISIBLE);
				lv_search.setVisibility(View.VISIBLE);
				getSearchData(s.toString());
			} else {
				tv_cancel.setText("取消");
				iv_delete.setVisibility(View.GONE);
				lv_search.setVisibility(View.GONE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

}
