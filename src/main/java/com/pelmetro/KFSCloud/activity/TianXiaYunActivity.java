/*
 * Shows a statistics summary screen: it fetches a list of classification rows from the server,
 * fills two lists and a pie chart from them, and opens a detail screen when a row is tapped.
 * onCreate, pull-to-refresh and the retry button each start a GetClassifDetailTask. The task sends
 * the user's codes plus the actionCode from the launching Intent and stores the returned rows in
 * mClassifDetails. Both adapters and the click listener read that shared list, and the adapters
 * are created only after a successful, non-empty reply. The isUploadind flag is set before a
 * request and cleared when it ends or is cancelled, and it stops the retry button from starting a
 * second request.
 */
package com.pelmetro.KFSCloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelmetro.KFSCloud.BaseActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.entity.ClassifDetail;
import com.pelmetro.KFSCloud.entity.QueryResult;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.Constant;
import com.pelmetro.KFSCloud.utils.LoaderImageExpandUtil;
import com.pelmetro.KFSCloud.utils.ShareUtils;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.view.CapitalPieChart;
import com.pelmetro.KFSCloud.view.MyListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class TianXiaYunActivity extends BaseActivity {

	protected SouFunApplication mApp = SouFunApplication.getSelf();
	private MyListView mLvRight;
	private MyListView mLvBottom;
	private Dialog mProcessDialog;
	private Button btn_againUpload;//重新请求数据
	private LinearLayout ll_withOutData;//无数据
	private TextView tv_tip;//错误提示信息
	/**
	 * Read from the launching Intent in initTitle and sent with every request; stays null if the
	 * extra is absent.
	 */
	private String actionCode;
	private boolean isUploadind;
	/**
	 * Replaced on each successful non-empty reply; null until then, which is why the adapters are
	 * only created after it is set.
	 */
	private ArrayList<ClassifDetail> mClassifDetails;
	private TextView tv_date;
	private String ProjName;
	private String dtBegin, dtEnd;
	private ClassifDetailAdapter mClassifDetailAdapter;
	private CapitalPieChart mCapitalPieChart;
	private PullToRefreshScrollView sv_containData;
	private ShareUtils share;
	private ColorAdapter mColorAdapter;
	/**
	 * RGB triples for the pie slices; a shown item at index i takes row i % 8, so colours repeat
	 * after eight items.
	 */
	private final int[][] COLORS = { { 233, 48, 91 }, { 23, 130, 241 }, { 153, 193, 1 }, { 203, 103, 0 },
			 { 226, 53, 239 }, { 38, 241, 234 }, { 226, 194, 8 }, { 203, 103, 0 } };
	/**
	 * Hex form of the same eight colours, index for index (#e9305b is 233, 48, 91), so a legend
	 * swatch matches its slice for the first eight items.
	 */
	private final String[] COLORS_STRING ={"#e9305b","#1782f1","#99c101","#cb6700","#e235ef","#26f1ea","#e2c208","#cb6700"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.tianxiayun_layout);
		share = new ShareUtils(mContext);
		initView();
		new GetClassifDetailTask().execute();
	}

	private void initView() {
		initTitle();
		sv_containData = (PullToRefreshScrollView) findViewById(R.id.sv_containData);
		// Pull-to-refresh starts a new task without checking isUploadind; onRefreshComplete in the
		// task's callbacks ends the refresh animation.
		sv_containData.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				new GetClassifDetailTask().execute();
			}
		});

		tv_tip = (TextView) findViewById(R.id.tv_tip);
		btn_againUpload = (Button) findViewById(R.id.btn_againUpload);
		btn_againUpload.setOnClickListener(this);
		ll_withOutData = (LinearLayout) findViewById(R.id.ll_withOutData);
		tv_date = (TextView) findViewById(R.id.tv_date);
		mCapitalPieChart = (CapitalPieChart) findViewById(R.id.piechart_capital_statistics);
		mLvRight = (MyListView) findViewById(R.id.lv_right);
		mLvBottom = (MyListView) findViewById(R.id.lv_bottom);
		mLvBottom.setOnItemClickListener(mOnItemClickListener);
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 6 通话统计页面 9 IM统计页面 其他类型 统计页面 无类型时使用WebView
			String funcType = mClassifDetails.get(position).FuncType;
			// A null FuncType becomes an empty string so the switch on a String does not throw,
			// and the row falls through to the URL branch.
			switch (funcType == null ? "" : funcType) {
				case "6":
					Intent intent_6 = new Intent(mContext, CallStatisticsActivity.class);
					intent_6.putExtra("type", Integer.parseInt(funcType));
					intent_6.putExtra("from", 3);
					startActivity(intent_6);
					break;

				case "9":
					Intent intent_9 = new Intent(mContext, IMChatStatisticsActivity.class);
					intent_9.putExtra("type", Integer.parseInt(funcType));
					intent_9.putExtra("from", 3);
					startActivity(intent_9);
					break;

				default:
					// Any other non-empty code is parsed as an int, so a non-numeric code throws
					// NumberFormatException here.
					if (!StringUtils.isNullOrEmpty(funcType)) {
						Intent intent = new Intent(mContext, TxyStatisticsActivity.class);
						intent.putExtra("type", Integer.parseInt(funcType));
						intent.putExtra("title", mClassifDetails.get(position).LeftText );
						startActivity(intent);
					} else if(!StringUtils.isNullOrEmpty(mClassifDetails.get(position).FuncUrl)) {
						Intent intent = new Intent(mContext, BaseWebActivity.class);
						intent.putExtra("url", mClassifDetails.get(position).FuncUrl);
						intent.putExtra("title", mClassifDetails.get(position).LeftText);
						startActivity(intent);
					}
					break;
			}
		}
	};

	private void initTitle() {

		// The title is the project name from the stored user info; if that is empty the layout's
		// default title stays.
		if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().ProjName)) {
			setTitle(mApp.getUserInfo().ProjName);
		}

		if (getIntent() != null) {
			actionCode = getIntent().getStringExtra("actionCode");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Bundle mBundle = new Bundle();
		switch (v.getId()) {
			case R.id.btn_againUpload:
				// A tap while a request is running only shows a toast instead of starting another
				// one.
				if (!isUploadind) {
					new GetClassifDetailTask().execute();
				} else {
					Utils.toast(mContext, "正在请求数据。。。");
				}
				break;
			default:
				break;
		}
	}

	private class GetClassifDetailTask extends AsyncTask<Void, Void, QueryResult<ClassifDetail>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Without a network the flag is not set and no dialog is shown, yet doInBackground
			// still runs; if the request then throws, the result is null and the no-data panel
			// appears.
			if (Utils.isNetworkAvailable(TianXiaYunActivity.this)) {
				isUploadind = true;
				sv_containData.setVisibility(View.GONE);
				ll_withOutData.setVisibility(View.GONE);
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据,请稍后...");
				// Dismissing the progress dialog cancels the task, so onCancelled runs in place of
				// onPostExecute.
				mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface arg0) {
						GetClassifDetailTask.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected QueryResult<ClassifDetail> doInBackground(Void... params) {
			// Any exception while building or sending the request is caught and the task returns
			// null, which onPostExecute treats as no data.
			QueryResult<ClassifDetail> mQueryResult = null;
			try {
				HashMap<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("newcode", mApp.getUserInfo().NewCode);
				paramsMap.put("actionGroupCode", mApp.getUserInfo().ActionGroupCode);
				paramsMap.put("actionCode", actionCode);
				// The parsed result carries the rows plus the success flag, message, date range
				// and project name read in onPostExecute.
				mQueryResult = HttpApi.getQueryResultByPullXml("xft/statisticsnew/Classif", paramsMap, "ClassifDetail",
						ClassifDetail.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mQueryResult;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			isUploadind = false;
			sv_containData.onRefreshComplete();
			ll_withOutData.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(QueryResult<ClassifDetail> result) {
			isUploadind = false;
			sv_containData.onRefreshComplete();
			super.onPostExecute(result);
			if (isCancelled()) {
				return;
			}
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}

			if (result != null) {
				sv_containData.setVisibility(View.VISIBLE);
				// Only the string "true" counts as success; any other value hides the content and
				// shows the server message, when there is one, on the no-data panel.
				if ("true".equals(result.success)) {
					dtBegin = result.DtBegin;
					dtEnd = result.DtEnd;
					tv_date.setText(dtBegin + "一" + dtEnd);
					ProjName = result.ProjectName;
					
					// An empty successful list updates only the date line and leaves the previous
					// rows, adapters and chart in place.
					if(result.getList().size()>0){
						mClassifDetails = result.getList();
						mClassifDetailAdapter = new ClassifDetailAdapter();
						mLvBottom.setAdapter(mClassifDetailAdapter);
						
						mColorAdapter = new ColorAdapter();
						mLvRight.setAdapter(mColorAdapter);
						List<Float> countList = new ArrayList<Float>();
						List <int []> color=Arrays.asList(COLORS);
						// One row per item, but only the first countList.size() rows are filled,
						// in the same order as countList.
						int [][] colors=new int [mClassifDetails.size()][3];
						for (int i = 0; i < result.getList().size(); i++) {
							if("true".equals(mClassifDetails.get(i).isShow)){
								countList.add(Float.parseFloat(mClassifDetails.get(i).LeftNum));
								// The colour follows the item's index, not its slot: with isShow
								// true, false, true, slice 0 gets COLORS[0] and slice 1 gets
								// COLORS[2], the same colours ColorAdapter gives positions 0 and
								// 2.
								colors[countList.size() - 1] = color.get(i % COLORS.length);
							}
						}
						
						// The shown counts are turned into a String array that is passed with the
						// colours to the chart; setProgress(360) then draws the full circle.
						String[] pers_float = Constant.getPers_float(countList);
						mCapitalPieChart.setVisibility(View.VISIBLE);
						mCapitalPieChart.SetPieView(mContext, pers_float, colors, "", "");
						mCapitalPieChart.setProgress(360);	
					}

				} else {
					sv_containData.setVisibility(View.GONE);
					ll_withOutData.setVisibility(View.VISIBLE);
					if (!StringUtils.isNullOrEmpty(result.msg)) {
						tv_tip.setText(result.msg);
					}
				}
			} else {
				sv_containData.setVisibility(View.GONE);
				ll_withOutData.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Backs the bottom list: one row per item, with hidden items kept but their content set to
	 * GONE, so a row's position always equals the item index the click listener reads.
	 */
	private class ClassifDetailAdapter extends BaseAdapter {
		private ViewHolder holder;

		@Override
		public int getCount() {
			return mClassifDetails.size();
		}

		@Override
		public Object getItem(int position) {
			return mClassifDetails.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are inflated once per recycled row and cached in its tag; the holder field
			// only points at the row being bound.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.tianxiayun_item, null);
				holder.iv_item = (ImageView) convertView.findViewById(R.id.iv_item);
				holder.tv_left_text_item = (TextView) convertView.findViewById(R.id.tv_left_text_item);
				holder.tv_right_text_item = (TextView) convertView.findViewById(R.id.tv_right_text_item);
				holder.tv_left_number_item = (TextView) convertView.findViewById(R.id.tv_left_number_item);
				holder.tv_right_number_item = (TextView) convertView.findViewById(R.id.tv_right_number_item);
				holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ClassifDetail mClassifDetail = mClassifDetails.get(position);
			LoaderImageExpandUtil.displayImage(mClassifDetail.IconsUrl, holder.iv_item, R.drawable.client_phone_pic);
			
			holder.tv_left_text_item.setText(mClassifDetail.LeftText);
			holder.tv_right_text_item.setText(mClassifDetail.RightText);
			holder.tv_left_number_item.setText(mClassifDetail.LeftNum);
			holder.tv_right_number_item.setText(mClassifDetail.RightNum);
			// Visibility is set on both branches because a recycled row may have been hidden for
			// an earlier item.
			if("true".equals(mClassifDetail.isShow)){
				holder.ll_item.setVisibility(View.VISIBLE);
			}else {
				holder.ll_item.setVisibility(View.GONE);
			}
			return convertView;
		}
		private class ViewHolder {
			ImageView iv_item;
			TextView tv_left_text_item;
			TextView tv_right_text_item;
			TextView tv_left_number_item;
			TextView tv_right_number_item;
			LinearLayout ll_item;
		}
	}
	
	/**
	 * Backs the legend beside the chart: one swatch and label per item, coloured by position from
	 * COLORS_STRING.
	 */
	private class ColorAdapter extends BaseAdapter {
		private ViewHolder holder;

		@Override
		public int getCount() {
			return mClassifDetails.size();
		}

		@Override
		public Object getItem(int position) {
			return mClassifDetails.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.color_show_item, null);
				holder.color_item = (TextView) convertView.findViewById(R.id.color_item);
				holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
				holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ClassifDetail mClassifDetail = mClassifDetails.get(position);
			// Items past the eighth get no legend entry, since COLORS_STRING holds only eight
			// colours.
			if (position > COLORS_STRING.length-1) {
				holder.ll_item.setVisibility(View.GONE);
			}else {
				holder.color_item.setBackgroundColor(Color.parseColor(COLORS_STRING[position]));
				holder.tv_item.setText(mClassifDetail.LeftText);
				// Hidden items keep their slot, so a legend colour stays tied to the item's index
				// just like its slice colour.
				if("true".equals(mClassifDetail.isShow)){
					holder.ll_item.setVisibility(View.VISIBLE);
				}else {
					holder.ll_item.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
		private class ViewHolder {
			TextView color_item;
			TextView tv_item;
			LinearLayout ll_item;
		}
	}
}
