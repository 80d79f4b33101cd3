/*
 * Shows the sale-payment screen of a capital pool: a pie chart of payment totals per pay type, and
 * a paged list of payment records. Each loads from its own HTTP endpoint in an AsyncTask.
 * startAsyTask, a pull-down, a pull-up or the "load more" button starts the loads. Both tasks send
 * CapitalPoolActivity.capitalCapitalPoolAid and the user's NewCode, and share
 * CapitalPoolActivity.mProcessDialog as the progress dialog. The list tasks share
 * currentPage_salePay_ListView, isRefresh_pull and salePayDetailsIndex. onViewCreated must have
 * bound the views before any task finishes, because the task callbacks write straight into them.
 * Tapping a row opens the payment details screen, and when that screen returns REFRESH_CODE both
 * loads run again.
 */
package com.pelmetro.KFSCloud.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.activity.CapitalPoolActivity;
import com.pelmetro.KFSCloud.activity.CapitalPoolPayDetailsActivity;
import com.pelmetro.KFSCloud.entity.PieChartModelOut;
import com.pelmetro.KFSCloud.entity.QueryResultComit;
import com.pelmetro.KFSCloud.entity.ScheduleDisbModelOut;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.Constant;
import com.pelmetro.KFSCloud.utils.ShareUtils;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.view.CapitalPieChart;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SalePay_NEW extends Fragment implements OnClickListener {
	/**
	 * Set to the host activity in onAttach. It is used for inflating rows, toasts, the progress
	 * dialog, intents and the transition animation.
	 */
	private Context context;
	private CapitalPieChart piechart_capital_sale_pay;
	private TextView nodata_piechart_capital_sale_pay;// 图表无数据
	private RelativeLayout sucessfully_capital_sale_pay;
	private TextView tv_noSale_capital_sale_pay;// 没有已出售房源

	private RelativeLayout relativeLayout_sale_pay;
	private TextView tv_saleAmount_capital_sale_pay;// 出售总额
	private TextView tv_typeName1_capital_sale_pay;
	private TextView tv_typeName2_capital_sale_pay;
	private TextView tv_typeName3_capital_sale_pay;
	private TextView tv_typeName4_capital_sale_pay;
	private TextView tv_typeName5_capital_sale_pay;
	private TextView tv_typeName6_capital_sale_pay;
	private TextView tv_typeName7_capital_sale_pay;

	/**
	 * Holds the rows of the most recent list page only. Earlier pages stay on screen as views, not
	 * in this list.
	 */
	private ArrayList<ScheduleDisbModelOut> payListModelOutList = null;// 展示的出售明细
	/**
	 * Seven name slots for the pie legend, in layout order. Pie item i writes its pay type into
	 * slot i.
	 */
	private List<TextView> tv_typeName_sale_pay_list = new ArrayList<TextView>();// 存放出售类型的textView
	/**
	 * Seven amount slots that pair by index with the name slots above.
	 */
	private List<TextView> tv_typeCount_sale_pay_list = new ArrayList<TextView>();
	private TextView tv_typeCount1_capital_sale_pay;
	private TextView tv_typeCount2_capital_sale_pay;
	private TextView tv_typeCount3_capital_sale_pay;
	private TextView tv_typeCount4_capital_sale_pay;
	private TextView tv_typeCount5_capital_sale_pay;
	private TextView tv_typeCount6_capital_sale_pay;
	private TextView tv_typeCount7_capital_sale_pay;
	private LinearLayout relativeLayout4_capital_sale_pay;// 存放出售明细平台的view
	private TextView addMore_captial_pool_sale_pay;// 加载更多
	/**
	 * Percentages built from the pie amounts by Constant.getPers_float. The delayed chart draw
	 * reads them.
	 */
	private String[] pers;
	private ShareUtils shareUtils;
	/**
	 * Set to true once the pie chart has loaded with data. A pull-down reloads the chart only
	 * while this is false, so a failed or empty chart gets retried.
	 */
	private boolean isPiechart;// 扇形图 是否 出现
	/**
	 * One-based page number sent as currentPage. It goes up before a next-page request, and goes
	 * back down when that request fails.
	 */
	private int currentPage_salePay_ListView = 1;
	/**
	 * Set by both pull gestures so that ScheduleDisbTask delays adding rows and treats a
	 * non-success reply as "no more pages" instead of "no sales at all".
	 */
	private boolean isRefresh_pull = false;// 标记是否是拖动刷新
	private String salePayUpdateTime;// 出售上次更新时间
	/**
	 * Keeps counting across appended pages so the row shading keeps alternating. It is reset to 0
	 * only when page 1 arrives.
	 */
	private int salePayDetailsIndex = 0;// 出售明细行计数，用于隔行颜色加深
	private ListView listview_payDetails_capital_sale_pay;

	private PullToRefreshScrollView refresh_scrollview_salePay;
	/**
	 * Used both as the request code for the details screen and as the result code that screen must
	 * return to trigger a reload.
	 */
	public static final int REFRESH_CODE = 100;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for later use because the async callbacks and click listeners have no other way to
		// get a Context.
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Created here, before onViewCreated reads the stored last-update time from it.
		shareUtils = new ShareUtils(context);
		return inflater.inflate(R.layout.capital_pool_sale_pay, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		piechart_capital_sale_pay = (CapitalPieChart) view.findViewById(R.id.piechart_capital_sale_pay);

		tv_noSale_capital_sale_pay = (TextView) view.findViewById(R.id.tv_noSale_capital_sale_pay);
		// Hidden until a first list load proves there are no sales.
		tv_noSale_capital_sale_pay.setVisibility(View.GONE);

		nodata_piechart_capital_sale_pay = (TextView) view.findViewById(R.id.nodata_piechart_capital_sale_pay);

		relativeLayout_sale_pay = (RelativeLayout) view.findViewById(R.id.relativeLayout_sale_pay);
		// The list section stays hidden until a list reply reports success.
		relativeLayout_sale_pay.setVisibility(View.GONE);
		sucessfully_capital_sale_pay = (RelativeLayout) view.findViewById(R.id.sucessfully_capital_sale_pay);

		tv_saleAmount_capital_sale_pay = (TextView) view.findViewById(R.id.tv_saleAmount_capital_sale_pay);// 出售总额
		tv_typeName1_capital_sale_pay = (TextView) view.findViewById(R.id.tv_typeName1_capital_sale_pay);
		tv_typeName2_capital_sale_pay = (TextView) view.findViewById(R.id.tv_typeName2_capital_sale_pay);
		tv_typeName3_capital_sale_pay = (TextView) view.findViewById(R.id.tv_typeName3_capital_sale_pay);
		tv_typeName4_capital_sale_pay = (TextView) view.findViewById(R.id.tv_typeName4_capital_sale_pay);
		tv_typeName5_capital_sale_pay = (TextView) view.findViewById(R.id.tv_typeName5_capital_sale_pay);
		tv_typeName6_capital_sale_pay = (TextView) view.findViewById(R.id.tv_typeName6_capital_sale_pay);
		tv_typeName7_capital_sale_pay = (TextView) view.findViewById(R.id.tv_typeName7_capital_sale_pay);

		// Cleared before refilling so that recreating the view does not leave stale TextViews from
		// an earlier view.
		tv_typeName_sale_pay_list.clear();
		tv_typeName_sale_pay_list.add(tv_typeName1_capital_sale_pay);
		tv_typeName_sale_pay_list.add(tv_typeName2_capital_sale_pay);
		tv_typeName_sale_pay_list.add(tv_typeName3_capital_sale_pay);
		tv_typeName_sale_pay_list.add(tv_typeName4_capital_sale_pay);
		tv_typeName_sale_pay_list.add(tv_typeName5_capital_sale_pay);
		tv_typeName_sale_pay_list.add(tv_typeName6_capital_sale_pay);
		tv_typeName_sale_pay_list.add(tv_typeName7_capital_sale_pay);

		tv_typeCount1_capital_sale_pay = (TextView) view.findViewById(R.id.tv_typeCount1_capital_sale_pay);
		tv_typeCount2_capital_sale_pay = (TextView) view.findViewById(R.id.tv_typeCount2_capital_sale_pay);
		tv_typeCount3_capital_sale_pay = (TextView) view.findViewById(R.id.tv_typeCount3_capital_sale_pay);
		tv_typeCount4_capital_sale_pay = (TextView) view.findViewById(R.id.tv_typeCount4_capital_sale_pay);
		tv_typeCount5_capital_sale_pay = (TextView) view.findViewById(R.id.tv_typeCount5_capital_sale_pay);
		tv_typeCount6_capital_sale_pay = (TextView) view.findViewById(R.id.tv_typeCount6_capital_sale_pay);
		tv_typeCount7_capital_sale_pay = (TextView) view.findViewById(R.id.tv_typeCount7_capital_sale_pay);

		tv_typeCount_sale_pay_list.clear();
		tv_typeCount_sale_pay_list.add(tv_typeCount1_capital_sale_pay);
		tv_typeCount_sale_pay_list.add(tv_typeCount2_capital_sale_pay);
		tv_typeCount_sale_pay_list.add(tv_typeCount3_capital_sale_pay);
		tv_typeCount_sale_pay_list.add(tv_typeCount4_capital_sale_pay);
		tv_typeCount_sale_pay_list.add(tv_typeCount5_capital_sale_pay);
		tv_typeCount_sale_pay_list.add(tv_typeCount6_capital_sale_pay);
		tv_typeCount_sale_pay_list.add(tv_typeCount7_capital_sale_pay);

		relativeLayout4_capital_sale_pay = (LinearLayout) view.findViewById(R.id.relativeLayout4_capital_sale_pay);// 存放出售明细平台的view

		addMore_captial_pool_sale_pay = (TextView) view.findViewById(R.id.addMore_captial_pool_sale_pay);
		addMore_captial_pool_sale_pay.setOnClickListener(this);

		refresh_scrollview_salePay = (PullToRefreshScrollView) view.findViewById(R.id.scrollview_salePay);

		// Both directions are enabled: pull-down reloads from page 1, pull-up asks for the next
		// page.
		refresh_scrollview_salePay.setMode(Mode.BOTH);

		refresh_scrollview_salePay.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Restores pull-up, which addView turns off after a short page, so that paging
				// works again after the reload.
				refresh_scrollview_salePay.setMode(Mode.BOTH);
				salePayUpdateTime = shareUtils.getStringForShare("loadTime", "salePay");
				if (!StringUtils.isNullOrEmpty(salePayUpdateTime)) {
					refresh_scrollview_salePay.setLastUpdatedLabel("上次更新时间:" + salePayUpdateTime);
				}
				// Going back to page 1 makes addView remove the old rows and makes onPostExecute
				// reset the row shading counter.
				currentPage_salePay_ListView = 1;
				isRefresh_pull = true;
				if (!isPiechart) {
					new PieChartTask().execute();
				}
				new ScheduleDisbTask().execute();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Same paging step as the "load more" button. ScheduleDisbTask rolls it back if
				// the request fails.
				currentPage_salePay_ListView += 1;
				isRefresh_pull = true;
				new ScheduleDisbTask().execute();

			}
		});
		// Shows the time saved by the last successful list load under the "salePay" group and
		// "loadTime" key, if one exists.
		salePayUpdateTime = shareUtils.getStringForShare("loadTime", "salePay");
		if (!StringUtils.isNullOrEmpty(salePayUpdateTime)) {
			refresh_scrollview_salePay.setLastUpdatedLabel("上次更新时间:" + salePayUpdateTime);
		}
	}

	/**
	 * 添加出售明细列表view
	 * 
	 * @param result
	 * @param viewParams
	 */
	private void addView(final QueryResultComit<ScheduleDisbModelOut> result,
			final ViewParams viewParams) {
		// Clears the previous page's list before the field is pointed at the new result.
		if (payListModelOutList != null && payListModelOutList.size() > 0) {
			payListModelOutList.clear();
		}
		payListModelOutList = result.getList();
		// Page 1 replaces the list on screen, while later pages are appended below the rows
		// already shown.
		if (currentPage_salePay_ListView == 1) {
			relativeLayout4_capital_sale_pay.removeAllViews();
		}
		for (int i = 0; i < payListModelOutList.size(); i++) {
			ViewParams viewParams1 = new ViewParams();

			View view = LayoutInflater.from(context).inflate(
					R.layout.capital_pool_listview_sale_pay_element, null);

			// AddTime is split at the first space and only the part before it is kept, with
			// slashes turned into dots. A value shaped like "yyyy/MM/dd HH:mm" shows as
			// "yyyy.MM.dd". A value with no space shows as empty.
			String[] array = payListModelOutList.get(i).AddTime.split(" ");
			String showtime = "";
			if (array.length > 1) {
				showtime = array[0].replaceAll("/", ".");
			}
			((TextView) view.findViewById(R.id.tv_date_listElement_capitalPool_salePay))
					.setText(showtime);

			// The pay type text is cut to its first 10 characters so it fits the row.
			if (payListModelOutList.get(i).PayTypeStr.length() > 10) {
				((TextView) view.findViewById(R.id.tv_paperOrNet_listElement_capitalPool_salePay))
						.setText(payListModelOutList.get(i).PayTypeStr.substring(0, 10));
			} else {
				((TextView) view.findViewById(R.id.tv_paperOrNet_listElement_capitalPool_salePay))
						.setText(payListModelOutList.get(i).PayTypeStr);
			}
			// The pattern rounds to whole units and groups by thousands. A PayMoney of "1234567.6"
			// becomes "1,234,568".
			DecimalFormat bf = new DecimalFormat("###,###");

			((TextView) view.findViewById(R.id.tv_amount_listElement_capitalPool_salePay))
					.setText(bf.format(Double.parseDouble(payListModelOutList.get(i).PayMoney)));
			((TextView) view.findViewById(R.id.tv_state_listElement_capitalPool_salePay))
					.setText(payListModelOutList.get(i).PayStatus);
			// The id and status stored in the tag are what onclickListenerView sends to the
			// details screen.
			viewParams1.salePayAid = payListModelOutList.get(i).PayId;
			viewParams1.salePayStatus = payListModelOutList.get(i).PayStatus;
			view.setTag(viewParams1);
			relativeLayout4_capital_sale_pay.addView(view);
			view.setOnClickListener(onclickListenerView);
			// Shades every even-numbered row counted across all loaded pages. If page 1 has 20
			// rows, the first row of page 2 is number 20 and is shaded.
			if (salePayDetailsIndex % 2 == 0) {
				view.setBackgroundColor(Color.parseColor("#041B4B"));
			}
			salePayDetailsIndex++;
		}
		// A full page of 20, the requested pageSize, means more may follow, so "load more" is
		// shown. A shorter page hides it and turns off pull-up so no further page is requested.
		if (payListModelOutList.size() == 20) {
			addMore_captial_pool_sale_pay.setVisibility(View.VISIBLE);
		} else {
			addMore_captial_pool_sale_pay.setVisibility(View.GONE);
			refresh_scrollview_salePay.setMode(Mode.PULL_DOWN_TO_REFRESH);
		}
	}

	/**
	 * Closes the shared progress dialog only if one exists and is showing.
	 */
	private void dialogDismiss() {
		if (CapitalPoolActivity.mProcessDialog != null
				&& CapitalPoolActivity.mProcessDialog.isShowing()) {
			CapitalPoolActivity.mProcessDialog.dismiss();
		}
	}

	/**
	 * Creates a new shared dialog only when none exists or the current one is hidden, so
	 * overlapping loads do not stack dialogs.
	 */
	private void showDialog() {
		if (CapitalPoolActivity.mProcessDialog == null
				|| (CapitalPoolActivity.mProcessDialog != null && !CapitalPoolActivity.mProcessDialog
						.isShowing())) {
			CapitalPoolActivity.mProcessDialog = Utils.showProcessDialog(context, "正在获取数据,请稍后...");
		}
	}

	/**
	 * Fetches the per-pay-type totals and fills the legend, the grand total and the pie chart.
	 */
	class PieChartTask extends AsyncTask<String, Void, QueryResultComit<PieChartModelOut>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryResultComit<PieChartModelOut> doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("aid", CapitalPoolActivity.capitalCapitalPoolAid);
			map.put("newcode", SouFunApplication.getSelf().getUserInfo().NewCode);
			QueryResultComit<PieChartModelOut> result = null;

			try {
				// Any exception during the request leaves result null, and onPostExecute treats
				// null as a network error.
				result = HttpApi.getQueryResultByPullXmll("xft/expenseNew/index",
						map, "PayPieModelOut",
						PieChartModelOut.class);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResultComit<PieChartModelOut> result) {
			super.onPostExecute(result);
			// A failed or cancelled load keeps isPiechart false, so the next pull-down tries the
			// chart again.
			if (result == null) {
				isPiechart = false;
				Utils.toast(context, "网络连接异常，请重试");
				return;
			} else if (isCancelled()) {
				isPiechart = false;
				return;
			}
			ArrayList<PieChartModelOut> payPieModelOutList = result.getList();
			if (payPieModelOutList != null && payPieModelOutList.size() > 0) {
				List<Float> countList = new ArrayList<Float>();
				isPiechart = true;
				sucessfully_capital_sale_pay.setVisibility(View.VISIBLE);
				nodata_piechart_capital_sale_pay.setVisibility(View.GONE);
				// The total adds up the values parsed as double, while the chart gets float copies
				// of the same amounts.
				double totalCount = 0;
				for (int i = 0; i < payPieModelOutList.size(); i++) {
					tv_typeName_sale_pay_list.get(i).setText(payPieModelOutList.get(i).PayType + ": ");
					float tempCount = Float.parseFloat(payPieModelOutList.get(i).TotalMoney);
					double tempCountNew = Double.parseDouble(payPieModelOutList.get(i).TotalMoney);
					totalCount += tempCountNew;
					DecimalFormat bf = new DecimalFormat("###,###");
					tv_typeCount_sale_pay_list.get(i).setText(bf.format(tempCountNew));
					countList.add(tempCount);
				}
				// The total keeps two decimals with grouping: totals of 1500 and 2500.5 show as
				// "4,000.50".
				DecimalFormat bf = new DecimalFormat("###,##0.00");
				tv_saleAmount_capital_sale_pay.setText(bf.format(totalCount));
				pers = Constant.getPers_float(countList);
				// The chart is drawn 500 ms later on the main thread, using pers as computed just
				// above. setProgress(360) asks for the full circle.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						piechart_capital_sale_pay.setVisibility(View.VISIBLE);
						piechart_capital_sale_pay.SetPieView(context, pers, Constant.COLORS, "", "");
						piechart_capital_sale_pay.setProgress(360);
					}
				}, 500);
				if (CapitalPoolActivity.mProcessDialog != null
						&& CapitalPoolActivity.mProcessDialog.isShowing()) {
					CapitalPoolActivity.mProcessDialog.dismiss();
				}
			} else {
				// An empty result hides the legend area and shows the "no chart data" text
				// instead.
				sucessfully_capital_sale_pay.setVisibility(View.GONE);
				nodata_piechart_capital_sale_pay.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Fetches one page of 20 payment records for the current page number and hands the rows to
	 * addView.
	 */
	class ScheduleDisbTask extends
			AsyncTask<String, Void, QueryResultComit<ScheduleDisbModelOut>> {
		ViewParams viewParams = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Opens the shared progress dialog before the request. Every exit path of
			// onPostExecute closes it again.
			showDialog();
		}

		@Override
		protected QueryResultComit<ScheduleDisbModelOut> doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("aid", CapitalPoolActivity.capitalCapitalPoolAid);
			map.put("newcode", SouFunApplication.getSelf().getUserInfo().NewCode);
			map.put("pageSize", "20");
			map.put("currentPage", String.valueOf(currentPage_salePay_ListView));

			QueryResultComit<ScheduleDisbModelOut> result = null;

			try {
				result = HttpApi.getQueryResultByPullXmll("xft/paylistNew/index",
						map, "PayListModelOut",
						ScheduleDisbModelOut.class);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(final QueryResultComit<ScheduleDisbModelOut> result) {
			super.onPostExecute(result);
			// The pull indicator is reset first so it never stays spinning, whatever the outcome.
			refresh_scrollview_salePay.onRefreshComplete();
			if (result == null) {
				// Undoes the page increment so the next pull-up or "load more" asks for the same
				// page again. Page 1 is never decremented.
				if (currentPage_salePay_ListView > 1) {
					currentPage_salePay_ListView -= 1;
				}
				dialogDismiss();
				Utils.toast(context, "网络连接异常，请重试");
				return;
			} else if (isCancelled()) {
				dialogDismiss();
				return;
			}
			if (currentPage_salePay_ListView == 1) {
				salePayDetailsIndex = 0;
			}
			// Any reply, even one without success, records the current time as the last update,
			// which is the label shown on the next pull-down.
			shareUtils.clearShare("salePay");
			shareUtils.setStringForShare("loadTime", "salePay", StringUtils.getCreateString(new Date()));

			if ("true".equals(result.success)) {
				relativeLayout_sale_pay.setVisibility(View.VISIBLE);
				// Rows from a pull gesture are added 500 ms later and the flag is cleared at once.
				// The counter reset above has already happened by then.
				if (isRefresh_pull) {
					isRefresh_pull = false;
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							addView(result, viewParams);
						}
					}, 500);
				} else {
					addView(result, viewParams);
				}
			} else {
				// A non-success reply after a pull or on a later page means there is nothing more,
				// so only "load more" is hidden. On the very first load it means no sales, so the
				// whole scroll view is swapped for the "no sales" text.
				if (isRefresh_pull || currentPage_salePay_ListView > 1) {
					isRefresh_pull = false;
					addMore_captial_pool_sale_pay.setVisibility(View.GONE);
				} else {
					relativeLayout_sale_pay.setVisibility(View.GONE);
					refresh_scrollview_salePay.setVisibility(View.GONE);
					tv_noSale_capital_sale_pay.setVisibility(View.VISIBLE);
				}
			}
			dialogDismiss();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		// Requests the next page, exactly like a pull-up but without the delayed row insert.
		case R.id.addMore_captial_pool_sale_pay:// 加载更多
			currentPage_salePay_ListView += 1;
			new ScheduleDisbTask().execute();
			break;
		default:
			break;
		}
	}

	/**
	 * Shared by every list row. It reads the ViewParams that addView put in the row's tag.
	 */
	View.OnClickListener onclickListenerView = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ViewParams viewParams = (ViewParams) v.getTag();
			Intent intent = new Intent();
			intent.putExtra("payId", viewParams.salePayAid);
			intent.putExtra("payStatus", viewParams.salePayStatus);
			intent.setClass(context, CapitalPoolPayDetailsActivity.class);

			// The details screen is started from the outermost parent fragment, with REFRESH_CODE
			// as the request code.
			getRootFragment().startActivityForResult(intent, REFRESH_CODE);
			((FragmentActivity) context).overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
	};

	/**
	 * Loads the chart and the first or current list page in parallel. The caller is expected to
	 * have set the capital pool id on CapitalPoolActivity first.
	 */
	public void startAsyTask() {
		new PieChartTask().execute();
		new ScheduleDisbTask().execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A reload happens only when the details screen both came from this request and answered
		// with REFRESH_CODE as its result.
		if (requestCode == REFRESH_CODE && resultCode == REFRESH_CODE) {
			startAsyTask();
		}
	}

	/**
	 * Per-row data kept in the view tag so the click listener knows which payment was tapped.
	 */
	class ViewParams {
		public String salePayAid;
		public String salePayStatus;
	}

	/**
	 * Climbs getParentFragment until it reaches a fragment with no parent. It returns this
	 * fragment itself when it is not nested.
	 */
	private Fragment getRootFragment() {
		Fragment fragment = this;
		while (fragment.getParentFragment() != null) {
			fragment = fragment.getParentFragment();
		}
		return fragment;
	}
}
