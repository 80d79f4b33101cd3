/*
 * Shows a paged list of fund detail records fetched from the server 20 rows at a time. Pull-down
 * reloads page 1 and pull-up appends the next page. A popup filter menu sets a type code, resets
 * paging and starts a new fetch. Every fetch goes through Capital_subsidiary, which reads the
 * shared page, filter and isSliding fields at run time. When it finishes, it updates the adapter,
 * the pull mode and which of the list, filter bar and empty views are visible. A progress dialog
 * stored as a static on CapitalPoolActivity is shown before each request and dismissed after it.
 */
package com.pelmetro.KFSCloud.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.activity.CapitalPoolActivity;
import com.pelmetro.KFSCloud.adapter.SalePayDetailAdapter;
import com.pelmetro.KFSCloud.entity.FundDetailModelOut;
import com.pelmetro.KFSCloud.entity.QueryResultComit;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SaleDeal_NEW  extends Fragment  implements OnClickListener{

	/**
	 * Created together with layout the first time the popup is opened, and then reused.
	 */
	private PopupWindowView popupWindowView = null;
	private LayoutInflater inflater;
	/**
	 * Inflated lazily in initPopupWindow and kept, so the findViewById calls and listener wiring
	 * in initView run only once.
	 */
	private View layout;//一个内容显示labe的空的布局
	/**
	 * Static, so the reference is shared by all instances; onClick checks it for null and showing
	 * state before building another.
	 */
	public static PopupWindow popupWindow;
	   private    TextView cap_pool_nodata,notify_captial_pool_delist;
       /**
        * One-based page number sent as currentPage. A pull-down or a filter resets it to 1, a
        * pull-up increments it, and a failed pull-up decrements it again.
        */
       private int currentPage_salePayDetail_XListView = 1;
       /**
        * Rows shown so far; a refresh replaces this list with the server's list, while an upload
        * appends to it.
        */
       private List<FundDetailModelOut> salePayDetailTemp = new ArrayList<FundDetailModelOut>();
       private Button button_filtrate_capital_pool_delist;
       private LinearLayout linear_button_captial_pool_delist;
       private static Context context;
       private SalePayDetailAdapter salePayDetailAdapter;
       /**
        * Set when any filter is picked and not cleared here; it decides whether an empty refresh
        * shows the filter notice or the no-data page.
        */
       private boolean isFiltrate = false;
       private PullToRefreshListView pull_refresh_listview;
       private String refreshTime;
       
       /**
        * preferential_filter is sent as the type parameter, with "-1" meaning all types. isSliding
        * is "refresh" or "upload" and tells onPostExecute whether to replace or append rows.
        */
       public String preferential_filter = "-1",isSliding= "refresh";
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		 // Kept in a static field so the adapter, dialogs and toasts can use it later.
		 context = activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Saved for initPopupWindow, which inflates the popup layout after the view exists.
		this.inflater = inflater;
		View convertView = inflater.inflate(R.layout.capital_pool_delist, container,false);
		return convertView;
		
		
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		cap_pool_nodata = (TextView) view.findViewById(R.id.cap_pool_nodata);
		notify_captial_pool_delist = (TextView) view.findViewById(R.id.notify_captial_pool_delist);
		pull_refresh_listview = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_listview);
        // BOTH allows pull-down and pull-up; it is narrowed to pull-down only once the last page
        // has been loaded.
        pull_refresh_listview.setMode(Mode.BOTH);
		button_filtrate_capital_pool_delist = (Button) view.findViewById(R.id.button_filtrate_capital_pool_delist);
		button_filtrate_capital_pool_delist.setOnClickListener(this);
		linear_button_captial_pool_delist = (LinearLayout) view.findViewById(R.id.linear_button_captial_pool_delist);
		// Seeds the time shown on the label of the first pull-down.
		refreshTime = StringUtils.getCreateString(new Date());
		ListView actualListView = pull_refresh_listview.getRefreshableView();
		salePayDetailAdapter = new SalePayDetailAdapter(context);
		actualListView.setAdapter(salePayDetailAdapter);
		pull_refresh_listview.setOnRefreshListener(new OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			    // Turns pull-up back on, since it may have been disabled after reaching the last
			    // page.
			    pull_refresh_listview.setMode(Mode.BOTH);
			    // The label shows the time of the previous refresh; refreshTime is then set to now
			    // for the next pull.
			    if (!StringUtils.isNullOrEmpty(refreshTime))
				pull_refresh_listview.setLastUpdatedLabel("上次更新时间:"+refreshTime);
				isSliding = "refresh";
				currentPage_salePayDetail_XListView = 1;
				refreshTime = StringUtils.getCreateString(new Date());
				new Capital_subsidiary().execute();	
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				isSliding = "upload";
				// Incremented before the request is sent; onPostExecute rolls it back if the
				// result is null.
				currentPage_salePayDetail_XListView++;
				new Capital_subsidiary().execute();	
				
			}
		});
	}
	
	private PopupWindow initPopupWindow() {
		if (layout == null) {
			layout = inflater.inflate(R.layout.popuwindow, null);
			popupWindowView = new PopupWindowView();
			initView(layout);
		}
		// A new PopupWindow is built on each open, but it wraps the same inflated layout and
		// views.
		popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(null);
		popupWindow.setOutsideTouchable(true);// 设置是否能够响应外面的点击
		return popupWindow;
	}

	private void initView(View view) {
		popupWindowView.check_all = (TextView) view.findViewById(R.id.check_all); 
		popupWindowView.check_out = (TextView) view.findViewById(R.id.check_out);
		popupWindowView.check_raise = (TextView) view.findViewById(R.id.check_raise);
		popupWindowView.refund_raise = (TextView) view.findViewById(R.id.refund_raise);
		popupWindowView.soufun_disburse = (TextView) view.findViewById(R.id.soufun_disburse);
		popupWindowView.developers_income = (TextView) view.findViewById(R.id.developers_income);
		popupWindowView.transparency_right = (TextView) view.findViewById(R.id.transparency_right);
		popupWindowView.thirdparty_disburse = (TextView) view.findViewById(R.id.thirdparty_disburse);
		popupWindowView.popupwindow_linear = (LinearLayout) view.findViewById(R.id.popupwindow_linear);
		popupWindowView.check_all.setOnClickListener(this);
		popupWindowView.check_out.setOnClickListener(this);
		popupWindowView.check_raise.setOnClickListener(this);
		popupWindowView.refund_raise.setOnClickListener(this);
		popupWindowView.soufun_disburse.setOnClickListener(this);
		popupWindowView.developers_income.setOnClickListener(this);
		popupWindowView.transparency_right.setOnClickListener(this);
		popupWindowView.popupwindow_linear.setOnClickListener(this);
		popupWindowView.thirdparty_disburse.setOnClickListener(this);
		}

	@Override
	public void onClick(View view) {
		 // The filter button opens the popup only when it is not already showing. Menu items map
		 // to type codes 1 to 6, or -1 for all. transparency_right and popupwindow_linear only
		 // close the popup.
		 switch (view.getId()) {
		case R.id.button_filtrate_capital_pool_delist:
			if(popupWindow==null||!popupWindow.isShowing()){
				popupWindow = initPopupWindow();
				popupWindow.showAtLocation(linear_button_captial_pool_delist, Gravity.TOP, 0, 0);
			}
			break;
			case R.id.transparency_right:
				// popupWindow is set here because these views only get listeners after
				// initPopupWindow has run.
				popupWindow.dismiss();
				break;
			case R.id.developers_income:
				FilterSetter("1","开发商收入");
				break;
			case R.id.soufun_disburse:
				FilterSetter("2","搜房支出");
				break;
			case R.id.thirdparty_disburse:
				FilterSetter("3","第三方支出");
				break;
			case R.id.check_out:
				FilterSetter("4","已退房");
				break;
			case R.id.refund_raise:
				FilterSetter("5","退认筹");
				break;
			case R.id.check_raise:
				FilterSetter("6","已认筹");
				break;
			case R.id.check_all:
				FilterSetter("-1","全部");
				break;
			case R.id.popupwindow_linear:
				popupWindow.dismiss();
				break;
		}
	}
	
	/**
	 * Puts the chosen label on the button and stores the type code. It then resets to page 1 in
	 * refresh mode with both pull directions, starts a fetch and closes the popup.
	 */
	private void FilterSetter(String filter, String buttomtext) {
		button_filtrate_capital_pool_delist.setText(buttomtext);
		isFiltrate = true;
		preferential_filter = filter;
		isSliding = "refresh";
		currentPage_salePayDetail_XListView = 1;
		pull_refresh_listview.setMode(Mode.BOTH);
		new Capital_subsidiary().execute();
		popupWindow.dismiss();
	}
	/**
	 * dialog的消失
	 */
	private void dialogDismiss() {
		if(CapitalPoolActivity.mProcessDialog!=null && CapitalPoolActivity.mProcessDialog.isShowing()){
			CapitalPoolActivity.mProcessDialog.dismiss();
		}
	}
	/**
	 * 启动dialog
	 */
	private void showDialog() {
		// Closes any open dialog first, so that only one stays on screen.
		dialogDismiss();
		if(CapitalPoolActivity.mProcessDialog!=null||CapitalPoolActivity.mProcessDialog==null||!CapitalPoolActivity.mProcessDialog.isShowing()){
			CapitalPoolActivity.mProcessDialog = Utils.showProcessDialog(context, "正在获取数据,请稍后...");
		}else{
			CapitalPoolActivity.mProcessDialog = Utils.showProcessDialog(context, "正在获取数据,请稍后...");
		}
	}
	/**
	 * Fetches one page of fund details off the main thread. The page, filter and mode fields must
	 * be set before execute, because doInBackground reads them when it runs.
	 */
	class Capital_subsidiary extends AsyncTask<String,Void,QueryResultComit<FundDetailModelOut>>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog();
		}
		
		@Override
		protected QueryResultComit<FundDetailModelOut> doInBackground(String... params) {
			HashMap<String, String> dataMap = new HashMap<String, String>();
			QueryResultComit<FundDetailModelOut> cFundDetail = null;
				// pageSize is fixed at 20, the same number onPostExecute compares against to
				// detect the last page.
				dataMap.put("currentPage", String.valueOf(currentPage_salePayDetail_XListView));
				dataMap.put("pageSize", "20");
				dataMap.put("type", preferential_filter);
				// aid and newcode come from CapitalPoolActivity and the application's user info,
				// so both must be set before the task runs.
				dataMap.put("aid", CapitalPoolActivity.capitalCapitalPoolAid);
				dataMap.put("newcode", SouFunApplication.getSelf().getUserInfo().NewCode);
				
				try {
					// Any exception leaves cFundDetail null, which onPostExecute reports as a
					// network error.
					cFundDetail = HttpApi.getQueryResultByPullXmll("xft/funddetailNew/index",dataMap,FundDetailModelOut.class.getSimpleName(), FundDetailModelOut.class);
				} catch (Exception e) {
				}
			return cFundDetail;
		}
		
		@Override
		protected void onPostExecute(QueryResultComit<FundDetailModelOut> result) {
				super.onPostExecute(result);
				// Stops the pull spinner whatever the outcome.
				pull_refresh_listview.onRefreshComplete();
				if(result==null){
					// Undoes the pull-up increment, so the next pull-up asks for the same page
					// again.
					if("upload".equals(isSliding)){
						currentPage_salePayDetail_XListView--;
					}
					dialogDismiss();
					Utils.toast(context, "网络连接异常，请重试");
				}else if(isCancelled()){
					dialogDismiss();
				}
				else {
					if(result!=null){
						// success is compared with the string "true"; any other value takes the
						// no-data branch.
						if("true".equals(result.success)){
							notify_captial_pool_delist.setVisibility(View.GONE);
							pull_refresh_listview.setVisibility(View.VISIBLE);
							linear_button_captial_pool_delist.setVisibility(View.VISIBLE);	
							if("refresh".equals(isSliding)){
								salePayDetailTemp = result.getList();
								salePayDetailAdapter.renovate(salePayDetailTemp);
								// A full first page has exactly 20 rows; a page of 13, for
								// example, means there is nothing more, so pull-up is switched
								// off.
								if(salePayDetailTemp.size()!=20){
										pull_refresh_listview.setMode(Mode.PULL_DOWN_TO_REFRESH);
									}
								}else if("upload".equals(isSliding)){
									salePayDetailTemp.addAll(result.getList());
									salePayDetailAdapter.renovate(salePayDetailTemp);
									// A total that is not a multiple of 20 means the last page was
									// short. For example, 20 + 7 = 27 and 27 % 20 = 7, so loading
									// ends. A last page of exactly 20 rows leaves pull-up enabled.
									if(salePayDetailTemp.size()%20!=0){
									Utils.toast(context, "数据加载完毕");
									currentPage_salePayDetail_XListView = 1;
									pull_refresh_listview.setMode(Mode.PULL_DOWN_TO_REFRESH);
								}
							}
						}else {
							// A response that is not a success is treated as the end of data:
							// paging is reset and pull-up is disabled.
							currentPage_salePayDetail_XListView = 1;
							pull_refresh_listview.setMode(Mode.PULL_DOWN_TO_REFRESH);
							// On a pull-up, the rows already loaded stay visible.
							if ("upload".equals(isSliding))
							{
								Utils.toast(context, "数据加载完毕");
								cap_pool_nodata.setVisibility(View.GONE);
								pull_refresh_listview.setVisibility(View.VISIBLE);
								linear_button_captial_pool_delist.setVisibility(View.VISIBLE);
							} else {
									// With a filter active, the filter bar stays visible so the
									// user can pick another filter. Without one, the list and the
									// bar are both replaced by the no-data view.
									if (isFiltrate) {
										//按照条件筛选时，不展示缺省页面
										cap_pool_nodata.setVisibility(View.GONE);
										pull_refresh_listview.setVisibility(View.GONE);
										notify_captial_pool_delist.setVisibility(View.VISIBLE);
									} else {
										pull_refresh_listview.setVisibility(View.GONE);
										linear_button_captial_pool_delist.setVisibility(View.GONE);
										cap_pool_nodata.setVisibility(View.VISIBLE);
									}
								}
							}
					}else if ("upload".equals(isSliding))
						{
							cap_pool_nodata.setVisibility(View.GONE);
							pull_refresh_listview.setVisibility(View.VISIBLE);
							linear_button_captial_pool_delist.setVisibility(View.VISIBLE);
							currentPage_salePayDetail_XListView = 1;
							pull_refresh_listview.setMode(Mode.PULL_DOWN_TO_REFRESH);
						} else {
							pull_refresh_listview.setVisibility(View.GONE);
							linear_button_captial_pool_delist.setVisibility(View.GONE);
							cap_pool_nodata.setVisibility(View.VISIBLE);
						}
					// Closes the dialog after both the success and the non-success paths.
					dialogDismiss();
				}
			}
	}
	/**
	 * onViewCreated starts no fetch, so the first load comes from this call or from a pull; it
	 * uses whatever page, filter and mode are currently set.
	 */
	public void startAsyTask() {
			new Capital_subsidiary().execute();
	}
	/**
	 * Plain holder for the popup menu views, filled by initView.
	 */
	class PopupWindowView {
		public TextView check_all,check_out,check_raise,refund_raise,soufun_disburse,developers_income,transparency_right,thirdparty_disburse;
		public LinearLayout popupwindow_linear;
	}
	
}
