/*
 * Shows call statistics for the current project. It first fetches the selectable months and builds
 * a horizontal strip of month labels ending in a "累计" entry. Once a month is selected, it fetches
 * that period's call data and draws a line chart of daily call counts, a bar chart of up to four
 * cities, duration totals with a pie chart, and a paged list of days. The shared field date
 * carries the selected period from the strip's tap, scroll and initial-selection code into the
 * data request, with "newcode" standing for the all-time entry. Calls run in order: onCreate,
 * initView, getMonth, then chooseMethod and getAsy; pull-to-refresh runs getAsy again.
 */
package com.pelmetro.KFSCloud.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelmetro.KFSCloud.BaseActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.adapter.TrafficAdapter;
import com.pelmetro.KFSCloud.entity.Channelitem;
import com.pelmetro.KFSCloud.entity.Cityitem;
import com.pelmetro.KFSCloud.entity.CooperationPeriodDate;
import com.pelmetro.KFSCloud.entity.CustomerValue;
import com.pelmetro.KFSCloud.entity.ListBeanResult;
import com.pelmetro.KFSCloud.entity.Phoneitem;
import com.pelmetro.KFSCloud.entity.QueryResult;
import com.pelmetro.KFSCloud.entity.Totalinfo;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.ShareUtils;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.view.BarChartView;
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
 * 来电统计
 */
public class CallStatisticsActivity extends BaseActivity {
    /**
     * Sent as the aid request parameter whenever from is not 3.
     */
    private String aid;
    /**
     * Keeps the last load time under the "ProjectDetail" group, which feeds the pull-to-refresh
     * "last updated" label.
     */
    private ShareUtils share;

    /**
     * Line chart of per-day call counts, with day number on the x axis.
     */
    private SoufunPolygonSingle poly_all;
    /**
     * Pie chart splitting calls into the three duration buckets shown in the text views below.
     */
    private SoufunPieChart customer_pie_all;
    /**
     * "See more" row; it is only shown in all-time mode when more than 20 days came back, and each
     * click appends 20 more days.
     */
    private RelativeLayout call_see_more;
    /**
     * Bar chart of calls for the first four cities; it is hidden in favour of the placeholder
     * below when no city data arrives.
     */
    private BarChartView call_histograme_city;
    /**
     * Placeholder chart; onCancelled reads its visibility to decide whether to bring back the real
     * bar chart.
     */
    private BarChartView call_histograme_city_nodata;
    /**
     * Total call count from the first total_info entry.
     */
    private TextView trallic_allnumber;
    private PullToRefreshScrollView scrollview_pc;
    private TextView customer_channel_3;//通话3分钟以内的次数
    private TextView customer_channel_3_5;//通话3-5分钟的次数
    private TextView customer_channel_5;//通话5分钟以上的次数
    private ListView customer_list_all;//所有数据
    private RelativeLayout nodata;
    private View footView;
    /**
     * Number of extra pages of 20 days that "see more" has appended since the last load; reset to
     * 0 on each all-time load.
     */
    private int index;
    /**
     * Clicks left before "see more" hides itself, set to list.size() / 20 on load.
     */
    private int j;

    private TrafficAdapter pcAdapter;
    /**
     * Rows behind pcAdapter; the "see more" click appends to this list in place and then notifies
     * the adapter.
     */
    private List<CustomerValue> pcvalues;
    /**
     * Month strip; when scrolling stops, its listener selects the label nearest the middle and may
     * reload data.
     */
    private FootDateScrollView horizontalScrollView;
    /**
     * Holds the strip's views: child 0 and the last child are spacers, so month label i of
     * monthList sits at child i + 1.
     */
    private LinearLayout linearLayoutTemp;
    private LinearLayout linearLayoutTemp2;
    /**
     * Cleared at the end of each successful data load.
     */
    private boolean isUploadind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.xft_fragment_call);
	    LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    footView = mInflater.inflate(R.layout.capital_pool_listview_load_sale_pay, null);

        if (getIntent() != null) {
            // The from extra defaults to 0; when it is 3, getAsy sends clueparenttype and
            // searchtime instead of date and aid.
            from = getIntent().getIntExtra("from", 0);
        }
        initTitle(from);
        share = new ShareUtils(mContext);
        mApp = SouFunApplication.getSelf();
        // Project code of the logged-in user, sent with every call-data request.
        newcode = mApp.getUserInfo().NewCode;

        // initView also starts the month fetch, so the first data load only happens after the
        // months arrive.
        initView();

        scrollview_pc.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Maps the all-time label to "newcode" before reloading, the same mapping the tap
                // and scroll handlers apply.
                if ("累计".equals(date)) {
                    date = "newcode";
                }
                chooseMethod(from);
            }
        });
    }

    private String newcode;
    private SouFunApplication mApp;
    /**
     * Currently highlighted month label (white text); it is shared by the tap handler, the initial
     * selection and the scroll-stop handler.
     */
    private TextView viewTemp;

    /**
     * 查找控件
     */
    private void initView() {
        poly_all = (SoufunPolygonSingle) findViewById(R.id.poly_all);
        customer_pie_all = (SoufunPieChart) findViewById(R.id.customer_pie_all);
        call_histograme_city = (BarChartView) findViewById(R.id.call_histograme_city);
        call_histograme_city_nodata = (BarChartView) findViewById(R.id.call_histograme_city_nodata);
        trallic_allnumber = (TextView) findViewById(R.id.trallic_allnumber);
        scrollview_pc = (PullToRefreshScrollView) findViewById(R.id.scrollview_pc);
        customer_channel_3 = (TextView) findViewById(R.id.customer_channel_3);
        customer_channel_3_5 = (TextView) findViewById(R.id.customer_channel_3_5);
        customer_channel_5 = (TextView) findViewById(R.id.customer_channel_5);
        customer_list_all = (ListView) findViewById(R.id.customer_list_all);
        nodata = (RelativeLayout) findViewById(R.id.nodata);
        horizontalScrollView = (FootDateScrollView) findViewById(R.id.horizontalSceollView);
        linearLayoutTemp = (LinearLayout) findViewById(R.id.linearLayoutTemp);
        call_see_more = (RelativeLayout) findViewById(R.id.call_see_more);
        // Runs after every findViewById above, because getMonth's result handler adds children to
        // linearLayoutTemp and scrolls horizontalScrollView.
        getMonthList();
    }

    /**
     * Screen width in pixels; every label and spacer is a third of it, so three labels fit across
     * the screen.
     */
    private int screentWidth = 0;
    /**
     * Month strings from the server in response order, followed by "累计".
     */
    private List<String> monthList;
    /**
     * Selected period: a month with dots replaced by dashes, or "newcode" for all time. getAsy may
     * briefly set it to "累计".
     */
    private String date;
    private boolean flag;

    /**
     * 获取可选的月份列表
     */
    private void getMonthList() {
        // Filled by getMonth.onPostExecute once the request returns.
        monthList = new ArrayList<String>();
        new getMonth().execute();
    }

    private ArrayList<Phoneitem> list;
    private ArrayList<Channelitem> chanellist;
    private ArrayList<Cityitem> citylist;
    /**
     * Assigned from the parsed response on each successful load; citylist stays null until the
     * first one.
     */
    private ArrayList<Totalinfo> totallist;

    /**
     * Read by getAsy to pick request parameters; chooseMethod and initTitle accept it but do not
     * use it.
     */
    private int from = 0;

    private void initTitle(int from) {
        // The title is fixed, whatever from is.
        setTitle("来电统计");
    }

    /**
     * 重新给ListView定制高度
     *
     * @param listView
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取listView的adapter
        if (listView == null) {
            // A ListView inside a ScrollView does not scroll on its own, so this gives it the full
            // height of all its rows.
            return;
        }
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0; // listView总高
        try {
            // Each row is built and measured unconstrained. If an exception is thrown partway, the
            // catch keeps the height summed so far.
            for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0); // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight();
            }
        } catch (Exception e) {

        }
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Row heights plus one divider between each pair of rows; for example, 3 rows of 40px with
        // a 1px divider give 120 + 1 * 2 = 122px. With 0 rows, the divider term is minus one
        // divider height.
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
        listView.setLayoutParams(params);

    }

    /**
     * 根据选择的日期来加载不同数据
     */
    public void chooseMethod(int from) {

        // Every call starts a new getAsy on the same endpoint; the period comes from the date
        // field, not from the argument.
        new getAsy().execute("xft/clue/list");

    }

    /**
     * Loads call data for the selected period and fills the charts, totals and day list; a null
     * result means the request or parsing failed.
     */
    class getAsy extends AsyncTask<String, Void, ListBeanResult<?>> {
        Dialog dialog = null;

        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Charts are hidden while loading; onCancelled or onPostExecute shows them again.
                customer_pie_all.setVisibility(View.INVISIBLE);
                call_histograme_city.setVisibility(View.INVISIBLE);
                customer_pie_all.setVisibility(View.INVISIBLE);
                dialog = Utils.showProcessDialog(mContext, "正在获取数据，请稍后");
                // Dismissing the progress dialog cancels the task, which leads to onCancelled.
                // When onPostExecute itself dismisses the dialog, the task has already finished,
                // and AsyncTask.cancel has no effect.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        cancel(true);
                    }
                });
            } catch (Exception e) {
            }

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            scrollview_pc.onRefreshComplete();
            customer_pie_all.setVisibility(View.VISIBLE);
            // Brings the bar chart back only if the placeholder is not showing, so the two charts
            // are never visible at once.
            call_histograme_city.setVisibility(call_histograme_city_nodata.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }

        protected ListBeanResult<?> doInBackground(String... params) {
            HashMap<String, String> map = new HashMap<String, String>();
            // Mode 3 asks for a clue type of 6, sending "all" as searchtime when the all-time
            // entry is selected and the date string otherwise.
            if (from == 3) {
                map.put("clueparenttype", "6");
                if ("newcode".equals(date)) {
                    map.put("searchtime", "all");
                } else {
                    map.put("searchtime", date);
                }
            }
            map.put("newcode", newcode);
            if (from != 3) {
                // For other modes, the all-time label goes to the server as date=newcode; any
                // other value is sent unchanged.
                if ("累计".equals(date)) {
                    map.put("date", "newcode");
                    date = "累计";
                } else {
                    map.put("date", date);
                }
                map.put("aid", aid);
            }
            ListBeanResult result = null;
            try {
                // Each tag name is paired by position with an empty entity of the matching type,
                // and the result's map is keyed by these tag names.
                String[] strings = new String[]{"phoneitem", "channelitem", "cityitem", "total_info"};
                Object[] objects = new Object[]{new Phoneitem(), new Channelitem(), new Cityitem(), new Totalinfo()};
                result = (ListBeanResult) HttpApi.getTByPullXml(params[0], map, strings, objects);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(ListBeanResult<?> result) {
            super.onPostExecute(result);
            // Dismissal fires the listener set in onPreExecute; see the note there.
            dialog.dismiss();

            try {
                scrollview_pc.onRefreshComplete();
                // Inside the try because citylist is still null before the first successful load.
                citylist.clear();
            } catch (Exception e) {
            }
            if (result == null) {
                Utils.toast(mContext, "网络连接异常，请重试");
            } else if (result != null) {
                // Entries missing from the response leave these lists null, and each section below
                // falls back to an empty-data display.
                list = (ArrayList<Phoneitem>) result.getMap().get("phoneitem");
                citylist = (ArrayList<Cityitem>) result.getMap().get("cityitem");

                totallist = (ArrayList<Totalinfo>) result.getMap().get("total_info");


                poly_all.setVisibility(View.VISIBLE);
                //折线图
                if ((list != null) && (list.size() > 0)) {
                    ArrayList<String> strList = new ArrayList<String>();
                    HashMap<Double, Double> polyMap = new HashMap<Double, Double>();
                    try {
                        // Point i (1-based) is plotted at x = i, with that day's phonenum as y. A
                        // non-numeric count throws and stops adding points at that day.
                        for (int i = 1; i <= list.size(); i++) {
                            polyMap.put(Double.parseDouble(i + ""), Double.parseDouble(list.get(i - 1).phonenum));
                            try {
                                // For more than 7 days, 7 axis labels are built once, on the first
                                // pass: first, then index j*(n/6) for j = 1..5, then last. For
                                // example, n = 30 gives b = 5 and indexes 0, 5, 10, 15, 20, 25,
                                // 29.
                                if (list.size() > 7 && i == 1) {
                                    strList.add(Utils.getDate(list.get(0).static_day));
                                    int a = list.size();
                                    int b = a / 6;
                                    for (int j = 1; j < 6; j++) {
                                        strList.add(Utils.getDate(list.get(j * b).static_day));
                                    }
                                    strList.add(Utils.getDate(list.get(list.size() - 1).static_day));
                                } else if (list.size() <= 7) {
                                    strList.add(Utils.getDate(list.get(i - 1).static_day));
                                }
                            } catch (Exception e) {
                            }
                        }
                    } catch (Exception e) {

                    }
                    poly_all.setMstyle(SoufunPolygonSingle.Mstyle.Line);
                    List<Integer> collList = new ArrayList<Integer>();

                    for (int i = 0; i < list.size(); i++) {
                        collList.add(Integer.parseInt(Utils.comitReport(list.get(i).phonenum)));
                    }
                    // The largest daily count sets the y axis scale.
                    int d = Collections.max(collList);

                    // Below 24, the axis uses a fixed top of 28 with step 4. Otherwise the step is
                    // d/6 and the top is seven steps; for example, d = 60 gives step 10 and top
                    // 70, leaving headroom above the peak.
                    if (d < 24) {
                        poly_all.SetTuView(polyMap, 28, 4, "", "", false, strList, 1, d + "");
                    } else {
                        int m = d / 6;
                        int f = m * 7;
                        poly_all.SetTuView(polyMap, f, m, "", "", false, strList, 1, d + "");
                    }
                    // Redraws once the chart has been laid out and then removes the listener, so
                    // the redraw and animation run once per load.
                    poly_all.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @SuppressLint("NewApi")
                        @Override
                        public void onGlobalLayout() {
                            poly_all.reDraw();

                            Utils.showAnim(poly_all.lineView);
                            poly_all.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    });

                } else {
                    // With no daily data, a single zero point is drawn on the default 28/4 axis.
                    HashMap<Double, Double> polyMap = new HashMap<Double, Double>();
                    for (int i = 1; i <= 1; i++) {
                        polyMap.put(Double.parseDouble(i + ""), Double.parseDouble("0"));
                    }
                    poly_all.setMstyle(SoufunPolygonSingle.Mstyle.Line);
                    poly_all.SetTuView(polyMap, 28, 4, "", "", false, null, 1, "9");
                    poly_all.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @SuppressLint("NewApi")
                        @Override
                        public void onGlobalLayout() {
                            poly_all.reDraw();
                            Utils.showAnim(poly_all.lineView);
                            poly_all.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    });
                }

                //柱状图
                List<Integer> listcity = new ArrayList<Integer>();
                HashMap<Double, Double> cityMap = new HashMap<Double, Double>();
                // An empty or missing city list shows the placeholder and hides the real chart
                // instead.
                if (citylist != null && !citylist.isEmpty()) {
                    call_histograme_city_nodata.setVisibility(View.GONE);
                    try {
                        if (citylist.size() > 0) {
                            for (int i = 0; i < citylist.size(); i++) {
                                listcity.add(Integer.parseInt(Utils.comitReport(citylist.get(i).cityphonenum)));
                            }
                        }
                        int f = 0;
                        try {
                            // f stays 0 if the maximum cannot be taken.
                            f = Collections.max(listcity);
                        } catch (Exception e) {

                        }
                        // The scale mirrors the line chart: step f/5, top 6 steps; for example, f
                        // = 50 gives step 10 and top 60. Below 24, a fixed top of 24 with step 4
                        // is used.
                        int m = f / 5;
                        int k = m * 6;
                        if (citylist != null && citylist.size() > 0) {

                            try {
                                cityMap = new HashMap<Double, Double>();
                                // The first four cities go at x = 1, 8, 16 and 24. With fewer
                                // cities, the missing index throws and the catch keeps the bars
                                // already added.
                                cityMap.put(1.0, Double.parseDouble(citylist.get(0).cityphonenum));
                                cityMap.put(8.0, Double.parseDouble(citylist.get(1).cityphonenum));
                                cityMap.put(16.0, Double.parseDouble(citylist.get(2).cityphonenum));
                                cityMap.put(24.0, Double.parseDouble(citylist.get(3).cityphonenum));
                            } catch (Exception e) {

                            }
                            ArrayList<String> citylists = new ArrayList<String>();
                            try {
                                // City names follow the same order and the same early stop as the
                                // bar values.
                                citylists.add(citylist.get(0).city);
                                citylists.add(citylist.get(1).city);
                                citylists.add(citylist.get(2).city);
                                citylists.add(citylist.get(3).city);
                            } catch (Exception e) {

                            }

                            if (f < 24) {
                                call_histograme_city.SetParameters(mContext, cityMap, 24, 4, "", "", citylists);
                            } else {
                                call_histograme_city.SetParameters(mContext, cityMap, k, m, "", "", citylists);
                            }
                            call_histograme_city.setThread(0);
                            call_histograme_city.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                    }
                } else {
                    call_histograme_city_nodata.setVisibility(View.VISIBLE);
                    call_histograme_city.setVisibility(View.GONE);
                }

                //中间总数
                try {
                    // Only the first total_info entry is used; if it is missing, the catch leaves
                    // the previous texts unchanged.
                    trallic_allnumber.setText(totallist.get(0).total);
                    customer_channel_3.setText(totallist.get(0).total_in3min);
                    customer_channel_3_5.setText(totallist.get(0).total_3_5min);
                    customer_channel_5.setText(totallist.get(0).total_on5min);
                } catch (Exception e) {

                }

                //下饼图
                if (totallist != null && totallist.size() > 0) {
                    // When all three buckets are "0", a single full slice in one color is drawn
                    // with blank labels, instead of dividing by a zero total.
                    if ("0".equals(totallist.get(0).total_in3min) && "0".equals(totallist.get(0).total_3_5min) && "0".equals(totallist.get(0).total_on5min)) {

                        customer_pie_all.setVisibility(View.VISIBLE);

                        float[] arrPer = new float[1];
                        arrPer[0] = 100;
                        int[][] arrColorRgb = new int[1][3];
                        arrColorRgb[0] = new int[]{39, 109, 198};
                        ArrayList<String> perList = new ArrayList<String>();
                        perList.add("");
                        perList.add("");
                        perList.add("");
                        customer_pie_all.SetPieView(mContext, arrPer, arrColorRgb, perList);
                        customer_pie_all.setProgress(360);
                    } else {
                        int[][] arrColorRgb = new int[3][3];
                        arrColorRgb[0] = new int[]{233, 48, 91};//红色
                        arrColorRgb[1] = new int[]{228, 194, 8};//黄色
                        arrColorRgb[2] = new int[]{23, 130, 241};//蓝色
                        int xian = Integer.parseInt(totallist.get(0).total_in3min);
                        int zi = Integer.parseInt(totallist.get(0).total_3_5min);
                        int jing = Integer.parseInt(totallist.get(0).total_on5min);
                        // Each bucket's share of the total is labelled with one decimal; for
                        // example, 6, 3 and 1 calls give 60.0%, 30.0% and 10.0%, and slice values
                        // 60, 30 and 10.
                        int total = xian + zi + jing;
                        DecimalFormat df = new DecimalFormat("0.0%");
                        float num1 = (float) xian / total;
                        float num2 = (float) zi / total;
                        float num3 = (float) jing / total;
                        String s1 = df.format(num1);
                        String s2 = df.format(num2);
                        String s3 = df.format(num3);
                        ArrayList<String> str = new ArrayList<String>();
                        str.add(s1);
                        str.add(s2);
                        str.add(s3);
                        float[] arrPer = new float[3];
                        arrPer[0] = 100 * num1;
                        arrPer[1] = 100 * num2;
                        arrPer[2] = 100 * num3;
                        customer_pie_all.setVisibility(View.VISIBLE);
                        customer_pie_all.SetPieView(mContext, arrPer, arrColorRgb, str);
                        customer_pie_all.setProgress(360);
                    }
                } else {
                    customer_pie_all.setVisibility(View.VISIBLE);
                    float[] arrPer = new float[1];
                    arrPer[0] = 100;
                    int[][] arrColorRgb = new int[1][3];
                    arrColorRgb[0] = new int[]{39, 109, 198};
                    ArrayList<String> perList = new ArrayList<String>();
                    perList.add("");
                    perList.add("");
                    perList.add("");
                    customer_pie_all.SetPieView(mContext, arrPer, arrColorRgb, perList);
                    customer_pie_all.setProgress(360);
                }


                pcvalues = new ArrayList<CustomerValue>();

                if (list != null && list.size() > 0) {
                    // The list is reversed in place, so both the rows below and the later "see
                    // more" clicks read it in the reversed order.
                    Collections.reverse(list);
                    // Only all-time mode pages the list; 20 or fewer days are all shown at once.
                    if ("newcode".equals(date)) {
                        if (list.size() < 21) {
                            for (int i = 0; i < list.size(); i++) {
                                CustomerValue pc = new CustomerValue();
                                pc.setText(list.get(i).static_day);
                                pc.setValue(list.get(i).phonenum);
                                pcvalues.add(pc);
                            }
                        } else {
                            // Shows the first 20 days; later pages come from the click handler
                            // below.
                            for (int i = 0; i < 20; i++) {
                                CustomerValue pc = new CustomerValue();
                                pc.setText(list.get(i).static_day);
                                pc.setValue(list.get(i).phonenum);
                                pcvalues.add(pc);
                            }
                            call_see_more.setVisibility(View.VISIBLE);
                        }

                        pcAdapter = new TrafficAdapter(mContext, pcvalues);
                        customer_list_all.setAdapter(pcAdapter);
                        setListViewHeightBasedOnChildren(customer_list_all);
                        index = 0;
                        // For example, 45 days give j = 2. The first click adds rows 20 to 39; the
                        // second adds 40 to 44, reaches index 45 and hides the row, and j drops to
                        // 0.
                        j = (list.size() / 20);
                        // Replaced on every load, together with the index reset, so paging always
                        // restarts from the second page of the current list.
                        call_see_more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                index++;
                                // Each click appends up to 20 rows starting at index*20 and
                                // re-measures the list after each row.
                                for (int i = index * 20; i < (index * 20 + 20); i++) {
                                    if (i < list.size()) {
                                        CustomerValue pc = new CustomerValue();
                                        pc.setText(list.get(i).static_day);
                                        pc.setValue(list.get(i).phonenum);
                                        pcvalues.add(pc);
                                        pcAdapter.notifyDataSetChanged();
                                        setListViewHeightBasedOnChildren(customer_list_all);
                                    } else {
                                        call_see_more.setVisibility(View.GONE);
                                    }
                                }
                                j--;
                                if (j == 0) {
                                    call_see_more.setVisibility(View.GONE);
                                }
                            }
                        });

                    } else {
                        // A single month is listed in full, with no paging.
                        call_see_more.setVisibility(View.GONE);
                        for (int i = 0; i < list.size(); i++) {
                            CustomerValue pc = new CustomerValue();
                            pc.setText(list.get(i).static_day);
                            pc.setValue(list.get(i).phonenum);
                            pcvalues.add(pc);
                        }
                        pcAdapter = new TrafficAdapter(mContext, pcvalues);
                        customer_list_all.setAdapter(pcAdapter);
                        setListViewHeightBasedOnChildren(customer_list_all);
                    }
                } else {
                    call_see_more.setVisibility(View.GONE);
                    pcAdapter = new TrafficAdapter(mContext, pcvalues);
                    customer_list_all.setAdapter(pcAdapter);
                    setListViewHeightBasedOnChildren(customer_list_all);
                }
                customer_list_all.setFocusable(false);
                customer_list_all.setVisibility(View.VISIBLE);
                // The label shows the time saved by the previous load, and then the current time
                // is stored for the next one.
                String time = share.getStringForShare("loadTime", "ProjectDetail");

                if (!StringUtils.isNullOrEmpty(time)) {
                    scrollview_pc.setLastUpdatedLabel("上次更新时间:" + time);
                }

                share.clearShare("ProjectDetail");
                share.setStringForShare("loadTime", "ProjectDetail", Utils.getCurrentTime());
                isUploadind = false;
            }
        }
    }

    /**
     * Fetches the months the project can be queried for, builds the selectable strip, picks the
     * initial month and starts the first data load.
     */
    public class getMonth extends AsyncTask<String, Void, QueryResult<CooperationPeriodDate>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected QueryResult<CooperationPeriodDate> doInBackground(String... params) {
            HashMap<String, String> map = new HashMap<String, String>();
            // The project code and the user's action group code identify which months to return.
            map.put("newcode", mApp.getUserInfo().NewCode);
            map.put("ActionGroup", mApp.getUserInfo().ActionGroupCode);
            QueryResult result = null;
            try {
                result = HttpApi.getQueryResultByPullXml("ECCloud/Project/GetTimeByNewCode.api", map, "items", CooperationPeriodDate.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(QueryResult<CooperationPeriodDate> result) {
            super.onPostExecute(result);
            // A failed request only shows a toast; an empty list builds no strip and triggers no
            // data load.
            if (result == null) {
                Utils.toast(mContext, "网络连接异常，请重试");
            } else if (result != null && result.getList().size() > 0) {
                for (int i = 0; i < result.getList().size(); i++) {
                    monthList.add(result.getList().get(i).day);
                }

                // Defaults to the last month returned, with dots turned into dashes; the initial
                // selection below may replace it.
                date = monthList.get(result.getList().size() - 1).replace(".", "-");
                monthList.add("累计");
                DisplayMetrics metric = new DisplayMetrics();
                CallStatisticsActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metric);
                screentWidth = metric.widthPixels;  // 屏幕宽度（像素）

                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(horizontalScrollView.getLayoutParams());
                // One third of the screen width is used for every spacer and label.
                params.width = screentWidth / 3;
                View viewHead = new View(mContext);
                viewHead.setLayoutParams(params);
                // This leading spacer lets the first label be scrolled into the middle third.
                linearLayoutTemp.addView(viewHead);//此处是用来滑动后居中

                for (int i = 0; i < monthList.size(); i++) {
                    String month = monthList.get(i);
                    TextView tv = new TextView(mContext);
                    tv.setText(month);
                    tv.setTextColor(Color.parseColor("#1782F1"));
                    tv.setTextSize(16);

                    tv.setLayoutParams(params);
                    tv.setGravity(Gravity.CENTER);
                    linearLayoutTemp.addView(tv);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((TextView) v).setTextColor(Color.WHITE);
                            // Scrolls so the tapped label starts one third in from the left, which
                            // puts it in the middle slot.
                            horizontalScrollView.smoothScrollTo(v.getLeft() - screentWidth / 3, 0);
                            // The previous label is reset, and date changes, only when a different
                            // label is tapped.
                            if (viewTemp != null) {
                                if (viewTemp != v) {
                                    viewTemp.setTextColor(Color.parseColor("#1782F1"));
                                    date = ((TextView) v).getText().toString().replace(".", "-");
                                    if ("累计".equals(date)) {
                                        date = "newcode";
                                    }
                                }
                            }
                            viewTemp = (TextView) v;
                        }
                    });
                }

                View viewTail = new View(mContext);
                viewTail.setLayoutParams(params);
                linearLayoutTemp.addView(viewTail);//此处是用来滑动后居中

                Date dates = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM");
                String curDate = sdf.format(dates);

                try {
                    // If Utils.isRuntime accepts the last real month (second to last entry), that
                    // month's label is child size-1; otherwise, or if the check throws, the "累计"
                    // label at child size is selected and date becomes all time.
                    if (Utils.isRuntime((monthList.get(monthList.size() - 2)).toString())) {
                        viewTemp = (TextView) linearLayoutTemp.getChildAt(monthList.size() - 1);
                    } else {
                        date = "newcode";
                        viewTemp = (TextView) linearLayoutTemp.getChildAt(monthList.size());
                    }
                } catch (Exception e) {
                    viewTemp = (TextView) linearLayoutTemp.getChildAt(monthList.size());
                }
                viewTemp.setTextColor(Color.WHITE);
                // Deferred by 5 ms so the selected label has a position before centering it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        horizontalScrollView.smoothScrollTo(viewTemp.getLeft() - screentWidth / 3, 0);
                    }
                }, 5);

                // date is taken from the label actually selected, so it matches whichever branch
                // above ran.
                date = viewTemp.getText().toString().replace(".", "-");
                if ("累计".equals(date)) {
                    date = "newcode";
                }

                // First data load, which happens only after the strip exists.
                chooseMethod(from);
                horizontalScrollView.setOnMyScrollListener(new FootDateScrollView.OnMyScrollListener() {
                    @Override
                    public void onScroll(int cur_left, int cur_top, int old_left, int old_top, boolean isStop) {
                        if (isStop) {
                            // Labels occupy children 1..size; both spacers are skipped.
                            for (int i = 1; i <= monthList.size(); i++) {
                                viewTemp = (TextView) linearLayoutTemp.getChildAt(i);
                                viewTemp.setTextColor(Color.parseColor("#1782F1"));
                            }
                            int reference = screentWidth / 3;
                            // Picks the label nearest the scroll position in steps of one third of
                            // the screen width. For example, with a width of 1080 (reference 360),
                            // cur_left 900 has remainder 180, not more than half, giving child 3;
                            // cur_left 950 has remainder 230, giving child 4. Below half a step,
                            // child 1 is chosen.
                            if (cur_left == 0 || cur_left < reference / 2) {
                                viewTemp = (TextView) linearLayoutTemp.getChildAt(1);
                            } else {
                                int setindex;
                                if (cur_left % reference > reference / 2) {
                                    setindex = (cur_left / reference) + 2;
                                } else {
                                    setindex = (cur_left / reference) + 1;
                                }
                                viewTemp = (TextView) linearLayoutTemp.getChildAt(setindex);
                            }
                            viewTemp.setTextColor(Color.WHITE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Snaps to the chosen label after 5 ms, using the same offset
                                    // as a tap.
                                    horizontalScrollView.scrollTo(viewTemp.getLeft() - screentWidth / 3, 0);
                                }
                            }, 5);

                            date = viewTemp.getText().toString().replace(".", "-");
                            if ("累计".equals(date)) {
                                date = "newcode";
                            }
                            int d = cur_left - old_left;
                            int f = old_left - cur_left;

                            // Reloads only when this stop reports a move of at most one pixel from
                            // the previous position; larger jumps update the highlight and date
                            // without loading.
                            if (d == 1 || f == 1 || d == 0) {
                                chooseMethod(from);
                            }
                        }
                    }
                });

            }
        }
    }

}
