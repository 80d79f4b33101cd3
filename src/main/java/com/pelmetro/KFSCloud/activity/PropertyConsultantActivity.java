/*
 * Shows a paged list of customers that a consultant can grab, loaded from one of two server
 * endpoints chosen by the "type" intent extra, which is kept in the static isTianXiaYun. onResume
 * and reloadData each start a load of page 1. The scroll listener moves to the next page when the
 * user stops at the bottom while fewer items are shown than the server's total. Both AsyncTask
 * inner classes share page, pagesize, count, grabArrayList, the progress dialog and the views. On
 * page 1 they replace the list, on later pages they append to it, and then they show either the
 * list with a footer or a no-data or network-error placeholder.
 */
package com.pelmetro.KFSCloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.activity.zygw.ZYGW_CustomerManagerActivity;
import com.pelmetro.KFSCloud.adapter.PropertyConsultantAdapter;
import com.pelmetro.KFSCloud.entity.MyGrabListEntity;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.view.Callback_activity;
import com.pelmetro.KFSCloud.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PropertyConsultantActivity extends MainActivity implements PullToRefreshListView.UpDate, View.OnClickListener {
    /**
     * Being static, the value is shared by every instance of this activity and outlives it, so the
     * most recently opened screen decides the endpoint for all of them.
     */
    public static String isTianXiaYun="0";// "1" 时加载线索分配列表，否则加载抢客户列表
    private ArrayList<MyGrabListEntity.Grab> grabArrayList = new ArrayList<>();
    private PropertyConsultantAdapter adapter;
    private PullToRefreshListView lv_detail;
    private LinearLayout ll_main, ll_none;
    private ImageView iv_none;
    private TextView tv_none;
    private Dialog mProcessDialog;
    private LayoutInflater inflater;
    private View moreView;
    private TextView tv_more_text;
    public boolean isLoading;
    private GetListCustomerAsy dataTask = null;
    private GetListTXYAsy txyTask=null;
    /**
     * firstItem holds the first visible position from the last onScroll call; pull-to-refresh is
     * refused unless it is 0.
     */
    private int lastItem, firstItem = 0;
    /**
     * Server-reported total item count, compared against loaded items to decide whether more pages
     * exist; it keeps its old value when a response omits TotalCount.
     */
    private int count = 0;
    /**
     * Set by onScroll when the last row is visible, and consumed and cleared by
     * onScrollStateChanged when it requests the next page.
     */
    private boolean isLastRow = false;
    /**
     * 1-based page index sent to the server; onResume, reloadData and setRefresh reset it to 1,
     * and scrolling to the bottom increments it.
     */
    private int page = 1;
    private int pagesize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.t_activity_pc_main, true);
        // Must run before any load, because initData and reloadData branch on isTianXiaYun.
        fetchIntent();
        initView();
        registerListener();
    }

    private void fetchIntent() {
        // If the extra is absent this stores null, and "1".equals(null) is false, so the
        // grab-customer endpoint is used.
        isTianXiaYun=getIntent().getStringExtra("type");
    }

    /**
     * Starts a new task of the kind selected by isTianXiaYun without cancelling an earlier one,
     * unlike reloadData.
     */
    private void initData() {
        if ("1".equals(isTianXiaYun))
        {
            txyTask = new GetListTXYAsy();
            txyTask.execute();
        }
        else
        {
            dataTask = new GetListCustomerAsy();
            dataTask.execute();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The header's right button, labelled "我的客户" in initView, opens the customer manager
            // screen.
            case R.id.ll_header_right:
                Intent intent = new Intent();
                intent.setClass(mContext, ZYGW_CustomerManagerActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first load happens here rather than in onCreate, and returning to the screen always
        // restarts from page 1, which replaces the list.
        page = 1;
        initData();
    }

    private void initView() {
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        lv_detail = (PullToRefreshListView) findViewById(R.id.lv_detail);
        setTitle("抢客户");
        setRight1("我的客户");
        ll_none = (LinearLayout) findViewById(R.id.ll_none);
        iv_none = (ImageView) findViewById(R.id.iv_none);
        tv_none = (TextView) findViewById(R.id.tv_none);
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Footer shown under the list only while more pages remain; the tasks add and remove it.
        moreView = inflater.inflate(R.layout.more, null);
        moreView.setBackgroundColor(getResources().getColor(R.color.white));
        tv_more_text = (TextView) moreView.findViewById(R.id.tv_more_text);
        adapter = new PropertyConsultantAdapter(this, grabArrayList);

        lv_detail.setAdapter(adapter);
        // Any change reported by the adapter reloads page 1, whatever tag and isRefresh it
        // receives.
        adapter.setDownApartment(new Callback_activity() {

            @Override
            public void changeToDown(int tag, boolean isRefresh) {
                reloadData();
            }

            @Override
            public void callback_peerComment(String userid, String tid) {
            }

            @Override
            public void callback_peerComment(String position, String tid, String newcode) {
            }
        });
    }

    @Override
    protected void handleHeaderEventRight1(View view) {
        super.handleHeaderEventRight1(view);
    }

    /**
     * Cancels any pending task of the active kind before starting a fresh page-1 load, so an older
     * request is not left running alongside the new one.
     */
    private void reloadData() {
        page = 1;
        if ("1".equals(isTianXiaYun)) {
            if (null != txyTask && !txyTask.isCancelled()) {
                txyTask.cancel(true);
            }
            txyTask = new GetListTXYAsy();
            txyTask.execute();
        } else {
            if (null != dataTask && !dataTask.isCancelled()) {
                dataTask.cancel(true);
            }
            dataTask = new GetListCustomerAsy();
            dataTask.execute();
        }
    }

    /**
     * 抢客户列表数据
     */
    class GetListCustomerAsy extends AsyncTask<String, Void, MyGrabListEntity> {

        /**
         * Shows the progress dialog only if none is already showing and the activity is not
         * finishing. Only the task that creates the dialog attaches the dismiss listener, so
         * dismissing it, for example with the back key, cancels that task.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if ((null == mProcessDialog || !mProcessDialog.isShowing()) && !isFinishing()) {
                mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据,请稍后...");
                mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        cancel(true);
                    }
                });
            }
        }

        @Override
        protected MyGrabListEntity doInBackground(String... params) {
            // The params argument is ignored; the request is built from the logged-in user's
            // PassportID and NewCode plus the current page and pagesize fields.
            Map<String, String> map = new HashMap<String, String>();
            map.put("zygwid", mApp.getUserInfo().PassportID);
            map.put("page", page + "");
            map.put("pagesize", pagesize + "");
            map.put("newcode", mApp.getUserInfo().NewCode);
            MyGrabListEntity result = null;
            try {
                result = HttpApi.HttpGet("XFT/Customer/MyGrabList", map, MyGrabListEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(MyGrabListEntity result) {
            super.onPostExecute(result);
            // The progress dialog is closed first, whatever the outcome, as long as the activity
            // is not finishing.
            if ((null != mProcessDialog) && (mProcessDialog.isShowing()) && null != PropertyConsultantActivity.this && !PropertyConsultantActivity.this.isFinishing()) {
                mProcessDialog.dismiss();
                mProcessDialog = null;
            }
            if (null != result) {
                if ("1".equals(result.Result)) {
                    if (page == 1) {
                        grabArrayList.clear();
                        // On page 1 the field is pointed at the server's list object itself, and
                        // later pages append into that object; if GrabList is null, the check
                        // below shows the no-data view.
                        grabArrayList = (ArrayList<MyGrabListEntity.Grab>) result.GrabList;
                    } else {
                        grabArrayList.addAll(result.GrabList);
                    }
                    if (!StringUtils.isNullOrEmpty(result.TotalCount)) {
                        count = Integer.valueOf(result.TotalCount);
                    }
                    if (null == grabArrayList || grabArrayList.size() == 0) {
                        lv_detail.setVisibility(View.GONE);
                        ll_none.setVisibility(View.VISIBLE);
                        tv_none.setText("暂无数据");
                        iv_none.setImageResource(R.drawable.data_null);
                    } else {
                        lv_detail.setVisibility(View.VISIBLE);
                        ll_none.setVisibility(View.GONE);
                        // More pages remain when the total exceeds what the pages so far can hold.
                        // For example, with count 45 and pagesize 20, page 1 (20) and page 2 (40)
                        // keep the footer, and page 3 (60) removes it.
                        if (count > page * pagesize) {
                            // The footer count check keeps the same footer from being added twice.
                            if (lv_detail.getFooterViewsCount() == 0) {
                                lv_detail.addFooterView(moreView);
                                tv_more_text.setText("正在加载...");
                            }
                        } else {
                            if (lv_detail.getFooterViewsCount() > 0) { // 数据全部加载完毕，没有更多数据，移除底部的“更多”按钮
                                lv_detail.removeFooterView(moreView);
                            }
                        }

                        // The adapter's timers are cancelled before it is given the new list.
                        adapter.cancelAllTimers();
                        adapter.updateDatas(grabArrayList,0);
                        if (page == 1) {
                            // Only a fresh first page scrolls back to the top; appended pages keep
                            // the user's scroll position.
                            lv_detail.setSelection(0);
                        }
                        ll_main.postInvalidate();
                        // Redraws the container now and again 100 ms later.
                        ll_main.postInvalidateDelayed(100);
                    }
                } else {
                    lv_detail.setVisibility(View.GONE);
                    ll_none.setVisibility(View.VISIBLE);
                    tv_none.setText("暂无数据");
                    iv_none.setImageResource(R.drawable.data_null);
                    Utils.toast(PropertyConsultantActivity.this, result.Message);
                }
            } else {
                lv_detail.setVisibility(View.GONE);
                ll_none.setVisibility(View.VISIBLE);
                tv_none.setText("网络错误");
                iv_none.setImageResource(R.drawable.net_error);
                iv_none.setVisibility(View.VISIBLE);
                Utils.toast(PropertyConsultantActivity.this, "网络错误");
            }
            // Clears the loading flag and ends the pull-to-refresh animation on every outcome,
            // including errors.
            isLoading = false;
            lv_detail.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    /**
     * 抢客户列表数据（线索分配）
     */
    class GetListTXYAsy extends AsyncTask<String, Void, MyGrabListEntity> {

        /**
         * Same dialog, request, pagination and placeholder logic as GetListCustomerAsy, but it
         * fetches the clue-distribution list; a change to one task usually needs the same change
         * in the other.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if ((null == mProcessDialog || !mProcessDialog.isShowing()) && !isFinishing()) {
                mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据,请稍后...");
                mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        cancel(true);
                    }
                });
            }
        }

        @Override
        protected MyGrabListEntity doInBackground(String... params) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("zygwid", mApp.getUserInfo().PassportID);
            map.put("page", page + "");
            map.put("pagesize", pagesize + "");
            map.put("newcode", mApp.getUserInfo().NewCode);
            MyGrabListEntity result = null;
            try {
                // Same query keys as the grab list, sent to the clue-distribution endpoint.
                result = HttpApi.HttpGet("app/KFSWorkbench/GetClueDistributionListNew", map, MyGrabListEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(MyGrabListEntity result) {
            super.onPostExecute(result);
            if ((null != mProcessDialog) && (mProcessDialog.isShowing()) && null != PropertyConsultantActivity.this && !PropertyConsultantActivity.this.isFinishing()) {
                mProcessDialog.dismiss();
                mProcessDialog = null;
            }
            if (null != result) {
                if ("1".equals(result.Result)) {
                    if (page == 1) {
                        grabArrayList.clear();
                        // Same replace-on-page-1 and append-later rule as the grab-list task.
                        grabArrayList = (ArrayList<MyGrabListEntity.Grab>) result.GrabList;
                    } else {
                        grabArrayList.addAll(result.GrabList);
                    }
                    if (!StringUtils.isNullOrEmpty(result.TotalCount)) {
                        count = Integer.valueOf(result.TotalCount);
                    }
                    if (null == grabArrayList || grabArrayList.size() == 0) {
                        lv_detail.setVisibility(View.GONE);
                        ll_none.setVisibility(View.VISIBLE);
                        tv_none.setText("暂无数据");
                        iv_none.setImageResource(R.drawable.data_null);
                    } else {
                        lv_detail.setVisibility(View.VISIBLE);
                        ll_none.setVisibility(View.GONE);
                        // Same footer rule as the grab-list task: count above page times pagesize
                        // means another page exists.
                        if (count > page * pagesize) {
                            if (lv_detail.getFooterViewsCount() == 0) {
                                lv_detail.addFooterView(moreView);
                                tv_more_text.setText("正在加载...");
                            }
                        } else {
                            if (lv_detail.getFooterViewsCount() > 0) { // 数据全部加载完毕，没有更多数据，移除底部的“更多”按钮
                                lv_detail.removeFooterView(moreView);
                            }
                        }

                        adapter.cancelAllTimers();
                        adapter.updateDatas(grabArrayList,0);
                        if (page == 1) {
                            lv_detail.setSelection(0);
                        }
                        ll_main.postInvalidate();
                        ll_main.postInvalidateDelayed(100);
                    }
                } else {
                    lv_detail.setVisibility(View.GONE);
                    ll_none.setVisibility(View.VISIBLE);
                    tv_none.setText("暂无数据");
                    iv_none.setImageResource(R.drawable.data_null);
                    Utils.toast(PropertyConsultantActivity.this, result.Message);
                }
            } else {
                lv_detail.setVisibility(View.GONE);
                ll_none.setVisibility(View.VISIBLE);
                tv_none.setText("网络错误");
                iv_none.setImageResource(R.drawable.net_error);
                iv_none.setVisibility(View.VISIBLE);
                Utils.toast(PropertyConsultantActivity.this, "网络错误");
            }
            isLoading = false;
            lv_detail.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    private void registerListener() {
        lv_detail.setOnScrollListener(onScrollListener);
        // 下拉刷新监听
        lv_detail.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pulling while scrolled away from the top only ends the refresh animation and
                // does not reload.
                if (firstItem != 0) {
                    isLoading = false;
                    lv_detail.onRefreshComplete(); //完成刷新
                    return;//如果不是在第一个位置，则不让刷新
                }
                if (!isLoading) {
                    reloadData();
                }
            }
        });
    }

    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Loads the next page only after scrolling stops at the last row and the adapter holds
            // fewer items than the server total. The task is started directly rather than through
            // reloadData, so page-1 tasks are not cancelled here.
            if (isLastRow && scrollState == SCROLL_STATE_IDLE && adapter.getCount() < count) {// 正在加载更多
                page++;
                if ("1".equals(isTianXiaYun)) {
                    new GetListTXYAsy().execute();
                } else {
                    new GetListCustomerAsy().execute();
                }
                isLastRow = false;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            lastItem = firstVisibleItem + visibleItemCount;
            firstItem = firstVisibleItem;
            // firstVisibleItem != 0 stops a list that fits on one screen from counting as scrolled
            // to the bottom, so it never auto-requests page 2.
            if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0 && firstVisibleItem != 0) {
                isLastRow = true;
            }
        }
    };

    /**
     * Does no work; loading is driven by the scroll and refresh listeners set in registerListener.
     */
    @Override
    public void upDateRefresh() {

    }

    @Override
    public void upDateAction(int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Only resets the page index; no data is requested until the next load starts.
     */
    public void setRefresh() {
        page = 1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The progress dialog is dismissed here so it does not stay attached to the destroyed
        // activity's window.
        if (null != mProcessDialog && mProcessDialog.isShowing()) {
            mProcessDialog.dismiss();
            mProcessDialog = null;
        }
    }
}
