/*
 * Shows a paged, filterable customer list. Each load runs GetCustomerInfoAsy, which sends the
 * search text, channel, status and page number to the customer list endpoint and, on the main
 * thread, adds the parsed rows to customerInfos. The search box, the two drop-down popups and the
 * list's pull-to-refresh and load-more gestures all change that shared query state and then call
 * refresh. refresh cancels any request still running before starting a new one. pageIndex is the
 * page the next request will fetch: every search or filter change resets it to 1, and each
 * successful response advances it.
 */
package com.pelmetro.KFSCloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmetro.KFSCloud.BaseActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.adapter.CustomerListAdapter;
import com.pelmetro.KFSCloud.entity.CustomerListEntityCustomerInfo;
import com.pelmetro.KFSCloud.entity.QueryResult;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.view.LayoutActivityTitle;
import com.pelmetro.KFSCloud.view.xlist.XListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the list's pull listener so onRefresh and onLoadMore drive paging, and its item click
 * listener so tapping a row opens the detail screen.
 */
public class CustomerListActivity extends BaseActivity implements XListView.IXListViewListener,AdapterView.OnItemClickListener {
	/**
	 * Relative path passed to HttpApi as the request target; execute hands it to doInBackground as
	 * params[0].
	 */
	public static final String APP_XFT_CUSTOMER_LIST = "XFT/UserStatisticNew/DetailList";
	/**
	 * Shown in onCreate and again before each filter change; the finished task dismisses whichever
	 * dialog this field holds at that moment.
	 */
	private Dialog mProcessDialog;
	/**
	 * Channel code sent with every request; "0" is the value the all-channels row sets, so the
	 * list starts unfiltered by channel.
	 */
	private String channel = "0";
	/**
	 * Status code sent with every request; "-1" matches the value the all-status row of the status
	 * popup sets.
	 */
	private String userState = "-1";
	/**
	 * Page the next request will fetch, starting at 1; onPostExecute increments it after each
	 * non-null result, so load-more asks for the following page without extra bookkeeping.
	 */
	private int pageIndex = 1;
	/**
	 * Rows requested per page, and the divisor used to decide whether more pages remain.
	 */
	private int pageSize = 20;
	/**
	 * Total row count from the last response, or 0 when the server left it empty.
	 */
	int count = 0;
	boolean isLoad = false;
	boolean Load = false;
	boolean IsConti = true;
	boolean Isadd = true;
	boolean IsShow = false;
	private ImageView iv_title_right;

	private RelativeLayout rl_search;
	private EditText et_search;
	private TextView tv_cancel;

	private ImageView iv_et_delete;

	private XListView customerList;
	private CustomerListAdapter customerListAdapter;
	/**
	 * Rows shown by the adapter: cleared when a first page arrives or a filter changes, appended
	 * to for later pages, with notifyDataSetChanged called after each change.
	 */
	private ArrayList<CustomerListEntityCustomerInfo> customerInfos = new ArrayList<CustomerListEntityCustomerInfo>();;
	private View view_line;

	private RelativeLayout rl_customer_channel;
	private RelativeLayout rl_customer_state;

	private TextView tv_customer_channel;
	private TextView tv_customer_state;

	private ImageView iv_customer_channel;
	private ImageView iv_customer_state;
	private PopupWindow ccPopupWindow;
	private PopupWindow csPopupWindow;
	/**
	 * Popup content views, inflated once and reused each time a popup window is rebuilt, so the
	 * check marks set inside them persist between openings.
	 */
	private View pop_customer_channel;
	private View pop_customer_state;

	private RelativeLayout rl_cc_agent;
	private RelativeLayout rl_cc_all;
	private RelativeLayout rl_cc_online;
	private RelativeLayout rl_cc_visit;
	private RelativeLayout rl_cs_all;
	private RelativeLayout rl_cs_check_out;
	private RelativeLayout rl_cs_dealed;
	private RelativeLayout rl_cs_identified;
	private RelativeLayout rl_cs_refunded;
	private RelativeLayout rl_cs_wait;

	private ImageView iv_cc_agent;
	private ImageView iv_cc_all;
	private ImageView iv_cc_online;
	private ImageView iv_cc_visit;
	private ImageView iv_cs_all;
	private ImageView iv_cs_check_out;
	private ImageView iv_cs_dealed;
	private ImageView iv_cs_identified;
	private ImageView iv_cs_refunded;
	private ImageView iv_cs_wait;
	/**
	 * Tapping these areas closes the matching popup without changing any filter.
	 */
	private LinearLayout ll_cc_bantouming;
	private LinearLayout ll_cs_bantouming;
	private String aId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shown before the layout is set; the first completed request, started from onResume,
		// dismisses it.
		mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据,请稍后...");
		setImmersionView(R.layout.fragment_customer_list);
		LayoutInflater inflater = (LayoutInflater) getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// The popup layouts must be inflated before initView, which looks up the filter rows and
		// check marks inside them.
		pop_customer_channel = inflater.inflate(R.layout.pop_customer_channel,
				null);
		pop_customer_state = inflater.inflate(R.layout.pop_customer_state,
				null);
		initView();

		SouFunApplication.getSelf();
		initTitle();
		registeListener();

	}

	private void initView() {

		iv_title_right = (ImageView) findViewById(R.id.header);
		iv_title_right.setImageResource(R.drawable.search_title);
		iv_title_right.setVisibility(View.VISIBLE);
		rl_search = (RelativeLayout) findViewById(R.id.rl_search);
		et_search = (EditText) findViewById(R.id.et_search);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		iv_et_delete = (ImageView) findViewById(R.id.iv_delete);
		customerList = (XListView) findViewById(R.id.lv_customer);
		// Created here but attached to the list only when a first page arrives in onPostExecute.
		customerListAdapter = new CustomerListAdapter(mContext, customerInfos);
		view_line = (View) findViewById(R.id.view_line);

		rl_customer_channel = (RelativeLayout) findViewById(R.id.rl_cc);
		rl_customer_state = (RelativeLayout) findViewById(R.id.rl_cs);

		tv_customer_channel = (TextView) findViewById(R.id.tv_cc);
		tv_customer_state = (TextView) findViewById(R.id.tv_cs);

		iv_customer_channel = (ImageView) findViewById(R.id.iv_cc_arrow);
		iv_customer_state = (ImageView) findViewById(R.id.iv_cs_arrow);

		// 客户渠道
		rl_cc_agent = (RelativeLayout) pop_customer_channel
				.findViewById(R.id.rl_cc_agent);
		// These rows and check marks come from the popup views, not the activity layout, so
		// findViewById is called on those views.
		rl_cc_all = (RelativeLayout) pop_customer_channel
				.findViewById(R.id.rl_cc_all);
		rl_cc_online = (RelativeLayout) pop_customer_channel
				.findViewById(R.id.rl_cc_online);
		rl_cc_visit = (RelativeLayout) pop_customer_channel
				.findViewById(R.id.rl_cc_visit);

		iv_cc_agent = (ImageView) pop_customer_channel
				.findViewById(R.id.iv_cc_agent);
		iv_cc_all = (ImageView) pop_customer_channel
				.findViewById(R.id.iv_cc_all);
		iv_cc_online = (ImageView) pop_customer_channel
				.findViewById(R.id.iv_cc_online);
		iv_cc_visit = (ImageView) pop_customer_channel
				.findViewById(R.id.iv_cc_visit);

		// 客户状态
		rl_cs_check_out = (RelativeLayout) pop_customer_state
				.findViewById(R.id.rl_cs_check_out);
		rl_cs_dealed = (RelativeLayout) pop_customer_state
				.findViewById(R.id.rl_cs_dealed);
		rl_cs_identified = (RelativeLayout) pop_customer_state
				.findViewById(R.id.rl_cs_identified);
		rl_cs_refunded = (RelativeLayout) pop_customer_state
				.findViewById(R.id.rl_cs_refunded);
		rl_cs_wait = (RelativeLayout) pop_customer_state
				.findViewById(R.id.rl_cs_wait);
		rl_cs_all = (RelativeLayout) pop_customer_state
				.findViewById(R.id.rl_cs_all);

		iv_cs_check_out = (ImageView) pop_customer_state
				.findViewById(R.id.iv_cs_check_out);
		iv_cs_dealed = (ImageView) pop_customer_state
				.findViewById(R.id.iv_cs_dealed);
		iv_cs_identified = (ImageView) pop_customer_state
				.findViewById(R.id.iv_cs_identified);
		iv_cs_refunded = (ImageView) pop_customer_state
				.findViewById(R.id.iv_cs_refunded);
		iv_cs_wait = (ImageView) pop_customer_state
				.findViewById(R.id.iv_cs_wait);
		iv_cs_all = (ImageView) pop_customer_state
				.findViewById(R.id.iv_cs_all);
		ll_cc_bantouming = (LinearLayout) pop_customer_channel
				.findViewById(R.id.ll_cc_bantouming);
		ll_cs_bantouming = (LinearLayout) pop_customer_state
				.findViewById(R.id.ll_cs_bantouming);
	}

	private void registeListener() {
		tv_cancel.setOnClickListener(onClickerListener);
		iv_et_delete.setOnClickListener(onClickerListener);

		// Every edit restarts the search from page 1; refresh cancels a running request, so fast
		// typing leaves only the last request to apply its result.
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String txt = s.toString();
				// Empty text, whether cleared by the cancel button, the delete icon or by hand,
				// also closes the soft keyboard before reloading the unfiltered list.
				if ("".equals(txt)) {
					InputMethodManager imm = (InputMethodManager) CustomerListActivity.this.getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
					//刷新列表
					pageIndex = 1;
					refresh();
				}else{ 

					pageIndex = 1;
					refresh();
				}

			}
		});
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The search action or a hardware Enter hides the keyboard and reloads from page
				// 1; event is null for plain IME actions, hence the null check.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					InputMethodManager imm = (InputMethodManager) CustomerListActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
					pageIndex = 1;
					refresh();
				}
				// Returning false lets the editor's default handling of the action run as well.
				return false;
			}
		});
		rl_customer_channel.setOnClickListener(onClickerListener);
		rl_customer_state.setOnClickListener(onClickerListener);

		rl_cc_agent.setOnClickListener(onClickerListener);
		rl_cc_all.setOnClickListener(onClickerListener);
		rl_cc_online.setOnClickListener(onClickerListener);
		rl_cc_visit.setOnClickListener(onClickerListener);
		ll_cc_bantouming.setOnClickListener(onClickerListener);

		rl_cs_check_out.setOnClickListener(onClickerListener);
		rl_cs_dealed.setOnClickListener(onClickerListener);
		rl_cs_identified.setOnClickListener(onClickerListener);
		rl_cs_refunded.setOnClickListener(onClickerListener);
		rl_cs_wait.setOnClickListener(onClickerListener);
		rl_cs_all.setOnClickListener(onClickerListener);
		ll_cs_bantouming.setOnClickListener(onClickerListener);

		// Both gestures start enabled; onPostExecute later turns load-more off once the last page
		// has been fetched.
		customerList.setPullLoadEnable(true);
		customerList.setPullRefreshEnable(true);
		customerList.setXListViewListener(this);
		customerList.setOnItemClickListener(this);
	}

	/**
	 * One listener serves the search controls, both popup headers and every popup row, dispatching
	 * on view id.
	 */
	View.OnClickListener onClickerListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_cancel:
				// Clearing the text fires afterTextChanged, which reloads the unfiltered list, so
				// no refresh call is needed here.
				rl_search.setVisibility(View.GONE);
				et_search.setText("");
				break;
			// Each status row follows the same order: show its own check mark and hide the rest,
			// relabel the header, close the popup, store its code (-1 here, then 0, 1, 3, 4 and 9
			// for the rows below), reset to page 1, empty the list so old rows vanish at once,
			// show progress and reload.
			case R.id.rl_cs_all:
				iv_cs_all.setVisibility(View.VISIBLE);
				iv_cs_wait.setVisibility(View.GONE);
				iv_cs_identified.setVisibility(View.GONE);
				iv_cs_refunded.setVisibility(View.GONE);
				iv_cs_dealed.setVisibility(View.GONE);
				iv_cs_check_out.setVisibility(View.GONE);
				tv_customer_state.setText("状态");
				// csPopupWindow is non-null here because these rows are only reachable while the
				// popup built by showCSPop is on screen.
				csPopupWindow.dismiss();
				userState = "-1";
				pageIndex = 1;
				ClearAndBind();
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据，请稍后");
				refresh();
				break;
			case R.id.rl_cs_wait:
				iv_cs_all.setVisibility(View.GONE);
				iv_cs_wait.setVisibility(View.VISIBLE);
				iv_cs_identified.setVisibility(View.GONE);
				iv_cs_refunded.setVisibility(View.GONE);
				iv_cs_dealed.setVisibility(View.GONE);
				iv_cs_check_out.setVisibility(View.GONE);
				tv_customer_state.setText("报名");
				csPopupWindow.dismiss();
				userState = "0";
				pageIndex = 1;
				ClearAndBind();
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据，请稍后");
				refresh();
				break;
			case R.id.rl_cs_identified:
				iv_cs_all.setVisibility(View.GONE);
				iv_cs_wait.setVisibility(View.GONE);
				iv_cs_identified.setVisibility(View.VISIBLE);
				iv_cs_refunded.setVisibility(View.GONE);
				iv_cs_dealed.setVisibility(View.GONE);
				iv_cs_check_out.setVisibility(View.GONE);
				tv_customer_state.setText("认筹");
				csPopupWindow.dismiss();
				userState = "1";
				pageIndex = 1;
				ClearAndBind();
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据，请稍后");
				refresh();
				break;
			case R.id.rl_cs_refunded:
				iv_cs_all.setVisibility(View.GONE);
				iv_cs_wait.setVisibility(View.GONE);
				iv_cs_identified.setVisibility(View.GONE);
				iv_cs_refunded.setVisibility(View.VISIBLE);
				iv_cs_dealed.setVisibility(View.GONE);
				iv_cs_check_out.setVisibility(View.GONE);
				tv_customer_state.setText("退认筹");
				csPopupWindow.dismiss();
				userState = "3";
				pageIndex = 1;
				ClearAndBind();
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据，请稍后");
				refresh();
				break;
			case R.id.rl_cs_dealed:
				iv_cs_all.setVisibility(View.GONE);
				iv_cs_wait.setVisibility(View.GONE);
				iv_cs_identified.setVisibility(View.GONE);
				iv_cs_refunded.setVisibility(View.GONE);
				iv_cs_dealed.setVisibility(View.VISIBLE);
				iv_cs_check_out.setVisibility(View.GONE);
				tv_customer_state.setText("签约");
				csPopupWindow.dismiss();
				userState = "4";
				pageIndex = 1;
				ClearAndBind();
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据，请稍后");
				refresh();
				break;
			case R.id.rl_cs_check_out:
				iv_cs_all.setVisibility(View.GONE);
				iv_cs_wait.setVisibility(View.GONE);
				iv_cs_identified.setVisibility(View.GONE);
				iv_cs_refunded.setVisibility(View.GONE);
				iv_cs_dealed.setVisibility(View.GONE);
				iv_cs_check_out.setVisibility(View.VISIBLE);
				tv_customer_state.setText("退房");
				csPopupWindow.dismiss();
				userState = "9";
				pageIndex = 1;
				ClearAndBind();
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据，请稍后");
				refresh();
				break;
			case R.id.ll_cs_bantouming:
				csPopupWindow.dismiss();
				break;
			case R.id.iv_delete:
				// Same path as cancel: the text watcher reloads the list once the box is empty.
				et_search.setText("");
				break;
			case R.id.rl_cc:
				// Highlights the channel header while its popup is open; the popup's dismiss
				// listener restores the arrow, text colour and background.
				iv_customer_channel.setImageResource(R.drawable.arrow_up_white);
				tv_customer_channel.setTextColor(Color.WHITE);
				rl_customer_channel.setBackgroundColor(Color.parseColor("#022a56"));
				showCCPop();
				break;
			case R.id.rl_cs:
				iv_customer_state.setImageResource(R.drawable.arrow_up_white);
				tv_customer_state.setTextColor(Color.WHITE);
				rl_customer_state.setBackgroundColor(Color.parseColor("#022a56"));
				showCSPop();
				break;
			// Channel rows mirror the status rows, storing 0 for rl_cc_all, 1 for rl_cc_online, 2
			// for rl_cc_agent and 3 for rl_cc_visit, then reloading from page 1.
			case R.id.rl_cc_all:
				iv_cc_all.setVisibility(View.VISIBLE);
				iv_cc_online.setVisibility(View.GONE);
				iv_cc_agent.setVisibility(View.GONE);
				iv_cc_visit.setVisibility(View.GONE);
				tv_customer_channel.setText("渠道");
				ccPopupWindow.dismiss();
				channel = "0";
				pageIndex = 1;
				ClearAndBind();
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据，请稍后");
				refresh();
				break;
			case R.id.rl_cc_online:
				iv_cc_all.setVisibility(View.GONE);
				iv_cc_online.setVisibility(View.VISIBLE);
				iv_cc_agent.setVisibility(View.GONE);
				iv_cc_visit.setVisibility(View.GONE);
				tv_customer_channel.setText("广告电商");
				ccPopupWindow.dismiss();
				channel = "1";
				pageIndex = 1;
				ClearAndBind();
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据，请稍后");
				refresh();
				break;
			case R.id.rl_cc_agent:
				iv_cc_all.setVisibility(View.GONE);
				iv_cc_online.setVisibility(View.GONE);
				iv_cc_agent.setVisibility(View.VISIBLE);
				iv_cc_visit.setVisibility(View.GONE);
				tv_customer_channel.setText("一二手联动");
				ccPopupWindow.dismiss();
				channel = "2";
				pageIndex = 1;
				ClearAndBind();
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据，请稍后");
				refresh();
				break;
			case R.id.rl_cc_visit:
				iv_cc_all.setVisibility(View.GONE);
				iv_cc_online.setVisibility(View.GONE);
				iv_cc_agent.setVisibility(View.GONE);
				iv_cc_visit.setVisibility(View.VISIBLE);
				tv_customer_channel.setText("渠道电商");
				ccPopupWindow.dismiss();
				channel = "3";
				pageIndex = 1;
				ClearAndBind();
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据，请稍后");
				refresh();
				break;
			case  R.id.ll_cc_bantouming:
				ccPopupWindow.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds the title bar: the right-hand header icon reveals the search bar, and the left text
	 * finishes the activity.
	 */
	private void initTitle() {

		View titleView = findViewById(R.id.fcl_layout_top);
		LayoutActivityTitle lat = new LayoutActivityTitle(titleView);
		lat.slideCentertext("客户列表");
		lat.header(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rl_search.setVisibility(View.VISIBLE);
			}
		});

		TextView tv_left_text = (TextView) titleView
				.findViewById(R.id.tv_left_text);
		tv_left_text.setText(R.string.title_back);
		tv_left_text.setVisibility(View.VISIBLE);
		lat.backSlid(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private GetCustomerInfoAsy currentTask;

	/**
	 * Starts a load with the current query state, cancelling any task still in flight so only one
	 * result is applied; a new task is built each time because an AsyncTask instance can run only
	 * once.
	 */
	protected void refresh() {
		if (currentTask != null) {
			currentTask.cancel(true);
		}
		currentTask = new GetCustomerInfoAsy();
		currentTask.execute(APP_XFT_CUSTOMER_LIST);
	}
	/**
	 * The network request runs in doInBackground; list changes happen in onPostExecute on the main
	 * thread.
	 */
	class GetCustomerInfoAsy extends
	AsyncTask<String, Void, QueryResult<CustomerListEntityCustomerInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Hides the load-more footer while the request runs; onPostExecute shows it again
			// unless the total is zero.
			customerList.setPullLoadHide();
		}

		@Override
		protected QueryResult<CustomerListEntityCustomerInfo> doInBackground(
				String... params) {
			// Stays null if any step throws, including the encoding or the request itself;
			// onPostExecute then leaves the list and pageIndex unchanged.
			QueryResult<CustomerListEntityCustomerInfo> queryResult = null;
			Map<String, String> map = new HashMap<String, String>();
			// Query fields are read when the task runs, so a filter or page change made just
			// before refresh is what gets sent.
			try {
				map.put("aid", aId);
				map.put("newcode", SouFunApplication
						.getSelf().getUserInfo().NewCode);
				// URL-encodes the search text as UTF-8; an empty box sends an empty name.
				map.put("name", URLEncoder.encode(et_search.getText()
						.toString(), "utf-8"));
				map.put("pageIndex", pageIndex + "");
				map.put("pageSize", pageSize + "");
				map.put("channel", channel);
				map.put("userState", userState);

				// Parses the response using the given element name and maps each record to
				// CustomerListEntityCustomerInfo.
				queryResult = HttpApi.getQueryResultByPullXml(params[0], map,
						"UserStatisticDetailOut",
						CustomerListEntityCustomerInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResult;
		}

		@Override
		protected void onPostExecute(
				QueryResult<CustomerListEntityCustomerInfo> result) {
			super.onPostExecute(result);
			// Closes the progress dialog before the cancel check, so it is dismissed on either
			// path.
			mProcessDialog.dismiss();
			// AsyncTask sends a cancelled task to onCancelled instead of here, so this return is
			// only a guard.
			if (isCancelled()) {
				return;
			} else {
				if (result != null) {
					// A first page replaces the list contents and binds the adapter; later pages
					// are appended.
					if (pageIndex == 1) {
						customerInfos.clear();
						customerList.setAdapter(customerListAdapter);
					}
					customerInfos.addAll(result.getList());
					if (!StringUtils.isNullOrEmpty(result.totalCount)) {
						count = Integer.parseInt(result.totalCount);
					} else {
						count = 0;
					}

					// Example with totalCount 45 and pageSize 20: page 1 tests 45 <= 20, false, so
					// load-more stays on; page 2 tests 45 <= 40, still false; page 3 tests 45 <=
					// 60, true, so load-more is turned off.
					if (count <= pageSize * (pageIndex)) {
						customerList.setPullLoadEnable(false);
					} else {
						customerList.setPullLoadEnable(true);
					}
					if (!StringUtils.isNullOrEmpty(result.totalCount)) {
						count = Integer.parseInt(result.totalCount);
						// A zero total hides the footer and shows a no-data toast; an empty
						// totalCount skips this block and leaves the footer as it was.
						if (count == 0) {
							customerList.setPullLoadHide();
							Utils.toast(mContext, "没有数据显示！");
						} else {
							customerList.setPullLoadShow();
						}
					}

					customerListAdapter.notifyDataSetChanged();
					// Advanced only for a non-null result, so after a failed request the next
					// load-more asks for the same page again.
					pageIndex++;
				}
				// Stops the refresh and load-more animations even when the request failed.
				onLoad();
			}
		}
	}

	/**
	 * Toggles the channel popup: builds and shows it when absent, dismisses it and drops the
	 * reference when showing, and rebuilds it when it exists but is hidden, for example after an
	 * outside tap.
	 */
	private void showCCPop() {
		if (ccPopupWindow == null) {

			// Focusable popup filling the parent's width and height, holding the shared channel
			// view.
			ccPopupWindow = new PopupWindow(pop_customer_channel,
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT, true);
			ccPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					iv_customer_channel.setImageResource (R.drawable.arrow_down);
					tv_customer_channel.setTextColor(Color.parseColor("#235ABA"));
					rl_customer_channel.setBackgroundColor(Color.parseColor("#041b4b"));
				}
			});
			// A background drawable is set so that, with outside touches enabled, a tap outside
			// the popup dismisses it and runs the dismiss listener.
			ccPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
			ccPopupWindow.setOutsideTouchable(true);
			ccPopupWindow.showAsDropDown(view_line, 0, 0);
			ccPopupWindow.update();
		} else if (ccPopupWindow.isShowing()) {
			ccPopupWindow.dismiss();
			ccPopupWindow = null;
		} else {
			ccPopupWindow = null;
			ccPopupWindow = new PopupWindow(pop_customer_channel,
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT, true);
			ccPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					iv_customer_channel.setImageResource (R.drawable.arrow_down);
					tv_customer_channel.setTextColor(Color.parseColor("#235ABA"));
					rl_customer_channel.setBackgroundColor(Color.parseColor("#041b4b"));
				}
			});
			ccPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
			ccPopupWindow.setOutsideTouchable(true);
			ccPopupWindow.showAsDropDown(view_line, 0, 0);
			ccPopupWindow.update();
		}
	}

	/**
	 * Same three-way toggle as showCCPop, for the status popup.
	 */
	private void showCSPop() {
		if (csPopupWindow == null) {

			csPopupWindow = new PopupWindow(pop_customer_state,
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT, true);
			csPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					iv_customer_state.setImageResource (R.drawable.arrow_down);
					tv_customer_state.setTextColor(Color.parseColor("#235ABA"));
					rl_customer_state.setBackgroundColor(Color.parseColor("#041b4b"));
				}
			});
			csPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
			csPopupWindow.setOutsideTouchable(true);
			csPopupWindow.showAsDropDown(view_line, 0, 0);
			csPopupWindow.update();
		} else if (csPopupWindow.isShowing()) {
			csPopupWindow.dismiss();
			csPopupWindow = null;
		} else {
			csPopupWindow = null;
			csPopupWindow = new PopupWindow(pop_customer_state,
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT, true);
			csPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					iv_customer_state.setImageResource (R.drawable.arrow_down);
					tv_customer_state.setTextColor(Color.parseColor("#235ABA"));
					rl_customer_state.setBackgroundColor(Color.parseColor("#041b4b"));
				}
			});
			csPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
			csPopupWindow.setOutsideTouchable(true);
			csPopupWindow.showAsDropDown(view_line, 0, 0);
			csPopupWindow.update();
		}
	}

	@Override
	public void onResume() {
		// The first load happens here rather than in onCreate; refresh runs on every resume with
		// whatever pageIndex is current.
		refresh();
		super.onResume();
	}

	/**
	 * Empties the rows and notifies the adapter so old results disappear while the new request
	 * runs.
	 */
	private void ClearAndBind() {
		if (customerInfos != null && customerInfos.size() > 0)
			customerInfos.clear();
		customerListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh restarts from page 1, so the response replaces the rows instead of
		// appending.
		pageIndex = 1;
		refresh();
	}

	@Override
	public void onLoadMore() {
		// Load-more keeps pageIndex, which already points to the next page after the last
		// successful load.
		refresh();
	}

	/**
	 * Ends the list's refresh and load-more states and stamps the refresh time.
	 */
	private void onLoad() {
		customerList.stopRefresh();
		customerList.stopLoadMore();
		customerList.setRefreshTime(true);
	}
	/**
	 * Status of the last clicked row; gotoCustomerDetail reads this field, so it must be set
	 * before that call.
	 */
	private String orderState = null;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions run one ahead of indexes in customerInfos, so position 1 maps to the
		// first row.
		CustomerListEntityCustomerInfo customerInfo = customerInfos.get(position-1);
		orderState = customerInfo.getUserState();
		gotoCustomerDetail(aId, customerInfo.getID());
	}

	/**
	 * Packs the project id, order id, last clicked status and this class's name into a bundle
	 * under "orderData", then opens the detail screen with a slide-left transition.
	 */
	public void gotoCustomerDetail(String projectId,String orderId) {
		Intent intent = new Intent(mContext, com.pelmetro.KFSCloud.activity.ActivityCustomerDetails.class);
		Bundle bundle = new Bundle();
		bundle.putString("projectId", projectId);
		bundle.putString("orderId",orderId);
		bundle.putString("orderState", orderState);
		bundle.putString("classname", getClass().getName());
		intent.putExtra("orderData", bundle);
		startActivity(intent);
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

	}
}
