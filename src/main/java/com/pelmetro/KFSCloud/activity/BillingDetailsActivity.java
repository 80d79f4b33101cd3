package com.pelmetro.KFSCloud.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.BillingDetailsEntity;
import com.pelmetro.KFSCloud.entity.BillingDetailsParamEntity;
import com.pelmetro.KFSCloud.fragment.BillingDetailsFragment;
import com.pelmetro.KFSCloud.net.Apn;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 账单明细：全部/收入/支出三个标签，按起止日期查询，每页20条，滑到底部加载下一页
 */
public class BillingDetailsActivity extends MainActivity {

	/** 每页条数（BillingDetailsFragment按20条一页算下一页） */
	private static final int PAGE_SIZE = 20;
	/** 标签对应的账单类型：全部、收入、支出 */
	private static final String[] DATA_TYPES = { "0", "1", "2" };

	private TextView[] tabs;
	private TextView tv_start_date, tv_end_date;
	private ViewPager vp_billing;
	private final List<BillingDetailsFragment> fragments = new ArrayList<BillingDetailsFragment>();
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	private Dialog mProcessDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_billing_details);
		setTitle("账单明细");
		tabs = new TextView[] { (TextView) findViewById(R.id.tv_billing_all), (TextView) findViewById(R.id.tv_billing_in),
				(TextView) findViewById(R.id.tv_billing_out) };
		tv_start_date = (TextView) findViewById(R.id.tv_billing_start_date);
		tv_end_date = (TextView) findViewById(R.id.tv_billing_end_date);
		vp_billing = (ViewPager) findViewById(R.id.vp_billing);
		// 默认查最近三个月
		Calendar calendar = Calendar.getInstance();
		tv_end_date.setText(dateFormat.format(calendar.getTime()));
		calendar.add(Calendar.MONTH, -3);
		tv_start_date.setText(dateFormat.format(calendar.getTime()));
		for (int i = 0; i < tabs.length; i++) {
			final int index = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					vp_billing.setCurrentItem(index);
				}
			});
		}
		tv_start_date.setOnClickListener(dateClick);
		tv_end_date.setOnClickListener(dateClick);
		selectTab(0);
		// 第一页“全部”取到后再建各标签
		getBillingDetails(1, 0);
	}

	private final View.OnClickListener dateClick = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			final TextView dateView = (TextView) v;
			Calendar calendar = Calendar.getInstance();
			try {
				calendar.setTime(dateFormat.parse(dateView.getText().toString()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
					Calendar chosen = Calendar.getInstance();
					chosen.set(year, month, dayOfMonth);
					String date = dateFormat.format(chosen.getTime());
					String start = dateView == tv_start_date ? date : tv_start_date.getText().toString();
					String end = dateView == tv_end_date ? date : tv_end_date.getText().toString();
					if (start.compareTo(end) > 0) {
						Utils.toast(mContext, "开始日期不能晚于结束日期");
						return;
					}
					dateView.setText(date);
					getBillingDetails(1, vp_billing.getCurrentItem());
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
		}
	};

	private void selectTab(int index) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(i == index ? Color.parseColor("#008AFF") : Color.parseColor("#394043"));
		}
	}

	private void initPager(ArrayList<BillingDetailsEntity> firstPage) {
		for (int i = 0; i < DATA_TYPES.length; i++) {
			BillingDetailsFragment fragment = new BillingDetailsFragment();
			Bundle arguments = new Bundle();
			arguments.putInt("param_tab_index", i);
			if (i == 0) {
				arguments.putSerializable("billing_details_list", firstPage);
			}
			fragment.setArguments(arguments);
			fragments.add(fragment);
		}
		vp_billing.setOffscreenPageLimit(DATA_TYPES.length - 1);
		vp_billing.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				Object fragment = super.instantiateItem(container, position);
				fragments.set(position, (BillingDetailsFragment) fragment);
				return fragment;
			}
		});
		vp_billing.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
				if (fragments.get(position).getDataSize() == 0) {
					getBillingDetails(1, position);
				}
			}
		});
	}

	/**
	 * 取一个标签的一页账单
	 */
	public void getBillingDetails(int pageNum, int tabIndex) {
		new GetBillingDetailsTask(pageNum, tabIndex).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** 账单明细接口结果：code为"1"时成功 */
	private static class BillingDetailsResult {
		String code;
		String message;
		ArrayList<BillingDetailsEntity> data;
	}

	private class GetBillingDetailsTask extends AsyncTask<Void, Void, BillingDetailsResult> {
		private final int pageNum;
		private final int tabIndex;

		GetBillingDetailsTask(int pageNum, int tabIndex) {
			this.pageNum = pageNum;
			this.tabIndex = tabIndex;
		}

		@Override
		protected void onPreExecute() {
			if ((mProcessDialog == null || !mProcessDialog.isShowing()) && !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载");
			}
		}

		@Override
		protected BillingDetailsResult doInBackground(Void... params) {
			BillingDetailsParamEntity param = new BillingDetailsParamEntity();
			param.start_date = tv_start_date.getText().toString();
			param.end_date = tv_end_date.getText().toString();
			param.current_page = String.valueOf(pageNum);
			param.page_size = String.valueOf(PAGE_SIZE);
			param.dataType = DATA_TYPES[tabIndex];
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("start_date", param.start_date);
			maps.put("end_date", param.end_date);
			maps.put("current_page", param.current_page);
			maps.put("page_size", param.page_size);
			maps.put("dataType", param.dataType);
			Map<String, String> header = Apn.getHeads();
			header.put("sfut", mApp.getUserInfo().getSfutCookie());
			header.put("sfyt", mApp.getUserInfo().getSfyt());
			return HttpApi.HttpGet("balance/account/userbill", maps, header, BillingDetailsResult.class);
		}

		@Override
		protected void onPostExecute(BillingDetailsResult result) {
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (isFinishing()) {
				return;
			}
			if (result == null) {
				Utils.toast(mContext, "网络连接失败，请稍后再试！");
				return;
			}
			if (!"1".equals(result.code)) {
				Utils.toast(mContext, StringUtils.isNullOrEmpty(result.message) ? "获取账单失败" : result.message);
				return;
			}
			ArrayList<BillingDetailsEntity> list = result.data != null ? result.data : new ArrayList<BillingDetailsEntity>();
			if (fragments.isEmpty()) {
				initPager(list);
			} else if (pageNum == 1) {
				fragments.get(tabIndex).updataData(list);
			} else {
				fragments.get(tabIndex).addData(list);
			}
		}
	}
}
