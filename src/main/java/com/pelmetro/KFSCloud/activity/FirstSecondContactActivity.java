/*
 * Shows a chart and a paged client list for one of four customer types ("0" to "3") over a period
 * chosen from a horizontally scrolling date strip. onCreate builds the views and starts getMonth,
 * which loads the period labels, builds the strip, picks the starting date and calls
 * getLineChartDataByType. That starts GetFirstSecondContact, which fetches chart nodes and totals,
 * caches the nodes per type under the date, and draws them through initData. It then chains
 * GetClientData, which fetches a page of clients and appends it through setClientDataResult. The
 * shared type and date fields drive every request; each task copies them when it is built and
 * drops its result if either has changed before it returns.
 */
package com.pelmetro.KFSCloud.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelmetro.KFSCloud.BaseActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.adapter.ClientListYiErShouAdapter;
import com.pelmetro.KFSCloud.entity.CooperationPeriodDate;
import com.pelmetro.KFSCloud.entity.QueryResult;
import com.pelmetro.KFSCloud.entity.QueryResultYiErShouContact;
import com.pelmetro.KFSCloud.entity.YiErShouChartNode;
import com.pelmetro.KFSCloud.entity.YiErShouEntityCustomerData;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.ShareUtils;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.utils.UtilsLog;
import com.pelmetro.KFSCloud.view.FootDateScrollView;
import com.pelmetro.KFSCloud.view.FootDateScrollView.OnMyScrollListener;
import com.pelmetro.KFSCloud.view.SoufunPolygonSingle;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/* 一二手联动 */
public class FirstSecondContactActivity extends BaseActivity {
	/**
	 * Client-list page numbers, one per type, starting at 1; GetFirstSecondContact resets the
	 * current type's counter to 1 and a footer click in onClick increments it.
	 */
	private int page1, page2, page3,page4;
	/**
	 * Totals copied from the last successful chart response; initData only overwrites a total view
	 * when the value is non-empty, so an empty value leaves the earlier text.
	 */
	private String Recommendcount, lockcount, paycount, signcount,
			cooperatorcount, sellercount;
	/**
	 * One flag per type, all starting true; setLineChartData sets the flag false when the drawn
	 * list is empty and true otherwise, and the page-change listener refetches a cached empty list
	 * only while its flag is true.
	 */
	private boolean tag0, tag1, tag2, tag3;
	/**
	 * Footer text per type, saved by setClientDataResult and restored by the page-change listener
	 * when cached chart data lets it skip a fetch.
	 */
	private String footMsg_baobei, footMsg_daikan, footMsg_renchou,
			footMsg_qianyue;
	/**
	 * Message from the last failed response; initData shows it in the no-data panel.
	 */
	private String alert = "";
	/**
	 * Chooses which panel initData shows: data panel when true, no-data panel when false.
	 */
	private boolean isSuccess = false;
	SouFunApplication mApp = SouFunApplication.getSelf();
	/**
	 * Chart nodes per type keyed by the date string sent with the request; each chart request
	 * clears its type's map first, and a stale client response removes its entry so the next visit
	 * refetches.
	 */
	private HashMap<String, List<YiErShouChartNode>> mapListBAOBEI = null;
	private HashMap<String, List<YiErShouChartNode>> mapListDAIKAN = null;
	private HashMap<String, List<YiErShouChartNode>> mapListRENCHOU = null;
	private HashMap<String, List<YiErShouChartNode>> mapListQIANYUE = null;
	/**
	 * Progress dialog shared by getMonth and GetFirstSecondContact; dismissing it cancels
	 * whichever task attached the dismiss listener.
	 */
	private Dialog dialog = null;
	/**
	 * Screen width in pixels; one third of it is the width of every date cell and the offset used
	 * to centre a label.
	 */
	private int screentWidth = 0;
	/**
	 * Selected period in dash form, or "newcode" for the "累计" entry or when the latest server date
	 * is rejected; sent as the "date" parameter and used as the chart cache key.
	 */
	private String date = "";
	/**
	 * Highlighted date label; the scroll listener also uses it as its loop variable, so it always
	 * ends on the label just highlighted.
	 */
	private TextView viewTemp;
	private View v_loading = null;
	private LinearLayout ll_loading_view = null;
	private TextView tv_loading_msg = null;
	/**
	 * True while the footer spinner runs, so showMoreLoading and closeMoreLoading each act only
	 * once per cycle.
	 */
	private boolean loadingFlag = false;
	/**
	 * Type currently shown, matching the pager page and the checked radio button.
	 */
	private String type;
	/**
	 * Period labels from the server with "累计" appended last; its size drives the child indexes
	 * used in the date strip.
	 */
	private List<String> monthList;
	/**
	 * Client rows per type, filled page by page; the adapters wrap these same list objects.
	 */
	private List<YiErShouEntityCustomerData> clientListBAOBEI,
			clientListDAIKAN, clientListRENCHOU, clientListQIANYUE;
	private ClientListYiErShouAdapter clientListAdapter;
	/**
	 * Type codes sent as the "Type" parameter; code n matches pager page n and radio button
	 * rb_check_n.
	 */
	private static String TYPE_BAOBEI = "0";
	private static String TYPE_DAIKAN = "1";
	private static String TYPE_RENCHOU = "2";
	private static String TYPE_QIANYUE = "3";
	private PullToRefreshScrollView sv_refresh;
	private RelativeLayout rl_withoutData;
	private TextView tv_textBelow;
	private RelativeLayout rl_ContainData;
	private TextView tv_followGentVisitClientTotal;
	private TextView tv_ReporteClientNumberTotal;
	private TextView tv_recognitionClientNumberTotal;
	private TextView tv_signClientNumberTotal;
	private TextView tv_cooperationCompanyNumberTotal;
	private TextView tv_cooperationAgentNumberTotal;
	private View vp_viewPage1;
	private View vp_viewPage2;
	private View vp_viewPage3;
	private View vp_viewPage4;
	/**
	 * Pager adapter over the four page views in getViewList order.
	 */
	private SCViewPagerAdapter adapter;
	/**
	 * Chart view inside each page; the four pages inflate the same layout, so each has its own
	 * chart and its own empty-text view.
	 */
	private SoufunPolygonSingle sfpg_clientTotalLineChart1;
	private SoufunPolygonSingle sfpg_clientTotalLineChart2;
	private SoufunPolygonSingle sfpg_clientTotalLineChart3;
	private SoufunPolygonSingle sfpg_clientTotalLineChart4;

	/**
	 * Text shown in place of a page's chart when its node list is empty.
	 */
	private TextView tv_text1;
	private TextView tv_text2;
	private TextView tv_text3;
	private TextView tv_text4;

	/**
	 * Pager whose idle callback switches type and decides whether to fetch.
	 */
	private ViewPager vp_clientTotal;
	private PullToRefreshListView lv_client;
	private ShareUtils share;
	private RadioGroup rg_select;
	private FootDateScrollView horizontalScrollView;
	/**
	 * Row inside the date scroll view: child 0 and the last child are blank spacers, and children
	 * 1 to monthList.size() are the date labels.
	 */
	private LinearLayout linearLayoutTemp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The caches and lists must exist before initView, because the adapters and getMonth's
		// result use them.
		super.onCreate(savedInstanceState);
		setView(R.layout.fragment_firstsecondcontact);
		tag0 = true;
		tag3 = true;
		tag2 = true;
		tag1 = true;
		page4 = page3 = page2 = page1 = 1;
		share = new ShareUtils(mContext);
		mapListBAOBEI = new HashMap<String, List<YiErShouChartNode>>();
		mapListDAIKAN = new HashMap<String, List<YiErShouChartNode>>();
		mapListRENCHOU = new HashMap<String, List<YiErShouChartNode>>();
		mapListQIANYUE = new HashMap<String, List<YiErShouChartNode>>();
		clientListBAOBEI = new ArrayList<YiErShouEntityCustomerData>();
		clientListDAIKAN = new ArrayList<YiErShouEntityCustomerData>();
		clientListRENCHOU = new ArrayList<YiErShouEntityCustomerData>();
		clientListQIANYUE = new ArrayList<YiErShouEntityCustomerData>();
		initView();
		// Set after initView starts getMonth; the task's onPostExecute runs on the main thread
		// after onCreate returns, so type is set by the time it reads it.
		type = TYPE_BAOBEI;
	}

	// 标题栏
	private void initTitle() {
		setTitle("一二手联动");
	}

	/* 初始化--控件 */
	private void initView() {
		initTitle();
		sv_refresh = (PullToRefreshScrollView) findViewById(R.id.sv_refresh);
		// Pull-to-refresh reloads the chart for the current type, which in turn chains a reload of
		// the client list from page 1.
		sv_refresh
				.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						getLineChartDataByType(type);
					}
				});

		rl_withoutData = (RelativeLayout) findViewById(R.id.rl_withoutData);
		tv_textBelow = (TextView) findViewById(R.id.tv_textBelow);

		rl_ContainData = (RelativeLayout) findViewById(R.id.rl_ContainData);
		tv_followGentVisitClientTotal = (TextView) findViewById(R.id.tv_followGentVisitClientTotal);
		tv_ReporteClientNumberTotal = (TextView) findViewById(R.id.tv_ReporteClientNumberTotal);
		tv_recognitionClientNumberTotal = (TextView) findViewById(R.id.tv_recognitionClientNumberTotal);
		tv_signClientNumberTotal = (TextView) findViewById(R.id.tv_signClientNumberTotal);
		tv_cooperationCompanyNumberTotal = (TextView) findViewById(R.id.tv_cooperationCompanyNumberTotal);
		tv_cooperationAgentNumberTotal = (TextView) findViewById(R.id.tv_cooperationAgentNumberTotal);

		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Four separate inflations so each pager page owns its chart and text view instead of
		// sharing one.
		vp_viewPage1 = inflater.inflate(R.layout.vp_clienttotal_1, null);
		vp_viewPage2 = inflater.inflate(R.layout.vp_clienttotal_1, null);
		vp_viewPage3 = inflater.inflate(R.layout.vp_clienttotal_1, null);
		vp_viewPage4 = inflater.inflate(R.layout.vp_clienttotal_1, null);

		rg_select = (RadioGroup) findViewById(R.id.rg_select);
		rg_select.setOnCheckedChangeListener(checkedChangeListener);
				

		sfpg_clientTotalLineChart1 = (SoufunPolygonSingle) vp_viewPage1
				.findViewById(R.id.sfpg_clientTotalLineChart);
		tv_text1 = (TextView) vp_viewPage1.findViewById(R.id.tv_text);
		// Page 1's chart starts hidden while the others start visible; onPreExecute and
		// setLineChartData set all of them later anyway.
		sfpg_clientTotalLineChart1.setVisibility(View.GONE);
		tv_text1.setVisibility(View.GONE);

		sfpg_clientTotalLineChart2 = (SoufunPolygonSingle) vp_viewPage2
				.findViewById(R.id.sfpg_clientTotalLineChart);
		tv_text2 = (TextView) vp_viewPage2.findViewById(R.id.tv_text);
		sfpg_clientTotalLineChart2.setVisibility(View.VISIBLE);
		tv_text2.setVisibility(View.GONE);

		sfpg_clientTotalLineChart3 = (SoufunPolygonSingle) vp_viewPage3
				.findViewById(R.id.sfpg_clientTotalLineChart);
		tv_text3 = (TextView) vp_viewPage3.findViewById(R.id.tv_text);
		sfpg_clientTotalLineChart3.setVisibility(View.VISIBLE);
		tv_text3.setVisibility(View.GONE);
		
		sfpg_clientTotalLineChart4 = (SoufunPolygonSingle) vp_viewPage4
				.findViewById(R.id.sfpg_clientTotalLineChart);
		tv_text4 = (TextView) vp_viewPage4.findViewById(R.id.tv_text);
		sfpg_clientTotalLineChart4.setVisibility(View.VISIBLE);
		tv_text4.setVisibility(View.GONE);

		vp_clientTotal = (ViewPager) findViewById(R.id.vp_clientTotal);
		vp_clientTotal.setVisibility(View.VISIBLE);
		// Page order here fixes the page-position-to-type mapping used by both listeners.
		adapter = new SCViewPagerAdapter(getViewList());
		vp_clientTotal.setAdapter(adapter);
		vp_clientTotal.setOnPageChangeListener(onPageChangeListener);

		lv_client = (PullToRefreshListView) findViewById(R.id.lv_client);
		clientListAdapter = new ClientListYiErShouAdapter(mContext,
				clientListBAOBEI);

		ll_loading_view = (LinearLayout) findViewById(R.id.ll_loading_view);
		// The footer doubles as the load-more button; its click reaches onClick.
		ll_loading_view.setOnClickListener(this);
		tv_loading_msg = (TextView) findViewById(R.id.tv_loading_msg);
		v_loading = findViewById(R.id.v_loading);

		lv_client.setAdapter(clientListAdapter);
		horizontalScrollView = (FootDateScrollView) findViewById(R.id.horizontalSceollView);
		linearLayoutTemp = (LinearLayout) findViewById(R.id.linearLayoutTemp);


		// Everything else waits on this asynchronous date load, which triggers the first chart
		// request.
		getMonthList();
	}

	/* 加载更多 */
	private void showMoreLoading() {
		// Already loading: return so a second tap does not restart the spinner.
		if (loadingFlag) {
			return;
		}
		ll_loading_view.setVisibility(View.VISIBLE);
		// Disabled while loading; closeMoreLoading enables it again.
		ll_loading_view.setEnabled(false);
		tv_loading_msg.setVisibility(View.VISIBLE);
		tv_loading_msg.setText("正在加载数据");
		v_loading.setVisibility(View.VISIBLE);
		// One full turn about the view's centre every 900 ms, repeating with linear speed until
		// closeMoreLoading clears it.
		Animation animation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(900);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setInterpolator(new LinearInterpolator());
		v_loading.setAnimation(animation);
		animation.start();
		loadingFlag = true;
	}

	/* 关闭--加载更多 */
	private void closeMoreLoading() {
		if (!loadingFlag) {
			return;
		}
		// Clearing the animation stops the infinite rotation before the footer is hidden.
		v_loading.clearAnimation();
		ll_loading_view.setVisibility(View.GONE);
		ll_loading_view.setEnabled(true);

		loadingFlag = false;
	}

	/* listViewFootView */
	private void showListViewFootView(String footMsg_) {
		// Null or blank text hides the footer; any other text shows it with the spinner hidden,
		// e.g. "点击加载更多" leaves a tappable footer.
		footMsg_ = footMsg_ == null ? null : footMsg_.trim();
		if (StringUtils.isNullOrEmpty(footMsg_)) {
			ll_loading_view.setVisibility(View.GONE);
		} else {
			ll_loading_view.setVisibility(View.VISIBLE);
			v_loading.setVisibility(View.GONE);
			tv_loading_msg.setText(footMsg_);
		}

	}

	private void getMonthList() {
		// A fresh list, so labels from an earlier load are not kept.
		monthList = new ArrayList<String>();
		new getMonth().execute();
	}

	/* 数据初始化 */
	private void initData() {
		// Called after each chart response and when a stale chart response arrives but the current
		// type already has cached data for the current date.
		if (isSuccess) {
			rl_withoutData.setVisibility(View.GONE);
			rl_ContainData.setVisibility(View.VISIBLE);
			if (!StringUtils.isNullOrEmpty(Recommendcount)) {
				tv_followGentVisitClientTotal.setText(Recommendcount);
			}
			if (!StringUtils.isNullOrEmpty(lockcount)) {
				tv_ReporteClientNumberTotal.setText(lockcount);
			}
			if (!StringUtils.isNullOrEmpty(paycount)) {
				tv_recognitionClientNumberTotal.setText(paycount);
			}
			if (!StringUtils.isNullOrEmpty(signcount)) {
				tv_signClientNumberTotal.setText(signcount);
			}
			if (!StringUtils.isNullOrEmpty(cooperatorcount)) {
				tv_cooperationCompanyNumberTotal.setText(cooperatorcount);
			}
			if (!StringUtils.isNullOrEmpty(sellercount)) {
				tv_cooperationAgentNumberTotal.setText(sellercount);
			}

			// Draws the cached nodes of the current type and date into that type's page.
			if (TYPE_BAOBEI.equals(type)) {
				setLineChartData(mapListBAOBEI.get(date),
						sfpg_clientTotalLineChart1, tv_text1, type);
			} else if (TYPE_DAIKAN.equals(type)) {
				setLineChartData(mapListDAIKAN.get(date),
						sfpg_clientTotalLineChart2, tv_text2, type);
			} else if (TYPE_RENCHOU.equals(type)) {
				setLineChartData(mapListRENCHOU.get(date),
						sfpg_clientTotalLineChart3, tv_text3, type);
			} else if (TYPE_QIANYUE.equals(type)) {
				setLineChartData(mapListQIANYUE.get(date),
						sfpg_clientTotalLineChart4, tv_text4, type);
			}
		} else {
			rl_withoutData.setVisibility(View.VISIBLE);
			// With an empty alert the text below keeps whatever it showed before.
			if (!StringUtils.isNullOrEmpty(alert)) {
				tv_textBelow.setText(alert);
			}
			rl_ContainData.setVisibility(View.GONE);
		}
	}

	/* ListView自适应高度 */
	private void setListViewHeightBasedOnChildren(
			ClientListYiErShouAdapter clientAdapter) {
		// Measures every row with unspecified size and sums the heights, then sets that as the
		// list's fixed height so the list inside the scroll view shows every row; e.g. 3 rows of
		// 120 px give 360 + (3 - 1) = 362.
		if (clientAdapter != null) {
			int totalHeight = 0;
			if (clientAdapter.getCount() > 0) {
				for (int i = 0; i < clientAdapter.getCount(); i++) {
					View listItem = clientAdapter.getView(i, null, lv_client);
					listItem.measure(0, 0);
					totalHeight += listItem.getMeasuredHeight();
				}
				LayoutParams params = lv_client.getLayoutParams();
				params.height = totalHeight
						+ (clientAdapter.getCount() - 1 * 1);
				lv_client.setLayoutParams(params);
			} else {
				// No rows: the list collapses to height 0.
				LayoutParams params = lv_client.getLayoutParams();
				params.height = totalHeight;
				lv_client.setLayoutParams(params);
			}
		}
	}

	/* 获取chart数据---by-接口参数:Type: 0-报备客户 1-带看客户 2-认筹客户 3-签约客户 */
	private void getLineChartDataByType(String type_) {
		// Each call builds a new task, which copies type and date at that moment; the type_
		// argument itself is not read by the task.
		new GetFirstSecondContact().execute("kfs/AppTotalNumberCustom",
				type_);
	}

	/* 总客户Adapter */
	private List<View> getViewList() {
		List<View> list = new ArrayList<View>();
		list.add(vp_viewPage1);
		list.add(vp_viewPage2);
		list.add(vp_viewPage3);
		list.add(vp_viewPage4);
		return list;
	}

	/******************* ViewPager事件 ********************/
	private OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			// A page change collapses the list to height 0 and hides the scrollbar; the idle state
			// refills the list and shows the scrollbar again.
			sv_refresh.setVerticalScrollBarEnabled(false);
			LayoutParams params = lv_client.getLayoutParams();
			params.height = 0;
			lv_client.setLayoutParams(params);
		}

		// Last position from onPageScrolled, which is the leftmost visible page, so at idle it is
		// the settled page.
		int pos = 0;

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// pos is read only when the scroll state becomes idle.
			pos = arg0;
		}

		/**
		 * 0: 空闲状态 1：开始滑动 2: 自动滑向目标页
		 */
		@Override
		public void onPageScrollStateChanged(int arg0) {
			// State 0 is idle. It fetches when the map lacks the date, or when the cached list is
			// empty and the type's flag is still true. Otherwise it only restores the saved
			// footer, and the page keeps its earlier chart. In every case it rebuilds the list
			// from that type's client rows.
			if (arg0 == 0) {
				switch (pos) {
				case 0:
					rg_select.setBackgroundResource(R.drawable.contact_select_1);
					type = TYPE_BAOBEI;
					if (mapListBAOBEI.containsKey(date)) {
						if (tag0 && mapListBAOBEI.get(date).size() <= 0) {
							getLineChartDataByType(type);
						} else {
							showListViewFootView(footMsg_baobei);
						}
					} else {
						getLineChartDataByType(type);
					}
					clientListAdapter = new ClientListYiErShouAdapter(mContext,
							clientListBAOBEI);
					setListViewHeightBasedOnChildren(clientListAdapter);
					lv_client.setAdapter(clientListAdapter);
					break;
				case 1:
					rg_select.setBackgroundResource(R.drawable.contact_select_2);
					type = TYPE_DAIKAN;
					if (mapListDAIKAN.containsKey(date)) {
						if (tag1 && mapListDAIKAN.get(date).size() <= 0) {
							getLineChartDataByType(type);
						} else {
							showListViewFootView(footMsg_daikan);
						}
					} else {
						getLineChartDataByType(type);
					}
					clientListAdapter = new ClientListYiErShouAdapter(mContext,
							clientListDAIKAN);
					setListViewHeightBasedOnChildren(clientListAdapter);
					lv_client.setAdapter(clientListAdapter);
					break;
				case 2:
					rg_select.setBackgroundResource(R.drawable.contact_select_3);
					type = TYPE_RENCHOU;
					if (mapListRENCHOU.containsKey(date)) {
						if (tag2 && mapListRENCHOU.get(date).size() <= 0) {
							getLineChartDataByType(type);
						} else {
							showListViewFootView(footMsg_renchou);
						}
					} else {
						getLineChartDataByType(type);
					}
					clientListAdapter = new ClientListYiErShouAdapter(mContext,
							clientListRENCHOU);
					setListViewHeightBasedOnChildren(clientListAdapter);
					lv_client.setAdapter(clientListAdapter);
					break;
				case 3:
					rg_select.setBackgroundResource(R.drawable.contact_select_4);
					type = TYPE_QIANYUE;
					if (mapListQIANYUE.containsKey(date)) {
						if (tag3 && mapListQIANYUE.get(date).size() <= 0) {
							getLineChartDataByType(type);
						} else {
							showListViewFootView(footMsg_qianyue);
						}
					} else {
						getLineChartDataByType(type);
					}
					clientListAdapter = new ClientListYiErShouAdapter(mContext,
							clientListQIANYUE);
					setListViewHeightBasedOnChildren(clientListAdapter);
					lv_client.setAdapter(clientListAdapter);
					break;
				}
				sv_refresh.setVerticalScrollBarEnabled(true);
			}
		}
	};
	
	/* RadioGroupListener */
	private OnCheckedChangeListener checkedChangeListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// This handler requests nothing itself. It moves the pager, sets type and shows the
			// cached rows; any fetch comes from the pager's idle callback if the page actually
			// changes.
			switch (checkedId) {
			case R.id.rb_check_0:
				group.setBackgroundResource(R.drawable.contact_select_1);
				vp_clientTotal.setCurrentItem(0);
				type = TYPE_BAOBEI;
				clientListAdapter = new ClientListYiErShouAdapter(mContext,
						clientListBAOBEI);
				setListViewHeightBasedOnChildren(clientListAdapter);
				lv_client.setAdapter(clientListAdapter);
				break;
			case R.id.rb_check_1:
				group.setBackgroundResource(R.drawable.contact_select_2);
				vp_clientTotal.setCurrentItem(1);
				type = TYPE_DAIKAN;
				clientListAdapter = new ClientListYiErShouAdapter(mContext,
						clientListDAIKAN);
				setListViewHeightBasedOnChildren(clientListAdapter);
				lv_client.setAdapter(clientListAdapter);
				break;
			case R.id.rb_check_2:
				group.setBackgroundResource(R.drawable.contact_select_3);
				vp_clientTotal.setCurrentItem(2);
				type = TYPE_RENCHOU;
				clientListAdapter = new ClientListYiErShouAdapter(mContext,
						clientListRENCHOU);
				setListViewHeightBasedOnChildren(clientListAdapter);
				lv_client.setAdapter(clientListAdapter);
				break;
			case R.id.rb_check_3:
				group.setBackgroundResource(R.drawable.contact_select_4);
				vp_clientTotal.setCurrentItem(3);
				type = TYPE_QIANYUE;
				clientListAdapter = new ClientListYiErShouAdapter(mContext,
						clientListQIANYUE);
				setListViewHeightBasedOnChildren(clientListAdapter);
				lv_client.setAdapter(clientListAdapter);
				break;
			}
		}
	};

	/* 设置chart数据 */
	private void setLineChartData(List<YiErShouChartNode> lists,
			final SoufunPolygonSingle clientTotalLineChart, TextView tv_text,
			String _type) {
		// An empty list hides the chart, shows the page's text and clears the flag of the type
		// held in the type field, which is the field and not the _type argument.
		if (lists.size() < 1) {
			clientTotalLineChart.setVisibility(View.GONE);
			tv_text.setVisibility(View.VISIBLE);
			if (TYPE_BAOBEI.equals(type)) {
				tag0 = false;
			} else if (TYPE_DAIKAN.equals(type)) {
				tag1 = false;
			} else if (TYPE_RENCHOU.equals(type)) {
				tag2 = false;
			} else if (TYPE_QIANYUE.equals(type)) {
				tag3 = false;
			}

		} else {
			clientTotalLineChart.setVisibility(View.VISIBLE);
			tv_text.setVisibility(View.GONE);
			if (TYPE_BAOBEI.equals(type)) {
				tag0 = true;
			} else if (TYPE_DAIKAN.equals(type)) {
				tag1 = true;
			} else if (TYPE_RENCHOU.equals(type)) {
				tag2 = true;
			} else if (TYPE_QIANYUE.equals(type)) {
				tag3 = true;
			}
			// X is the node's index and Y is its num parsed as a double, so points are evenly
			// spaced whatever the dates are.
			HashMap<Double, Double> polyMap = new HashMap<Double, Double>();
			for (int i = 0; i < lists.size(); i++) {
				polyMap.put(Double.parseDouble("" + i),
						Double.parseDouble(lists.get(i).num));
			}

			ArrayList<String> strList = new ArrayList<String>();
			// More than 7 nodes give 7 labels: the first node, the nodes at 1 to 5 times size/6,
			// and the last. For example 20 nodes give step 3 and indices 0, 3, 6, 9, 12, 15, 19.
			// With 7 or fewer nodes every node gets its own label.
			if (lists.size() > 7) {
				strList.add(Utils.getDateWithOutTime(lists.get(0).day));
				int size = lists.size();
				int step = size / 6;
				for (int j = 1; j < 6; j++) {
					strList.add(Utils.getDateWithOutTime(lists.get(j * step).day));
				}
				strList.add(Utils.getDateWithOutTime(lists.get(lists.size() - 1).day));
			} else {
				for (int i = 0; i < lists.size(); i++) {
					strList.add(Utils.getDateWithOutTime(lists.get(i).day));
				}
			}
			int axisMax = 0;
			int rangeMax = 0;
			int osh = 0;
			List<Integer> collList = new ArrayList<Integer>();
			// These values, after Utils.comitReport, are used only to find the maximum for the
			// axis.
			for (int i = 0; i < lists.size(); i++) {
				collList.add(Integer.parseInt(Utils.comitReport((lists.get(i).num))));
			}

			// A maximum below 24 uses a fixed 28-unit axis with steps of 4. Otherwise the step is
			// max/6 and the axis is 7 steps, e.g. a maximum of 100 gives step 16 and axis 112,
			// leaving headroom above the peak.
			int maxValue = Collections.max(collList);
			if (maxValue < 24) {
				axisMax = 28;
				rangeMax = 4;
				clientTotalLineChart.SetTuView(polyMap, axisMax, rangeMax,
						"", "", false, strList, 2, "2");
			} else {
				osh = maxValue / 6;
				axisMax = osh * 7;
				rangeMax = osh;
				clientTotalLineChart.SetTuView(polyMap, axisMax, rangeMax,
						"", "", false, strList, 2, "2");
			}
			// The redraw and line animation wait for the next layout pass, when the chart has its
			// size; the listener removes itself so this runs once per call.
			clientTotalLineChart.getViewTreeObserver().addOnGlobalLayoutListener(
					new OnGlobalLayoutListener() { 
						@SuppressLint("NewApi")
						@SuppressWarnings("deprecation")
						@Override
						public void onGlobalLayout() {
							clientTotalLineChart.reDraw();
							Utils.showAnim(clientTotalLineChart.lineView);
							clientTotalLineChart
									.getViewTreeObserver().removeGlobalOnLayoutListener(
											this);
						}
					});
		}
	}

	/* 总客户--数据 */
	class GetFirstSecondContact extends
			AsyncTask<String, Void, QueryResultYiErShouContact<YiErShouChartNode>> {
		/**
		 * Copied when the task is built on the main thread, so the request parameters and the
		 * stale check use the values from request time.
		 */
		private final String mType = type;
		private final String mDate = date;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only with network: hides both panels and empties the current type's chart cache,
			// client rows and page views before the new data arrives. Without network nothing is
			// cleared and no dialog is shown.
			if (Utils.isNetworkAvailable(FirstSecondContactActivity.this)) {
				rl_withoutData.setVisibility(View.GONE);
				rl_ContainData.setVisibility(View.GONE);
				try {
					if (TYPE_BAOBEI.equals(type)) {
						mapListBAOBEI.clear();
						clientListBAOBEI.clear();
						sfpg_clientTotalLineChart1.setVisibility(View.GONE);
						tv_text1.setVisibility(View.GONE);
					} else if (TYPE_DAIKAN.equals(type)) {
						mapListDAIKAN.clear();
						clientListDAIKAN.clear();
						sfpg_clientTotalLineChart2.setVisibility(View.GONE);
						tv_text2.setVisibility(View.GONE);
					} else if (TYPE_RENCHOU.equals(type)) {
						mapListRENCHOU.clear();
						clientListRENCHOU.clear();
						sfpg_clientTotalLineChart3.setVisibility(View.GONE);
						tv_text3.setVisibility(View.GONE);
					} else if (TYPE_QIANYUE.equals(type)) {
						mapListQIANYUE.clear();
						clientListQIANYUE.clear();
						sfpg_clientTotalLineChart4.setVisibility(View.GONE);
						tv_text4.setVisibility(View.GONE);
					}
				} catch (Exception e) {
				}
				// Reuses a dialog that is already showing. A new dialog's dismissal cancels this
				// task, and a cancelled AsyncTask skips onPostExecute.
				if (dialog == null || (dialog != null && !dialog.isShowing())) {
					dialog = Utils.showProcessDialog(mContext, "正在获取数据，请稍后");
					dialog.setOnDismissListener(new OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							GetFirstSecondContact.this.cancel(true);
						}
					});
				}
			}
		}

		@Override
		protected QueryResultYiErShouContact<YiErShouChartNode> doInBackground(
				String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			// Sends the user's NewCode with the copied date and type.
			map.put("newcode", SouFunApplication.getSelf().getUserInfo().NewCode);
			map.put("date", mDate);
			map.put("Type", mType);
			QueryResultYiErShouContact<YiErShouChartNode> result = null;
			// Network or parse errors are printed and turned into a null result, which
			// onPostExecute handles as a failure.
			try {
				result = HttpApi.getQueryResultContactByPullXml(params[0], map,
						"sellerInfo", YiErShouChartNode.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(
				QueryResultYiErShouContact<YiErShouChartNode> result) {
			super.onPostExecute(result);
			// Ends the pull-to-refresh and closes the dialog even for a stale or failed result.
			sv_refresh.onRefreshComplete();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			// If type or date changed since the request, the result is dropped and no client list
			// is fetched. The page is redrawn only if the current type already has cached nodes
			// for the current date.
			if (!mType.equals(type) || !mDate.equals(date)) {
				if (getChartMap(type).containsKey(date)) {
					initData();
				}
				return;
			}
			if (result != null) {
				// success is a string; only "true", ignoring case, parses as true.
				if (Boolean.parseBoolean(result.success)) {
					List<YiErShouChartNode> list = new ArrayList<YiErShouChartNode>();
					// The empty list created just above is replaced by the response's list, which
					// is cached under the current date.
					list = result.getList();
					if (TYPE_BAOBEI.equals(type)) {
						mapListBAOBEI.put(date, list);
					} else if (TYPE_DAIKAN.equals(type)) {
						mapListDAIKAN.put(date, list);
					} else if (TYPE_RENCHOU.equals(type)) {
						mapListRENCHOU.put(date, list);
					} else if (TYPE_QIANYUE.equals(type)) {
						mapListQIANYUE.put(date, list);
					}
					Recommendcount = result.Totalrecommendcount;
					lockcount = result.Totallockcount;
					paycount = result.Totalpaycount;
					signcount = result.Totalsigncount;
					cooperatorcount = result.Totalcooperatorcount;
					sellercount = result.Totalsellercount;
					isSuccess = true;
				} else {
					alert = result.message;
					isSuccess = false;
				}
			} else {
				UtilsLog.e("result", "数据为空");
				isSuccess = false;
			}

			// The label shows the time of the previous load, and the current time is then stored
			// for the next one.
			String time = share.getStringForShare("loadTime",
					"FirstSecondContact");
			if (!StringUtils.isNullOrEmpty(time)) {
				sv_refresh.setLastUpdatedLabel("上次更新时间:" + time);
			}
			share.clearShare("FirstSecondContact");
			share.setStringForShare("loadTime", "FirstSecondContact",
					Utils.getCurrentTime());

			// Runs after the cache and totals are updated, so it draws the new data.
			initData();

			// A new chart load restarts that type's client list at page 1 before the list task is
			// chained.
			if (TYPE_BAOBEI.equals(type)) {
				page1 = 1;
			} else if (TYPE_DAIKAN.equals(type)) {
				page2 = 1;
			} else if (TYPE_RENCHOU.equals(type)) {
				page3 = 1;
			} else if (TYPE_QIANYUE.equals(type)) {
				page4 = 1;
			}
			new GetClientData()
					.execute("newxftapp/BigBuyerProjNew/GetDetailWithCustom.do");
		}
	}

	/* 客户列表数据--数据 */
	class GetClientData
			extends
			AsyncTask<String, Void, QueryResultYiErShouContact<YiErShouEntityCustomerData>> {
		/**
		 * Copied at construction; doInBackground and the stale check use these instead of the live
		 * fields.
		 */
		private final String mType = type;
		private final String mDate = date;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Blocks footer clicks from starting a second list request until this one returns.
			isGetClientDataIng = true;
		}

		@Override
		protected QueryResultYiErShouContact<YiErShouEntityCustomerData> doInBackground(
				String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("date", mDate);
			map.put("newcode", SouFunApplication.getSelf().getUserInfo().NewCode);
			map.put("Type", mType);
			// Pages hold 20 rows; CurrentPage comes from the counter of the copied type.
			map.put("Pagesize", 20 + "");
			if (TYPE_BAOBEI.equals(mType)) {
				map.put("CurrentPage", page1 + "");
			} else if (TYPE_DAIKAN.equals(mType)) {
				map.put("CurrentPage", page2 + "");
			} else if (TYPE_RENCHOU.equals(mType)) {
				map.put("CurrentPage", page3 + "");
			} else if (TYPE_QIANYUE.equals(mType)) {
				map.put("CurrentPage", page4 + "");
			}

			QueryResultYiErShouContact<YiErShouEntityCustomerData> result = null;
			try {
				result = HttpApi.getQueryResultContactByPullXml(params[0], map,
						"sellerInfo", YiErShouEntityCustomerData.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(
				QueryResultYiErShouContact<YiErShouEntityCustomerData> result) {
			super.onPostExecute(result);
			// Spinner and busy flag are reset first, even when the result turns out to be stale.
			closeMoreLoading();
			isGetClientDataIng = false;
			if (!mType.equals(type) || !mDate.equals(date)) {
				// Stale result: the chart cache entry of the request's type and date is removed,
				// so the next visit to that page fetches again.
				getChartMap(mType).remove(mDate);
				return;
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}

			if (result != null) {
				// The list endpoint reports success with the code "100" in result, unlike the
				// chart endpoint's success flag.
				if ("100".equals(result.result)) {
					List<YiErShouEntityCustomerData> list = new ArrayList<YiErShouEntityCustomerData>();
					list = result.getList();
					int clientTotal = Integer.parseInt(result.totalCount);

					if (TYPE_BAOBEI.equals(type)) {
						setClientDataResult(clientListBAOBEI, clientTotal, list);
					} else if (TYPE_DAIKAN.equals(type)) {
						setClientDataResult(clientListDAIKAN, clientTotal, list);
					} else if (TYPE_RENCHOU.equals(type)) {
						setClientDataResult(clientListRENCHOU, clientTotal, list);
					} else if (TYPE_QIANYUE.equals(type)) {
						setClientDataResult(clientListQIANYUE, clientTotal, list);
					}

				} else {
					alert = result.message;
				}
			} else {
				UtilsLog.e("result", "数据为空");
			}

			// On success the adapter was rebuilt by setClientDataResult; otherwise the previous
			// adapter is reattached and resized.
			setListViewHeightBasedOnChildren(clientListAdapter);
			lv_client.setAdapter(clientListAdapter);
		}
	}

	/* clientList数据处理 */
	private void setClientDataResult(
			List<YiErShouEntityCustomerData> clientList, int clientTotal,
			List<YiErShouEntityCustomerData> list) {
		// Rows are appended only when the list is empty and the total is positive, or when the
		// list holds some rows but fewer than the total. For example, with a total of 45, pages
		// give 20, 40 and then 45 rows.
		if (clientList.size() == 0 && clientTotal > 0) {
			clientList.addAll(list);
		} else if (clientList.size() > 0 && clientList.size() < clientTotal) {
			clientList.addAll(list);
		}
		String msg = "";
		// The list is complete when its size equals the total: no footer, or "暂无客户信息" when the
		// total is 0. Any other size shows "点击加载更多".
		if (clientList.size() == clientTotal) {
			if (clientTotal == 0) {
				msg = "暂无客户信息";
			}
		} else {
			msg = "点击加载更多";
		}
		showListViewFootView(msg);
		if (TYPE_BAOBEI.equals(type)) {
			footMsg_baobei = msg;
		} else if (TYPE_DAIKAN.equals(type)) {
			footMsg_daikan = msg;
		} else if (TYPE_RENCHOU.equals(type)) {
			footMsg_renchou = msg;
		} else if (TYPE_QIANYUE.equals(type)) {
			footMsg_qianyue = msg;
		}
		// The new adapter wraps the same list object, so later appends are visible through it.
		clientListAdapter = new ClientListYiErShouAdapter(mContext, clientList);
	}

	/* 按类型取chart数据 */
	private HashMap<String, List<YiErShouChartNode>> getChartMap(String type_) {
		// Maps a type code to its chart cache; any unknown code falls back to the type "0" cache.
		if (TYPE_DAIKAN.equals(type_)) {
			return mapListDAIKAN;
		} else if (TYPE_RENCHOU.equals(type_)) {
			return mapListRENCHOU;
		} else if (TYPE_QIANYUE.equals(type_)) {
			return mapListQIANYUE;
		}
		return mapListBAOBEI;
	}

	/**
	 * True from GetClientData's onPreExecute until its onPostExecute; checked by the footer click.
	 */
	boolean isGetClientDataIng = false;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// A footer tap shows the spinner and, when no list request is running, advances the
		// current type's page and fetches it. The new rows are appended by setClientDataResult.
		case R.id.ll_loading_view:
			showMoreLoading();
			if (!isGetClientDataIng) {
				if (TYPE_BAOBEI.equals(type)) {
					page1++;
					new GetClientData()
							.execute("newxftapp/BigBuyerProjNew/GetDetailWithCustom.do");
				} else if (TYPE_DAIKAN.equals(type)) {
					page2++;
					new GetClientData()
							.execute("newxftapp/BigBuyerProjNew/GetDetailWithCustom.do");
				} else if (TYPE_RENCHOU.equals(type)) {
					page3++;
					new GetClientData()
							.execute("newxftapp/BigBuyerProjNew/GetDetailWithCustom.do");
				} else if (TYPE_QIANYUE.equals(type)) {
					page4++;
					new GetClientData()
							.execute("newxftapp/BigBuyerProjNew/GetDetailWithCustom.do");
				}
			}
			break;
		}
	}
	
	/* 获取date */
	public class getMonth extends
			AsyncTask<String, Void, QueryResult<CooperationPeriodDate>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (Utils.isNetworkAvailable(FirstSecondContactActivity.this)) {
				// Only with network; the dialog's dismissal cancels this task.
				dialog = Utils.showProcessDialog(mContext, "正在获取数据，请稍后");
				dialog.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						getMonth.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected QueryResult<CooperationPeriodDate> doInBackground(
				String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			// Sends the user's NewCode and ActionGroupCode.
			map.put("newcode", mApp.getUserInfo().NewCode);
			map.put("ActionGroup", mApp.getUserInfo().ActionGroupCode);
			QueryResult<CooperationPeriodDate> result = null;
			try {
				result = HttpApi.getQueryResultByPullXml(
						"ECCloud/Project/GetTimeByNewCode.api", map, "items",
						CooperationPeriodDate.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<CooperationPeriodDate> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			if (result != null) {
				// Labels are taken in server order, and the last one becomes the starting date
				// with dots replaced by dashes.
				if (result.getList().size() > 0) {
					for (int i = 0; i < result.getList().size(); i++) {
						monthList.add(result.getList().get(i).day);
						UtilsLog.e("", "");
					}
					date = monthList.get(result.getList().size() - 1).replace(
							".", "-");
					int index=0;
					try {
						// An empty date, one rejected by Utils.isRuntime, or one that throws
						// switches to "newcode" with index 0; an accepted date gives index 1.
						if (StringUtils.isNullOrEmpty(date) || !Utils.isRuntime(date)) {
							date = "newcode";
							index=0;
						}else {
							index=1;
						}
					} catch (Exception e) {
						date = "newcode";
						index=0;
					}
					//初始化清空
					clientListBAOBEI.clear();
					clientListDAIKAN.clear();
					clientListRENCHOU.clear();
					clientListQIANYUE.clear();

					//获取当前日期下chart数据
					getLineChartDataByType(type);

					//累计放在最后面
					monthList.add("累计");
					
					// Each cell is a third of the screen wide, and a label is centred by scrolling
					// to its left edge minus one cell width.
					DisplayMetrics metric = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(metric);
					screentWidth = metric.widthPixels;
					final LayoutParams params2 = new LayoutParams(horizontalScrollView.getLayoutParams());
					params2.width = screentWidth / 3;
					
					//头部的留白
					View viewHead = new View(mContext);
					viewHead.setLayoutParams(params2);
					linearLayoutTemp.addView(viewHead);
					//导入年月日
					for (int i = 0; i < monthList.size(); i++) {
						String month = monthList.get(i);
						final TextView tv = new TextView(mContext);
						tv.setText(month);
						tv.setTextColor(Color.parseColor("#1782F1"));
						tv.setTextSize(16);

						tv.setLayoutParams(params2);
						tv.setGravity(Gravity.CENTER);
						linearLayoutTemp.addView(tv);
						//导航栏监听
						tv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								((TextView) v).setTextColor(Color.WHITE);
								FirstSecondContactActivity.this.horizontalScrollView.smoothScrollTo(
										v.getLeft() - screentWidth / 3, 0);
								if (null != viewTemp && viewTemp != v) {
									viewTemp.setTextColor(Color
											.parseColor("#1782F1"));
									date = ((TextView) v).getText().toString().trim().replace(".","-");
									if ("累计".equals(date)) {
										date = "newcode";
									}
								}
								viewTemp = (TextView) v;
							}
						});

					}
					//尾部的留白
					View viewTail = new View(mContext);
					viewTail.setLayoutParams(params2);
					linearLayoutTemp.addView(viewTail);
					// After "累计" is appended, monthList.size() - index picks the child to
					// highlight. For example, with 3 server dates monthList.size() is 4: index 1
					// gives child 3, the latest date, and index 0 gives child 4, "累计".
					FirstSecondContactActivity.this.viewTemp=(TextView) linearLayoutTemp.getChildAt(monthList.size()-index);
					viewTemp.setTextColor(Color.WHITE);
					// Posted through a Handler rather than run inline, since the labels just added
					// have no position until they are laid out.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							FirstSecondContactActivity.this.horizontalScrollView.scrollTo(
									viewTemp.getLeft() - screentWidth / 3, 0);
						}
					}, 5);

					horizontalScrollView.setOnMyScrollListener(new OnMyScrollListener() {
						@Override
						public void onScroll(int cur_left, int cur_top, int old_left, int old_top, boolean isStop) {
							// When scrolling stops, all labels are reset, and the label nearest
							// the centre is highlighted, scrolled exactly into place and used as
							// the new date. Then the lists are cleared and the chart is refetched.
							if (isStop) {
								//先全部换回默认颜色
								for (int i = 1; i <=(monthList.size()); i++) {
									viewTemp = (TextView) linearLayoutTemp.getChildAt(i);
									viewTemp.setTextColor(Color.parseColor("#1782F1"));
								}
								// Label i sits at i * reference, so it is centred at scroll i - 1
								// cells. With reference 360, scroll 500 has remainder 140, at most
								// 180, so it picks child 2; scroll 600 has remainder 240, so it
								// picks child 3.
								int reference = screentWidth / 3;
								//分情况换色
								if (cur_left == 0 || cur_left < reference / 2) {
									viewTemp = (TextView) linearLayoutTemp.getChildAt(1);
								} else {
									int setindex;
									if (cur_left % reference <= reference / 2) {
										setindex = (cur_left / reference) + 1;
									} else {
										setindex = (cur_left / reference) + 2;
									}
									viewTemp = (TextView) linearLayoutTemp.getChildAt(setindex);
								}
								viewTemp.setTextColor(Color.WHITE);
								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										FirstSecondContactActivity.this.horizontalScrollView.scrollTo(
												viewTemp.getLeft() - screentWidth / 3, 0);
									}
								}, 5);
								// Dots in the label become dashes, and "累计" becomes "newcode", so
								// the value matches the date sent with requests and used as the
								// cache key.
								date=viewTemp.getText().toString().replace(".","-");
								if ("累计".equals(date)) {
									date = "newcode";
								}

								
								clientListBAOBEI.clear();
								clientListDAIKAN.clear();
								clientListRENCHOU.clear();
								clientListQIANYUE.clear();
								//获取chart数据  滚动时间轴时转换接口
								getLineChartDataByType(type);
							}
						}
					});
				}
			}
		}
	}
}
