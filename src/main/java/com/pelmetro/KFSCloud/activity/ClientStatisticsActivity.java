/*
 * Shows customer statistics for the NewCode in the application's user info as five swipeable
 * pages. Each page draws a daily line chart, a three-way pie chart, three counts and a total for
 * one userState value sent to DeveloperApi/UserStatistic/Index. onCreate inflates the pages, wires
 * the tab buttons and starts getMonth, which builds a horizontal month strip and sets the shared
 * date field that every page request sends. Page changes, pull-to-refresh and a settled month
 * strip each start a fresh AsyncTask for one page, so the pager, tab and task indexes must keep
 * the same order (0 报名, 1 带看, 2 认筹, 3 认购, 4 签约). All five tasks share one stored load time that
 * feeds the pull-to-refresh label.
 */
package com.pelmetro.KFSCloud.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelmetro.KFSCloud.BaseActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.entity.CooperationPeriodDate;
import com.pelmetro.KFSCloud.entity.CustomerStastic;
import com.pelmetro.KFSCloud.entity.CustomerTotal;
import com.pelmetro.KFSCloud.entity.ListBeanResult;
import com.pelmetro.KFSCloud.entity.QueryResult;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.ShareUtils;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.view.FootDateScrollView;
import com.pelmetro.KFSCloud.view.SoufunPieChart;
import com.pelmetro.KFSCloud.view.SoufunPolygonSingle;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 客户统计
 */
public class ClientStatisticsActivity extends BaseActivity {

    /**
     * Pager adapter built from getViewList in initViews. Its page order is the index order used by
     * the tab buttons, onPageSelected, judgeData, the month strip listener and the posit mapping.
     */
    private ViewPagerAdapterss adapter;
    private SouFunApplication mApp;
    /**
     * Result of the last successful page 0 (getAllCustomer) fetch. It holds the daily rows for the
     * line chart, while totallist below holds the summary row, which is read at index 0.
     */
    private ArrayList<CustomerStastic> staticslist;
    private ArrayList<CustomerTotal> totallist;
    /**
     * Summary and daily list pairs for the other four pages. The initial empty lists are replaced
     * by the parsed lists on each successful fetch, and every use checks them for null first.
     */
    private ArrayList<CustomerTotal> identifilist = new ArrayList<CustomerTotal>();
    private ArrayList<CustomerStastic> staticsidentifilist = new ArrayList<CustomerStastic>();
    private ArrayList<CustomerTotal> signlist = new ArrayList<CustomerTotal>();
    private ArrayList<CustomerStastic> staticsignslist = new ArrayList<CustomerStastic>();
    private ArrayList<CustomerTotal> daikanlist = new ArrayList<CustomerTotal>();
    private ArrayList<CustomerStastic> staticdaikanlist = new ArrayList<CustomerStastic>();
    private ArrayList<CustomerTotal> rengoulist = new ArrayList<CustomerTotal>();
    private ArrayList<CustomerStastic> staticsrengoulist = new ArrayList<CustomerStastic>();
    /**
     * Screen width in pixels, set in getMonth's onPostExecute. One third of it is the width of
     * every month cell and the offset used to centre a cell, so it is 0 until the month list has
     * loaded.
     */
    private int screentWidth = 0;

    private SoufunPolygonSingle poly_all, poly_identifi, poly_sign, poly_daikan, poly_rengou;
    private SoufunPieChart customer_pie_baoming, customer_pie_qianyue, customer_pie_daikan, customer_pie_renchou, customer_pie_rengou;
    /**
     * One pull-to-refresh container per page. Each page task calls onRefreshComplete on its own
     * container both after a result and when cancelled, so the refresh indicator stops in either
     * case.
     */
    private PullToRefreshScrollView scrollview_all, scrollview_identifi, scrollview_sign, scrollview_daikan, scrollview_rengou;
    private TextView customer_all_channelebusiness, customer_renchou_channelebusiness, customer_sign_channelebusiness, customer_daikan_channelebusiness, customer_rengou_channelebusiness;
    private TextView customer_all_guanggaodianshang, customer_renchou_guanggaodianshang, customer_sign_guanggaodianshang, customer_daikan_guanggaodianshang, customer_rengou_guanggaodianshang;
    private TextView customer_all_yiershouliandong, customer_renchou_yiershouliandong, customer_sign_yiershouliandong, customer_daikan_yiershouliandong, customer_rengou_yiershouliandong;
    private TextView customer_total_daikan, customer_total_renchou, customer_total_sign, customer_total_baoming, customer_total_rengou;
    /**
     * On every page, the nodata layout (holding that page's tv_*_result_msg) is shown when the
     * server reports failure, and the hasdata layout when it reports success; the two are always
     * toggled together.
     */
    private RelativeLayout rl_customer_baoming_nodata, rl_customer_baoming_hasdata, rl_customer_daikan_nodata, rl_customer_daikan_hasdata;
    private RelativeLayout rl_customer_sign_nodata, rl_customer_sign_hasdata, rl_customer_renchou_nodata, rl_customer_renchou_hasdata;
    private RelativeLayout rl_customer_rengou_nodata, rl_customer_rengou_hasdata;
    private TextView tv_baoming_result_msg, tv_daikan_result_msg, tv_renchou_result_msg, tv_rengou_result_msg, tv_sign_result_msg;
    /**
     * Tab buttons in page order: select_traffic_all for page 0, select_daikan for 1,
     * select_traffic_pc for 2, select_rengou for 3 and select_traffic_wx for 4.
     */
    private RadioButton select_traffic_all, select_traffic_pc, select_traffic_wx, select_daikan, select_rengou;
    private RadioGroup re_select_traffic_group;
    /**
     * Page roots inflated in initViews. The init*Views methods look up each page's widgets inside
     * its own root, which is why several pages can reuse the same view ids.
     */
    private View view_client_baoming, view_client_renchou, view_client_qianyue, view_client_daikan, view_client_rengou;
    private ViewPager traffic_viewpage;
    /**
     * Month strip. linearLayoutTemp is its content: child 0 is a blank spacer, children 1 to
     * monthList.size() are the month TextViews in list order, and the last child is a second
     * spacer.
     */
    private FootDateScrollView horizontalScrollView;
    private LinearLayout linearLayoutTemp;
    /**
     * Month labels from the server followed by the entry 累计. The list is recreated by
     * getMonthList.
     */
    private List<String> monthList;
    /**
     * This is also the cell painted white. The click and scroll handlers repaint the previous cell
     * before they replace this reference.
     */
    private TextView viewTemp;// 当前选中的月份
    /**
     * Sent as the date parameter by all five page tasks. It holds a month label with dots replaced
     * by dashes, an empty string when 累计 is chosen, and null until getMonth sets it.
     */
    private String date;// 查询月份

    private String Aid;
    /**
     * The customerType extra from the launching intent, default 0. Only getMonth's onPostExecute
     * acts on it, mapping values 1 to 5 to pages 0 to 4.
     */
    private int posit;
    /**
     * Written by onPageScrolled. Because the field is static, all instances of this activity share
     * one value. The month strip listener reads it to decide which page task to rerun.
     */
    private static int pos;// 当前viewPager位置
    /**
     * Stores the last successful load time under the key loadTime in the group ProjectDetail. All
     * five page tasks read and rewrite it.
     */
    private ShareUtils share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content layout must be set before initViews, because its findViewById calls look up
        // the tab buttons, the pager and the month strip in that layout.
        setView(R.layout.xft_fragment_customer);
        mApp = SouFunApplication.getSelf();
        share = new ShareUtils(mContext);
        if (getIntent() != null) {
            // Read once here. Nothing else changes posit afterwards.
            posit = getIntent().getIntExtra("customerType", 0);
        }
        // initViews must run before the init*Views calls, because those look up widgets inside the
        // page roots it inflates. The getMonth task it starts delivers its result on the main
        // thread only after onCreate returns, so the widgets and listeners set below are in place
        // by then.
        initViews();
        initTitle();
        initBaoMingViews();
        initRenChouViews();
        initTrafficwxViews();
        initDaikanViews();
        initRengouViews();
        setEvents();
    }

    /**
     * 获取月份
     */
    private void getMonthList() {
        // A fresh list is made on each call. getMonth's onPostExecute appends to it, so the list
        // must exist before the task finishes.
        monthList = new ArrayList<String>();
        new getMonth().execute();
    }

    private void initTitle() {
        setTitle("客户统计");
    }

    private void initViews() {
        // The five pages are inflated with no parent, as standalone roots that reach the pager
        // adapter through getViewList.
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
        view_client_baoming = layoutInflater.inflate(R.layout.view_customer_statistics_baoming, null);
        view_client_renchou = layoutInflater.inflate(R.layout.view_customer_statistics_renchou, null);
        view_client_qianyue = layoutInflater.inflate(R.layout.view_customer_statistics_sign, null);
        view_client_daikan = layoutInflater.inflate(R.layout.view_customer_statistics_daikan, null);
        view_client_rengou = layoutInflater.inflate(R.layout.view_customer_statistics_rengou, null);
        re_select_traffic_group = (RadioGroup) findViewById(R.id.re_select_traffic_group);
        select_traffic_all = (RadioButton) findViewById(R.id.select_traffic_all);
        select_traffic_pc = (RadioButton) findViewById(R.id.select_traffic_pc);
        select_traffic_wx = (RadioButton) findViewById(R.id.select_traffic_wx);
        select_daikan = (RadioButton) findViewById(R.id.select_daikan);
        select_rengou = (RadioButton) findViewById(R.id.select_rengou);
        traffic_viewpage = (ViewPager) findViewById(R.id.traffic_viewpage);
        // getViewList collects the fields filled just above, so this call has to come after the
        // five inflations.
        adapter = new ViewPagerAdapterss(getViewList());
        traffic_viewpage.setAdapter(adapter);
        // onPageChangeListener repaints the tabs and starts the fetch for the newly selected page
        // on every page change.
        traffic_viewpage.setOnPageChangeListener(onPageChangeListener);
        horizontalScrollView = (FootDateScrollView) findViewById(R.id.horizontalSceollView);
        linearLayoutTemp = (LinearLayout) findViewById(R.id.linearLayoutTemp);
        // Starts the month download. Page data is first requested from getMonth's onPostExecute,
        // after date has been given its initial value.
        getMonthList();
    }

    /**
     * 初始化报名的view
     */
    private void initBaoMingViews() {
        // Page 0 widgets. The line chart poly_all and the pie customer_pie_baoming are hidden by
        // getAllCustomer while it runs.
        poly_all = (SoufunPolygonSingle) view_client_baoming.findViewById(R.id.poly_all);
        customer_pie_baoming = (SoufunPieChart) view_client_baoming.findViewById(R.id.customer_pie_all);
        scrollview_all = (PullToRefreshScrollView) view_client_baoming.findViewById(R.id.scrollview_all);
        customer_all_channelebusiness = (TextView) view_client_baoming.findViewById(R.id.customer_all_channelebusiness);
        customer_all_guanggaodianshang = (TextView) view_client_baoming.findViewById(R.id.customer_all_guanggaodianshang);
        customer_all_yiershouliandong = (TextView) view_client_baoming.findViewById(R.id.customer_all_yiershouliandong);
        customer_total_baoming = (TextView) view_client_baoming.findViewById(R.id.customer_num_all);
        rl_customer_baoming_nodata = (RelativeLayout) view_client_baoming.findViewById(R.id.customer_nodata_all);
        rl_customer_baoming_hasdata = (RelativeLayout) view_client_baoming.findViewById(R.id.customer_dataview_all);
        tv_baoming_result_msg = (TextView) view_client_baoming.findViewById(R.id.tv_result_msg);
        // Pull-down on page 0 reruns getAllCustomer with the current date. The task ends the
        // refresh itself through onRefreshComplete.
        scrollview_all.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                new getAllCustomer().execute("DeveloperApi/UserStatistic/Index");
            }
        });
    }

    /**
     * 初始化认筹的view
     */
    private void initRenChouViews() {
        // Page 2 widgets, filled by getIdentifiCustomer, which requests userState 1.
        scrollview_identifi = (PullToRefreshScrollView) view_client_renchou.findViewById(R.id.scrollview_identifi);
        poly_identifi = (SoufunPolygonSingle) view_client_renchou.findViewById(R.id.poly_identifi);
        customer_pie_renchou = (SoufunPieChart) view_client_renchou.findViewById(R.id.customer_pie_identifi);
        customer_renchou_channelebusiness = (TextView) view_client_renchou.findViewById(R.id.customer_renchou_channelebusiness);
        customer_renchou_guanggaodianshang = (TextView) view_client_renchou.findViewById(R.id.customer_renchou_guanggaodianshang);
        customer_renchou_yiershouliandong = (TextView) view_client_renchou.findViewById(R.id.customer_renchou_yiershouliandong);
        customer_total_renchou = (TextView) view_client_renchou.findViewById(R.id.customer_num_identifi);
        rl_customer_renchou_nodata = (RelativeLayout) view_client_renchou.findViewById(R.id.customer_nodata_identifi);
        rl_customer_renchou_hasdata = (RelativeLayout) view_client_renchou.findViewById(R.id.customer_dataview_identifi);
        tv_renchou_result_msg = (TextView) view_client_renchou.findViewById(R.id.tv_result_msg);
        // Pull-down on page 2 reruns getIdentifiCustomer.
        scrollview_identifi.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                new getIdentifiCustomer().execute("DeveloperApi/UserStatistic/Index");
            }
        });
    }

    /**
     * 初始化签约的view
     */
    private void initTrafficwxViews() {
        // Fills the fields for view_client_qianyue, which is page 4 and is used by getSignCustomer
        // (userState 4).
        scrollview_sign = (PullToRefreshScrollView) view_client_qianyue.findViewById(R.id.scrollview_sign);
        poly_sign = (SoufunPolygonSingle) view_client_qianyue.findViewById(R.id.poly_sign);
        customer_pie_qianyue = (SoufunPieChart) view_client_qianyue.findViewById(R.id.customer_pie_sign);
        customer_sign_channelebusiness = (TextView) view_client_qianyue.findViewById(R.id.customer_sign_channelebusiness);
        customer_sign_guanggaodianshang = (TextView) view_client_qianyue.findViewById(R.id.customer_sign_guanggaodianshang);
        customer_sign_yiershouliandong = (TextView) view_client_qianyue.findViewById(R.id.customer_sign_yiershouliandong);
        customer_total_sign = (TextView) view_client_qianyue.findViewById(R.id.customer_num_sign);
        rl_customer_sign_nodata = (RelativeLayout) view_client_qianyue.findViewById(R.id.customer_nodata_sign);
        rl_customer_sign_hasdata = (RelativeLayout) view_client_qianyue.findViewById(R.id.customer_dataview_sign);
        tv_sign_result_msg = (TextView) view_client_qianyue.findViewById(R.id.tv_result_msg);
        scrollview_sign.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                new getSignCustomer().execute("DeveloperApi/UserStatistic/Index");
            }
        });
    }

    /**
     * 初始化带看的view
     */
    private void initDaikanViews() {
        // The page 1 layout uses the same ids as the sign page. Because the lookup runs inside
        // view_client_daikan, these fields point at page 1's own widgets.
        scrollview_daikan = (PullToRefreshScrollView) view_client_daikan.findViewById(R.id.scrollview_sign);
        poly_daikan = (SoufunPolygonSingle) view_client_daikan.findViewById(R.id.poly_sign);
        customer_pie_daikan = (SoufunPieChart) view_client_daikan.findViewById(R.id.customer_pie_sign);
        customer_daikan_channelebusiness = (TextView) view_client_daikan.findViewById(R.id.customer_sign_channelebusiness);
        customer_daikan_guanggaodianshang = (TextView) view_client_daikan.findViewById(R.id.customer_sign_guanggaodianshang);
        customer_daikan_yiershouliandong = (TextView) view_client_daikan.findViewById(R.id.customer_sign_yiershouliandong);
        customer_total_daikan = (TextView) view_client_daikan.findViewById(R.id.customer_num_sign);
        rl_customer_daikan_nodata = (RelativeLayout) view_client_daikan.findViewById(R.id.customer_nodata_sign);
        rl_customer_daikan_hasdata = (RelativeLayout) view_client_daikan.findViewById(R.id.customer_dataview_sign);
        tv_daikan_result_msg = (TextView) view_client_daikan.findViewById(R.id.tv_result_msg);
        scrollview_daikan.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                new getDaikanCustomer().execute("DeveloperApi/UserStatistic/Index");
            }
        });
    }

    /**
     * 初始化认购的view
     */
    private void initRengouViews() {
        // Page 3 widgets. They are also looked up by the sign page's ids, but inside
        // view_client_rengou.
        scrollview_rengou = (PullToRefreshScrollView) view_client_rengou.findViewById(R.id.scrollview_sign);
        poly_rengou = (SoufunPolygonSingle) view_client_rengou.findViewById(R.id.poly_sign);
        customer_pie_rengou = (SoufunPieChart) view_client_rengou.findViewById(R.id.customer_pie_sign);
        customer_rengou_channelebusiness = (TextView) view_client_rengou.findViewById(R.id.customer_sign_channelebusiness);
        customer_rengou_guanggaodianshang = (TextView) view_client_rengou.findViewById(R.id.customer_sign_guanggaodianshang);
        customer_rengou_yiershouliandong = (TextView) view_client_rengou.findViewById(R.id.customer_sign_yiershouliandong);
        customer_total_rengou = (TextView) view_client_rengou.findViewById(R.id.customer_num_sign);
        rl_customer_rengou_nodata = (RelativeLayout) view_client_rengou.findViewById(R.id.customer_nodata_sign);
        rl_customer_rengou_hasdata = (RelativeLayout) view_client_rengou.findViewById(R.id.customer_dataview_sign);
        tv_rengou_result_msg = (TextView) view_client_rengou.findViewById(R.id.tv_result_msg);
        // Pull-down on page 3 reruns getRengouCustomer.
        scrollview_rengou.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                new getRengouCustomer().execute("DeveloperApi/UserStatistic/Index");
            }
        });
    }

    /**
     * All five tab buttons share onClickListener, which tells them apart by view id.
     */
    private void setEvents() {
        select_traffic_all.setOnClickListener(onClickListener);
        select_traffic_pc.setOnClickListener(onClickListener);
        select_traffic_wx.setOnClickListener(onClickListener);
        select_daikan.setOnClickListener(onClickListener);
        select_rengou.setOnClickListener(onClickListener);
    }

    /**
     * Tab click handler. It paints the tapped button and switches the pager, but starts no request
     * itself; the fetch comes from onPageSelected.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every background is reset first, so that exactly one button shows the selected
            // colour after the switch below.
            select_traffic_all.setBackgroundResource(R.drawable.eb_statics_botton_bg);
            select_daikan.setBackgroundResource(R.drawable.eb_statics_botton_bg);
            select_traffic_pc.setBackgroundResource(R.drawable.eb_statics_botton_bg);
            select_rengou.setBackgroundResource(R.drawable.eb_statics_botton_bg);
            select_traffic_wx.setBackgroundResource(R.drawable.eb_statics_botton_bg);
            switch (v.getId()) {
                case R.id.select_traffic_all:
                    select_traffic_all.setBackgroundColor(Color.parseColor("#235ABA"));
                    select_traffic_all.setTextColor(getResources().getColor(R.color.white));
                    select_daikan.setTextColor(getResources().getColor(R.color.un_selecttextcolor));
                    select_traffic_pc.setTextColor(getResources().getColor(R.color.un_selecttextcolor));
                    select_rengou.setTextColor(getResources().getColor(R.color.un_selecttextcolor));
                    select_traffic_wx.setTextColor(getResources().getColor(R.color.un_selecttextcolor));
                    // ViewPager calls onPageSelected only when the page actually changes. Tapping
                    // the tab of the page already shown therefore repaints the tab but does not
                    // reload the data.
                    traffic_viewpage.setCurrentItem(0);
                    break;
                case R.id.select_daikan:
                    select_daikan.setBackgroundColor(Color.parseColor("#235ABA"));
                    select_traffic_all.setTextColor(getResources().getColor(R.color.un_selecttextcolor));
                    select_daikan.setTextColor(getResources().getColor(R.color.white));
                    select_traffic_pc.setTextColor(getResources().getColor(R.color.un_selecttextcolor));
                    select_rengou.setTextColor(getResources().getColor(R.color.un_selecttextcolor));
                    select_traffic_wx.setTextColor(getResources().getColor(R.color.un_selecttextcolor));
                    traffic_viewpage.setCurrentItem(1);
                    break;
                case R.id.select_traffic_pc:
                    select_traffic_pc.setBackgroundColor(Color.parseColor("#235ABA"));
                    select_traffic_all.setTextColor(getResources().getColor(R.color.un_selecttextcolor));
                    select_daikan.setTextColor(getResources().getColor(R.color.un_selecttextcolor));
                    select_traffic_pc.setTextColor(getResources().getColor(R.color.white));
                    select_rengou.setTextColor(getResources().getColor(R.color.un_selecttextcolor));
                    select_traffic_wx.setTextColor(getResources().getColor(R.color.un_selecttextcolor));
                    traffic_viewpage.setCurrentItem(2);
                    break;
                case R.id.select_rengou:
                    select_rengou.setBackgroundColor(Color.parseColor("#235ABA"));
                    select_traffic_all.setTextColor(getResources().getColor(R.color.un_selecttextcolor));
                    select_daikan.setTextColor(getResources().getColor(R.color.un_selecttextcolor));
                    select_traffic_pc.setTextColor(getResources().getColor(R.color.un_selecttextcolor));
                    select_rengou.setTextColor(getResources().getColor(R.color.white));
                    select_traffic_wx.setTextColor(getResources().getColor(R.color.un_selecttextcolor));
                    traffic_viewpage.setCurrentItem(3);
                    break;
                case R.id.select_traffic_wx:
                    select_traffic_wx.setBackgroundColor(Color.parseColor("#235ABA"));
                    select_traffic_all.setTextColor(getResources().getColor(R.color.un_selecttextcolor));
                    select_daikan.setTextColor(getResources().getColor(R.color.un_selecttextcolor));
                    select_traffic_pc.setTextColor(getResources().getColor(R.color.un_selecttextcolor));
                    select_rengou.setTextColor(getResources().getColor(R.color.un_selecttextcolor));
                    select_traffic_wx.setTextColor(getResources().getColor(R.color.white));
                    traffic_viewpage.setCurrentItem(4);
                    break;
            }
        }
    };

    /**
     * Page change listener. onPageSelected repeats the tab painting of onClickListener, so a swipe
     * and a tap look the same, and then fetches the new page's data.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int scrollState) {
            // Resets every tab to its unselected background and text colour before highlighting
            // the tab for the new page.
            select_traffic_all.setBackgroundResource(R.drawable.eb_statics_botton_bg);
            select_daikan.setBackgroundResource(R.drawable.eb_statics_botton_bg);
            select_traffic_pc.setBackgroundResource(R.drawable.eb_statics_botton_bg);
            select_rengou.setBackgroundResource(R.drawable.eb_statics_botton_bg);
            select_traffic_wx.setBackgroundResource(R.drawable.eb_statics_botton_bg);
            select_traffic_all.setTextColor(getResources().getColor(R.color.un_selecttextcolor));
            select_daikan.setTextColor(getResources().getColor(R.color.un_selecttextcolor));
            select_traffic_pc.setTextColor(getResources().getColor(R.color.un_selecttextcolor));
            select_rengou.setTextColor(getResources().getColor(R.color.un_selecttextcolor));
            select_traffic_wx.setTextColor(getResources().getColor(R.color.un_selecttextcolor));
            // scrollState is the newly selected page index, 0 to 4. Any other value leaves all
            // tabs unselected and fetches nothing.
            if (scrollState == 0) {
                select_traffic_all.setBackgroundColor(Color.parseColor("#235ABA"));
                select_traffic_all.setTextColor(getResources().getColor(R.color.white));
                judgeData(0);
            } else if (scrollState == 1) {
                select_daikan.setBackgroundColor(Color.parseColor("#235ABA"));
                select_daikan.setTextColor(getResources().getColor(R.color.white));
                judgeData(1);
            } else if (scrollState == 2) {
                select_traffic_pc.setBackgroundColor(Color.parseColor("#235ABA"));
                select_traffic_pc.setTextColor(getResources().getColor(R.color.white));
                judgeData(2);
            } else if (scrollState == 3) {
                select_rengou.setBackgroundColor(Color.parseColor("#235ABA"));
                select_rengou.setTextColor(getResources().getColor(R.color.white));
                judgeData(3);
            } else if (scrollState == 4) {
                select_traffic_wx.setBackgroundColor(Color.parseColor("#235ABA"));
                select_traffic_wx.setTextColor(getResources().getColor(R.color.white));
                judgeData(4);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // Holds the index of the leftmost visible page during a scroll. Once the pager
            // settles, this equals the current page, and the month strip listener relies on that.
            pos = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Maps a page index to its fetch task in getViewList order: 0 getAllCustomer, 1
     * getDaikanCustomer, 2 getIdentifiCustomer, 3 getRengouCustomer, 4 getSignCustomer. The catch
     * swallows any exception thrown while the task starts.
     */
    private void judgeData(int id) {
        try {
            if (id == 0) {
                new getAllCustomer().execute("DeveloperApi/UserStatistic/Index");
            } else if (id == 1) {
                new getDaikanCustomer().execute("DeveloperApi/UserStatistic/Index");
            } else if (id == 2) {
                new getIdentifiCustomer().execute("DeveloperApi/UserStatistic/Index");
            } else if (id == 3) {
                new getRengouCustomer().execute("DeveloperApi/UserStatistic/Index");
            } else if (id == 4) {
                new getSignCustomer().execute("DeveloperApi/UserStatistic/Index");
            }
        } catch (Exception ex) {
        }
    }

  //获取统计的view
    private List<View> getViewList() {
    	// The order here defines every page index used in this class. Reordering it means changing
    	// onClickListener, onPageSelected, judgeData, the month strip listener and the posit
    	// mapping together.
    	List<View> paths = new ArrayList<View>();
    	paths.add(view_client_baoming);
    	paths.add(view_client_daikan);
    	paths.add(view_client_renchou);
    	paths.add(view_client_rengou);
    	paths.add(view_client_qianyue);
        return paths;
    }

    /**
     * 总体客户统计-认购
     */
    public class getRengouCustomer extends AsyncTask<String, Void, ListBeanResult<?>> {
        /**
         * Progress dialog for this run. It is created in onPreExecute and dismissed in
         * onPostExecute.
         */
        Dialog dialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = Utils.showProcessDialog(mContext, "正在获取数据，请稍后");
            // If the dialog is dismissed before the result arrives, the task is cancelled with
            // interruption, and onCancelled runs instead of onPostExecute.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    cancel(true);
                }
            });
            // Both charts are hidden while loading. onCancelled and the success branch of
            // onPostExecute make them visible again.
            poly_rengou.setVisibility(View.INVISIBLE);
            customer_pie_rengou.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Stops the pull indicator and restores the charts hidden in onPreExecute, since no
            // result will be drawn.
            scrollview_rengou.onRefreshComplete();
            poly_rengou.setVisibility(View.VISIBLE);
            customer_pie_rengou.setVisibility(View.VISIBLE);
        }

        @Override
        protected ListBeanResult<?> doInBackground(String... arg0) {
            ListBeanResult<?> result;
            // Request parameters are aid, the user's NewCode, the selected month in date (empty
            // for 累计) and userState 3. The userState value is the only parameter that differs
            // between the five page tasks.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("aid", Aid);
            map.put("newcode", SouFunApplication.getSelf().getUserInfo().NewCode);
            map.put("date", date);
            map.put("userState", "3");
            // Each root element name is paired by index with an instance of the entity type to
            // parse it into. onPostExecute reads the result map back by these same names.
            String[] rootNames = new String[]{"totalCount", "UserStatisticIndexOut"};
            Object[] entities = new Object[]{new CustomerTotal(), new CustomerStastic()};
            try {
                // Any exception from the request or from parsing becomes a null result, which
                // onPostExecute reports with a toast.
                result = HttpApi.getTByPullXml(arg0[0], map, rootNames, entities);
            } catch (Exception e1) {
                e1.printStackTrace();
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(ListBeanResult<?> result) {
            super.onPostExecute(result);
            // The dialog is dismissed first so that it closes on every outcome, including the
            // early return for a null result.
            dialog.dismiss();
            scrollview_rengou.onRefreshComplete();
            if (result == null) {
                Utils.toast(mContext, "网络连接异常，请重试");
                return;
            } else if (result != null) {
                // Success comes back as a string. An empty value, or anything Boolean.parseBoolean
                // does not read as true, shows the nodata layout with the server message and
                // leaves both lists unchanged.
                if (StringUtils.isNullOrEmpty(result.getSuccess()) || !Boolean.parseBoolean(result.getSuccess())) {
                    rl_customer_rengou_nodata.setVisibility(View.VISIBLE);
                    rl_customer_rengou_hasdata.setVisibility(View.GONE);
                    tv_rengou_result_msg.setText(result.getMsg() + "");
                } else {
                    // Unchecked casts: the map values are taken to be lists of the entity types
                    // paired with each root name in doInBackground.
                    rengoulist = (ArrayList<CustomerTotal>) result.getMap().get("totalCount");
                    staticsrengoulist = (ArrayList<CustomerStastic>) result.getMap().get("UserStatisticIndexOut");
                    rl_customer_rengou_nodata.setVisibility(View.GONE);
                    rl_customer_rengou_hasdata.setVisibility(View.VISIBLE);
                    poly_rengou.setVisibility(View.VISIBLE);
                    // Line chart data: x is the 1-based position of each daily row and y is its
                    // Count, while compareList collects the x-axis date labels.
                    if (staticsrengoulist != null && staticsrengoulist.size() > 0) {
                        List<String> compareList = new ArrayList<String>();
                        HashMap<Double, Double> map = new HashMap<Double, Double>();
                        try {
                            // If Double.parseDouble rejects a Count, the outer catch ends the loop
                            // there, and map keeps only the rows before that one.
                            for (int i = 1; i <= staticsrengoulist.size(); i++) {
                                map.put(i + 0.0, Double.parseDouble(staticsrengoulist.get(i - 1).Count));
                                // A failure while formatting a date label is swallowed here, so
                                // the remaining points are still added to map.
                                try {
                                    // With up to 7 rows, each row gets its own label. With more
                                    // rows, seven labels are all added when i is 1: the first row,
                                    // rows pj to 5·pj where pj = size / 6, and the last row. For
                                    // 30 rows pj is 5, giving rows 0, 5, 10, 15, 20, 25 and 29.
                                    if (staticsrengoulist.size() > 7 && i == 1) {
                                        compareList.add(Utils.getDate(staticsrengoulist.get(0).Day));
                                        int p = staticsrengoulist.size();
                                        int pj = p / 6;
                                        for (int j = 1; j < 6; j++) {
                                            compareList.add(Utils.getDate(staticsrengoulist.get(j * pj).Day));
                                        }
                                        compareList.add(Utils.getDate(staticsrengoulist.get(staticsrengoulist.size() - 1).Day));
                                    } else if (staticsrengoulist.size() <= 7) {
                                        compareList.add(Utils.getDate(staticsrengoulist.get(i - 1).Day));
                                    }
                                } catch (Exception ex) {

                                }
                            }
                        } catch (Exception ex) {
                        }
                        // The scale below uses the largest Count after Utils.comitReport. nums
                        // cannot be empty in this branch because the list has at least one row, so
                        // Collections.max has an element to return.
                        poly_rengou.setMstyle(SoufunPolygonSingle.Mstyle.Line);
                        List<Integer> nums = new ArrayList<Integer>();
                        for (int j = 0; j < staticsrengoulist.size(); j++) {
                            nums.add(Integer.parseInt(Utils.comitReport(staticsrengoulist.get(j).Count)));
                        }
                        int max = Collections.max(nums);
                        // Below 24 the fixed pair 28 and 4 is passed. Otherwise tt = max / 6 and
                        // ts = 7·tt, so in both branches the second argument is seven times the
                        // third. For max 100 the pair is 112 and 16; for max 24 it is 28 and 4,
                        // the same as the fixed pair. The max itself is passed as text.
                        if (max < 24) {
                            poly_rengou.SetTuView(map, 28, 4, "", "", false, compareList, 1, max + "");
                        } else {
                            int tt = max / 6;
                            int ts = tt * 7;
                            poly_rengou.SetTuView(map, ts, tt, "", "", false, compareList, 1, max + "");
                        }
                        // The redraw and the animation are deferred to the next global layout
                        // pass. The listener removes itself on its first call, so it runs once for
                        // this fetch.
                        poly_rengou.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                            @SuppressLint("NewApi")
                            public void onGlobalLayout() {
                                poly_rengou.reDraw();
                                Utils.showAnim(poly_rengou.lineView);
                                poly_rengou.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        });
                    } else {
                        // With no daily rows, the chart gets a single point at x 1.0 with value 0
                        // and no labels, the fixed 28 and 4, and the text 9 as the last argument.
                        HashMap<Double, Double> map = new HashMap<Double, Double>();
                        for (int i = 1; i <= 1; i++) {
                            map.put(i + 0.0, Double.parseDouble("0"));
                        }
                        poly_rengou.setMstyle(SoufunPolygonSingle.Mstyle.Line);
                        poly_rengou.SetTuView(map, 28, 4, "", "", false, null, 1, "9");
                        poly_rengou.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                            @SuppressLint("NewApi")
                            public void onGlobalLayout() {
                                poly_rengou.reDraw();
                                Utils.showAnim(poly_rengou.lineView);
                                poly_rengou.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        });
                    }
                    // The summary row at index 0 fills the counts. A null or empty field leaves
                    // whatever text the TextView already shows, such as a figure from an earlier
                    // month.
                    if (rengoulist != null && !rengoulist.isEmpty()) {
                        if (!StringUtils.isNullOrEmpty(rengoulist.get(0).broker)) {
                            customer_rengou_yiershouliandong.setText(rengoulist.get(0).broker);
                        }
                        if (!StringUtils.isNullOrEmpty(rengoulist.get(0).visitor)) {
                            customer_rengou_channelebusiness.setText(rengoulist.get(0).visitor);
                        }
                        if (!StringUtils.isNullOrEmpty(rengoulist.get(0).online)) {
                            customer_rengou_guanggaodianshang.setText(rengoulist.get(0).online);
                        }
                        if (!StringUtils.isNullOrEmpty(rengoulist.get(0).user_total)) {
                            customer_total_rengou.setText(rengoulist.get(0).user_total);
                        }
                    }
                    // Pie fallback: when there is no summary row, or broker, visitor and online
                    // are all exactly the string 0, one full slice in a single colour is drawn
                    // with three empty labels.
                    if (rengoulist == null || rengoulist.isEmpty() || ("0".equals(rengoulist.get(0).broker) && "0".equals(rengoulist.get(0).visitor) && "0".equals(rengoulist.get(0).online))) {
                        customer_pie_rengou.setVisibility(View.VISIBLE);
                        float[] arrPer = new float[]{100};
                        int[][] arrColorRgb = new int[][]{{39, 109, 198}};
                        ArrayList<String> str = new ArrayList<String>();
                        str.add("");
                        str.add("");
                        str.add("");
                        customer_pie_rengou.SetPieView(mContext, arrPer, arrColorRgb, str);
                        customer_pie_rengou.setProgress(360);
                    } else {
                        // Three slices in the order visitor, online, broker, each as a share of
                        // user_total. For example, broker 2, visitor 5, online 3 and user_total 10
                        // give the labels 50.0%, 30.0%, 20.0% and slice values 50, 30, 20.
                        int[][] arrColorRgb = new int[][]{{24, 131, 242}, {226, 149, 8}, {232, 49, 90}};
                        int num1 = Integer.parseInt(rengoulist.get(0).broker);
                        int num2 = Integer.parseInt(rengoulist.get(0).visitor);
                        int num3 = Integer.parseInt(rengoulist.get(0).online);
                        int total = Integer.parseInt(rengoulist.get(0).user_total);
                        DecimalFormat df = new DecimalFormat("0.0%");
                        float per1 = (float) num1 / total;
                        float per2 = (float) num2 / total;
                        float per3 = (float) num3 / total;
                        ArrayList<String> str = new ArrayList<String>();
                        str.add(df.format(per2));
                        str.add(df.format(per3));
                        str.add(df.format(per1));
                        // Slice values are the shares times 100. The labels format the raw share
                        // with the pattern 0.0%, which also multiplies by 100.
                        float[] arrPer = new float[]{100 * per2, 100 * per3, 100 * per1};
                        customer_pie_rengou.setVisibility(View.VISIBLE);
                        customer_pie_rengou.SetPieView(mContext, arrPer, arrColorRgb, str);
                        customer_pie_rengou.setProgress(360);
                    }
                    // The label shows the previous successful load time of any of the five pages,
                    // because they all share this key. The stored value is then replaced with the
                    // current time.
                    String loadTime = share.getStringForShare("loadTime", "ProjectDetail");
                    if (!StringUtils.isNullOrEmpty(loadTime)) {
                        scrollview_rengou.setLastUpdatedLabel("上次更新时间:" + loadTime);
                    }
                    // The group is cleared before the new time is written into it.
                    share.clearShare("ProjectDetail");
                    share.setStringForShare("loadTime", "ProjectDetail", Utils.getCurrentTime());
                }
            }
        }
    }

    /**
     * 总体客户统计-带看
     */
    public class getDaikanCustomer extends AsyncTask<String, Void, ListBeanResult<?>> {
        /**
         * Same flow as getRengouCustomer, applied to page 1 and its widgets.
         */
        Dialog dialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = Utils.showProcessDialog(mContext, "正在获取数据，请稍后");
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    cancel(true);
                }
            });
            // The charts stay hidden until onCancelled or the success branch runs. After a failed
            // response they stay hidden behind the nodata layout.
            poly_daikan.setVisibility(View.INVISIBLE);
            customer_pie_daikan.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Without onRefreshComplete here, a pull-down that was cancelled by dismissing the
            // dialog would leave page 1's indicator spinning.
            scrollview_daikan.onRefreshComplete();
            poly_daikan.setVisibility(View.VISIBLE);
            customer_pie_daikan.setVisibility(View.VISIBLE);
        }

        @Override
        protected ListBeanResult<?> doInBackground(String... arg0) {
            ListBeanResult<?> result;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("aid", Aid);
            map.put("newcode", SouFunApplication.getSelf().getUserInfo().NewCode);
            map.put("date", date);
            // userState 2 selects the page 1 figures. date is whatever the month strip last set,
            // or null if the months have not loaded.
            map.put("userState", "2");
            String[] rootNames = new String[]{"totalCount", "UserStatisticIndexOut"};
            Object[] entities = new Object[]{new CustomerTotal(), new CustomerStastic()};
            try {
                result = HttpApi.getTByPullXml(arg0[0], map, rootNames, entities);
            } catch (Exception e1) {
                e1.printStackTrace();
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(ListBeanResult<?> result) {
            super.onPostExecute(result);
            dialog.dismiss();
            scrollview_daikan.onRefreshComplete();
            if (result == null) {
                Utils.toast(mContext, "网络连接异常，请重试");
                return;
            } else if (result != null) {
                // Hiding the hasdata layout on failure keeps charts from an earlier fetch from
                // showing beside the failure message.
                if (StringUtils.isNullOrEmpty(result.getSuccess()) || !Boolean.parseBoolean(result.getSuccess())) {
                    rl_customer_daikan_nodata.setVisibility(View.VISIBLE);
                    rl_customer_daikan_hasdata.setVisibility(View.GONE);
                    tv_daikan_result_msg.setText(result.getMsg() + "");
                } else {
                    // Replaces the page 1 lists with this response's lists.
                    daikanlist = (ArrayList<CustomerTotal>) result.getMap().get("totalCount");
                    staticdaikanlist = (ArrayList<CustomerStastic>) result.getMap().get("UserStatisticIndexOut");
                    rl_customer_daikan_nodata.setVisibility(View.GONE);
                    rl_customer_daikan_hasdata.setVisibility(View.VISIBLE);
                    poly_daikan.setVisibility(View.VISIBLE);
                    if (staticdaikanlist != null && staticdaikanlist.size() > 0) {
                        List<String> compareList = new ArrayList<String>();
                        HashMap<Double, Double> map = new HashMap<Double, Double>();
                        try {
                            for (int i = 1; i <= staticdaikanlist.size(); i++) {
                                map.put(i + 0.0, Double.parseDouble(staticdaikanlist.get(i - 1).Count));
                                try {
                                    // Example with 10 rows: pj is 1, so the labels come from rows
                                    // 0 to 5 and row 9, and rows 6 to 8 stay unlabelled.
                                    if (staticdaikanlist.size() > 7 && i == 1) {
                                        compareList.add(Utils.getDate(staticdaikanlist.get(0).Day));
                                        int p = staticdaikanlist.size();
                                        int pj = p / 6;
                                        for (int j = 1; j < 6; j++) {
                                            compareList.add(Utils.getDate(staticdaikanlist.get(j * pj).Day));
                                        }
                                        compareList.add(Utils.getDate(staticdaikanlist.get(staticdaikanlist.size() - 1).Day));
                                    } else if (staticdaikanlist.size() <= 7) {
                                        compareList.add(Utils.getDate(staticdaikanlist.get(i - 1).Day));
                                    }
                                } catch (Exception ex) {

                                }
                            }
                        } catch (Exception ex) {
                        }
                        poly_daikan.setMstyle(SoufunPolygonSingle.Mstyle.Line);
                        List<Integer> nums = new ArrayList<Integer>();
                        for (int j = 0; j < staticdaikanlist.size(); j++) {
                            nums.add(Integer.parseInt(Utils.comitReport(staticdaikanlist.get(j).Count)));
                        }
                        int max = Collections.max(nums);
                        // Example: counts 3, 9 and 5 give a max of 9, which is under 24, so the
                        // fixed 28 and 4 are used with 9 as the last argument.
                        if (max < 24) {
                            poly_daikan.SetTuView(map, 28, 4, "", "", false, compareList, 1, max + "");
                        } else {
                            int tt = max / 6;
                            int ts = tt * 7;
                            poly_daikan.SetTuView(map, ts, tt, "", "", false, compareList, 1, max + "");
                        }
                        // Registered on every successful fetch. Each registration removes itself
                        // after one call, so repeated refreshes do not pile up listeners.
                        poly_daikan.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                            @SuppressLint("NewApi")
                            public void onGlobalLayout() {
                                poly_daikan.reDraw();
                                Utils.showAnim(poly_daikan.lineView);
                                poly_daikan.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        });
                    } else {
                        HashMap<Double, Double> map = new HashMap<Double, Double>();
                        for (int i = 1; i <= 1; i++) {
                            map.put(i + 0.0, Double.parseDouble("0"));
                        }
                        poly_daikan.setMstyle(SoufunPolygonSingle.Mstyle.Line);
                        poly_daikan.SetTuView(map, 28, 4, "", "", false, null, 1, "9");
                        poly_daikan.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                            @SuppressLint("NewApi")
                            public void onGlobalLayout() {
                                poly_daikan.reDraw();
                                Utils.showAnim(poly_daikan.lineView);
                                poly_daikan.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        });
                    }
                    // Each count is copied only when it is non-empty, so a missing field keeps the
                    // value from the previous fetch.
                    if (daikanlist != null && !daikanlist.isEmpty()) {
                        if (!StringUtils.isNullOrEmpty(daikanlist.get(0).broker)) {
                            customer_daikan_yiershouliandong.setText(daikanlist.get(0).broker);
                        }
                        if (!StringUtils.isNullOrEmpty(daikanlist.get(0).visitor)) {
                            customer_daikan_channelebusiness.setText(daikanlist.get(0).visitor);
                        }
                        if (!StringUtils.isNullOrEmpty(daikanlist.get(0).online)) {
                            customer_daikan_guanggaodianshang.setText(daikanlist.get(0).online);
                        }
                        if (!StringUtils.isNullOrEmpty(daikanlist.get(0).user_total)) {
                            customer_total_daikan.setText(daikanlist.get(0).user_total);
                        }
                    }
                    // The fallback needs all three parts to be the string 0. With 0, 0 and 1 the
                    // three-slice pie is drawn, and two of its slices are empty.
                    if (daikanlist == null || daikanlist.isEmpty() || ("0".equals(daikanlist.get(0).broker) && "0".equals(daikanlist.get(0).visitor) && "0".equals(daikanlist.get(0).online))) {
                        customer_pie_daikan.setVisibility(View.VISIBLE);
                        float[] arrPer = new float[]{100};
                        int[][] arrColorRgb = new int[][]{{39, 109, 198}};
                        ArrayList<String> str = new ArrayList<String>();
                        str.add("");
                        str.add("");
                        str.add("");
                        customer_pie_daikan.SetPieView(mContext, arrPer, arrColorRgb, str);
                        customer_pie_daikan.setProgress(360);
                    } else {
                        int[][] arrColorRgb = new int[][]{{24, 131, 242}, {226, 149, 8}, {232, 49, 90}};
                        int num1 = Integer.parseInt(daikanlist.get(0).broker);
                        int num2 = Integer.parseInt(daikanlist.get(0).visitor);
                        int num3 = Integer.parseInt(daikanlist.get(0).online);
                        // user_total is read separately from the three parts, so the slices sum to
                        // 100% only when it equals broker + visitor + online.
                        int total = Integer.parseInt(daikanlist.get(0).user_total);
                        DecimalFormat df = new DecimalFormat("0.0%");
                        float per1 = (float) num1 / total;
                        float per2 = (float) num2 / total;
                        float per3 = (float) num3 / total;
                        ArrayList<String> str = new ArrayList<String>();
                        str.add(df.format(per2));
                        str.add(df.format(per3));
                        str.add(df.format(per1));
                        float[] arrPer = new float[]{100 * per2, 100 * per3, 100 * per1};
                        customer_pie_daikan.setVisibility(View.VISIBLE);
                        customer_pie_daikan.SetPieView(mContext, arrPer, arrColorRgb, str);
                        customer_pie_daikan.setProgress(360);
                    }
                    String loadTime = share.getStringForShare("loadTime", "ProjectDetail");
                    if (!StringUtils.isNullOrEmpty(loadTime)) {
                        scrollview_daikan.setLastUpdatedLabel("上次更新时间:" + loadTime);
                    }
                    share.clearShare("ProjectDetail");
                    share.setStringForShare("loadTime", "ProjectDetail", Utils.getCurrentTime());
                }
            }
        }
    }

    /**
     * 总体客户统计-认筹
     */
    public class getIdentifiCustomer extends AsyncTask<String, Void, ListBeanResult<?>> {
        /**
         * Page 2 task, sending userState 1. It differs from the others only in reading the pie
         * fields into num1 to num3 in a different order.
         */
        Dialog dialog = null;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = Utils.showProcessDialog(mContext, "正在获取数据，请稍后");
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    cancel(true);
                }
            });
            // Hidden while loading, like the charts on the other pages.
            poly_identifi.setVisibility(View.INVISIBLE);
            customer_pie_renchou.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            scrollview_identifi.onRefreshComplete();
            poly_identifi.setVisibility(View.VISIBLE);
            customer_pie_renchou.setVisibility(View.VISIBLE);
        }

        @Override
        protected ListBeanResult<?> doInBackground(String... arg0) {
            ListBeanResult<?> result;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("aid", Aid);
            map.put("newcode", SouFunApplication.getSelf().getUserInfo().NewCode);
            map.put("date", date);
            // userState 1 selects the page 2 figures.
            map.put("userState", "1");
            String[] rootNames = new String[]{"totalCount", "UserStatisticIndexOut"};
            Object[] entities = new Object[]{new CustomerTotal(), new CustomerStastic()};
            try {
                result = HttpApi.getTByPullXml(arg0[0], map, rootNames, entities);
            } catch (Exception e1) {
                e1.printStackTrace();
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(ListBeanResult<?> result) {
            super.onPostExecute(result);
            dialog.dismiss();
            scrollview_identifi.onRefreshComplete();
            if (result == null) {
                Utils.toast(mContext, "网络连接异常，请重试");
                return;
            } else if (result != null) {
                if (StringUtils.isNullOrEmpty(result.getSuccess())
                        || !Boolean.parseBoolean(result.getSuccess())) {
                    rl_customer_renchou_nodata.setVisibility(View.VISIBLE);
                    rl_customer_renchou_hasdata.setVisibility(View.GONE);
                    tv_renchou_result_msg.setText(result.getMsg() + "");
                } else {
                    // Replaces the page 2 lists with this response's lists.
                    identifilist = (ArrayList<CustomerTotal>) result.getMap().get("totalCount");
                    staticsidentifilist = (ArrayList<CustomerStastic>) result.getMap().get("UserStatisticIndexOut");
                    rl_customer_renchou_nodata.setVisibility(View.GONE);
                    rl_customer_renchou_hasdata.setVisibility(View.VISIBLE);
                    poly_identifi.setVisibility(View.VISIBLE);
                    if (staticsidentifilist != null && staticsidentifilist.size() > 0) {
                        List<String> compareList = new ArrayList<String>();
                        HashMap<Double, Double> map = new HashMap<Double, Double>();
                        try {
                            for (int i = 1; i <= staticsidentifilist.size(); i++) {
                                map.put(i + 0.0, Double.parseDouble(staticsidentifilist.get(i - 1).Count));
                                try {
                                    if (staticsidentifilist.size() > 7 && i == 1) {
                                        compareList.add(Utils.getDate(staticsidentifilist.get(0).Day));
                                        int p = staticsidentifilist.size();
                                        // Example with 20 rows: pj is 3, giving labels from rows
                                        // 0, 3, 6, 9, 12, 15 and 19.
                                        int pj = p / 6;
                                        for (int j = 1; j < 6; j++) {
                                            compareList.add(Utils.getDate(staticsidentifilist.get(j * pj).Day));
                                        }
                                        compareList.add(Utils.getDate(staticsidentifilist.get(staticsidentifilist.size() - 1).Day));
                                    } else if (staticsidentifilist.size() <= 7) {
                                        compareList.add(Utils.getDate(staticsidentifilist.get(i - 1).Day));
                                    }
                                } catch (Exception ex) {

                                }
                            }
                        } catch (Exception ex) {
                        }
                        poly_identifi.setMstyle(SoufunPolygonSingle.Mstyle.Line);
                        List<Integer> nums = new ArrayList<Integer>();
                        for (int j = 0; j < staticsidentifilist.size(); j++) {
                            nums.add(Integer.parseInt(Utils.comitReport(staticsidentifilist.get(j).Count)));
                        }
                        int max = Collections.max(nums);
                        if (max < 24) {
                            poly_identifi.SetTuView(map, 28, 4, "", "", false, compareList, 1, max + "");
                        } else {
                            // Example: max 50 gives tt 8 and ts 56.
                            int tt = max / 6;
                            int ts = tt * 7;
                            poly_identifi.SetTuView(map, ts, tt, "", "", false, compareList, 1, max + "");
                        }
                        poly_identifi.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                            @SuppressLint("NewApi")
                            public void onGlobalLayout() {
                                poly_identifi.reDraw();
                                Utils.showAnim(poly_identifi.lineView);
                                poly_identifi.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        });
                    } else {
                        HashMap<Double, Double> map = new HashMap<Double, Double>();
                        for (int i = 1; i <= 1; i++) {
                            map.put(i + 0.0, Double.parseDouble("0"));
                        }
                        poly_identifi.setMstyle(SoufunPolygonSingle.Mstyle.Line);
                        poly_identifi.SetTuView(map, 28, 4, "", "", false, null, 1, "9");
                        poly_identifi.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                            @SuppressLint("NewApi")
                            public void onGlobalLayout() {
                                poly_identifi.reDraw();
                                Utils.showAnim(poly_identifi.lineView);
                                poly_identifi.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        });
                    }
                    // Fills the page 2 counts from the first summary row, skipping empty fields.
                    if (identifilist != null && !identifilist.isEmpty()) {
                        if (!StringUtils.isNullOrEmpty(identifilist.get(0).broker)) {
                            customer_renchou_yiershouliandong.setText(identifilist.get(0).broker);
                        }
                        if (!StringUtils.isNullOrEmpty(identifilist.get(0).visitor)) {
                            customer_renchou_channelebusiness.setText(identifilist.get(0).visitor);
                        }
                        if (!StringUtils.isNullOrEmpty(identifilist.get(0).online)) {
                            customer_renchou_guanggaodianshang.setText(identifilist.get(0).online);
                        }
                        if (!StringUtils.isNullOrEmpty(identifilist.get(0).user_total)) {
                            customer_total_renchou.setText(identifilist.get(0).user_total);
                        }
                    }
                    if (identifilist == null || identifilist.isEmpty() || ("0".equals(identifilist.get(0).broker) && "0".equals(identifilist.get(0).visitor) && "0".equals(identifilist.get(0).online))) {
                        customer_pie_renchou.setVisibility(View.VISIBLE);
                        float[] arrPer = new float[]{100};
                        int[][] arrColorRgb = new int[][]{{39, 109, 198}};
                        ArrayList<String> str = new ArrayList<String>();
                        str.add("");
                        str.add("");
                        str.add("");
                        customer_pie_renchou.SetPieView(mContext, arrPer, arrColorRgb, str);
                        customer_pie_renchou.setProgress(360);
                    } else {
                        int[][] arrColorRgb = new int[][]{{24, 131, 242}, {226, 149, 8}, {232, 49, 90}};
                        // The slice order is still visitor, online, broker, as on the other pages,
                        // because per1 here is the visitor share. For example, visitor 4, online
                        // 4, broker 2 and user_total 10 give 40.0%, 40.0%, 20.0%.
                        int index = 0;
                        int num1 = Integer.parseInt(identifilist.get(index).visitor);
                        int num2 = Integer.parseInt(identifilist.get(index).online);
                        int num3 = Integer.parseInt(identifilist.get(index).broker);
                        int total = Integer.parseInt(identifilist.get(index).user_total);
                        DecimalFormat df = new DecimalFormat("0.0%");
                        float per1 = (float) num1 / total;
                        float per2 = (float) num2 / total;
                        float per3 = (float) num3 / total;
                        ArrayList<String> str = new ArrayList<String>();
                        str.add(df.format(per1));
                        str.add(df.format(per2));
                        str.add(df.format(per3));
                        float[] arrPer = new float[]{100 * per1, 100 * per2, 100 * per3};
                        customer_pie_renchou.setVisibility(View.VISIBLE);
                        customer_pie_renchou.SetPieView(mContext, arrPer, arrColorRgb, str);
                        customer_pie_renchou.setProgress(360);
                    }
                    String loadTime = share.getStringForShare("loadTime", "ProjectDetail");
                    if (!StringUtils.isNullOrEmpty(loadTime)) {
                        scrollview_identifi.setLastUpdatedLabel("上次更新时间:" + loadTime);
                    }
                    share.clearShare("ProjectDetail");
                    share.setStringForShare("loadTime", "ProjectDetail", Utils.getCurrentTime());
                }
            }
        }
    }

    /**
     * 总体客户统计-签约
     */
    public class getSignCustomer extends AsyncTask<String, Void, ListBeanResult<?>> {
        /**
         * Page 4 task, sending userState 4. Its pie uses the sum of the three parts instead of
         * user_total.
         */
        Dialog dialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = Utils.showProcessDialog(mContext, "正在获取数据，请稍后");
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    cancel(true);
                }
            });
            // The pie and the line chart are hidden together, as on the other pages.
            customer_pie_qianyue.setVisibility(View.INVISIBLE);
            poly_sign.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            scrollview_sign.onRefreshComplete();
            customer_pie_qianyue.setVisibility(View.VISIBLE);
            poly_sign.setVisibility(View.VISIBLE);
        }

        @Override
        protected ListBeanResult<?> doInBackground(String... arg0) {
            ListBeanResult<?> result;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("aid", Aid);
            map.put("newcode", SouFunApplication.getSelf().getUserInfo().NewCode);
            map.put("date", date);
            // userState 4 selects the page 4 figures.
            map.put("userState", "4");
            String[] rootNames = new String[]{"totalCount", "UserStatisticIndexOut"};
            Object[] entities = new Object[]{new CustomerTotal(), new CustomerStastic()};
            try {
                result = HttpApi.getTByPullXml(arg0[0], map, rootNames, entities);
            } catch (Exception e1) {
                e1.printStackTrace();
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(ListBeanResult<?> result) {
            super.onPostExecute(result);
            dialog.dismiss();
            scrollview_sign.onRefreshComplete();
            if (result == null) {
                Utils.toast(mContext, "网络连接异常，请重试");
                return;
            } else if (result != null) {
                if (StringUtils.isNullOrEmpty(result.getSuccess())
                        || !Boolean.parseBoolean(result.getSuccess())) {
                    rl_customer_sign_nodata.setVisibility(View.VISIBLE);
                    rl_customer_sign_hasdata.setVisibility(View.GONE);
                    tv_sign_result_msg.setText(result.getMsg() + "");
                } else {
                    // Replaces the page 4 lists with this response's lists.
                    signlist = (ArrayList<CustomerTotal>) result.getMap().get("totalCount");
                    staticsignslist = (ArrayList<CustomerStastic>) result.getMap().get("UserStatisticIndexOut");
                    rl_customer_sign_nodata.setVisibility(View.GONE);
                    rl_customer_sign_hasdata.setVisibility(View.VISIBLE);
                    poly_sign.setVisibility(View.VISIBLE);
                    if (staticsignslist != null && staticsignslist.size() > 0) {
                        List<String> compareList = new ArrayList<String>();
                        HashMap<Double, Double> map = new HashMap<Double, Double>();
                        try {
                            for (int i = 1; i <= staticsignslist.size(); i++) {
                                map.put(i + 0.0, Double.parseDouble(staticsignslist.get(i - 1).Count));
                                try {
                                    if (staticsignslist.size() > 7 && i == 1) {
                                        compareList.add(Utils.getDate(staticsignslist.get(0).Day));
                                        int p = staticsignslist.size();
                                        int pj = p / 6;
                                        for (int j = 1; j < 6; j++) {
                                            // Example with 14 rows: pj is 2, giving labels from
                                            // rows 0, 2, 4, 6, 8, 10 and 13.
                                            compareList.add(Utils.getDate(staticsignslist.get(j * pj).Day));
                                        }
                                        compareList.add(Utils.getDate(staticsignslist.get(staticsignslist.size() - 1).Day));
                                    } else if (staticsignslist.size() <= 7) {
                                        compareList.add(Utils.getDate(staticsignslist.get(i - 1).Day));
                                    }
                                } catch (Exception ex) {

                                }
                            }
                        } catch (Exception ex) {
                        }
                        poly_sign.setMstyle(SoufunPolygonSingle.Mstyle.Line);
                        List<Integer> nums = new ArrayList<Integer>();
                        for (int j = 0; j < staticsignslist.size(); j++) {
                            nums.add(Integer.parseInt(Utils.comitReport(staticsignslist.get(j).Count)));
                        }
                        int max = Collections.max(nums);
                        if (max < 24) {
                            poly_sign.SetTuView(map, 28, 4, "", "", false, compareList, 1, max + "");
                        } else {
                            // Example: max 61 gives tt 10 and ts 70.
                            int tt = max / 6;
                            int ts = tt * 7;
                            poly_sign.SetTuView(map, ts, tt, "", "", false, compareList, 1, max + "");
                        }
                        poly_sign.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @SuppressLint("NewApi")
                            public void onGlobalLayout() {
                                poly_sign.reDraw();
                                Utils.showAnim(poly_sign.lineView);
                                poly_sign.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        });
                    } else {
                        HashMap<Double, Double> map = new HashMap<Double, Double>();
                        for (int i = 1; i <= 1; i++) {
                            map.put(i + 0.0, Double.parseDouble("0"));
                        }
                        poly_sign.setMstyle(SoufunPolygonSingle.Mstyle.Line);
                        poly_sign.SetTuView(map, 28, 4, "", "", false, null, 1, "9");
                        poly_sign.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                            @SuppressLint("NewApi")
                            public void onGlobalLayout() {
                                poly_sign.reDraw();
                                Utils.showAnim(poly_sign.lineView);
                                poly_sign.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        });
                    }
                    if (signlist != null && !signlist.isEmpty()) {
                        if (!StringUtils.isNullOrEmpty(signlist.get(0).broker)) {
                            customer_sign_yiershouliandong.setText(signlist.get(0).broker);
                        }
                        if (!StringUtils.isNullOrEmpty(signlist.get(0).visitor)) {
                            customer_sign_channelebusiness.setText(signlist.get(0).visitor);
                        }
                        if (!StringUtils.isNullOrEmpty(signlist.get(0).online)) {
                            customer_sign_guanggaodianshang.setText(signlist.get(0).online);
                        }
                        if (!StringUtils.isNullOrEmpty(signlist.get(0).user_total)) {
                            // user_total is still shown as the total figure, even though the pie
                            // below does not use it.
                            customer_total_sign.setText(signlist.get(0).user_total);
                        }
                    }
                    if (signlist == null || signlist.isEmpty() || ("0".equals(signlist.get(0).broker) && "0".equals(signlist.get(0).visitor) && "0".equals(signlist.get(0).online))) {
                        customer_pie_qianyue.setVisibility(View.VISIBLE);
                        float[] arrPer = new float[]{100};
                        int[][] arrColorRgb = new int[][]{{39, 109, 198}};
                        ArrayList<String> str = new ArrayList<String>();
                        str.add("");
                        str.add("");
                        str.add("");
                        customer_pie_qianyue.SetPieView(mContext, arrPer, arrColorRgb, str);
                        customer_pie_qianyue.setProgress(360);
                    } else {
                        int[][] arrColorRgb = new int[][]{{24, 131, 242}, {226, 149, 8}, {232, 49, 90}};
                        int num1 = Integer.parseInt(signlist.get(0).broker);
                        int num2 = Integer.parseInt(signlist.get(0).visitor);
                        int num3 = Integer.parseInt(signlist.get(0).online);
                        // The total is the sum of the three parts, so the three shares add up to
                        // one. For example, broker 1, visitor 2 and online 1 give a total of 4 and
                        // the labels 50.0%, 25.0%, 25.0% in visitor, online, broker order.
                        int total = num1 + num2 + num3;
                        DecimalFormat df = new DecimalFormat("0.0%");
                        float per1 = (float) num1 / total;
                        float per2 = (float) num2 / total;
                        float per3 = (float) num3 / total;
                        ArrayList<String> str = new ArrayList<String>();
                        str.add(df.format(per2));
                        str.add(df.format(per3));
                        str.add(df.format(per1));
                        float[] arrPer = new float[]{100 * per2, 100 * per3, 100 * per1};
                        customer_pie_qianyue.setVisibility(View.VISIBLE);
                        customer_pie_qianyue.SetPieView(mContext, arrPer, arrColorRgb, str);
                        customer_pie_qianyue.setProgress(360);
                    }
                    String loadTime = share.getStringForShare("loadTime", "ProjectDetail");
                    if (!StringUtils.isNullOrEmpty(loadTime)) {
                        scrollview_sign.setLastUpdatedLabel("上次更新时间:" + loadTime);
                    }
                    share.clearShare("ProjectDetail");
                    share.setStringForShare("loadTime", "ProjectDetail", Utils.getCurrentTime());
                }
            }
        }
    }

    /**
     * 总体客户统计-报名
     */
    public class getAllCustomer extends AsyncTask<String, Void, ListBeanResult<?>> {
        /**
         * Page 0 task, sending userState 0. It is also the task started directly when posit is 1,
         * because page 0 is already current and no page change would start it.
         */
        Dialog dialog = null;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = Utils.showProcessDialog(mContext, "正在获取数据，请稍后");
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    cancel(true);
                }
            });
            // Hidden during the request and shown again by onCancelled or by a successful result.
            poly_all.setVisibility(View.INVISIBLE);
            customer_pie_baoming.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            scrollview_all.onRefreshComplete();
            poly_all.setVisibility(View.VISIBLE);
            customer_pie_baoming.setVisibility(View.VISIBLE);
        }

        @Override
        protected ListBeanResult<?> doInBackground(String... arg0) {
            ListBeanResult<?> result;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("aid", Aid);
            map.put("newcode", SouFunApplication.getSelf().getUserInfo().NewCode);
            map.put("date", date);
            // userState 0 selects the page 0 figures.
            map.put("userState", "0");
            String[] rootNames = new String[]{"totalCount", "UserStatisticIndexOut"};
            Object[] entities = new Object[]{new CustomerTotal(), new CustomerStastic()};
            try {
                result = HttpApi.getTByPullXml(arg0[0], map, rootNames, entities);
            } catch (Exception e1) {
                e1.printStackTrace();
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(ListBeanResult<?> result) {
            super.onPostExecute(result);
            dialog.dismiss();
            scrollview_all.onRefreshComplete();
            if (result == null) {
                Utils.toast(mContext, "网络连接异常，请重试");
                return;
            } else if (result != null) {
                if (StringUtils.isNullOrEmpty(result.getSuccess()) || !Boolean.parseBoolean(result.getSuccess())) {
                    rl_customer_baoming_nodata.setVisibility(View.VISIBLE);
                    rl_customer_baoming_hasdata.setVisibility(View.GONE);
                    tv_baoming_result_msg.setText(result.getMsg() + "");
                } else {
                    // Replaces the page 0 lists with this response's lists.
                    totallist = (ArrayList<CustomerTotal>) result.getMap().get("totalCount");
                    staticslist = (ArrayList<CustomerStastic>) result.getMap().get("UserStatisticIndexOut");
                    rl_customer_baoming_nodata.setVisibility(View.GONE);
                    rl_customer_baoming_hasdata.setVisibility(View.VISIBLE);
                    poly_all.setVisibility(View.VISIBLE);
                    if (staticslist != null && staticslist.size() > 0) {
                        List<String> compareList = new ArrayList<String>();
                        HashMap<Double, Double> map = new HashMap<Double, Double>();
                        try {
                            for (int i = 1; i <= staticslist.size(); i++) {
                                map.put(i + 0.0, Double.parseDouble(staticslist.get(i - 1).Count));
                                try {
                                    // Example with 8 rows: pj is 1, so the labels come from rows 0
                                    // to 5 and row 7, and row 6 stays unlabelled.
                                    if (staticslist.size() > 7 && i == 1) {
                                        compareList.add(Utils.getDate(staticslist.get(0).Day));
                                        int p = staticslist.size();
                                        int pj = p / 6;
                                        for (int j = 1; j < 6; j++) {
                                            compareList.add(Utils.getDate(staticslist.get(j * pj).Day));
                                        }
                                        compareList.add(Utils.getDate(staticslist.get(staticslist.size() - 1).Day));
                                    } else if (staticslist.size() <= 7) {
                                        compareList.add(Utils.getDate(staticslist.get(i - 1).Day));
                                    }
                                } catch (Exception ex) {

                                }
                            }
                        } catch (Exception ex) {
                        }
                        poly_all.setMstyle(SoufunPolygonSingle.Mstyle.Line);
                        List<Integer> nums = new ArrayList<Integer>();
                        for (int j = 0; j < staticslist.size(); j++) {
                            nums.add(Integer.parseInt(Utils.comitReport(staticslist.get(j).Count)));
                        }
                        int max = Collections.max(nums);
                        if (max < 24) {
                            poly_all.SetTuView(map, 28, 4, "", "", false, compareList, 1, max + "");
                        } else {
                            // Example: max 35 gives tt 5 and ts 35, so the second argument can
                            // land close to the max itself.
                            int tt = max / 6;
                            int ts = tt * 7;
                            poly_all.SetTuView(map, ts, tt, "", "", false, compareList, 1, max + "");
                        }
                        poly_all.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @SuppressLint("NewApi")
                            public void onGlobalLayout() {
                                poly_all.reDraw();
                                Utils.showAnim(poly_all.lineView);
                                poly_all.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        });
                    } else {
                        HashMap<Double, Double> map = new HashMap<Double, Double>();
                        for (int i = 1; i <= 1; i++) {
                            map.put(i + 0.0, Double.parseDouble("0"));
                        }
                        poly_all.setMstyle(SoufunPolygonSingle.Mstyle.Line);
                        poly_all.SetTuView(map, 28, 4, "", "", false, null, 1, "9");
                        poly_all.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @SuppressLint("NewApi")
                            public void onGlobalLayout() {
                                poly_all.reDraw();
                                Utils.showAnim(poly_all.lineView);
                                poly_all.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        });
                    }
                    if (totallist != null && !totallist.isEmpty()) {
                        if (!StringUtils.isNullOrEmpty(totallist.get(0).broker)) {
                            customer_all_yiershouliandong.setText(totallist.get(0).broker);
                        }
                        if (!StringUtils.isNullOrEmpty(totallist.get(0).visitor)) {
                            customer_all_channelebusiness.setText(totallist.get(0).visitor);
                        }
                        if (!StringUtils.isNullOrEmpty(totallist.get(0).online)) {
                            customer_all_guanggaodianshang.setText(totallist.get(0).online);
                        }
                        if (!StringUtils.isNullOrEmpty(totallist.get(0).user_total)) {
                            customer_total_baoming.setText(totallist.get(0).user_total);
                        }
                    }
                    if (totallist == null || totallist.isEmpty() || ("0".equals(totallist.get(0).broker) && "0".equals(totallist.get(0).visitor) && "0".equals(totallist.get(0).online))) {
                        customer_pie_baoming.setVisibility(View.VISIBLE);
                        float[] arrPer = new float[]{100};
                        int[][] arrColorRgb = new int[][]{{39, 109, 198}};
                        ArrayList<String> str = new ArrayList<String>();
                        str.add("");
                        str.add("");
                        str.add("");
                        customer_pie_baoming.SetPieView(mContext, arrPer, arrColorRgb, str);
                        customer_pie_baoming.setProgress(360);
                    } else {
                        int[][] arrColorRgb = new int[][]{{24, 131, 242}, {226, 149, 8}, {232, 49, 90}};
                        // Only the first summary row is used.
                        int index = 0;
                        int num1 = Integer.parseInt(totallist.get(index).broker);
                        int num2 = Integer.parseInt(totallist.get(index).visitor);
                        int num3 = Integer.parseInt(totallist.get(index).online);
                        // Example: broker 10, visitor 25, online 15 and user_total 50 give 50.0%,
                        // 30.0%, 20.0% for visitor, online and broker.
                        int total = Integer.parseInt(totallist.get(index).user_total);
                        DecimalFormat df = new DecimalFormat("0.0%");
                        float per1 = (float) num1 / total;
                        float per2 = (float) num2 / total;
                        float per3 = (float) num3 / total;
                        ArrayList<String> str = new ArrayList<String>();
                        str.add(df.format(per2));
                        str.add(df.format(per3));
                        str.add(df.format(per1));
                        float[] arrPer = new float[]{100 * per2, 100 * per3, 100 * per1};
                        customer_pie_baoming.setVisibility(View.VISIBLE);
                        customer_pie_baoming.SetPieView(mContext, arrPer, arrColorRgb, str);
                        customer_pie_baoming.setProgress(360);
                    }
                    // Shares the stored time with the other four tasks, as described for
                    // getRengouCustomer.
                    String loadTime = share.getStringForShare("loadTime", "ProjectDetail");
                    if (!StringUtils.isNullOrEmpty(loadTime)) {
                        scrollview_all.setLastUpdatedLabel("上次更新时间:" + loadTime);
                    }
                    share.clearShare("ProjectDetail");
                    share.setStringForShare("loadTime", "ProjectDetail", Utils.getCurrentTime());
                }
            }
        }
    }

    /**
     * 获取月份
     */
    public class getMonth extends AsyncTask<String, Void, QueryResult<CooperationPeriodDate>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Requests the month list for the user's NewCode and ActionGroupCode. Each returned item's
         * day becomes one month label.
         */
        @Override
        protected QueryResult<CooperationPeriodDate> doInBackground(String... params) {
            QueryResult<CooperationPeriodDate> result;
            HashMap<String, String> hashMap = new HashMap<String, String>();
            // mApp is set in onCreate before initViews starts this task, so it is available here.
            hashMap.put("newcode", mApp.getUserInfo().NewCode);
            hashMap.put("ActionGroup", mApp.getUserInfo().ActionGroupCode);
            try {
                // Items are parsed from elements named items into CooperationPeriodDate. Any
                // failure yields null.
                result = (QueryResult<CooperationPeriodDate>) HttpApi
                        .getQueryResultByPullXml("ECCloud/Project/GetTimeByNewCode.api", hashMap, "items", CooperationPeriodDate.class);
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(QueryResult<CooperationPeriodDate> result) {
            super.onPostExecute(result);
            // A null result returns before the posit handling below, so no page data is fetched
            // until a page change or a pull-to-refresh.
            if (result == null) {
                Utils.toast(mContext, "网络繁忙，请稍后再试");
                return;
            } else {
                // With an empty list the strip is not built and date stays null, but the posit
                // handling further down still runs.
                if (result != null && result.getList().size() > 0) {
                    for (int i = 0; i < result.getList().size(); i++) {
                        monthList.add(result.getList().get(i).day);
                    }
                    // The initial date is the last server month with dots turned into dashes. Its
                    // index equals the last item index because monthList was empty before this
                    // loop.
                    date = monthList.get(result.getList().size() - 1).replace(".", "-");
                    // 累计 is appended after the date is chosen, so it becomes the last month cell
                    // of the strip.
                    monthList.add("累计");

                    // The screen width is measured here, where the cell width is first needed.
                    DisplayMetrics metric = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metric);
                    screentWidth = metric.widthPixels;
                    // The params copy the strip's own layout params and override only the width.
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(horizontalScrollView.getLayoutParams());
                    // Each cell and both spacers are one third of the screen wide, so three fit
                    // across and the middle third holds the selected cell; a screen 1080 pixels
                    // wide gives 360-pixel cells.
                    params.width = screentWidth / 3;
                    // The head spacer lets the first month scroll into the middle third, and it
                    // puts month i at child index i + 1.
                    View viewHead = new View(mContext);
                    viewHead.setLayoutParams(params);
                    linearLayoutTemp.addView(viewHead);
                    for (int i = 0; i < monthList.size(); i++) {
                        String month = monthList.get(i);
                        TextView tv = new TextView(mContext);
                        tv.setText(month);
                        tv.setTextColor(Color.parseColor("#1782F1"));
                        tv.setTextSize(16);
                        tv.setLayoutParams(params);
                        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        linearLayoutTemp.addView(tv);
                        // A tap paints the month white and scrolls it into the middle third. This
                        // handler starts no request.
                        tv.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ((TextView) v).setTextColor(Color.WHITE);
                                // A cell with left edge L is centred by scrolling to L minus one
                                // cell width, which leaves exactly one cell to its left on screen.
                                horizontalScrollView.smoothScrollTo(v.getLeft() - screentWidth / 3, 0);
                                // When no cell was selected before, date keeps its current value.
                                // Otherwise the old cell is repainted and date is taken from the
                                // tapped label, with 累计 becoming empty.
                                if (viewTemp != null && viewTemp != v) {
                                    viewTemp.setTextColor(Color.parseColor("#1782F1"));
                                    date = ((TextView) v).getText().toString().replace(".", "-");
                                    if ("累计".equals(date)) {
                                        date = "";
                                    }
                                }
                                viewTemp = ((TextView) v);
                            }
                        });
                    }
                    // The tail spacer lets 累计 scroll into the middle third.
                    View viewTail = new View(mContext);
                    viewTail.setLayoutParams(params);
                    linearLayoutTemp.addView(viewTail);
                    // 获取当前系统的时间
                    Date currentTime = new Date();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM");
                    String dateString = formatter.format(currentTime);

                    try {
                        // monthList.size() - 2 is the last server month, and child size - 1 is its
                        // TextView. When Utils.isRuntime rejects that month, 累计 at child size is
                        // selected and date becomes empty. With three server months, monthList has
                        // size 4, the months are children 1 to 3 and 累计 is child 4.
                        if (Utils.isRuntime(monthList.get(monthList.size() - 2))) {
                            viewTemp = ((TextView) linearLayoutTemp.getChildAt(monthList.size() - 1));
                        } else {
                            date = "";
                            viewTemp = ((TextView) linearLayoutTemp.getChildAt(monthList.size()));
                        }
                    } catch (Exception ex) {
                        // If the check throws, 累计 is highlighted but date keeps the last month set
                        // above.
                        viewTemp = ((TextView) linearLayoutTemp.getChildAt(monthList.size()));
                    }
                    viewTemp.setTextColor(Color.WHITE);
                    // The centring scroll runs later on the main thread after a 5 ms delay instead
                    // of inside this callback, and it reads the selected cell's getLeft at that
                    // time.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            horizontalScrollView.scrollTo(viewTemp.getLeft() - screentWidth / 3, 0);
                        }
                    }, 5);
                    // When scrolling stops, the strip snaps to the cell nearest the middle third,
                    // selects it and can reload the current page.
                    horizontalScrollView.setOnMyScrollListener(new FootDateScrollView.OnMyScrollListener() {
                        @Override
                        public void onScroll(int cur_left, int cur_top, int old_left, int old_top, boolean isStop) {
                            if (isStop) {
                                // Children 1 to monthList.size() are exactly the month cells, so
                                // the two spacers are skipped when repainting.
                                for (int i = 1; i <= monthList.size(); i++) {
                                    viewTemp = ((TextView) linearLayoutTemp.getChildAt(i));
                                    viewTemp.setTextColor(Color.parseColor("#1782F1"));
                                }
                                // Snap rule: with cell width w and scroll position x, child x / w
                                // + 1 is chosen, or x / w + 2 when x % w exceeds w / 2, which
                                // rounds to the nearest cell. For w 360, x 500 leaves 140 and
                                // gives child 2, while x 600 leaves 240 and gives child 3.
                                int reference = screentWidth / 3;
                                if (cur_left == 0 || cur_left < reference / 2) {
                                    viewTemp = ((TextView) linearLayoutTemp.getChildAt(1));
                                } else {
                                    if ((cur_left % reference) > reference / 2) {
                                        int index = cur_left / reference;
                                        int setindex = index + 2;
                                        viewTemp = ((TextView) linearLayoutTemp.getChildAt(setindex));
                                    } else {
                                        int index = cur_left / reference;
                                        int setindex = index + 1;
                                        viewTemp = ((TextView) linearLayoutTemp.getChildAt(setindex));
                                    }
                                }
                                viewTemp.setTextColor(Color.WHITE);
                                // The same delayed centring as after the initial selection.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        horizontalScrollView.scrollTo(viewTemp.getLeft() - screentWidth / 3, 0);
                                    }
                                }, 5);
                                // date follows the snapped cell, and becomes empty for 累计, even
                                // when no request is started below.
                                date = viewTemp.getText().toString().replace(".", "-");

                                if ("累计".equals(date)) {
                                    date = "";
                                }
                                // The fetch runs only when this stop moved the strip by at most 3
                                // pixels from the previous reported position. pos picks the task
                                // in getViewList order.
                                int offset = cur_left - old_left;
                                if (Math.abs(offset) <= 3) {
                                    if (pos == 0) {
                                        new getAllCustomer().execute("DeveloperApi/UserStatistic/Index");
                                    } else if (pos == 1) {
                                        new getDaikanCustomer().execute("DeveloperApi/UserStatistic/Index");
                                    } else if (pos == 2) {
                                        new getIdentifiCustomer().execute("DeveloperApi/UserStatistic/Index");
                                    } else if (pos == 3) {
                                        new getRengouCustomer().execute("DeveloperApi/UserStatistic/Index");
                                    } else if (pos == 4) {
                                        new getSignCustomer().execute("DeveloperApi/UserStatistic/Index");
                                    }
                                }
                            }
                        }
                    });
                }
                // After the months load, posit picks the first page. A value of 1 fetches page 0
                // directly, because page 0 is already current and setCurrentItem(0) would not fire
                // onPageSelected. Values 2 to 5 switch to pages 1 to 4, whose onPageSelected
                // starts the fetch. Any other value, including the default 0, loads nothing here.
                if (posit == 1) {
                    new getAllCustomer().execute("DeveloperApi/UserStatistic/Index");
                } else if (posit == 2) {
                    traffic_viewpage.setCurrentItem(1);
                } else if (posit == 3) {
                    traffic_viewpage.setCurrentItem(2);
                } else if (posit == 4) {
                    traffic_viewpage.setCurrentItem(3);
                } else if (posit == 5) {
                    traffic_viewpage.setCurrentItem(4);
                }
            }
        }
    }
}
