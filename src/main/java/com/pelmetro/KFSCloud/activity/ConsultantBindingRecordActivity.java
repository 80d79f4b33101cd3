/*
 * Shows the consultant binding records for the current user's project and reloads them each time
 * the screen resumes or the error panel is tapped. onCreate builds the list and registers the
 * adapter and error-panel listeners, and onResume and onClick then start
 * GetConsultantBindAsyncTask on the thread pool executor. The task keeps its loading dialog in the
 * static CapitalPoolActivity.mProcessDialog field, which other screens also use. It fetches the
 * records in the background, then on the UI thread dismisses the dialog and either passes the list
 * to the adapter or shows the error panel.
 */
package com.pelmetro.KFSCloud.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;
import android.widget.LinearLayout;

import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.adapter.ConsultantBindingRecordAdapter;
import com.pelmetro.KFSCloud.entity.ConsultantEntity;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.view.RecycleViewDivider;
import com.pelmetro.KFSCloud.view.RecyclerViewForEmpty;

import java.util.ArrayList;
import java.util.HashMap;

public class ConsultantBindingRecordActivity extends MainActivity implements ConsultantBindingRecordAdapter.OnItemClickListener {
    /**
     * Status string that marks a successful response; it is compared with ConsultantEntity.status
     * in onPostExecute.
     */
    public  static final String RETURN_SUCCESS = "100";
    private LinearLayout ll_report_error;
    private RecyclerViewForEmpty rv_customer_list;
    private LinearLayoutManager mLayoutManager;
    private ConsultantBindingRecordAdapter mAdapter;
    /**
     * Stays null until the first successful response, so the adapter is first built with null and
     * only gets data later through setConsultantData.
     */
    private ArrayList<ConsultantEntity.data> mConsultantList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_consultant_bind_record,true);
        setTitle("置业顾问绑定记录");
        // initView must run before registerListener, because registerListener uses mAdapter and
        // ll_report_error, which initView creates.
        initDate();
        initView();
        registerListener();

    }

    private void initDate() {


    }

    private void registerListener() {
        mAdapter.setOnItemClickListener(this);
        ll_report_error.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the records are also refreshed when the user returns from
        // another screen.
        new GetConsultantBindAsyncTask().executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void initView() {
        ll_report_error = (LinearLayout) findViewById(R.id.ll_report_error);
        rv_customer_list = (RecyclerViewForEmpty) findViewById(R.id.rv_customer_list);
        View emptyView = findViewById(R.id.item_empty);
        rv_customer_list.setEmptyViewFromOneLayout(emptyView);
        mLayoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        mAdapter = new ConsultantBindingRecordAdapter(mConsultantList, this);
        rv_customer_list.setLayoutManager(mLayoutManager);
        rv_customer_list.setAdapter(mAdapter);
        rv_customer_list.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.black)));

    }

    @Override
    public void onItemClick(int position, View view) {

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.ll_report_error:
                // Tapping the error panel retries the same request.
                new GetConsultantBindAsyncTask().executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR);
                break;
        }
    }

    private class GetConsultantBindAsyncTask extends AsyncTask<Void, Void, ConsultantEntity> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog is opened only if none is showing, so overlapping tasks share one
            // dialog, and none is shown while the activity is finishing.
            if ((CapitalPoolActivity.mProcessDialog == null || !CapitalPoolActivity.mProcessDialog.isShowing())
                    && !isFinishing()) {
                CapitalPoolActivity.mProcessDialog = Utils.showProcessDialog(ConsultantBindingRecordActivity.this,
                        "正在加载");
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            // AsyncTask does not call onPostExecute after a cancel, so the dialog must be closed
            // here.
            if (CapitalPoolActivity.mProcessDialog != null && CapitalPoolActivity.mProcessDialog.isShowing()) {
                CapitalPoolActivity.mProcessDialog.dismiss();
            }
        }

        @Override
        protected ConsultantEntity doInBackground(Void... params) {
            // Any exception, including a network error, leaves model null, and onPostExecute
            // treats null as a connection failure.
            ConsultantEntity model = null;
            try {

                HashMap<String, String> queryMap = new HashMap<>();
                queryMap.put("newcode", mApp.getUserInfo().NewCode);
                queryMap.put("productType", "1003");
                model = HttpApi.HttpGet("/xft/Zygw/BindRecord",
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
                // On a status other than success, the server message is shown and mConsultantList
                // keeps its previous value, which is then passed to the adapter again.
                if (RETURN_SUCCESS.equals(result.status)) {
                    mConsultantList = result.data;
                } else {
                    Utils.toast(ConsultantBindingRecordActivity.this,  result.message);
                }
                mAdapter.setConsultantData(mConsultantList);
            } else {
                // With no response the error panel becomes visible and the current list is left as
                // it is.
                ll_report_error.setVisibility(View.VISIBLE);
                Utils.toast(mContext, "网络连接失败，请稍后再试！");
            }
        }

    }
}
