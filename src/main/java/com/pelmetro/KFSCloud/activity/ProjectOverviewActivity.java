/*
 * Shows a project summary screen: a date range, a ring progress bar animated up to a percentage,
 * total and available amounts, and a list of statistic rows that open detail screens. At creation,
 * and again on each pull-to-refresh or retry tap, GetXftStatisticsTask fetches the statistics
 * through HttpApi in the background. On the UI thread it then fills projectDetail and
 * mXftStatistics, stores the load time through ShareUtils and calls initData. initData uses
 * uploadIsSuccess and projectDetail to choose between the data scroll view and the no-data panel,
 * fills in the amounts and starts ThreadProgress, which steps the shared progress field toward
 * percent. The isUploadind and uploadIsSuccess flags are shared by the tasks and the click
 * handlers, and a second task requests cooperation period data at creation.
 */
package com.pelmetro.KFSCloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.pelmetro.KFSCloud.entity.CooperationPeriodDate;
import com.pelmetro.KFSCloud.entity.ProjectDetail;
import com.pelmetro.KFSCloud.entity.QueryResult;
import com.pelmetro.KFSCloud.entity.XftStatistics;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.LoaderImageExpandUtil;
import com.pelmetro.KFSCloud.utils.ShareUtils;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.view.MyListView;
import com.pelmetro.KFSCloud.view.RoundProgressBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 项目概况
 *
 */
public class ProjectOverviewActivity extends BaseActivity {

    /**
     * Value currently drawn on the ring. It is never reset, so a later refresh animates onward
     * from where the previous run stopped instead of from zero.
     */
    private float progress = 0;
    /**
     * Target of the ring animation, parsed from projectDetail.percent in initData. It stays 0
     * until a non-empty percent arrives.
     */
    private float percent;

    private PullToRefreshScrollView sv_containData;
    private TextView tv_tip;
    private Button btn_againUpload;
    private LinearLayout ll_withOutData;

    private TextView tv_date;

    private RoundProgressBar mRoundProgressBar;

    private LinearLayout ll_fundStatistics;
    private TextView tv_avail;
    private TextView tv_total;

    private Dialog mProcessDialog;
    protected SouFunApplication mApp = SouFunApplication.getSelf();

    /**
     * Holds the latest successful response in the fields initData reads. It is null until a task
     * succeeds, and GetProjectDetailTask sets it back to null on failure.
     */
    private ProjectDetail projectDetail = null;

    private String dtBegin;
    private String dtEnd;
    /**
     * Failure text set only by GetProjectDetailTask and shown in tv_tip by initData when no data
     * can be displayed.
     */
    private String msg = "";
    private ShareUtils share;

    /**
     * True while a fetch with a network connection is running. Only the retry button checks it, to
     * avoid starting a second fetch.
     */
    private boolean isUploadind;
    /**
     * Decides, together with a non-null projectDetail, whether initData shows the data view or the
     * no-data panel.
     */
    private boolean uploadIsSuccess;

    private MyListView mListView;
    private XftStatisticsAdapter mXftStatisticsAdapter;

    /**
     * Rows for the statistics list. They are assigned only when a response has at least one item,
     * and the adapter reads this field directly.
     */
    private ArrayList<XftStatistics> mXftStatistics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.fragment_projectdescription);
        this.uploadIsSuccess = false;
        this.isUploadind = false;

        share = new ShareUtils(mContext);

        initView();
        registerListener();

        // Both requests start at once and do not wait for each other.
        new getCooperationPeriodDate().execute();

        new GetXftStatisticsTask().execute();
    }

    private void initTitle() {
        if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().ProjName))
            setTitle(mApp.getUserInfo().ProjName);
    }

    private void initView() {
        initTitle();

        sv_containData = (PullToRefreshScrollView) findViewById(R.id.sv_containData);
        // Pull-to-refresh starts a new fetch without checking isUploadind, so it can overlap a
        // fetch that is already running.
        sv_containData.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                new GetXftStatisticsTask().execute();
            }
        });

        tv_tip = (TextView) findViewById(R.id.tv_tip);
        btn_againUpload = (Button) findViewById(R.id.btn_againUpload);
        ll_withOutData = (LinearLayout) findViewById(R.id.ll_withOutData);

        tv_date = (TextView) findViewById(R.id.tv_date);

        mRoundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);

        // Ring text size and stroke width scale with the value from getHeight. For example, 1920
        // gives text size 64 and a stroke of about 13.7.
        float width = mApp.getHeight();
        mRoundProgressBar.setTextSize(width / 30);
        mRoundProgressBar.setRoundWidth(width / 140);

        ll_fundStatistics = (LinearLayout) findViewById(R.id.ll_fundStatistics);
        tv_avail = (TextView) findViewById(R.id.tv_avail);
        tv_total = (TextView) findViewById(R.id.tv_total);

        mListView = (MyListView) findViewById(R.id.lv);
    }

    private void registerListener() {
        btn_againUpload.setOnClickListener(this);
        ll_fundStatistics.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A null ActionCode is mapped to "" because switching on a null String throws
                // NullPointerException. The fixed codes open native screens, and
                // ClientStatisticsActivity receives customerType 1, 2 or 3 depending on the code.
                switch (mXftStatistics.get(position).ActionCode == null ? "" : mXftStatistics.get(position).ActionCode) {
                    case "400601":
                        Intent intent1 = new Intent(mContext, TrafficStatisticsActivity.class);
                        startActivity(intent1);
                        break;
                    case "400602":
                        Intent intent2 = new Intent(mContext, CallStatisticsActivity.class);
                        intent2.putExtra("from", 1);//标记位从项目总览跳转
                        startActivity(intent2);
                        break;
                    case "400603":
                        Intent intent3 = new Intent(mContext, IMChatStatisticsActivity.class);
                        intent3.putExtra("from", 1);//标记位从项目总览跳转
                        startActivity(intent3);
                        break;
                    case "400609":
                        Intent intent4 = new Intent(mContext, ClientStatisticsActivity.class);
                        intent4.putExtra("customerType", 1);
                        startActivity(intent4);
                        break;
                    case "400611":
                        Intent intent5 = new Intent(mContext, FirstSecondContactActivity.class);
                        startActivity(intent5);
                        break;
                    case "400612":
                        Intent intent6 = new Intent(mContext, ClientStatisticsActivity.class);
                        intent6.putExtra("customerType", 2);
                        startActivity(intent6);
                        break;
                    case "400613":
                        Intent intent7 = new Intent(mContext, ClientStatisticsActivity.class);
                        intent7.putExtra("customerType", 3);
                        startActivity(intent7);
                        break;
                    // Any other code opens a web page, but only when both the code and
                    // MobileQuickLinkUrl are non-empty. The row's LeftText is passed as the page
                    // title, and otherwise the tap does nothing.
                    default:
                        //处理app未集成功能
                        if (!StringUtils.isNullOrEmpty(mXftStatistics.get(position).ActionCode) && !StringUtils.isNullOrEmpty(mXftStatistics.get(position).MobileQuickLinkUrl)) {
                            Intent intent8 = new Intent(mContext, BaseWebActivity.class);
                            intent8.putExtra("url", mXftStatistics.get(position).MobileQuickLinkUrl);
                            intent8.putExtra("title", mXftStatistics.get(position).LeftText);
                            startActivity(intent8);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Converts a numeric string to a count of ten-thousands with one decimal. For example,
     * "123456" becomes 12.3456 and is formatted as "12.3", while "5000" becomes 0.5 and is
     * formatted as ".5". The input must parse as a float, or Float.parseFloat throws, which is why
     * callers check for empty strings first.
     */
    private String decimalFormatFloat(String str) {
        float aim = Float.parseFloat(str);
        DecimalFormat df = new DecimalFormat(".0");
        String result = df.format(aim / 10000);
        String Str = result;
        // The ".0" pattern has no required integer digit, so values below 1 start with a dot and
        // get a leading zero here: ".5" becomes "0.5".
        if (Str.substring(0, 1).equals(".")) {
            Str = "0" + Str;
        }
        return Str;
    }

    /**
     * Renders from the shared fields, not from a task result, so it can be called after success,
     * failure or cancellation alike. On the data path it shows the date range (when present), the
     * amounts and the ring animation; otherwise it shows the no-data panel with msg if msg is set.
     */
    private void initData() {
        if (uploadIsSuccess && projectDetail != null) {
            sv_containData.setVisibility(View.VISIBLE);
            ll_withOutData.setVisibility(View.GONE);
            if (!StringUtils.isNullOrEmpty(projectDetail.DtBegin)
                    && !StringUtils.isNullOrEmpty(projectDetail.DtEnd)) {
                // Each value must contain a space, because the date part is cut at the first space
                // before dashes are replaced by dots. GetXftStatisticsTask never fills DtBegin or
                // DtEnd, so for its results this block is skipped and tv_date keeps the text that
                // task set.
                String begin = projectDetail.DtBegin.substring(0,
                        projectDetail.DtBegin.indexOf(" "));
                String end = projectDetail.DtEnd.substring(0,
                        projectDetail.DtEnd.indexOf(" "));
                if (begin.contains("-"))
                    begin = begin.replace("-", ".");
                if (end.contains("-"))
                    end = end.replace("-", ".");
                tv_date.setText(begin + "一" + end);
            }

            if (!StringUtils.isNullOrEmpty(projectDetail.percent))
                percent = Float.parseFloat(projectDetail.percent);

            // Starts a new animation thread on every call, even if an earlier one is still
            // running. All of them share the progress field.
            begainProgress();

            if (!StringUtils.isNullOrEmpty(projectDetail.OrderTotalAmount)
                    && !StringUtils.isNullOrEmpty(projectDetail.zhkyye)) {
                tv_total.setText(decimalFormatFloat(projectDetail.OrderTotalAmount) + "万元");
                tv_avail.setText(decimalFormatFloat(projectDetail.zhkyye) + "万元");
            }
        } else {
            sv_containData.setVisibility(View.GONE);
            ll_withOutData.setVisibility(View.VISIBLE);
            if (!StringUtils.isNullOrEmpty(msg))
                tv_tip.setText(msg);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_againUpload:
                // A retry runs only when no fetch is marked in progress; otherwise a toast tells
                // the user data is already being requested.
                if (!isUploadind)
                    new GetXftStatisticsTask().execute();
                else
                    Utils.toast(mContext, "正在请求数据。。。");
                break;
            case R.id.ll_fundStatistics:
                //资金池
                intent = new Intent(mContext, CapitalPoolActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void begainProgress() {
        new ThreadProgress().start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing so it does not outlive the activity's window.
        if (mProcessDialog != null && mProcessDialog.isShowing()) {
            mProcessDialog.dismiss();
        }
    }

    /**
     * 获取项目统计数据
     */
    private class GetXftStatisticsTask extends
            AsyncTask<Void, Void, QueryResult<XftStatistics>> {

        /**
         * The progress dialog and the in-progress flag are set only when a network is available.
         * Without one, the request still runs and onPostExecute still updates the screen, just
         * with no dialog shown. Both panels are hidden while loading.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (Utils.isNetworkAvailable(ProjectOverviewActivity.this)) {
                isUploadind = true;

                sv_containData.setVisibility(View.GONE);
                ll_withOutData.setVisibility(View.GONE);

                mProcessDialog = Utils.showProcessDialog(mContext,
                        "正在获取数据,请稍后...");
                mProcessDialog
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Closing the dialog, including with the back key, cancels the
                                // task. AsyncTask then calls onCancelled instead of onPostExecute.
                                cancel(true);
                            }
                        });
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            sv_containData.onRefreshComplete();
            isUploadind = false;
            initData();
        }

        @Override
        protected QueryResult<XftStatistics> doInBackground(Void... arg0) {
            QueryResult<XftStatistics> result = null;
            try {
                HashMap<String, String> pairs = new HashMap<String, String>();
                pairs.put("newcode", mApp.getUserInfo().NewCode);
                // Sends the project's NewCode and parses each "item" element into XftStatistics.
                // Any exception is printed and yields null, which onPostExecute treats as a
                // failure.
                result = HttpApi.getQueryResultByPullXml("xft/AppXftStatic/GetAppStatistics", pairs, "item", XftStatistics.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(QueryResult<XftStatistics> result) {
            // Runs before the cancellation check so the pull-to-refresh spinner always stops.
            sv_containData.onRefreshComplete();
            super.onPostExecute(result);
            if (!isCancelled()) {
                if (mProcessDialog != null && mProcessDialog.isShowing()) {
                    mProcessDialog.dismiss();
                }
                if (result != null) {
                    sv_containData.setVisibility(View.VISIBLE);
                    // Only a success value of exactly "100" counts as success. Any other value
                    // shows the no-data panel with the server's msg, if it has one.
                    if ("100".equals(result.success)) {
                        dtBegin = result.DtBegin;
                        dtEnd = result.DtEnd;

                        // The date text is set here directly because the ProjectDetail built below
                        // carries no DtBegin or DtEnd.
                        tv_date.setText(dtBegin + "一" + dtEnd);

                        projectDetail = new ProjectDetail();
                        projectDetail.success = result.success;
                        projectDetail.msg = result.msg;
                        projectDetail.OrderTotalAmount = result.OrderTotalAmount;// 总金额
                        projectDetail.zhkyye = result.zhkyye; //可用金额
                        projectDetail.percent = result.percent;//进度条

                        // A new adapter is installed only when items arrived. An empty list leaves
                        // any earlier adapter and rows on screen.
                        if (result.getList().size() > 0) {
                            mXftStatistics = result.getList();
                            mXftStatisticsAdapter = new XftStatisticsAdapter();
                            mListView.setAdapter(mXftStatisticsAdapter);
                        }

                        uploadIsSuccess = true;
                    } else {
                        uploadIsSuccess = false;

                        sv_containData.setVisibility(View.GONE);
                        ll_withOutData.setVisibility(View.VISIBLE);

                        if (!StringUtils.isNullOrEmpty(result.msg))
                            tv_tip.setText(result.msg);

                    }

                } else {
                    uploadIsSuccess = false;
                    sv_containData.setVisibility(View.GONE);
                    ll_withOutData.setVisibility(View.VISIBLE);
                }

                // The label shows the time stored by the previous load, and then the current time
                // is stored for the next one. So the label always lags one fetch behind.
                String time = share.getStringForShare("loadTime",
                        "ProjectDetail");
                if (!StringUtils.isNullOrEmpty(time)) {
                    sv_containData.setLastUpdatedLabel("上次更新时间:" + time);
                }
                share.clearShare("ProjectDetail");
                share.setStringForShare("loadTime", "ProjectDetail",
                        Utils.getCurrentTime());
                // The flag is cleared before initData, which then renders from the fields set
                // above.
                isUploadind = false;
                initData();
            }
        }
    }


    /**
     * Requests cooperation period data for the user's project and action group at creation. Its
     * result is checked for ResultCode "100" and a non-empty list.
     */
    public class getCooperationPeriodDate extends AsyncTask<String, Void, QueryResult<CooperationPeriodDate>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected QueryResult<CooperationPeriodDate> doInBackground(
                String... params) {
            HashMap<String, String> map = new HashMap<>();
            map.put("newcode", mApp.getUserInfo().NewCode);
            map.put("ActionGroup", mApp.getUserInfo().ActionGroupCode);
            QueryResult<CooperationPeriodDate> bean = null;
            try {
                // Parses each "items" element into CooperationPeriodDate. Any exception is printed
                // and gives a null result, which the result check rejects.
                bean = HttpApi.getQueryResultByPullXml("ECCloud/Project/GetTimeByNewCode.api", map, "items", CooperationPeriodDate.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bean;
        }

        @Override
        protected void onPostExecute(QueryResult<CooperationPeriodDate> result) {
            super.onPostExecute(result);
            if (result != null && result.ResultCode.equals("100")) {
                if (result.getList() != null && result.getList().size() > 0) {

                }
            }
        }
    }

    /**
     * Adapter over the activity's mXftStatistics list, which must already be assigned before the
     * adapter is set on the list view. Each row shows an icon, two labels and two counts.
     */
    private class XftStatisticsAdapter extends BaseAdapter {
        private ViewHolder holder;

        @Override
        public int getCount() {
            return mXftStatistics.size();
        }

        @Override
        public Object getItem(int position) {
            return mXftStatistics.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are inflated once and their views are cached in a ViewHolder kept as the
            // row's tag. Recycled rows reuse the cached views instead of looking them up again.
            if (convertView == null) {
                this.holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.tianxiayun_item, null);
                this.holder.iv_item = ((ImageView) convertView.findViewById(R.id.iv_item));
                this.holder.tv_left_text_item = ((TextView) convertView.findViewById(R.id.tv_left_text_item));
                this.holder.tv_right_text_item = ((TextView) convertView.findViewById(R.id.tv_right_text_item));
                this.holder.tv_left_number_item = ((TextView) convertView.findViewById(R.id.tv_left_number_item));
                this.holder.tv_right_number_item = ((TextView) convertView.findViewById(R.id.tv_right_number_item));
                this.holder.ll_item = ((LinearLayout) convertView.findViewById(R.id.ll_item));
                convertView.setTag(this.holder);
            } else {
                this.holder = (ViewHolder) convertView.getTag();
            }

            XftStatistics classifDetail = mXftStatistics.get(position);

            // Loads the row icon from MobileIconUrl, with client_phone_pic given as the fallback
            // image.
            LoaderImageExpandUtil.displayImage(classifDetail.MobileIconUrl, holder.iv_item, R.drawable.client_phone_pic);
            this.holder.tv_left_text_item.setText(classifDetail.LeftText);
            this.holder.tv_right_text_item.setText(classifDetail.RightText);
            this.holder.tv_left_number_item.setText(classifDetail.LeftCount);
            this.holder.tv_right_number_item.setText(classifDetail.RightCount);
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
     * 获取项目数据
     */
    private class GetProjectDetailTask extends
            AsyncTask<Void, Void, ProjectDetail> {

        /**
         * Alternative fetch of the full project detail, which also fills the date range and
         * several counts. Like the statistics task, it marks the fetch in progress and hides both
         * panels only when a network is available.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (Utils.isNetworkAvailable(ProjectOverviewActivity.this)) {
                isUploadind = true;

                sv_containData.setVisibility(View.GONE);
                ll_withOutData.setVisibility(View.GONE);
            }
        }

        @Override
        protected ProjectDetail doInBackground(Void... arg0) {
            ProjectDetail result = null;
            try {
                HashMap<String, String> pairs = new HashMap<String, String>();
                pairs.put("newcode", mApp.getUserInfo().NewCode);

                result = HttpApi.getBeanByPullXml("kfs/AppGetIndex", pairs,
                        ProjectDetail.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(ProjectDetail result) {
            sv_containData.onRefreshComplete();
            super.onPostExecute(result);
            if (!isCancelled()) {
                if (mProcessDialog != null && mProcessDialog.isShowing()) {
                    mProcessDialog.dismiss();
                }
                if (result != null) {
                    // Success means the trimmed success text parses as true with
                    // Boolean.parseBoolean, so "true" in any letter case passes and every other
                    // value fails.
                    if (Boolean.parseBoolean(result.success.trim())) {
                        projectDetail = new ProjectDetail();
                        projectDetail.success = result.success;
                        projectDetail.msg = result.msg;
                        projectDetail.ProjectID = result.ProjectID;
                        projectDetail.DtBegin = result.DtBegin;
                        projectDetail.DtEnd = result.DtEnd;
                        projectDetail.OrderTotalAmount = result.OrderTotalAmount;// 总金额
                        projectDetail.zhkyye = result.zhkyye; //可用金额
                        projectDetail.percent = result.percent;

                        projectDetail.AllCount = result.AllCount;// 网上浏览
                        projectDetail.AllCount_LastDay = result.AllCount_LastDay;
                        projectDetail.BookCount = result.BookCount;// 到访
                        projectDetail.BookCount_LastDay = result.BookCount_LastDay;
                        projectDetail.PayCount = result.PayCount;// 成交量
                        projectDetail.PayCount_LastDay = result.PayCount_LastDay;
                        projectDetail.avgForTotal = result.avgForTotal;// 网上浏览&到访平均
                        projectDetail.avgForYday = result.avgForYday;

                        projectDetail.total = result.total;// 推荐浏览
                        projectDetail.yDate = result.yDate;
                        projectDetail.Totalrecommendcount = result.Totalrecommendcount;
                        projectDetail.Recommendcount = result.Recommendcount;

                        uploadIsSuccess = true;
                    } else {
                        uploadIsSuccess = false;
                        projectDetail = null;
                        // The server message is kept in msg so that initData can show it on the
                        // no-data panel.
                        msg = result.msg;
                    }

                } else {
                    uploadIsSuccess = false;
                    projectDetail = null;
                }

                String time = share.getStringForShare("loadTime",
                        "ProjectDetail");
                if (!StringUtils.isNullOrEmpty(time)) {
                    sv_containData.setLastUpdatedLabel("上次更新时间:" + time);
                }
                share.clearShare("ProjectDetail");
                share.setStringForShare("loadTime", "ProjectDetail",
                        Utils.getCurrentTime());
                isUploadind = false;
                initData();
            }
        }
    }

    /**
     * Animates the ring toward percent on a background thread, in steps of 0.1.
     */
    private class ThreadProgress extends Thread {
        @Override
        public void run() {
            // When progress already equals or exceeds percent, including when percent is 0, the
            // loop is skipped and the ring jumps straight to percent.
            while (progress < percent) {
                progress = (float) (progress + 0.1);
                mRoundProgressBar.setProgress(progress, percent);
                try {
                    // Each step sleeps 150 / percent ms, truncated to a whole millisecond. With
                    // percent 50 that is 3 ms over 500 steps, about 1.5 s in total. With percent
                    // 80 it truncates to 1 ms over 800 steps, about 0.8 s.
                    Thread.sleep((long) (1.5 * (100.0f / percent)));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Sets the exact target at the end, because steps of 0.1 can finish slightly past
            // percent.
            mRoundProgressBar.setProgress(percent, percent);
        }
    }

}
