package com.pelmetro.KFSCloud.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.OrderDetailsEntity;
import com.pelmetro.KFSCloud.entity.OrderDetailsItemEntity;
import com.pelmetro.KFSCloud.net.Apn;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告订单详情（支付成功后查看订单）：订单号、状态、广告产品、投放城市、投放时间、金额和支付信息
 */
public class ADOrderDetailsActivity extends MainActivity {

	private String orderid = "";
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_ad_order_details);
		setTitle("订单详情");
		orderid = getIntent().getStringExtra("orderid");
		initError("暂无详情");
		setOnRefreshListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new GetADOrderDetailsAsy().execute();
			}
		});
		new GetADOrderDetailsAsy().execute();
	}

	private static String text(String value) {
		return StringUtils.isNullOrEmpty(value) ? "" : value;
	}

	private void setText(int id, String value) {
		((TextView) findViewById(id)).setText(value);
	}

	private void setDisplay(OrderDetailsItemEntity data) {
		String state = "";
		if ("3".equals(data.getPaymentState())) {
			state = "等待支付";
		} else if ("6".equals(data.getPaymentState())) {
			state = "支付成功";
		} else if ("8".equals(data.getPaymentState())) {
			state = "已取消";
		}
		setText(R.id.tv_order_number, text(data.getOrderId()));
		setText(R.id.tv_order_state, state);
		setText(R.id.tv_order_title, text(data.getServiceType()));
		setText(R.id.tv_order_product, text(data.getProductType()));
		setText(R.id.tv_ad_city, text(data.getLaunchCity()));
		setText(R.id.tv_order_servicetime, StringUtils.isNullOrEmpty(data.getStartTime()) ? ""
				: data.getStartTime() + " - " + text(data.getEndTime()));
		setText(R.id.tv_order_time, text(data.getOrderTime()));
		setText(R.id.tv_order_payment, StringUtils.isNullOrEmpty(data.getTotalMoney()) ? "" : data.getTotalMoney() + "元");
		setText(R.id.tv_order_pay_method, text(data.getPaymentWay()));
		setText(R.id.tv_order_pay_time, text(data.getTradeDate()));
	}

	private class GetADOrderDetailsAsy extends AsyncTask<Void, Void, OrderDetailsEntity> {

		@Override
		protected void onPreExecute() {
			if (dialog == null || !dialog.isShowing()) {
				dialog = Utils.showProcessDialog(ADOrderDetailsActivity.this, "正在获取数据，请稍后...");
			}
		}

		@Override
		protected OrderDetailsEntity doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("orderid", orderid);
			Map<String, String> header = Apn.getHeads();
			header.put("sfyt", mApp.getUserInfo().getSfyt());
			header.put("sfut", mApp.getUserInfo().getSfutCookie());
			return HttpApi.HttpGet("order/orderdetail", map, header, OrderDetailsEntity.class);
		}

		@Override
		protected void onPostExecute(OrderDetailsEntity result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result == null) {
				getNetErrorVisible();
			} else if (!"1".equals(result.getCode())) {
				getDataErrorVisible();
			} else if (result.getData() == null) {
				getDataNullVisible();
			} else {
				getAllErrorGone();
				setDisplay(result.getData());
			}
		}
	}
}
