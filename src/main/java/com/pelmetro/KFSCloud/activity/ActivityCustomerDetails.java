/*
 * Shows one customer's order details and a timeline of that order's state changes, loaded from a
 * server. onCreate takes the project id, order id, order state and class name from the launching
 * Intent's "orderData" bundle, or from shared preferences when that bundle is absent. onStop
 * writes the same four values back to preferences so a later launch without the bundle can restore
 * them. initView wires the header and draws a one-entry placeholder timeline, then
 * GetCustomerDetail fetches the data off the main thread. On a successful response initData fills
 * the header and redraws the timeline; otherwise the timeline shows the server's message, or a
 * toast appears when no result came back.
 */
package com.pelmetro.KFSCloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.QueryResultCustomerDetails;
import com.pelmetro.KFSCloud.entity.UserStateChangeOut;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.ShareUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.view.CustomerDetailTimeShaftNode;
import com.pelmetro.KFSCloud.view.LayoutActivityTitle;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityCustomerDetails extends MainActivity {
	private Context context;
	private View view;
	/**
	 * Relative endpoint path, passed as params[0] to the background task.
	 */
	public static final String APP_XFT_USER_STATE_CHANGE_DETAIL = "xft/UserStatisticNew/UserStateChangeDetail";
	private TextView tvCustomerName, tvCustomerPhone, tvProject,
			tvCustomerAgencyName;
	private LinearLayout llCustomerAgencyName;
	private ImageView ivCustomerCall;

	private String projectId;// 楼盘id
	private String orderId;// 订单id
	private String phoneNumber;// 拨打电话
	private Dialog dialog = null;
	public static final String Argument = "ActivityCustomerDetailsArgument";
	private String orderState = null;// 楼盘上一页传的状态
	/**
	 * Reads and writes values under the Argument group, both in onCreate and onStop.
	 */
	private ShareUtils share = new ShareUtils(this);
	private Bundle bundle;
	private String className;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// A null bundle means the screen was started without order data, so the values saved by
		// the last onStop are used instead.
		bundle = getIntent().getBundleExtra("orderData");
		if (bundle == null) {
			projectId = share.getStringForShare(Argument, "projectId");
			orderId = share.getStringForShare(Argument, "orderId");
			orderState = share.getStringForShare(Argument, "orderState");
			className = share.getStringForShare(Argument, "className");

		} else {
			projectId = bundle.getString("projectId");
			orderId = bundle.getString("orderId");
			orderState = bundle.getString("orderState");
			className = bundle.getString("classname");

		}
		view = LayoutInflater.from(context).inflate(
				R.layout.fragment_customer_details, null);
		setContentView(view);
		initTitle();
		initView();
		new GetCustomerDetail()
				.execute(APP_XFT_USER_STATE_CHANGE_DETAIL);
	}

	private LinearLayout llTimeShaft;

	private void initView() {
		tvCustomerName = (TextView) view.findViewById(R.id.tv_customer_name);
		tvCustomerPhone = (TextView) view
				.findViewById(R.id.tv_customer_phone);
		tvProject = (TextView) view.findViewById(R.id.tv_project);

		tvCustomerAgencyName = (TextView) view
				.findViewById(R.id.tv_customer_agencyname);
		llCustomerAgencyName = (LinearLayout) view
				.findViewById(R.id.ll_customer_agencyname);
		ivCustomerCall = (ImageView) view.findViewById(R.id.iv_customer_call);
		// The call button is hidden for orders in the pending-payment state.
		if (orderState != null && orderState.equals("待付款")) {
			ivCustomerCall.setVisibility(View.GONE);
		}
		llTimeShaft = (LinearLayout) view.findViewById(R.id.ll_timer_shaft);

		// 设置空数据 初始化
		ArrayList<UserStateChangeOut> l = new ArrayList<UserStateChangeOut>();
		// One empty entry makes the timeline show a single blank node until the real list arrives.
		l.add(new UserStateChangeOut());
		this.setTimeShaft(l);

		llCustomerAgencyName.setVisibility(View.GONE);
		ivCustomerCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// phoneNumber stays null until initData runs, so taps before the data loads do
				// nothing.
				if (phoneNumber != null) {
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + phoneNumber));
					startActivity(intent);
				}
			}
		});
	}

	private void initData(
			QueryResultCustomerDetails<UserStateChangeOut> result) {
		tvCustomerName.setText(result.getName());
		tvCustomerPhone.setText(result.getPhone());
		phoneNumber = result.getPhone();// 拨打电话
		tvProject.setText(result.getUserInfo());
		setTimeShaft(result.getList());
	}

	private void initTitle() {
		LayoutActivityTitle title = new LayoutActivityTitle(view);
		title.slideCentertext("客户详情");
		TextView tv_left_text = (TextView) view.findViewById(R.id.tv_left_text);
		tv_left_text.setText("返回");
		tv_left_text.setVisibility(View.VISIBLE);
		title.backSlid(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	class GetCustomerDetail
			extends
			AsyncTask<String, Void, QueryResultCustomerDetails<UserStateChangeOut>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(context, "正在获取数据，请稍后");
			// Dismissing the progress dialog cancels the task; once cancelled, AsyncTask skips
			// onPostExecute.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					GetCustomerDetail.this.cancel(true);
				}
			});
		}

		@Override
		protected QueryResultCustomerDetails<UserStateChangeOut> doInBackground(
				String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("aid", projectId);
			map.put("newcode", mApp.getUserInfo().NewCode);
			map.put("orderId", orderId);

			QueryResultCustomerDetails<UserStateChangeOut> queryResultCustomerDetailsByPullXml = null;
			// Any failure is printed and swallowed, leaving null, which onPostExecute reports as a
			// busy network.
			try {
				queryResultCustomerDetailsByPullXml = HttpApi
						.getQueryResultCustomerDetailsByPullXml(params[0], map,
								"UserStateChangeOut",
								UserStateChangeOut.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResultCustomerDetailsByPullXml;
		}

		@Override
		protected void onPostExecute(
				QueryResultCustomerDetails<UserStateChangeOut> result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (result != null) {
				// success is compared as a string, so any value other than "true", null included,
				// takes the message branch.
				if ("true".equals(result.success)) {
					initData(result);
				} else {
					llTimeShaft.removeAllViews();
					TextView textMsg = new TextView(context);
					// Concatenating with "" turns a null msg into the text "null" instead of
					// throwing.
					textMsg.setText("" + result.msg);
					textMsg.setTextColor(Color.WHITE);
					textMsg.setTextSize(20);
					textMsg.setGravity(Gravity.CENTER);
					llTimeShaft.addView(textMsg);
				}
			} else {
				Utils.toast(context, "网络繁忙请稍后再试");
			}
		}
	}

	/**
	 * Rebuilds the timeline with one node per entry. Each node is given the isFinished value of
	 * the entry after it. For flags a, b and c, the nodes get b, c and c, and only the third is
	 * marked last. An empty list leaves the layout empty.
	 */
	public void setTimeShaft(ArrayList<UserStateChangeOut> list) {
		llTimeShaft.removeAllViews();
		// Only a single-entry list keeps this default, since every longer list overwrites it
		// before its last node.
		String isFinished = "2";
		for (int i = 0; i < list.size(); i++) {

			if (i + 1 < list.size()) {
				isFinished = list.get(i + 1).getIsFinished();
			}

			// The last node keeps the value read in the previous pass, which is the last entry's
			// own flag.
			if (i == list.size() - 1) {
				CustomerDetailTimeShaftNode node = new CustomerDetailTimeShaftNode(
						context, list.get(i), true, isFinished);
				llTimeShaft.addView(node);
			} else {
				CustomerDetailTimeShaftNode node = new CustomerDetailTimeShaftNode(
						context, list.get(i), false, isFinished);
				llTimeShaft.addView(node);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Saved on every stop so that onCreate can rebuild the screen when no bundle is passed.
		share.setStringForShare(Argument, "projectId", projectId);
		share.setStringForShare(Argument, "orderId", orderId);
		share.setStringForShare(Argument, "orderState", orderState);
		share.setStringForShare(Argument, "className", className);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
