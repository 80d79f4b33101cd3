package com.pelmetro.KFSCloud.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.activity.xsjl.txy.TXY_CustomerManagerActivity;
import com.pelmetro.KFSCloud.entity.ActionInfo;
import com.pelmetro.KFSCloud.entity.ActionInfoListEntity;
import com.pelmetro.KFSCloud.entity.StatisticsFirstEntity;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 项目首页：天下云（有订单时从首页进入）的项目统计，按订单查看各期数据
 */
public class ProjectHomeActivity extends MainActivity {

	private TextView tv_name, tv_cloud, tv_period;
	private LinearLayout ll_items;
	private ListView lv_orders;
	private GridView gv_menu;
	private String actionGroupCode;
	private List<StatisticsFirstEntity.OrderInfo> orders = new ArrayList<StatisticsFirstEntity.OrderInfo>();
	private Dialog mProcessDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_project_home);
		setTitle(getIntent().getStringExtra("title"));
		actionGroupCode = getIntent().getStringExtra("ActionGroupCode");
		mApp.getUserInfo().ActionGroupCode = actionGroupCode;
		tv_name = (TextView) findViewById(R.id.tv_project_home_name);
		tv_cloud = (TextView) findViewById(R.id.tv_project_home_cloud);
		tv_period = (TextView) findViewById(R.id.tv_project_home_period);
		ll_items = (LinearLayout) findViewById(R.id.ll_project_home_items);
		lv_orders = (ListView) findViewById(R.id.lv_project_home_orders);
		lv_orders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				new GetStatisticsTask(orders.get(position).OrderID).execute();
			}
		});
		gv_menu = (GridView) findViewById(R.id.gv_project_home_menu);
		gv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ActionInfo info = (ActionInfo) parent.getItemAtPosition(position);
				if ("4004".equals(info.Code)) {
					startActivity(new Intent(mContext, TXY_CustomerManagerActivity.class));// 客户管理
				} else if ("4005".equals(info.Code)) {
					startActivity(new Intent(mContext, ConsultantActivity.class).putExtra("title", info.ActionName));
				}
			}
		});
		new GetStatisticsTask("0").execute();
		new GetMenuTask().execute();
	}

	/**
	 * 获取本组（天下云）的菜单
	 */
	private class GetMenuTask extends AsyncTask<Void, Void, ActionInfoListEntity> {
		@Override
		protected ActionInfoListEntity doInBackground(Void... params) {
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("identityType", mApp.getUserInfo().identityTypeVosId);
			pairs.put("actionGroupType", actionGroupCode);
			return HttpApi.HttpGet("KfyMenu/GetMenu", pairs, ActionInfoListEntity.class);
		}

		@Override
		protected void onPostExecute(final ActionInfoListEntity result) {
			if (result == null || isFinishing()) {
				return;
			}
			gv_menu.setAdapter(new ArrayAdapter<ActionInfo>(mContext, android.R.layout.simple_list_item_1, result.Data) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					TextView tv = (TextView) super.getView(position, convertView, parent);
					tv.setText(getItem(position).ActionName);
					return tv;
				}
			});
		}
	}

	/**
	 * 获取项目某一订单的统计，orderid为0时为当前订单
	 */
	private class GetStatisticsTask extends AsyncTask<Void, Void, StatisticsFirstEntity> {
		private String orderId;

		GetStatisticsTask(String orderId) {
			this.orderId = orderId;
		}

		@Override
		protected void onPreExecute() {
			mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据,请稍后...");
		}

		@Override
		protected StatisticsFirstEntity doInBackground(Void... params) {
			HashMap<String, String> pairs = new HashMap<>();
			pairs.put("newcode", mApp.getUserInfo().NewCode);
			pairs.put("actionGroupCode", actionGroupCode);
			pairs.put("format", "json");
			pairs.put("Isold", "0");
			pairs.put("orderid", orderId);
			try {
				return HttpApi.HttpGet("xft/StatisticsFirst/Index", pairs, StatisticsFirstEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(StatisticsFirstEntity result) {
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (isFinishing()) {
				return;
			}
			if (result == null) {
				Utils.toast(mContext, "网络连接失败,请稍后再试");
				return;
			}
			show(result);
		}
	}

	private void show(StatisticsFirstEntity result) {
		tv_name.setText(result.ProjectName);
		tv_cloud.setText(result.CloudName);
		tv_period.setText(StringUtils.isNullOrEmpty(result.DtBegin) ? "" : result.DtBegin + " 至 " + result.DtEnd);
		ll_items.removeAllViews();
		if (result.ItemList != null) {
			for (StatisticsFirstEntity.HomeItemEntity item : result.ItemList) {
				TextView tv = new TextView(mContext);
				tv.setText(item.ItemName + ": " + item.ItemValue);
				ll_items.addView(tv);
			}
		}
		if (result.OrderInfoList != null) {
			orders = result.OrderInfoList;
			List<String> names = new ArrayList<String>();
			for (StatisticsFirstEntity.OrderInfo order : orders) {
				names.add(order.CloudName + " " + order.DtBegin + " 至 " + order.DtEnd);
			}
			lv_orders.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, names));
		}
	}
}
