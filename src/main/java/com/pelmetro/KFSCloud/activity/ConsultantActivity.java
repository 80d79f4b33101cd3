/*
 * Shows a ranked bar chart of per-user counts for a project, filtered by a date picked on a
 * horizontal scroll bar and by a span picked from a popup. Loading runs as a chain of AsyncTasks.
 * getMonth fetches the dates and builds the bar, then GetDataTask fetches the summary figures and
 * span list, then GetListTask fetches the ranked rows and fills ChartAdapter. The three tasks
 * share one progress dialog in mDialog, created by the first task and dismissed by the last. They
 * also share date, span_selected and mSpans, which the UI handlers change before restarting the
 * chain at the matching step.
 */
package com.pelmetro.KFSCloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.CooperationPeriodDate;
import com.pelmetro.KFSCloud.entity.QueryResult;
import com.pelmetro.KFSCloud.entity.ZygwDetailEntity;
import com.pelmetro.KFSCloud.entity.ZygwListEntity;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.view.FootDateScrollView;
import com.pelmetro.KFSCloud.view.HorizontalChartView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConsultantActivity extends MainActivity {
	private ListView mListView;
	private PopupWindow popWindow;
	private ListView popListView;
	private List<ZygwListEntity.ZygwEntity> mCloudItems;
	private LinearLayout ll_withOutData;
	private LinearLayout ll_content;
	private Button btn_againUpload;
	private ChartAdapter mCloudAdapter;
	private DisplayMetrics metrics;
	private int maxLength;// 图表最大宽度
	private List<String> monthList;
	/**
	 * Value sent to the server: a date label with dots replaced by dashes, or the marker "newcode"
	 * for the cumulative entry, which both requests send as "all".
	 */
	private String date;
	private TextView tv_span,tv_rank, tv_num_1, tv_num_2, tv_num_3, tv_num_4, tv_num_5, tv_num_6;
	private TextView tv_name_1, tv_name_2, tv_name_3, tv_name_4, tv_name_5, tv_name_6;
	/**
	 * Summary entries from GetData; indexes 1 to 6 fill the six name/number pairs and index 7 the
	 * rank header, while index 0 is not shown.
	 */
	private List<ZygwDetailEntity.ItemTitle> mTitles;
	/**
	 * Span choices from GetData; span_selected indexes into it for the popup label and for the id
	 * that GetListTask sends.
	 */
	private List<ZygwDetailEntity.MoreItemTitle> mSpans;
	private String chartColor1;
	private String chartColor2;
	private FootDateScrollView horizontalScrollView;//底部时间滚动栏
	private LinearLayout linearLayoutTemp;//底部时间滚动栏,该布局只用来显示数据源；时间数据，横向的第二到第N-1个
	private TextView viewTemp;//底部时间滚动栏，选中的时间数据
	private int screentWidth  = 0;//屏幕宽度
	/**
	 * Only type 1 lets a list row open a user's statistics screen; type 2 and 0 ignore row taps.
	 */
	private int type = 0;//1:2003;2:1010
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_consultant);
		if ("2003".equals(mApp.getUserInfo().ActionGroupCode)) {
			type = 1;
		}
		else if("1010".equals(mApp.getUserInfo().ActionGroupCode))
		{
			type = 2;
		}
		initTitle();
		initView();
		registerListener();
		// Runs last because getMonth's onPreExecute empties linearLayoutTemp and the views found
		// in initView; the date list starts the whole loading chain.
		getMonthList();
	}

	private void initTitle() {
		String titleStr = getIntent().getStringExtra("title");
		if (!StringUtils.isNullOrEmpty(titleStr)) {
			setTitle(titleStr);
		} else {
			setTitle("置业顾问");
		}
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.lv);
		ll_withOutData = (LinearLayout) findViewById(R.id.ll_withOutData);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		btn_againUpload = (Button) findViewById(R.id.btn_againUpload);
		tv_rank=(TextView)findViewById(R.id.tv_rank);
		tv_num_1 = (TextView) findViewById(R.id.tv_num_1);
		tv_num_2 = (TextView) findViewById(R.id.tv_num_2);
		tv_num_3 = (TextView) findViewById(R.id.tv_num_3);
		tv_num_4 = (TextView) findViewById(R.id.tv_num_4);
		tv_num_5 = (TextView) findViewById(R.id.tv_num_5);
		tv_num_6 = (TextView) findViewById(R.id.tv_num_6);
		tv_name_1 = (TextView) findViewById(R.id.tv_name_1);
		tv_name_2 = (TextView) findViewById(R.id.tv_name_2);
		tv_name_3 = (TextView) findViewById(R.id.tv_name_3);
		tv_name_4 = (TextView) findViewById(R.id.tv_name_4);
		tv_name_5 = (TextView) findViewById(R.id.tv_name_5);
		tv_name_6 = (TextView) findViewById(R.id.tv_name_6);
		tv_span=(TextView)findViewById(R.id.tv_span);
		horizontalScrollView = (FootDateScrollView) findViewById(R.id.horizontalSceollView);
		linearLayoutTemp = (LinearLayout) findViewById(R.id.linearLayoutTemp);

		// 获取图表的最大宽度
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenW = metrics.widthPixels;
		// maxLength is the bar length a row gets at 100 percent: the screen width less 50dp.
		maxLength = screenW - Utils.dip2px(this, 50);
		// Created empty once and handed to Utils.showPopNew each time the span label is tapped.
		popWindow = new PopupWindow();

	}

	private void registerListener() {

		btn_againUpload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 重试后重新加载数据，需要重新加载时间
				new getMonth().execute("ECCloud/Project/GetTimeByNewCode.api");
			}
		});
		tv_span.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup opens only after GetDataTask has stored a non-empty span list.
				if (mSpans != null && mSpans.size() > 0) {
					popListView = Utils.showPopNew(mContext, mSpans, tv_span, popWindow);
					popListView.setOnItemClickListener(popClickListener);
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(type ==1)// 2003时进入置业顾问数据查询
				{
					// Rows without a real user id (empty, null or "0") are not opened.
					String waplink=mCloudItems.get(position).waplink;
					if(StringUtils.isNullOrEmpty(mCloudItems.get(position).userid)
							||"0".equals(mCloudItems.get(position).userid))
							{
							return;//不显示
							}
					Intent intent = new Intent(ConsultantActivity.this, ZYGWStatisticsActivity.class);
					intent.putExtra("username", mCloudItems.get(position).username);
					intent.putExtra("userid", mCloudItems.get(position).userid);
					startActivity(intent);
				}
			}
		});
	}

	private void getMonthList() {
		monthList = new ArrayList<String>();
		new getMonth().execute("ECCloud/Project/GetTimeByNewCode.api");// 获取月份
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from a child started with request code 100 reloads the summary and list for
		// the current date without rebuilding the date bar.
		if (requestCode == 100) {
			new GetDataTask().execute();
		}
	}

	@Override
	public void onDestroy() {
		// A dialog still showing when the activity is destroyed would leak its window, so it is
		// closed first.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Third step of the chain: loads the ranked rows for the current date and selected span.
	 * GetDataTask starts it, and so does picking a span in the popup.
	 */
	public class GetListTask extends AsyncTask<String, Void, ZygwListEntity> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reuses the dialog GetDataTask left open; a new one is created only when none exists,
			// as when the task is started from the span popup.
			if (mDialog == null && !ConsultantActivity.this.isFinishing()) {
				mDialog = Utils.showProcessDialog(ConsultantActivity.this, "正在获取数据，请稍后");
			}
			if (mDialog != null) {
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						mDialog = null;
					}
				});
			}
			// Clears the previous rows before the request; the ListView keeps whatever adapter it
			// had until onPostExecute sets a new one or hides it.
			mCloudItems = null;
			mCloudAdapter = null;
		}

		@Override
		protected ZygwListEntity doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("newcode", mApp.getUserInfo().NewCode);
			map.put("producttype", mApp.getUserInfo().ActionGroupCode);
			// The cumulative marker "newcode" is sent as "all"; any other value is sent unchanged.
			if ("newcode".equals(date)) {
				map.put("date", "all");
			} else {
				map.put("date", date);
			}
			// mSpans must hold an entry at span_selected; GetDataTask checks this before starting
			// the task, and the popup only offers existing entries.
			map.put("id", mSpans.get(span_selected).data);
			map.put("format", "json");
			map.put("Isold", "0");
			ZygwListEntity entity = null;
			try {
				entity = HttpApi.HttpGet("xft/AppInterface/GetDetial", map, ZygwListEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return entity;
		}

		@Override
		protected void onPostExecute(ZygwListEntity result) {
			super.onPostExecute(result);
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.status)) {
					ll_content.setVisibility(View.VISIBLE);
					ll_withOutData.setVisibility(View.GONE);
					// Recentres the highlighted date once content is visible: scrolling to its
					// left edge minus a third of the screen puts the third-wide cell in the
					// middle. Example: on a 1080px screen a cell at left 1080 scrolls to 720.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							horizontalScrollView.scrollTo(viewTemp.getLeft() - screentWidth / 3, 0);
						}
					}, 5);
					// A null list hides the ListView while the summary figures stay visible.
					mCloudItems = result.list;
					if (mCloudItems != null) {
						mCloudAdapter = new ChartAdapter(ConsultantActivity.this, mCloudItems);
						mListView.setVisibility(View.VISIBLE);
						mListView.setAdapter(mCloudAdapter);
					} else {
						mListView.setVisibility(View.GONE);
					}
				} else {
					Utils.toast(ConsultantActivity.this, result.message);
					ll_content.setVisibility(View.GONE);
					ll_withOutData.setVisibility(View.VISIBLE);
				}
			} else {
				Utils.toast(ConsultantActivity.this, "网络连接失败,请稍后再试");
				ll_content.setVisibility(View.GONE);
				ll_withOutData.setVisibility(View.VISIBLE);
			}

		}

	}

	/**
	 * Second step of the chain: loads the summary figures and span list for the current date. It
	 * then starts GetListTask when span_selected fits the new span list.
	 */
	public class GetDataTask extends AsyncTask<String, Void, ZygwDetailEntity> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mDialog == null && !ConsultantActivity.this.isFinishing()) {
				mDialog = Utils.showProcessDialog(ConsultantActivity.this, "正在获取数据，请稍后");
			}
			if (mDialog != null) {
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						mDialog = null;
					}
				});
			}
			// Both panels stay hidden while loading, so the retry panel from an earlier failure
			// disappears.
			ll_content.setVisibility(View.GONE);
			ll_withOutData.setVisibility(View.GONE);
		}

		@Override
		protected ZygwDetailEntity doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("newcode", mApp.getUserInfo().NewCode);
			map.put("producttype", mApp.getUserInfo().ActionGroupCode);
			if ("newcode".equals(date)) {
				map.put("date", "all");
			} else {
				map.put("date", date);
			}
			map.put("format", "json");
			map.put("Isold", "0");
			ZygwDetailEntity entity = null;
			try {
				entity = HttpApi.HttpGet("xft/AppInterface/GetData", map, ZygwDetailEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return entity;
		}

		@Override
		protected void onPostExecute(ZygwDetailEntity result) {
			super.onPostExecute(result);
			if (result != null) {
				if ("1".equals(result.status)) {
					// INVISIBLE keeps the layout's space while the list loads; GetListTask or the
					// no-span branch below makes it visible.
					ll_content.setVisibility(View.INVISIBLE);
					mTitles = result.listtitle;
					// With fewer than eight entries the six figure cells and the rank header keep
					// their previous text.
					if (mTitles.size() >= 8) {
						if (mTitles.get(1) != null) {
							tv_name_1.setText(mTitles.get(1).title);
							tv_num_1.setText(mTitles.get(1).data);
						}
						if (mTitles.get(2) != null) {
							tv_name_2.setText(mTitles.get(2).title);
							tv_num_2.setText(mTitles.get(2).data);
						}
						if (mTitles.get(3) != null) {
							tv_name_3.setText(mTitles.get(3).title);
							tv_num_3.setText(mTitles.get(3).data);
						}
						if (mTitles.get(4) != null) {
							tv_name_4.setText(mTitles.get(4).title);
							tv_num_4.setText(mTitles.get(4).data);
						}
						if (mTitles.get(5) != null) {
							tv_name_5.setText(mTitles.get(5).title);
							tv_num_5.setText(mTitles.get(5).data);
						}
						if (mTitles.get(6) != null) {
							tv_name_6.setText(mTitles.get(6).title);
							tv_num_6.setText(mTitles.get(6).data);
						}
						if (mTitles.get(7) != null) {
							tv_rank.setText(mTitles.get(7).title);
						}
					}
					// 获取跨度
					mSpans = result.morelisttitle;
					// span_selected survives date changes; if the new span list is shorter than
					// it, the span label is hidden and no list is loaded.
					if (mSpans != null && mSpans.size() > span_selected) {
						tv_span.setVisibility(View.VISIBLE);
						tv_span.setText(mSpans.get(span_selected).title);
						// The dialog stays open here; GetListTask's onPostExecute dismisses it.
						new GetListTask().execute();
					} else {
						tv_span.setVisibility(View.GONE);
						ll_content.setVisibility(View.VISIBLE);
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
					}
				} else {
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
					Utils.toast(ConsultantActivity.this, result.message);
					ll_content.setVisibility(View.GONE);
					ll_withOutData.setVisibility(View.VISIBLE);
				}
			} else {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				Utils.toast(ConsultantActivity.this, "网络连接失败,请稍后再试");
				ll_content.setVisibility(View.GONE);
				ll_withOutData.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Builds one row per user: rank badge or number, name, count and a horizontal bar whose length
	 * is the count relative to row 0.
	 */
	private class ChartAdapter extends BaseAdapter {
		private Context mContext;
		private List<ZygwListEntity.ZygwEntity> mData;
		/**
		 * Highest position drawn so far. A row at a new position calls init, and a row at a
		 * position already reached calls reDraw. Each list load builds a new adapter, which resets
		 * it.
		 */
		private int AnimIndex = -1;
		private float precent;
		private int maxValue;

		public ChartAdapter(Context context, List<ZygwListEntity.ZygwEntity> data) {
			mContext = context;
			mData = data;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row view is inflated on every call; convertView is not reused.
			View view = LayoutInflater.from(ConsultantActivity.this).inflate(R.layout.chart_item, null);
			TextView name_tv = (TextView) view.findViewById(R.id.name_tv);
			TextView num_tv = (TextView) view.findViewById(R.id.num_tv);
			TextView rank_tv=(TextView) view.findViewById(R.id.rank_tv);
			HorizontalChartView chart_item = (HorizontalChartView) view.findViewById(R.id.chart_view);
			ZygwListEntity.ZygwEntity chartEntity = mData.get(position);

			// maxValue comes from the first row, so bar fractions treat row 0 as the largest
			// count. Example: row 0 with 20 and a row with 5 give 0.25 of maxLength.
			if (position == 0) {
				maxValue = Integer.parseInt(chartEntity.count);
			}

			int value = Integer.parseInt(chartEntity.count);
			precent = value / ((float) maxValue);

			name_tv.setText(chartEntity.username);
			num_tv.setText(chartEntity.count);
			rank_tv.setText("");
			// Rows 0 to 2 get badge images and keep the layout's count colour; later rows show
			// position+1 as text with a grey count, e.g. position 3 shows "4,".
			if(position==0){
				rank_tv.setBackgroundResource(R.drawable.rank_1);
			}
			else if(position==1){
				rank_tv.setBackgroundResource(R.drawable.rank_2);
			}
			else if(position==2){
				rank_tv.setBackgroundResource(R.drawable.rank_3);
			}
			else
			{
				rank_tv.setBackgroundColor(0);
				rank_tv.setText((position+1)+",");
				num_tv.setTextColor(Color.parseColor("#596062"));
			}
			if (position == 0 || position == 1 || position == 2) {
				chartColor1 = "#B392FF";
				chartColor2 = "#B392FF";
			} else {
				chartColor1 = "#56A2F4";
				chartColor2 = "#56A2F4";
			}
			if (AnimIndex < position) {
				AnimIndex = position;
				chart_item.init(chartColor1, chartColor2, precent, maxLength);
			} else {
				chart_item.reDraw(chartColor1, chartColor2, precent, maxLength);
			}
			return view;
		}

	}

	/**
	 * Picking a span updates the label and index, hides the old rows and reloads only the list for
	 * the current date.
	 */
	private AdapterView.OnItemClickListener popClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ZygwDetailEntity.MoreItemTitle titleEntity = mSpans.get(position);
			tv_span.setText(titleEntity.title);
			span_selected = position;
			mListView.setVisibility(View.GONE);
			if (popWindow != null) {
				popWindow.dismiss();
			}
			new GetListTask().execute();

		}
	};
	private int span_selected = 0;// 跨度标示
	/**
	 * Progress dialog shared by all three tasks; each onPreExecute sets a dismiss listener that
	 * nulls it, so the next task creates a new one.
	 */
	Dialog mDialog = null;
	// 获取相关使用月份
	public class getMonth extends AsyncTask<String, Void, QueryResult<CooperationPeriodDate>> {
		/**
		 * First step of the chain: fetches the date list and rebuilds the date bar. The bar and
		 * monthList are emptied first, so a retry starts from a clean state.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mDialog == null && !ConsultantActivity.this.isFinishing()) {
				mDialog = Utils.showProcessDialog(ConsultantActivity.this, "正在获取数据，请稍后");
			}
			if (mDialog != null) {
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						mDialog = null;
					}
				});
			}

			// 重新加载数据前清空
			linearLayoutTemp.removeAllViews();// 动态加载时间
			monthList.clear();
			ll_content.setVisibility(View.GONE);
			ll_withOutData.setVisibility(View.GONE);
		}

		@Override
		protected QueryResult<CooperationPeriodDate> doInBackground(String... params) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("newcode", mApp.getUserInfo().NewCode);
			QueryResult<CooperationPeriodDate> queryResult = null;
			try {
				// Parses the XML "items" elements into CooperationPeriodDate entries for the
				// user's project code; any exception leaves the result null.
				queryResult = HttpApi.getQueryResultByPullXml(params[0], hashMap, "items",
						CooperationPeriodDate.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResult;
		}

		// 获取使用月份
		@Override
		protected void onPostExecute(QueryResult<CooperationPeriodDate> result) {
			super.onPostExecute(result);
			// A null or empty result ends the chain here, so the dialog closes; with a non-null
			// empty list no toast is shown and both panels stay hidden.
			if ((result == null || result.getList().size() == 0) && mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result == null) {
				Utils.toast(ConsultantActivity.this, "网络连接异常，请重试");
				ll_content.setVisibility(View.GONE);
				ll_withOutData.setVisibility(View.VISIBLE);
			} else if (result != null && result.getList().size() > 0) {
				int i;
				for (i = 0; i < result.getList().size(); i++) {
					monthList.add(result.getList().get(i).day);
				}
				// 默认取最后一个月份
				date = monthList.get(result.getList().size() - 1).replace(".", "-");

				// The cumulative entry is appended after the dates, so it is the last text cell in
				// the bar.
				monthList.add("累计");

				// 获取屏幕宽度
				DisplayMetrics metric = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				screentWidth = metric.widthPixels;
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(horizontalScrollView.getLayoutParams());
				// Each text cell, and the spacer before and after them, is one third of the screen
				// wide; the centring and snapping arithmetic below relies on this width.
				params.width = screentWidth / 3;
				// 处理滚动
				View viewHead = new View(ConsultantActivity.this);
				viewHead.setLayoutParams(params);
				linearLayoutTemp.addView(viewHead);

				for (i = 0; i < monthList.size(); i++) {
					String month = monthList.get(i);
					TextView tv = new TextView(ConsultantActivity.this);
					tv.setText(month);
					tv.setTextColor(Color.parseColor("#8D9496"));
					tv.setTextSize(16);
					tv.setLayoutParams(params);
					tv.setGravity(Gravity.CENTER);
					linearLayoutTemp.addView(tv);
					// A tap only highlights, centres and updates date; the reload waits for the
					// scroll listener to report the stop.
					tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((TextView) v).setTextColor(getResources().getColor(R.color.black_text_cloud));
							horizontalScrollView.smoothScrollTo(v.getLeft() - screentWidth / 3, 0);
							// date changes only when a different cell is tapped; tapping the
							// already selected one keeps the current value.
							if (viewTemp != null && viewTemp != v) {
								viewTemp.setTextColor(Color.parseColor("#8D9496"));
								date = ((TextView) v).getText().toString().replace(".", "-");
								if ("累计".equals(date)) {
									date = "newcode";
								}
							}
							viewTemp = (TextView) v;
						}
					});
				}
				// 不参与点击。该view是滚动需要
				View viewTail = new View(ConsultantActivity.this);
				viewTail.setLayoutParams(params);
				linearLayoutTemp.addView(viewTail);

				// 处理默认选中最后一个时间。
				date = "newcode";// 累计同步
				// Children run spacer, dates, cumulative entry, spacer, so index monthList.size()
				// is the cumulative cell, selected by default. Example: 12 dates give 13 entries,
				// children 0 to 14, and child 13 is the cumulative cell.
				viewTemp = (TextView) linearLayoutTemp.getChildAt(monthList.size());// 第一个是左边的一个View,
																					// 最后是右边的一个VIEW；
				viewTemp.setTextColor(getResources().getColor(R.color.black_text_cloud));

				// 处理时间滚动条。
				date = viewTemp.getText().toString().replace(".", "-");
				if ("累计".equals(date)) {
					date = "newcode";
				}
				// Starts the second step while this task's dialog is still open.
				new GetDataTask().execute();
				// 底部时间滚动栏，监听OnMyScrollListener 滚动停止监听或状态改变监听，使其自动回到中央
				{
					// On each reported stop the bar snaps to the nearest cell, highlights it, sets
					// date and may reload the data.
					horizontalScrollView.setOnMyScrollListener(new FootDateScrollView.OnMyScrollListener() {
						@Override
						public void onScroll(final int cur_left, int cur_top, int old_left, int old_top,
								boolean isStop) {

							// 扩展OnScroll监听，用于在显时间的时候增加高亮功能,
							if (isStop) {
								// Children 1 to monthList.size() are the text cells; child 0 and
								// the last child are spacers.
								for (int i = 1; i <= monthList.size(); i++)// 第一个子VIEW是左边空VIEW
								{
									viewTemp = (TextView) linearLayoutTemp.getChildAt(i);// 第一个是左边的一个View,
																							// 最后是右边的一个VIEW；
									viewTemp.setTextColor(Color.parseColor("#8D9496"));
								}
								Log.e("test", "cur_left" + cur_left);
								// 设定显示的时间
								int numsreenW = screentWidth / 3;
								// Offsets under half a cell snap to the first date.
								if (cur_left == 0 || cur_left < numsreenW / 2) {
									viewTemp = (TextView) linearLayoutTemp.getChildAt(1);
								} else {
									int setindex;
									// Rounds cur_left to the nearest whole cell and adds one for
									// the leading spacer. Example: with 360px cells, cur_left 500
									// gives 1 with remainder 140, not above 180, so child 2;
									// cur_left 600 has remainder 240, so child 3.
									if (cur_left % numsreenW > numsreenW / 2) {
										setindex = cur_left / numsreenW + 1 + 1;//2.是时间项偏移，1是布局2边占用的布局位置
									} else {
										setindex = cur_left / numsreenW + 1;
									}
									viewTemp = (TextView) linearLayoutTemp.getChildAt(setindex);
								}
								viewTemp.setTextColor(getResources().getColor(R.color.black_text_cloud));
								// Scrolls so the chosen cell's left edge sits one cell width in,
								// placing it in the middle third; the scroll is posted with a
								// short delay.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										horizontalScrollView.scrollTo(viewTemp.getLeft() - screentWidth / 3, 0);
									}
								}, 5);
								// 处理滚动条。
								date = viewTemp.getText().toString().replace(".", "-");
								if ("累计".equals(date)) {
									date = "newcode";
								}
								// 时间滚动停止才去加载数据;时间滚动停在恰好滚动一个距离是才去加载数据；
								int d = cur_left - old_left;
								int f = old_left - cur_left;
								if (d == 1 || f == 1 || d == 0) {
									new GetDataTask().execute();
								}
							}

						}
					});
				}

			}

		}
	}
}
