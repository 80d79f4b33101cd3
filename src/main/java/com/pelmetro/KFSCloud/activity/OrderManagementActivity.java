package com.pelmetro.KFSCloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.adapter.BaseListAdapter;
import com.pelmetro.KFSCloud.entity.OrderDetailsItemEntity;
import com.pelmetro.KFSCloud.entity.OrderlistEntity;
import com.pelmetro.KFSCloud.net.Apn;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单管理：当前用户的订单列表，点击进入订单详情
 */
public class OrderManagementActivity extends MainActivity {

	private ListView lv_order_list;
	private OrderAdapter mAdapter;
	private Dialog mProcessDialog;
	private GetOrderListAsy mListAsy;

	private boolean isMine; //是否是点击个人中心进来的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_order_management);
		setTitle("订单管理");
		isMine = getIntent().getBooleanExtra("isMine", false);
		lv_order_list = (ListView) findViewById(R.id.lv_order_list);
		lv_order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OrderDetailsItemEntity order = (OrderDetailsItemEntity) parent.getItemAtPosition(position);
				Intent intent = new Intent(mContext, OrderDetailsActivity.class);
				intent.putExtra("orderid", order.getOrderId());
				intent.putExtra("isMine", isMine);
				startActivityForAnima(intent);
			}
		});
		initError("暂无订单");
		setOnRefreshListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getOrderList();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		getOrderList();
	}

	private void getOrderList() {
		if (mListAsy != null && mListAsy.getStatus() != AsyncTask.Status.FINISHED) {
			mListAsy.cancel(true);
		}
		mListAsy = new GetOrderListAsy();
		mListAsy.execute();
	}

	/** 订单状态 */
	private static String stateText(String paymentState) {
		if ("3".equals(paymentState)) {
			return "等待支付";
		} else if ("6".equals(paymentState)) {
			return "支付成功";
		} else if ("8".equals(paymentState)) {
			return "已取消";
		}
		return "";
	}

	private class OrderAdapter extends BaseListAdapter<OrderDetailsItemEntity> {

		public OrderAdapter(Context context, List<OrderDetailsItemEntity> values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_order_management, null);
			}
			OrderDetailsItemEntity order = mValues.get(position);
			((TextView) convertView.findViewById(R.id.tv_order_title)).setText(StringUtils.isNullOrEmpty(order.getServiceType()) ? "" : order.getServiceType());
			((TextView) convertView.findViewById(R.id.tv_order_state)).setText(stateText(order.getPaymentState()));
			((TextView) convertView.findViewById(R.id.tv_order_number)).setText("订单号：" + order.getOrderId());
			((TextView) convertView.findViewById(R.id.tv_order_time)).setText(StringUtils.isNullOrEmpty(order.getOrderTime()) ? "" : order.getOrderTime());
			((TextView) convertView.findViewById(R.id.tv_order_pay)).setText(StringUtils.isNullOrEmpty(order.getServiceMoney()) ? "" : order.getServiceMoney() + "元");
			return convertView;
		}
	}

	private class GetOrderListAsy extends AsyncTask<Void, Void, OrderlistEntity> {

		@Override
		protected void onPreExecute() {
			if (mProcessDialog == null || !mProcessDialog.isShowing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据，请稍后...");
			}
		}

		@Override
		protected OrderlistEntity doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("page", "1");
			map.put("pagesize", "100");
			Map<String, String> header = Apn.getHeads();
			header.put("sfyt", mApp.getUserInfo().getSfyt());
			header.put("sfut", mApp.getUserInfo().getSfutCookie());
			return HttpApi.HttpGet("order/orderlist", map, header, OrderlistEntity.class);
		}

		@Override
		protected void onPostExecute(OrderlistEntity result) {
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (isCancelled() || isFinishing()) {
				return;
			}
			if (result == null) {
				getNetErrorVisible();
			} else if (!"1".equals(result.getCode())) {
				getDataErrorVisible();
				if (!StringUtils.isNullOrEmpty(result.getMessage())) {
					Utils.toast(mContext, result.getMessage());
				}
			} else if (result.getData() == null || result.getData().isEmpty()) {
				getDataNullVisible();
			} else {
				getAllErrorGone();
				mAdapter = new OrderAdapter(mContext, new ArrayList<OrderDetailsItemEntity>(result.getData()));
				lv_order_list.setAdapter(mAdapter);
			}
		}
	}
}
