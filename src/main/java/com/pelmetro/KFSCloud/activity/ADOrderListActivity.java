/*
 * Shows a screen listing the customer's advertising orders and lets the user pick one as the
 * current order. onCreate binds the list view and then starts GetADListTask, which fetches the
 * orders off the main thread behind a progress dialog. On a successful, non-empty reply,
 * OrderAdapter draws each order as a timeline node with a status icon and text. Tapping a row
 * stores that order in the shared static ADHomeActivity.currentOrder and closes the screen; the
 * adapter also reads that field to mark the selected order.
 */
package com.pelmetro.KFSCloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.adapter.BaseListAdapter;
import com.pelmetro.KFSCloud.entity.ADListEntity;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 选择工单
 */
public class ADOrderListActivity extends MainActivity {
	private ListView lv_ad_order_list;
	/**
	 * Holds the last successful reply, so the click listener indexes the same Data list that the
	 * adapter displays.
	 */
	private ADListEntity mlistEntity;
	private OrderAdapter mAdapter;
	private Dialog mProcessDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_ad_order_list);
		// The view must be bound before initData starts the task, because onPostExecute sets the
		// adapter on lv_ad_order_list.
		initView();
		initData();
	}

	private void initData() {
		new GetADListTask().execute();
	}

	//初始化控件
	private void initView() {
		lv_ad_order_list = (ListView) findViewById(R.id.lv_ad_order_list);
		initError("暂无数据");
		setTitle("选择");

	}

	/**
	 * Returns true when now lies between StartTime and the day after EndTime, as judged by
	 * Utils.belongCalendar; a null order is never treated as running.
	 */
	public boolean isOnAD(ADListEntity.orderEntity orderInfo) {

		if (orderInfo != null) {
			Date curr = new Date();
			Date startTime = Utils.StringToDate(orderInfo.StartTime);
			Date endTime = Utils.StringToDate(orderInfo.EndTime);
			//To make inclusive

			Calendar c = Calendar.getInstance();
			c.setTime(endTime);
			// Moving the end forward one day lets the whole EndTime day count as running; without
			// it the order would stop matching at the very start of its last day.
			c.add(Calendar.DAY_OF_MONTH, 1);
			Date nextDay = c.getTime();


			return Utils.belongCalendar(curr, startTime, nextDay);

		} else {
			return false;
		}
	}
	/**
	 * 当前广告列表
	 */
	private class OrderAdapter extends BaseListAdapter {

		/**
		 * Replaced with the caller's list rather than copied, so index positions match
		 * mlistEntity.Data in the click listener.
		 */
		private List<ADListEntity.orderEntity> mFolList = new ArrayList<ADListEntity.orderEntity>();

		@SuppressWarnings("unchecked")
		public OrderAdapter(Context context, List<?> values) {
			super(context, values);
			mFolList = (List<ADListEntity.orderEntity>) values;
		}

		// 刷新数据
		public void upDates(List<?> values) {
			mFolList = (List<ADListEntity.orderEntity>) values;
			notifyDataSetChanged();
		}

		// 根据数据源的position返回需要显示的的item
		protected View getItemView(View convertView, int position) {

			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.ad_orderlist_item,
						null);
				holder.rl_picture_location_1 = (RelativeLayout) convertView
						.findViewById(R.id.rl_picture_location_1);
				holder.rl_picture_location_2 = (RelativeLayout) convertView
						.findViewById(R.id.rl_picture_location_2);
				holder.rl_picture_location_3 = (RelativeLayout) convertView
						.findViewById(R.id.rl_picture_location_3);
				holder.iv_round_1 = (ImageView) convertView
						.findViewById(R.id.iv_round_1);
				holder.iv_round_2 = (ImageView) convertView
						.findViewById(R.id.iv_round_2);
				holder.iv_round_3 = (ImageView) convertView
						.findViewById(R.id.iv_round_3);
				holder.tv_cd_genjin = (TextView) convertView
						.findViewById(R.id.tv_cd_genjin);
				holder.tv_cd_genjin_time = (TextView) convertView
						.findViewById(R.id.tv_cd_genjin_time);
				holder.view = (View) convertView.findViewById(R.id.view);
				holder.view_line1= (View) convertView.findViewById(R.id.view_line1);

				holder.rl_picture_location_1.setVisibility(View.GONE);
				holder.rl_picture_location_2.setVisibility(View.GONE);
				holder.rl_picture_location_3.setVisibility(View.GONE);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// A recycled row may still show the layout of its previous position, so all three
				// are hidden before the right one is chosen.
				holder.rl_picture_location_1.setVisibility(View.GONE);
				holder.rl_picture_location_2.setVisibility(View.GONE);
				holder.rl_picture_location_3.setVisibility(View.GONE);
			}

			ADListEntity.orderEntity info = mFolList.get(position);
			// With a single order, position 0 is also the last position, so this branch wins and
			// the connecting line below the node is hidden instead.
			if (position == 0) {
				holder.rl_picture_location_1.setVisibility(View.VISIBLE);
				holder.rl_picture_location_2.setVisibility(View.GONE);
				holder.rl_picture_location_3.setVisibility(View.GONE);
				// Icon priority is: the selected order first, then running, then ended (EndTime
				// before today by getDistanceDays), otherwise not started.
				// ADHomeActivity.currentOrder must be set before the list is drawn, because its
				// OrderId is read here.
				if (info.OrderId.equals(ADHomeActivity.currentOrder.OrderId)) {
					holder.iv_round_1.setImageResource(R.drawable.ad_select);
				}
				else if(isOnAD(info))
				{
					holder.iv_round_1.setImageResource(R.drawable.ad_on);
				}else if(Utils.getDistanceDays(info.EndTime) < 0)
				{
					holder.iv_round_1.setImageResource(R.drawable.ad_over);
				}else {
					holder.iv_round_1.setImageResource(R.drawable.ad_unstart);
				}
				if(mFolList.size()==1)
				{
					holder.view_line1.setVisibility(View.GONE);
				}

			} else if (position == mFolList.size() - 1) {
				holder.rl_picture_location_1.setVisibility(View.GONE);
				holder.rl_picture_location_2.setVisibility(View.GONE);
				holder.rl_picture_location_3.setVisibility(View.VISIBLE);
				if (info.OrderId.equals(ADHomeActivity.currentOrder.OrderId)) {
					holder.iv_round_3.setImageResource(R.drawable.ad_select);
				}
				else if(isOnAD(info))
				{
					holder.iv_round_3.setImageResource(R.drawable.ad_on);
				}else if(Utils.getDistanceDays(info.EndTime) < 0)
				{
					holder.iv_round_3.setImageResource(R.drawable.ad_over);
				}else {
					holder.iv_round_3.setImageResource(R.drawable.ad_unstart);
				}
			} else {
				holder.rl_picture_location_1.setVisibility(View.GONE);
				holder.rl_picture_location_2.setVisibility(View.VISIBLE);
				holder.rl_picture_location_3.setVisibility(View.GONE);
				if (info.OrderId.equals(ADHomeActivity.currentOrder.OrderId)) {
					holder.iv_round_2.setImageResource(R.drawable.ad_select);
				}
				else if(isOnAD(info))
				{
					holder.iv_round_2.setImageResource(R.drawable.ad_on);
				}else if(Utils.getDistanceDays(info.EndTime) < 0)
				{
					holder.iv_round_2.setImageResource(R.drawable.ad_over);
				}else {
					holder.iv_round_2.setImageResource(R.drawable.ad_unstart);
				}
			}

			// The status text uses the same running, ended and not-started order as the icons, but
			// skips the selection check. It is shown only when both dates are present; otherwise
			// the row shows the unknown text and an empty time range.
			if (!StringUtils.isNullOrEmpty(info.StartTime)
					&& !StringUtils.isNullOrEmpty(info.EndTime)) {
				if(isOnAD(info))
				{
					holder.tv_cd_genjin.setText("合作中");
				}else if(Utils.getDistanceDays(info.EndTime) < 0)
				{
					holder.tv_cd_genjin.setText("已结束");
				}else{
					holder.tv_cd_genjin.setText("未开始");
				}
				holder.tv_cd_genjin_time.setText(info.StartTime + "~"
						+ info.EndTime);
			} else {
				holder.tv_cd_genjin.setText("未知");
				holder.tv_cd_genjin_time.setText("");
			}
			return convertView;
		}

		class ViewHolder {
			private ImageView iv_round_1, iv_round_2, iv_round_3;
			private RelativeLayout rl_picture_location_1,
					rl_picture_location_2, rl_picture_location_3;
			private View view;
			private View view_line1;
			private TextView tv_cd_genjin, tv_cd_genjin_time;
		}
	}

	@SuppressWarnings("rawtypes")
	private class GetADListTask extends AsyncTask<Void, Void, ADListEntity> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (Utils.isNetworkAvailable(ADOrderListActivity.this)) {
				if ((mProcessDialog == null || !mProcessDialog.isShowing())
						&& !isFinishing()) {
					mProcessDialog = Utils.showProcessDialog(mContext,
							"正在获取数据,请稍后...");
					mProcessDialog
							.setOnDismissListener(new DialogInterface.OnDismissListener() {
								public void onDismiss(DialogInterface dialog) {
									ADOrderListActivity.GetADListTask.this
											.cancel(true);
								}
							});
				}
				getAllErrorGone();
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@SuppressWarnings("unchecked")
		protected ADListEntity doInBackground(Void... params) {
			ADListEntity result = null;
			try {
				HashMap<String, String> parmsMap = new HashMap<String, String>();
				parmsMap.put("custId", mApp.getUserInfo().customerId);//当前登录用户
				// calltime is the device's current local time in this pattern; the other
				// parameters are fixed filter values sent with every request.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				parmsMap.put("calltime", sdf.format(new Date()));
				parmsMap.put("serviceType", "商业广告");
				parmsMap.put("orderState", "6");
				parmsMap.put("isSyn", "5");
				parmsMap.put("orderRule", "2");
				result = HttpApi.HttpGet("OrderContract/OrderList",
						parmsMap, ADListEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}

		protected void onPostExecute(ADListEntity result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the cancel check, so it closes whether or not the
			// user cancelled.
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			getAllErrorGone();
			if(!isCancelled()){
				if (result != null) {
					// Only Result 1 with at least one order fills the list. Result 1 with no
					// orders leaves the list empty, and because the error views were just hidden,
					// nothing else is shown.
					if (1 == result.Result) {
						if (result.Data != null && result.Data.size() > 0) {
							mlistEntity = result;
							mAdapter = new OrderAdapter(mContext,
									mlistEntity.Data);
							lv_ad_order_list.setAdapter(mAdapter);
							lv_ad_order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								public void onItemClick(AdapterView<?> parent,
														View view, int position, long id) {
									// The chosen order goes into the shared static field before
									// finish, so the screen that opened this list can read it when
									// it resumes.
									ADHomeActivity.currentOrder = mlistEntity.Data.get(position);
									finish();
								}
							});
						}
					} else {
						// A failure reply with an empty Message shows neither the empty-data view
						// nor a toast.
						if (!StringUtils.isNullOrEmpty(result.Message)) {
							getDataNullVisible();
							Utils.toast(mContext, result.Message);
						}
					}
				} else {
					//网络错误,请求失败
					getNetErrorVisible();
					Utils.toast(mContext, "网络连接失败,请稍后再试");
				}
			}
		}
	}

}
