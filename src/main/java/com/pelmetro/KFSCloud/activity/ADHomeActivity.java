/*
 * Shows an advertising summary screen: each time it resumes it runs a chain of three background
 * requests and fills a status header, yesterday's figures and a paged grid of shortcut actions.
 * GetUserRightTask loads the action menu into mFunDetails and sets isSuccess; it then starts
 * GetADListTask, which picks the static currentOrder. That task either ends the chain with
 * placeholder figures when the user has no NewCode, or starts GetADTask, which reads isSuccess and
 * the response status to choose between real figures, placeholders or the empty panel. Grid clicks
 * open web pages whose query strings are built from currentOrder and user info. The tip icons
 * fetch their text once and then reuse it.
 */
package com.pelmetro.KFSCloud.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.entity.ADHomeEntity;
import com.pelmetro.KFSCloud.entity.ADListEntity;
import com.pelmetro.KFSCloud.entity.ActionInfo;
import com.pelmetro.KFSCloud.entity.ActionInfoListEntity;
import com.pelmetro.KFSCloud.entity.PlatformEntity;
import com.pelmetro.KFSCloud.entity.StatisticsFirstEntity;
import com.pelmetro.KFSCloud.net.Apn;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.LoaderImageExpandUtil;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.utils.UtilsLog;
import com.pelmetro.KFSCloud.view.GridViewPager;
import com.pelmetro.KFSCloud.view.NoScrollGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ADHomeActivity extends MainActivity implements AdapterView.OnItemClickListener {

	/**
	 * Static, so it outlives this instance. onCreate clears it, GetADListTask fills it only while
	 * it is null, and later resumes of the same screen keep the first choice.
	 */
	public static ADListEntity.orderEntity currentOrder;
	protected SouFunApplication mApp = SouFunApplication.getSelf();
	private LinearLayout mDotsContainer;
	private GridViewPager mBottomPager;
	private TextView mBottomNullTv, mCloudNameTv;
	private TextView mCloudDateTv;
	private ImageView mCloudArrow;
	private ImageView mADImg;
	private Dialog mProcessDialog;
	private List<GridView> mGridList;
	private BottomPagerAdapter mPagerAdapter;
	private List<StatisticsFirstEntity.OrderInfo> mOrderInfos;
	/**
	 * Filtered menu actions from GetUserRightTask and the only data source for the bottom pager.
	 * It is cleared and refilled only when the menu response has items.
	 */
	private List<ActionInfo> mFunDetails = new ArrayList<ActionInfo>();
	/**
	 * Reset to true before the menu request and set false when that request fails or returns no
	 * items. GetADTask requires it to be true before showing real figures.
	 */
	private boolean isSuccess = true;
	private ImageView iv_tip_1;
	private ImageView iv_tip_2;
	/**
	 * Cached tip text. It stays empty until GetTipTask succeeds, and after that both tip icons
	 * show it without another request.
	 */
	private String TipString;

	private LinearLayout ll_headline;
	private Button btn_againUpload;
	private LinearLayout ll_withOutData;
	private LinearLayout ll_content;
	private LinearLayout ll_data;
	private TextView tv_city;
	// 当日排行
	private TextView tv_rank;
	private TextView tv_rank_change;
	private TextView tv_ad_click_num;
	private TextView tv_ad_click_perc;
	private TextView tv_ad_exp_num;
	private TextView tv_ad_exp_perc;
	private TextView tv_detail_num;
	private TextView tv_detail_perc;
	private TextView tv_user_num;
	private TextView tv_user_perc;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.ad_home_layout);
		mApp = SouFunApplication.getSelf();
		// Runs before the first resume, so ActionGroupCode is in place when GetUserRightTask sends
		// it. initView must come before registerListener, because the listeners attach to the
		// views it finds.
		fetchIntent();
		initView();
		registerListener();
		setTitle("广告");
		// Clearing the shared order here makes GetADListTask choose one afresh for this screen.
		currentOrder = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to the screen re-runs the whole request chain and rebuilds the grid.
		resumeInit();
	}

	private void fetchIntent() {

		// Written into the shared user info, not a local field. It holds null when the extra is
		// absent and becomes the actionGroupType parameter of the menu request.
		mApp.getUserInfo().ActionGroupCode = getIntent().getStringExtra("ActionGroupCode");
	}

	@Override
	public void onClick(final View v) {
		Intent intent = new Intent();

		switch (v.getId()) {

		case R.id.ll_header_left:
			finish();
			break;
		case R.id.ll_header_right:
			intent = new Intent(mContext, SelBCompanyActivity.class);
			startActivity(intent);
			break;
		// Each tip icon shows the cached text when it has one; otherwise it fetches it. GetTipTask
		// always opens dialog type 1, whichever icon was tapped.
		case R.id.iv_tip_1:
			if (!StringUtils.isNullOrEmpty(TipString)) {
				showTipDialog(1);
			} else {
				new GetTipTask().execute();
			}
			break;
		case R.id.iv_tip_2:
			if (!StringUtils.isNullOrEmpty(TipString)) {
				showTipDialog(2);
			} else {
				new GetTipTask().execute();
			}
			break;
		default:
			break;
		}
	}

	private void resumeInit() {
		initData();
	}

	@SuppressLint("WrongViewCast") private void initView() {

		ll_headline = (LinearLayout) findViewById(R.id.ll_headline);
		btn_againUpload = (Button) findViewById(R.id.btn_againUpload);
		ll_withOutData = (LinearLayout) findViewById(R.id.ll_withOutData);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		ll_data = (LinearLayout) findViewById(R.id.ll_data);

		tv_city = (TextView) findViewById(R.id.tv_city);
		mBottomPager = (GridViewPager) findViewById(R.id.eb_bottom_pager);
		mDotsContainer = (LinearLayout) findViewById(R.id.ll_dots_container);

		mBottomNullTv = (TextView) findViewById(R.id.tv_bottom_null);
		mCloudNameTv = (TextView) findViewById(R.id.tv_cloud_name);
		mCloudDateTv = (TextView) findViewById(R.id.tv_cloud_date);
		mCloudArrow = (ImageView) findViewById(R.id.iv_cloud_arrow);
		iv_tip_1 = (ImageView) findViewById(R.id.iv_tip_1);
		iv_tip_2 = (ImageView) findViewById(R.id.iv_tip_2);

		// 当日排行
		tv_rank = (TextView) findViewById(R.id.tv_rank);
		tv_rank_change = (TextView) findViewById(R.id.tv_rank_change);
		tv_ad_click_num = (TextView) findViewById(R.id.tv_ad_click_num);
		tv_ad_click_perc = (TextView) findViewById(R.id.tv_ad_click_perc);
		tv_ad_exp_num = (TextView) findViewById(R.id.tv_ad_exp_num);
		tv_ad_exp_perc = (TextView) findViewById(R.id.tv_ad_exp_perc);
		tv_detail_num = (TextView) findViewById(R.id.tv_detail_num);
		tv_detail_perc = (TextView) findViewById(R.id.tv_detail_perc);
		tv_user_num = (TextView) findViewById(R.id.tv_user_num);
		tv_user_perc = (TextView) findViewById(R.id.tv_user_perc);

		// onCreate calls setTitle again with a fixed text after initView returns.
		if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().ProjName)) {

			setTitle(mApp.getUserInfo().ProjName);
		}
	}

	private void initData() {
		new GetUserRightTask().execute();
	}

	private void registerListener() {

		// Retry starts the chain again from the menu request.
		btn_againUpload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resumeInit();
			}
		});

		iv_tip_1.setOnClickListener(this);
		iv_tip_2.setOnClickListener(this);
	}

	/**
	 * Rebuilds every page from mFunDetails, with at most 8 actions per page in 4 columns. For
	 * example, 3 actions give one page with 3 columns, 6 actions give one page with 4 columns, and
	 * 19 actions give ceil(19/8)=3 pages holding items 0–7, 8–15 and 16–18. Callers run it only
	 * when the list is non-empty, so the column count is never 0.
	 */
	private void setBottomPager() {

		mGridList = new ArrayList<GridView>();

		GridView mGridView;
		EB_BottomAdapter mAdapter;
		List<ActionInfo> pagerFunctions;

		if (mFunDetails.size() <= 4) {
			mGridView = new NoScrollGridView(mContext);
			mGridView.setNumColumns(mFunDetails.size());
			mGridView.setBackgroundColor(getResources().getColor(R.color.header_cloud_bg));
			mGridView.setSelector(new ColorDrawable(0));
			mAdapter = new EB_BottomAdapter(mFunDetails);
			mGridView.setAdapter(mAdapter);
			mGridView.setOnItemClickListener(this);
			mGridView.setVerticalScrollBarEnabled(false);
			mGridList.add(mGridView);
		} else if (mFunDetails.size() <= 8) {

			mGridView = new NoScrollGridView(mContext);
			mGridView.setNumColumns(4);
			mGridView.setBackgroundColor(getResources().getColor(R.color.header_cloud_bg));
			mGridView.setSelector(new ColorDrawable(0));
			mAdapter = new EB_BottomAdapter(mFunDetails);
			mGridView.setAdapter(mAdapter);
			mGridView.setOnItemClickListener(this);
			mGridView.setVerticalScrollBarEnabled(false);
			mGridList.add(mGridView);
		} else {
			// Dividing by 8.0 keeps the fraction, so ceil rounds a partial last page up instead of
			// dropping it.
			int count = (int) Math.ceil(mFunDetails.size() / 8.0);
			for (int i = 0; i < count; i++) {

				mGridView = new NoScrollGridView(mContext);
				mGridView.setNumColumns(4);
				mGridView.setBackgroundColor(getResources().getColor(R.color.header_cloud_bg));
				mGridView.setSelector(new ColorDrawable(0));
				// Full pages take exactly 8 items; the last page takes whatever remains, so
				// subList never passes size().
				if (i < count - 1) {
					pagerFunctions = mFunDetails.subList(i * 8, i * 8 + 8);
				} else {
					pagerFunctions = mFunDetails.subList(i * 8, mFunDetails.size());
				}
				mAdapter = new EB_BottomAdapter(pagerFunctions);
				mGridView.setAdapter(mAdapter);
				mGridView.setOnItemClickListener(this);
				mGridView.setVerticalScrollBarEnabled(false);
				mGridList.add(mGridView);
			}
		}

		mPagerAdapter = new BottomPagerAdapter(mGridList);
		mBottomPager.setAdapter(mPagerAdapter);
		// Swiping between pages redraws the dots so the current page is highlighted.
		mBottomPager.setOnPageChangeListener(new BottomPageChangeListener());
		initDots(mGridList.size(), 0);
		mBottomPager.setFocusable(true);
		mBottomPager.setFocusableInTouchMode(true);
		mBottomPager.requestFocus();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();

		// The item comes from the tapped page's own adapter, so positions are relative to that
		// page.
		ActionInfo info = (ActionInfo) parent.getItemAtPosition(position);
		// The URLs below append their query text straight after MobileQuickLinkUrl with no
		// separator. Each "-" in a date is removed, so "yyyy-MM-dd" becomes "yyyyMMdd".
		if ("10520106".equals(info.Code)) {
			if (!StringUtils.isNullOrEmpty(info.MobileQuickLinkUrl)) {

				intent = new Intent(mContext, BaseWebActivity.class);
				intent.putExtra("title", info.ActionName);
				intent.putExtra("NoTitle", true);
				intent.putExtra("url",
						info.MobileQuickLinkUrl + "p=wap&newcode=" + mApp.getUserInfo().NewCode + "#/EffectData");
				startActivity(intent);
			}
		} else if ("10520107".equals(info.Code)) {
			intent.putExtra("title", info.ActionName);
			intent.setClass(mContext, WriteOrderActivity.class);
			startActivity(intent);
		} else if ("10520104".equals(info.Code)) {
			// This action and the next one also need currentOrder; without it the tap does
			// nothing.
			if (!StringUtils.isNullOrEmpty(info.MobileQuickLinkUrl) && currentOrder != null) {

				intent = new Intent(mContext, BaseWebActivity.class);
				intent.putExtra("title", info.ActionName);
				intent.putExtra("NoTitle", true);
				intent.putExtra(
						"url",
						info.MobileQuickLinkUrl + "p=wap&newcode=" + mApp.getUserInfo().NewCode + "&startDay="
								+ currentOrder.StartTime.replaceAll("-", "") + "&endDay="
								+ currentOrder.EndTime.replaceAll("-", "") + "&city="
								+ mApp.getUserInfo().getProjectCity() + "#/UserAnalysis");
				startActivity(intent);
			}
		} else if ("10520105".equals(info.Code)) {
			if (!StringUtils.isNullOrEmpty(info.MobileQuickLinkUrl) && currentOrder != null) {

				intent = new Intent(mContext, BaseWebActivity.class);
				intent.putExtra("title", info.ActionName);
				intent.putExtra("NoTitle", true);
				intent.putExtra("url", info.MobileQuickLinkUrl + "p=wap&orderid=" + currentOrder.OrderId + "&endDay="
						+ currentOrder.EndTime.replaceAll("-", "") + "&city=" + mApp.getUserInfo().getProjectCity()
						+ "#/adMonitor");
				startActivity(intent);
			}
		} else {

			// Any other code opens the link unchanged, and this is the only branch that does not
			// pass NoTitle.
			if (!StringUtils.isNullOrEmpty(info.MobileQuickLinkUrl)) {

				intent = new Intent(mContext, BaseWebActivity.class);
				intent.putExtra("title", info.ActionName);
				intent.putExtra("url", info.MobileQuickLinkUrl);
				startActivity(intent);
			}
		}

	}

	/**
	 * Hides the container when there is at most one page; otherwise it rebuilds every dot. With
	 * dotSize 3 and currentIndex 1, the result is plain, selected, plain, each 16×16 px with 5 px
	 * side margins.
	 */
	private void initDots(int dotSize, int currentIndex) {

		if (dotSize <= 1 || null == mDotsContainer) {
			mDotsContainer.setVisibility(View.GONE);
			return;
		}
		mDotsContainer.setVisibility(View.VISIBLE);
		mDotsContainer.removeAllViews();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16, 16);
		params.setMargins(5, 0, 5, 0);
		for (int i = 0; i < dotSize; i++) {
			ImageView imgDot = new ImageView(mContext);
			imgDot.setLayoutParams(params);
			if (i == currentIndex) {
				imgDot.setImageResource(R.drawable.bottom_point_select);
			} else {
				imgDot.setImageResource(R.drawable.bottom_point);
			}
			mDotsContainer.addView(imgDot);
		}
	}

	/**
	 * 判断当前日期是否在订单投放期间内
	 */
	public boolean isOnAD(ADListEntity.orderEntity order) {
		// A null order counts as not running.
		if (order == null) {
			return false;
		} else {
			Date Use = new Date();

			Date StartTime = Utils.StringToDate(order.StartTime);
			Date EndTime = Utils.StringToDate(order.EndTime);
			Calendar ca = Calendar.getInstance();
			ca.setTime(EndTime);
			// Moves the end forward one day before Utils.belongCalendar compares it with now, so
			// the order's end day is treated as still inside the window.
			ca.add(Calendar.DATE, 1); // 结束时间加一天
			EndTime = ca.getTime();
			boolean isOnAD = Utils.belongCalendar(Use, StartTime, EndTime);

			return isOnAD;
		}
	}

	/**
	 * Placeholder view for when no effect data is shown. It still builds the grid and the order
	 * header, but puts "--" in the rank and "0" in every count.
	 */
	public void setNullData() {
		if (mFunDetails != null && mFunDetails.size() > 0) {
			setBottomPager();
		}

		if (isOnAD(currentOrder)) {
			mCloudNameTv.setText("合作中");
		} else if (currentOrder != null) {
			// The label for an order outside its window depends only on the sign of
			// getDistanceDays for its end date.
			if (Utils.getDistanceDays(currentOrder.EndTime) < 0) {
				mCloudNameTv.setText("已结束");
			} else {
				mCloudNameTv.setText("未开始");
			}

		}
		if (currentOrder != null) {
			mCloudDateTv.setText(currentOrder.StartTime + "~" + currentOrder.EndTime);
		}

		ll_headline.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				startActivity(new Intent(ADHomeActivity.this, ADOrderListActivity.class));
			}
		});

		ll_content.setVisibility(View.VISIBLE);
		ll_withOutData.setVisibility(View.GONE);
		// 当日排行
		tv_rank.setText("第--名");
		// Passing just "+" leaves empty text with the up icon, because getUpDownText strips the
		// sign.
		getUpDownText("+", tv_rank_change);

		tv_ad_click_num.setText("0");
		tv_ad_exp_num.setText("0");
		tv_detail_num.setText("0");
		tv_user_num.setText("0");

		getUpDownText("+", tv_ad_click_perc);
		getUpDownText("+", tv_ad_exp_perc);
		getUpDownText("+", tv_detail_perc);
		getUpDownText("+", tv_user_perc);
	}

	/**
	 * Chooses in three passes over result.Data, in response order. First it takes the first order
	 * whose window, end extended by one day, contains now. Failing that, it takes the first order
	 * whose getDistanceDays(EndTime) is zero or less. Failing that, it takes the first order, or
	 * null when the list is empty.
	 */
	public void getCurrentOrder(ADListEntity result) {
		Date Use = new Date();
		boolean isOnAD;
		for (int i = 0; i < result.Data.size(); i++) {
			Date StartTime = Utils.StringToDate(result.Data.get(i).StartTime);
			Date EndTime = Utils.StringToDate(result.Data.get(i).EndTime);
			Calendar ca = Calendar.getInstance();
			ca.setTime(EndTime);
			ca.add(Calendar.DATE, 1); // 结束时间加一天
			EndTime = ca.getTime();
			isOnAD = Utils.belongCalendar(Use, StartTime, EndTime);

			if (isOnAD) {
				currentOrder = result.Data.get(i);
				return;
			}
		}
		for (int i = 0; i < result.Data.size(); i++) {
			if (Utils.getDistanceDays(result.Data.get(i).EndTime) <= 0) {
				currentOrder = result.Data.get(i);
				return;
			}
		}

		currentOrder = result.Data.isEmpty() ? null : result.Data.get(0);
	}

	/**
	 * The leading sign picks the icon and is removed from the text. "+12%" shows "12%" with the up
	 * icon, and "-3" shows "3" with the down icon. Empty, null or unsigned input leaves the
	 * TextView as it was, including any earlier icon.
	 */
	public void getUpDownText(String str, TextView tv_with_icon) {
		if (!StringUtils.isNullOrEmpty(str) && str.startsWith("+")) {
			String text = str.substring(1);

			tv_with_icon.setText(text);
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.ad_up);
			// setCompoundDrawables uses the drawable's bounds as they are, so they must be set
			// first or the icon has no size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_with_icon.setCompoundDrawables(drawable, null, null, null);
		} else if (!StringUtils.isNullOrEmpty(str) && str.startsWith("-")) {
			String text = str.substring(1);

			tv_with_icon.setText(text);
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.ad_down);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_with_icon.setCompoundDrawables(drawable, null, null, null);

		}
	}

	/**
	 * Binds one grid cell per action: its name, and an icon loaded from MobileIconUrl that falls
	 * back to ic_setting.
	 */
	private class EB_BottomAdapter extends BaseAdapter {

		class ViewHolder {
			RelativeLayout rl_function_icon_bg;
			RelativeLayout rl_open;
			RelativeLayout rl_null;
			ImageView iv_function_icon;
			ImageView iv_function_point;
			ImageView iv_open;
			TextView tv_function_count, tv_function_name, tv_open;
		}

		private List<ActionInfo> mValues;

		public EB_BottomAdapter(List<ActionInfo> values) {
			this.mValues = values;
		}

		@Override
		public int getCount() {
			return this.mValues.size();
		}

		@Override
		public ActionInfo getItem(int position) {
			return this.mValues.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.gv_function_item, null);
				holder.rl_function_icon_bg = (RelativeLayout) convertView.findViewById(R.id.rl_function_icon_bg);
				holder.rl_open = (RelativeLayout) convertView.findViewById(R.id.rl_open);
				holder.rl_null = (RelativeLayout) convertView.findViewById(R.id.rl_null);
				holder.iv_function_icon = (ImageView) convertView.findViewById(R.id.iv_function_icon);
				holder.iv_function_point = (ImageView) convertView.findViewById(R.id.iv_function_point);
				holder.iv_open = (ImageView) convertView.findViewById(R.id.iv_open);
				holder.tv_function_count = (TextView) convertView.findViewById(R.id.tv_function_count);
				holder.tv_function_name = (TextView) convertView.findViewById(R.id.tv_function_name);
				holder.tv_open = (TextView) convertView.findViewById(R.id.tv_open);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ActionInfo eb_bottom_function = this.mValues.get(position);

			// Cells are recycled, so every visibility is set again on each bind rather than
			// relying on the inflated defaults.
			holder.rl_open.setVisibility(View.GONE);
			holder.rl_null.setVisibility(View.GONE);
			holder.rl_function_icon_bg.setVisibility(View.VISIBLE);
			holder.tv_function_name.setVisibility(View.VISIBLE);
			holder.tv_function_name.setText(eb_bottom_function.ActionName);
			LoaderImageExpandUtil.displayImage(eb_bottom_function.MobileIconUrl, holder.iv_function_icon,
					R.drawable.ic_setting);
			holder.iv_function_point.setVisibility(View.GONE);
			holder.tv_function_count.setVisibility(View.GONE);
			return convertView;
		}

	}

	/**
	 * Pages are GridViews built ahead of time. instantiateItem attaches the one at that position
	 * and destroyItem detaches it, so each page object is the view itself.
	 */
	private class BottomPagerAdapter extends PagerAdapter {

		private List<GridView> mGridList;

		public BottomPagerAdapter(List<GridView> gridViewList) {
			this.mGridList = gridViewList;
		}

		@Override
		public int getCount() {
			return mGridList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			GridView mGridView = mGridList.get(position);
			container.addView(mGridView);
			return mGridView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mGridList.get(position));
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			// Identity comparison works because instantiateItem returns the GridView it added.
			return arg0 == arg1;
		}

	}

	private class BottomPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int i, float v, int i1) {

		}

		@Override
		public void onPageSelected(int i) {
			// Reads the activity's current page list, which is the same list handed to the adapter
			// in setBottomPager.
			initDots(mGridList.size(), i);
		}

		@Override
		public void onPageScrollStateChanged(int i) {

		}
	}

	/**
	 * First step of the chain: it loads the action menu and always hands on to GetADListTask
	 * unless it was cancelled.
	 */
	private class GetUserRightTask extends AsyncTask<Void, Void, ActionInfoListEntity> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (Utils.isNetworkAvailable(ADHomeActivity.this)) {
				// The dialog is shown, and panels hidden, only when the network is available and
				// no dialog is already up. In other cases isSuccess keeps its previous value.
				if (mProcessDialog == null || !mProcessDialog.isShowing()) {
					if (!isFinishing()) {
						isSuccess = true;
						ll_content.setVisibility(View.GONE);
						ll_withOutData.setVisibility(View.GONE);
						mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据,请稍后...");
						mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								// Dismissing the dialog cancels this task. When a later task
								// dismisses it after this one has finished, the cancel has no
								// effect.
								GetUserRightTask.this.cancel(true);
							}
						});
					}
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Shows the empty panel in place of the content.
			ll_content.setVisibility(View.GONE);
			ll_withOutData.setVisibility(View.VISIBLE);
		}

		@Override
		protected ActionInfoListEntity doInBackground(Void... arg0) {

			ActionInfoListEntity result = null;
			try {
				HashMap<String, String> maps = new HashMap<String, String>();
				maps.put("identityType", mApp.getUserInfo().identityTypeVosId);
				maps.put("actionGroupType", mApp.getUserInfo().ActionGroupCode);

				result = (ActionInfoListEntity) HttpApi
						.HttpGet("KfyMenu/GetMenu", maps, ActionInfoListEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(ActionInfoListEntity result) {
			super.onPostExecute(result);
			if (!isCancelled()) {

				if (result != null) {
					if (result.Data.size() > 0) {
						mFunDetails.clear();
						for (int i = 0; i < result.Data.size(); i++) {
							// && binds tighter than ||. If NewCode is non-empty, every action is
							// kept. If it is empty, actions coded 10520106 and 10520104 are
							// dropped and all others are kept.
							if ((!StringUtils.isNullOrEmpty(mApp.getUserInfo().NewCode) || ((!"10520106"
									.equals(result.Data.get(i).Code))) && (!"10520104".equals(result.Data.get(i).Code)))) {
								mFunDetails.add(result.Data.get(i));
							}
						}
					} else {
						// mFunDetails is not cleared on this path, so the grid keeps any actions
						// from an earlier load.
						isSuccess = false;
						if (!StringUtils.isNullOrEmpty(result.Message)) {
							Utils.toast(mContext,
									result.Message

							);
						}
					}
				} else {
					isSuccess = false;
					Utils.toast(mContext, "网络连接失败,请稍后再试"

					);
				}
				// Runs after failures too; a failure here shows up later only through isSuccess.
				new GetADListTask().execute();
			}

		}
	}

	/**
	 * 获取广告订单列表
	 */
	private class GetADListTask extends AsyncTask<Void, Void, ADListEntity> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (Utils.isNetworkAvailable(ADHomeActivity.this)) {

			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected ADListEntity doInBackground(Void... arg0) {

			ADListEntity result = null;
			try {
				HashMap<String, String> maps = new HashMap<String, String>();
				maps.put("custId", mApp.getUserInfo().customerId);
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// calltime is the device's current local time in this pattern.
				maps.put("calltime", formatter.format(new Date()));
				maps.put("serviceType", "商业广告");
				maps.put("orderState", "6");
				maps.put("isSyn", "5");
				maps.put("orderRule", "2");
				result = HttpApi.HttpGet("OrderContract/OrderList", maps, ADListEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(ADListEntity result) {
			super.onPostExecute(result);
			if (!isCancelled()) {

				if (result != null) {

					if (1 == result.Result) {
						// An order already chosen during this screen's life is kept, even if the
						// new list would give a different one.
						if (currentOrder == null) {
							getCurrentOrder(result);
						}
					} else {
						if (!StringUtils.isNullOrEmpty(result.Message)) {
							Utils.toast(mContext, result.Message);
						}
					}
				} else {
					Utils.toast(mContext, "网络连接失败,请稍后再试");
				}

				// Without a NewCode the chain stops here, so this step must dismiss the dialog
				// itself. Otherwise GetADTask does it.
				if (StringUtils.isNullOrEmpty(mApp.getUserInfo().NewCode)) {
					if (mProcessDialog != null && mProcessDialog.isShowing()) {
						mProcessDialog.dismiss();
					}
					setNullData();
				} else {
					new GetADTask().execute();
				}
			}

		}
	}

	/**
	 * 获取广告信息
	 */
	private class GetADTask extends AsyncTask<Void, Void, ADHomeEntity> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (Utils.isNetworkAvailable(ADHomeActivity.this)) {

			}
		}

		@Override
		protected ADHomeEntity doInBackground(Void... arg0) {

			ADHomeEntity result = null;
			try {

				HashMap<String, String> maps = new HashMap<String, String>();
				maps.put("newcode", mApp.getUserInfo().NewCode);
				Map<String, String> heads = Apn.getHeads();
				heads.put("sfut", mApp.getUserInfo().getSfutCookie());
				heads.put("sfyt", mApp.getUserInfo().sfyt);
				try {
					result = HttpApi.HttpGet("ebcenter.new/ad/getEffectData.do",
							maps, heads, ADHomeEntity.class);
				} catch (Exception e) {
					e.printStackTrace();
					result = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			ll_content.setVisibility(View.GONE);
			ll_withOutData.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(ADHomeEntity result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
				if (result != null) {
					// Real figures need both a successful menu step and status "1". Status "0"
					// gives placeholders, and a failed menu step gives the empty panel. Any other
					// status with isSuccess still true changes neither panel.
					if (isSuccess && "1".equals(result.status)) {

						ll_content.setVisibility(View.VISIBLE);
						ll_withOutData.setVisibility(View.GONE);
						// An exception partway through is only logged, so fields set before it
						// stay filled.
						try {

							if (result.data != null) {
								if (result.data.rank != null) {
									tv_city.setText("本楼盘的昨日排名（" + result.data.rank.city + "）");
									// 当日排行
									tv_rank.setText("第" + result.data.rank.rank + "名");
									getUpDownText(result.data.rank.perc, tv_rank_change);
								}
								// Counts are shown as sent. The percentage fields carry a sign
								// that getUpDownText turns into an icon.
								if (result.data.yesterdayKeyData != null) {
									tv_ad_click_num.setText(result.data.yesterdayKeyData.adClickNum);
									tv_ad_exp_num.setText(result.data.yesterdayKeyData.adExpNum);
									tv_detail_num.setText(result.data.yesterdayKeyData.detailNum);
									tv_user_num.setText(result.data.yesterdayKeyData.userNum);

									getUpDownText(result.data.yesterdayKeyData.adClickPerc, tv_ad_click_perc);
									getUpDownText(result.data.yesterdayKeyData.adExpPerc, tv_ad_exp_perc);
									getUpDownText(result.data.yesterdayKeyData.detailPerc, tv_detail_perc);
									getUpDownText(result.data.yesterdayKeyData.userPerc, tv_user_perc);
								}
							}
							if (isOnAD(currentOrder)) {
								mCloudNameTv.setText("合作中");
							} else if (currentOrder != null) {
								if (Utils.getDistanceDays(currentOrder.EndTime) < 0) {
									mCloudNameTv.setText("已结束");
								} else {
									mCloudNameTv.setText("未开始");
								}

							}
							if (currentOrder != null) {
								mCloudDateTv.setText(currentOrder.StartTime + "~" + currentOrder.EndTime);
							}

							ll_headline.setOnClickListener(new View.OnClickListener() {

								@Override public void onClick(View v) {
									startActivity(new Intent(ADHomeActivity.this, ADOrderListActivity.class));
								}
							});

							if (mFunDetails != null && mFunDetails.size() > 0) {
								setBottomPager();
							}

						} catch (Exception e) {
							UtilsLog.d("error", e.toString());
						}
					} else if ("0".equals(result.status)) {
						ll_content.setVisibility(View.VISIBLE);
						ll_withOutData.setVisibility(View.GONE);
						setNullData();
					} else if (!isSuccess) {
						ll_content.setVisibility(View.GONE);
						ll_withOutData.setVisibility(View.VISIBLE);
					}
				} else {
					Utils.toast(mContext, "网络连接失败,请稍后再试");
					ll_content.setVisibility(View.GONE);
					ll_withOutData.setVisibility(View.VISIBLE);
				}
			}

		}
	}

	/**
	 * Fetches tip text with configType fixed at "2". On status "1" with a non-empty obj it caches
	 * the text and shows it; any other status shows the server's msg.
	 */
	class GetTipTask extends AsyncTask<String, String, PlatformEntity> {

		private String type = "2";

		@Override
		protected PlatformEntity doInBackground(String... params) {
			PlatformEntity result = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("configType", type);
			try {
				result = (PlatformEntity) HttpApi
						.HttpGet("/KFYAPI/OrderService/getConfig.do", map, PlatformEntity.class);
			} catch (Exception e) {
				result = null;
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(PlatformEntity result) {
			super.onPostExecute(result);
			if (result != null) {
				UtilsLog.d("url", result.toString());
				if ("1".equals(result.status)) {
					String obj = result.obj;
					if ("2".equals(type) && !StringUtils.isNullOrEmpty(obj)) {
						if (!StringUtils.isNullOrEmpty(obj)) {
							TipString = obj;
							showTipDialog(1);

						} else {
							Utils.toast(mContext, "没有可以选择的投放平台");
						}
					}

				} else {
					Utils.toast(mContext, result.msg);
				}
			} else {

				Utils.toast(mContext, "网络连接失败，请稍后重试");
			}
		}
	}

	/**
	 * Both types build the same dialog from TipString. Any other value shows nothing.
	 */
	private void showTipDialog(int type) {
		if (type == 1) {

			new AlertDialog.Builder(mContext).setTitle("提示").setMessage(TipString).setPositiveButton("了解啦~",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					}).show();
		} else if (type == 2) {

			new AlertDialog.Builder(mContext).setTitle("提示").setMessage(TipString).setPositiveButton("了解啦~",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					}).show();
		}
	}

	@Override
	public void onDestroy() {
		// The dialog may still be up if the screen closes mid-chain, so it is dismissed before the
		// activity is destroyed.
		if (mProcessDialog != null) {
			if (mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
		}
		super.onDestroy();
	}
}
