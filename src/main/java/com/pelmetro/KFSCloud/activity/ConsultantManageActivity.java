/*
 * Lists the consultants bound to the current user's project, removes one at the user's request and
 * opens ConsultantBindingActivity to bind more. GetConsultantAsyncTask reloads the whole list on
 * every resume and whenever the error panel is tapped. onItemClick starts
 * RemoveConsultantAsyncTask for one row only when that consultant's CustomerNum parses to zero or
 * less. If the status is success, delete() removes the row from mConsultantList and tells the
 * adapter. Both tasks show and dismiss the loading dialog kept in the static
 * CapitalPoolActivity.mProcessDialog field, which other screens also use.
 */
package com.pelmetro.KFSCloud.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.adapter.ConsultantManageAdapter;
import com.pelmetro.KFSCloud.entity.ConsultantEntity;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.view.RecycleViewDivider;
import com.pelmetro.KFSCloud.view.RecyclerViewForEmpty;

import java.util.ArrayList;
import java.util.HashMap;

public class ConsultantManageActivity extends MainActivity implements ConsultantManageAdapter.OnItemClickListener {
    public  static final String RETURN_SUCCESS = "100";
    private LinearLayout ll_report_error;
    private RecyclerViewForEmpty rv_customer_list;
    private LinearLayoutManager mLayoutManager;
    private ConsultantManageAdapter mAdapter;
    /**
     * Each successful list response replaces this list. delete() removes entries from it by
     * adapter position, so it must stay in step with the rows the adapter shows.
     */
    private ArrayList<ConsultantEntity.data> mConsultantList;
    private Button bt_bind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_consultant_manage, true);
        setTitle("顾问管理");
        setRight1Drawable(R.drawable.product_bug_add);
        initDate();
        // initView must come before registerListener, which uses mAdapter, bt_bind and
        // ll_report_error.
        initView();
        registerListener();

    }

    private void registerListener() {
        mAdapter.setOnItemClickListener(this);
        bt_bind.setOnClickListener(this);
        ll_report_error.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    private void getData() {
        new GetConsultantAsyncTask().executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void initView() {
        ll_report_error = (LinearLayout) findViewById(R.id.ll_report_error);
        rv_customer_list = (RecyclerViewForEmpty) findViewById(R.id.rv_customer_list);
        View emptyView = findViewById(R.id.item_empty_bind);
        // bt_bind is found inside the item_empty_bind layout, not the activity layout, because
        // that layout is the view the list gets as its empty view.
        bt_bind = (Button) emptyView.findViewById(R.id.bt_bind);
        rv_customer_list.setEmptyViewFromOneLayout(emptyView);
        mLayoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        mAdapter = new ConsultantManageAdapter(mConsultantList, this);
        rv_customer_list.setLayoutManager(mLayoutManager);
        rv_customer_list.setAdapter(mAdapter);
        rv_customer_list.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.gray)));

    }

    private void initDate() {




    }

    @Override
    public void onItemClick(int position, View view) {
        switch (view.getId()){
            case R.id.iv_delete:
                ConsultantEntity.data consultant = mConsultantList.get(position);
                // CustomerNum arrives as a string and is parsed here. For example, "3" gives 3 >
                // 0, so a toast asks the user to transfer customers first and no request is sent,
                // while "0" goes on to removal.
                int customerNum = Integer.parseInt(consultant.CustomerNum);
                if (customerNum > 0) {
                    Utils.toast(mContext, "请先流转客户再进行移除！");
                } else {
                    // The clicked position is stored in the task, which reads that row's SalesId
                    // in the background and removes the same position on success.
                    new RemoveConsultantAsyncTask(position).executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;
        }
    }

    //移除后刷新列表
    public void delete(int position) {
        // The entry is removed from the backing list before the adapter is told, so the adapter's
        // item count already matches.
        mConsultantList.remove(position);
        mAdapter.notifyItemRemoved(position);
        // Rebinds every row after the removed one so their stored positions shift down. For
        // example, with 5 items, removing position 1 leaves 4, and the range starts at 1 with
        // count 4 - 1 = 3.
        mAdapter.notifyItemRangeChanged(position, mConsultantList.size() - position);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.ll_report_error:
                getData();
                break;
            case R.id.bt_bind:
                // The empty-view button and the header's right action both open the binding
                // screen, and onResume reloads the list when the user returns.
                startActivity(new Intent(this, ConsultantBindingActivity.class));
                break;
        }
    }
    //添加顾问
    @Override
    protected void handleHeaderEventRight1(View v) {
        super.handleHeaderEventRight1(v);
        startActivity(new Intent(this, ConsultantBindingActivity.class));
    }

    private class GetConsultantAsyncTask extends AsyncTask<Void, Void, ConsultantEntity> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if ((CapitalPoolActivity.mProcessDialog == null || !CapitalPoolActivity.mProcessDialog.isShowing())
                    && !isFinishing()) {
                CapitalPoolActivity.mProcessDialog = Utils.showProcessDialog(ConsultantManageActivity.this,
                        "正在加载");
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            if (CapitalPoolActivity.mProcessDialog != null && CapitalPoolActivity.mProcessDialog.isShowing()) {
                CapitalPoolActivity.mProcessDialog.dismiss();
            }
        }

        @Override
        protected ConsultantEntity doInBackground(Void... params) {
            ConsultantEntity model = null;
            try {

                HashMap<String, String> queryMap = new HashMap<>();
                queryMap.put("newcode", mApp.getUserInfo().NewCode);
                // This request uses a different productType value from the one on the
                // binding-record screen.
                queryMap.put("productType", "2003");
                model = HttpApi.HttpGet("xft/Zygw/List",
                        queryMap, ConsultantEntity.class);


            } catch (Exception e) {
                e.printStackTrace();

            }
            return model;
        }

        @Override
        protected void onPostExecute(ConsultantEntity result) {
            super.onPostExecute(result);
            if (CapitalPoolActivity.mProcessDialog != null
                    && CapitalPoolActivity.mProcessDialog.isShowing()) {
                CapitalPoolActivity.mProcessDialog.dismiss();
            }

            if (result != null) {
                // Both views are reset here because the failure branch hides the list, so a later
                // success has to make it visible again.
                rv_customer_list.setVisibility(View.VISIBLE);
                ll_report_error.setVisibility(View.GONE);
                if (RETURN_SUCCESS.equals(result.status)) {
                    mConsultantList = result.data;
                } else {
                    Utils.toast(ConsultantManageActivity.this,  result.message);
                }
                mAdapter.setConsultantData(mConsultantList);
            } else {
                ll_report_error.setVisibility(View.VISIBLE);
                // On a connection failure the list is hidden and only the error panel is shown.
                rv_customer_list.setVisibility(View.GONE);
                Utils.toast( mContext,"网络连接失败，请稍后再试！");
            }
        }

    }

    /*移除顾问*/
    private class RemoveConsultantAsyncTask extends AsyncTask<Void, Void, ConsultantEntity> {
        private final int mPosition;

        public RemoveConsultantAsyncTask(int position) {
            this.mPosition = position;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if ((CapitalPoolActivity.mProcessDialog == null || !CapitalPoolActivity.mProcessDialog.isShowing())
                    && !isFinishing()) {
                CapitalPoolActivity.mProcessDialog = Utils.showProcessDialog(ConsultantManageActivity.this,
                        "正在加载");
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            if (CapitalPoolActivity.mProcessDialog != null && CapitalPoolActivity.mProcessDialog.isShowing()) {
                CapitalPoolActivity.mProcessDialog.dismiss();
            }
        }

        @Override
        protected ConsultantEntity doInBackground(Void... params) {
            ConsultantEntity model = null;
            try {

                HashMap<String, String> queryMap = new HashMap<>();
                queryMap.put("newcode", mApp.getUserInfo().NewCode);
                // The SalesId of the clicked row is sent as passportid, read from mConsultantList
                // when the task runs.
                queryMap.put("passportid",mConsultantList.get(mPosition).SalesId);
                model = HttpApi.HttpGet("/xft/Zygw/RemoveZygwForApp",
                        queryMap, ConsultantEntity.class);


            } catch (Exception e) {
                e.printStackTrace();

            }
            return model;
        }

        @Override
        protected void onPostExecute(ConsultantEntity result) {
            super.onPostExecute(result);
            if (CapitalPoolActivity.mProcessDialog != null
                    && CapitalPoolActivity.mProcessDialog.isShowing()) {
                CapitalPoolActivity.mProcessDialog.dismiss();
            }

            if (result != null) {
                ll_report_error.setVisibility(View.GONE);
                // Only a success status removes the row locally; the list is not fetched again
                // after a removal.
                if (RETURN_SUCCESS.equals(result.status)) {
                    delete(mPosition);
                } else {
                    // On a server-side refusal the row stays and the server message is shown.
                    Utils.toast(ConsultantManageActivity.this,  result.message);
                }
            } else {
                // With no response the row is kept and the error panel is shown, but the list
                // stays visible, unlike in the list-loading task.
                ll_report_error.setVisibility(View.VISIBLE);
                Utils.toast(mContext, "网络连接失败，请稍后再试！");
            }
        }

    }
}
