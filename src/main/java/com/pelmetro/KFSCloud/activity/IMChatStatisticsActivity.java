/*
 * Shows chat or clue statistics for the current user's project as a line chart plus a per-day
 * list, with one time period chosen from a horizontal strip of months. onCreate reads the project
 * code and the "from" extra. It then starts getMonth, which fetches the months and builds the
 * strip. It selects a default entry, sets the shared date field from it and calls chooseMethod.
 * GetIMChatMsg sends newcode and date, depending on from, then redraws the chart and list. The
 * strip's scroll listener, pull-to-refresh and the load-more row re-enter the same flow through
 * date, index and j.
 */
package com.pelmetro.KFSCloud.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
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
import com.pelmetro.KFSCloud.adapter.IMAdapter;
import com.pelmetro.KFSCloud.entity.CooperationPeriodDate;
import com.pelmetro.KFSCloud.entity.ImMsgValue;
import com.pelmetro.KFSCloud.entity.QueryResult;
import com.pelmetro.KFSCloud.entity.QueryResultChannelEBusiness;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.ShareUtils;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.view.FootDateScrollView;
import com.pelmetro.KFSCloud.view.SoufunPolyTwo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: IM聊天统计
 */
public class IMChatStatisticsActivity extends BaseActivity {

    private TextView tvIMmsg;
    private TextView tvTitleim;

    private ArrayList<ImMsgValue> mList;
    /**
     * Caches each fetched list under the date value that was current when its result arrived,
     * "newcode" for the cumulative view; the list stored here is the same object that is later
     * reversed in place.
     */
    private HashMap<String, ArrayList<ImMsgValue>> mapall = new HashMap<String, ArrayList<ImMsgValue>>();
    /**
     * traffic_see_all is the load-more row, shown only in the cumulative view when there are more
     * than 20 rows.
     */
    private RelativeLayout traffic_dataview_all, traffic_nodata_all, rlLoadMore;
    private TextView trallic_web_allnumber;
    private SoufunPolyTwo polaygonall;
    private ListView lvImChat;
    private PullToRefreshScrollView scrollview_all;
    private IMAdapter mAdapter;
    private SouFunApplication mApp;
    private ShareUtils share;

    /**
     * 列为月份的容器
     */
    private LinearLayout linearLayoutTemp;

    /**
     * 年份下所有月份的集合
     */
    private List<String> monthList;

    /**
     * 当前选中的时间,如果date＝"newcode"代表所有时间的累计
     */
    private String date;

    /**
     * 列表数据
     */
    private List<ImMsgValue> values;

    /**
     * 屏幕宽度
     */
    private int screentWidth = 0;

    /**
     * 设置横向滑动日期参数
     */
    private FootDateScrollView horizontalScrollView;
    /**
     * 当前选中日期的textView
     */
    private TextView viewTemp;

    /**
     * 加载更多的页码
     */
    private int index;
    // 剩余可加载更多的页数
    private int j;
    /**
     * Project code from the logged-in user, sent as "newcode" with every request; it is unrelated
     * to the "newcode" marker string stored in date.
     */
    private String newcode;

    /**
     * Taken from the launching intent's "from" extra, default 0; 1 selects the chat endpoint and
     * the "source" parameter, 3 sets the title text and the clue parameters, and any other value
     * sends only newcode to the clue list.
     */
    private int from = 0;

    /**
     * The init calls must run before getMonthList, because its result writes into the strip views
     * and the pull-to-refresh view looked up here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.xft_fragment_im);
        mApp = SouFunApplication.getSelf();
        newcode = mApp.getUserInfo().NewCode;
        share = new ShareUtils(mContext);
        if (getIntent() != null) {
            from = getIntent().getIntExtra("from", 0);
        }
        initViews();
        initTitle();
        initIMChatViews();
        getMonthList();
    }

    /**
     * Only from == 1 uses the chat endpoint; every other value, 3 included, goes to the clue list,
     * and both run through the same GetIMChatMsg task.
     */
    public void chooseMethod(int from) {
        if (from == 1) {
            new GetIMChatMsg().execute(new String[]{"xft/XftIm/Index"});// 聊天统计
        } else {
            new GetIMChatMsg().execute(new String[]{"xft/clue/list"});// 线索列表
        }
    }

    /**
     * Needs from to be set already, so onCreate reads the intent before calling this.
     */
    private void initTitle() {
        tvTitleim = (TextView) findViewById(R.id.tv_title_im);
        tvIMmsg = (TextView) findViewById(R.id.tv_im_msg);
        if (from == 3) {
            setTitle("天下聊统计");
            tvTitleim.setText("天下聊:");
            tvIMmsg.setText("天下聊统计");
        } else {
            setTitle("IM聊天统计");
            tvTitleim.setText("IM聊天统计:");
            tvIMmsg.setText("来电详细数据");
        }

    }

    private void initViews() {

        horizontalScrollView = (FootDateScrollView) findViewById(R.id.horizontalSceollView);
        linearLayoutTemp = (LinearLayout) findViewById(R.id.linearLayoutTemp);

    }

    /**
     * Resets monthList before the fetch; getMonth's onPostExecute appends to it and later reads
     * its size as a child index into linearLayoutTemp.
     */
    private void getMonthList() {
        monthList = new ArrayList<String>();
        new getMonth().execute(new String[]{"ECCloud/Project/GetTimeByNewCode.api"});
    }

    /**
     * A pull on the scroll view re-runs chooseMethod with whatever date is current; GetIMChatMsg
     * calls onRefreshComplete when it finishes or is cancelled.
     */
    private void initIMChatViews() {
        lvImChat = (ListView) findViewById(R.id.traffic_list_all);
        polaygonall = (SoufunPolyTwo) findViewById(R.id.polaygonall);
        scrollview_all = (PullToRefreshScrollView) findViewById(R.id.scrollview_all);
        trallic_web_allnumber = (TextView) findViewById(R.id.trallic_web_allnumber);
        traffic_dataview_all = (RelativeLayout) findViewById(R.id.traffic_dataview_all);
        traffic_nodata_all = (RelativeLayout) findViewById(R.id.traffic_nodata_all);

        rlLoadMore = (RelativeLayout) findViewById(R.id.traffic_see_all);

        scrollview_all.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                chooseMethod(from);
            }
        });

    }

    /**
     * Sets the list's height to the sum of all its rows so every row shows inside the outer scroll
     * view, not in a nested scrolling list. Each row is inflated and measured with an unspecified
     * size (measure(0, 0)). Divider space is count - 1 dividers; for example, 3 rows of 50 px with
     * 2 px dividers give 150 + 4 = 154 px.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        if (listView == null)
            return;
        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * 合作周期(月份)
     * */
    public class getMonth extends AsyncTask<String, Void, QueryResult<CooperationPeriodDate>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Sends only newcode and parses the "items" elements into CooperationPeriodDate objects;
         * any exception is printed and null is returned, which onPostExecute reports as a network
         * error.
         */
        @Override
        protected QueryResult<CooperationPeriodDate> doInBackground(String... params) {
            QueryResult<CooperationPeriodDate> queryResult5 = null;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("newcode", newcode);
            try {
                queryResult5 = HttpApi.getQueryResultByPullXml(params[0], map, "items", CooperationPeriodDate.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return queryResult5;
        }

        /**
         * Builds the strip only when at least one month came back; a non-null but empty result
         * leaves the strip empty and never calls chooseMethod.
         */
        @Override
        protected void onPostExecute(final QueryResult<CooperationPeriodDate> result) {
            super.onPostExecute(result);
            if (null == result) {
                Utils.toast(mContext, "网络连接异常，请重试");
            } else if (result != null && result.getList().size() > 0) {
                for (int i = 0; i < result.getList().size(); i++) {
                    monthList.add(result.getList().get(i).day);
                }
                // The default date is the last returned month with "." changed to "-"; it is
                // overwritten below once the selected view is known.
                date = monthList.get(result.getList().size() - 1).replace(".", "-");
                // The cumulative entry is always last, so for n months monthList has n + 1
                // entries.
                monthList.add("累计");
                // 获取屏幕参数
                DisplayMetrics metric = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metric);
                screentWidth = metric.widthPixels;
                // Every cell, the spacers included, is one third of the screen wide, so three
                // cells fit on screen and a cell scrolled to an offset of its left minus one cell
                // width sits in the middle.
                final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(horizontalScrollView.getLayoutParams());
                // 设置data让前后有空白
                params.width = screentWidth / 3;
                // 添加一个头位置被隐藏的日期view
                View viewHead = new View(mContext);
                // Child 0 is this head spacer, so monthList entry i is child i + 1 and the tail
                // spacer is child monthList.size() + 1; all index math below relies on this
                // layout.
                viewHead.setLayoutParams(params);
                linearLayoutTemp.addView(viewHead);
                // 添加可见的日期view
                for (int i = 0; i < monthList.size(); i++) {
                    final String month = monthList.get(i);
                    final TextView tv = new TextView(mContext);
                    tv.setText(month);
                    tv.setTextColor(Color.parseColor("#1782F1"));
                    tv.setTextSize(16f);
                    tv.setLayoutParams(params);
                    tv.setGravity(Gravity.CENTER);
                    linearLayoutTemp.addView(tv);
                    // 给时间设置监听
                    tv.setOnClickListener(new View.OnClickListener() {

                        // Highlights the tapped cell and scrolls it to the middle. date changes
                        // only when a different cell was already selected, and no request starts
                        // here; fetching happens in the scroll listener once scrolling stops.
                        @Override
                        public void onClick(View v) {
                            ((TextView) v).setTextColor(Color.WHITE);
                            horizontalScrollView.smoothScrollTo(v.getLeft() - screentWidth / 3, 0);
                            if (viewTemp != null && viewTemp != v) {
                                viewTemp.setTextColor(Color.parseColor("#1782F1"));
                                date = ((TextView) v).getText().toString().replace(".", "-");
                                if ("累计".equals(date)) {
                                    date = "newcode";
                                }
                            }
                            viewTemp = (TextView) v;
                        }
                    });
                }
                // 添加一个尾位置被隐藏的日期view
                View viewTail = new View(mContext);
                viewTail.setLayoutParams(params);
                linearLayoutTemp.addView(viewTail);

                try {
                    // monthList.size() - 2 is the last real month. If Utils.isRuntime accepts it,
                    // that month (child size - 1) is selected; otherwise, or on any exception, the
                    // cumulative cell (child size) is selected. For 5 months, size is 6, so the
                    // choice is child 5 or child 6.
                    if (Utils.isRuntime(monthList.get(monthList.size() - 2))) {
                        // 选中最后一个数据
                        viewTemp = (TextView) linearLayoutTemp.getChildAt(monthList.size() - 1);
                    } else {
                        // 选中累计
                        date = "newcode";
                        viewTemp = (TextView) linearLayoutTemp.getChildAt(monthList.size());
                    }
                } catch (Exception e) {
                    viewTemp = (TextView) linearLayoutTemp.getChildAt(monthList.size());

                }
                viewTemp.setTextColor(Color.WHITE);

                // Scrolling is posted with a 5 ms delay so the new children have been laid out and
                // getLeft returns their real position.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        horizontalScrollView.scrollTo(viewTemp.getLeft() - screentWidth / 3, 0);
                    }
                }, 5);

                // date is derived again from the selected cell's text, so the cumulative cell maps
                // to the "newcode" marker, which GetIMChatMsg turns into "all".
                date = viewTemp.getText().toString().replace(".", "-");
                if ("累计".equals(date)) {
                    date = "newcode";
                }
                chooseMethod(from);

                // 滑动监听
                horizontalScrollView.setOnMyScrollListener(new FootDateScrollView.OnMyScrollListener() {
                    // On stop, clears every highlight and snaps to the cell nearest the middle.
                    // The loop resets children 1 to monthList.size(), which are exactly the text
                    // cells.
                    @Override
                    public void onScroll(int cur_left, int cur_top, int old_left, int old_top, boolean isStop) {
                        if (isStop) {
                            for (int i = 1; i <= monthList.size(); i++) {
                                viewTemp = (TextView) linearLayoutTemp.getChildAt(i);
                                viewTemp.setTextColor(Color.parseColor("#1782F1"));
                            }

                            Log.e("test", "cur_left" + cur_left);
                            // With reference = one cell width, the chosen child is round(cur_left
                            // / reference) + 1, because the head spacer occupies offset 0. For a
                            // 1080 px screen, reference is 360: cur_left 500 leaves remainder 140
                            // ≤ 180, giving child 2; cur_left 600 leaves 240 > 180, giving child
                            // 3; anything under 180 gives child 1.
                            int reference = screentWidth / 3;
                            if (cur_left == 0 || cur_left < reference / 2) {
                                viewTemp = (TextView) linearLayoutTemp.getChildAt(1);
                            } else {
                                int setindex;
                                if (cur_left % reference > reference / 2) {
                                    setindex = cur_left / reference + 2;
                                } else {
                                    setindex = cur_left / reference + 1;
                                }
                                viewTemp = (TextView) linearLayoutTemp.getChildAt(setindex);
                            }
                            viewTemp.setTextColor(Color.WHITE);
                            // 滚动到选中的日期
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    horizontalScrollView.scrollTo(viewTemp.getLeft() - screentWidth / 3, 0);
                                }
                            }, 5);

                            date = viewTemp.getText().toString().replace(".", "-");
                            if ("累计".equals(date)) {
                                date = "newcode";
                            }
                            // A request is sent only when the last two offsets differ by at most
                            // one pixel or not at all; larger jumps still move the highlight and
                            // date but do not fetch.
                            int d = cur_left - old_left;
                            int f = old_left - cur_left;
                            if (d == 1 || f == 1 || d == 0) {
                                chooseMethod(from);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     *
     *
     * 获得IM统计
     */
    public class GetIMChatMsg extends AsyncTask<String, Void, QueryResultChannelEBusiness<ImMsgValue>> {

        /**
         * Created in onPreExecute; dismissing it cancels this task through the listener below.
         */
        Dialog dialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = Utils.showProcessDialog(mContext, "正在获取数据，请稍后");
            // A dismissal by the user cancels the task, so onCancelled runs in place of
            // onPostExecute and restores the refresh view and the chart.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
            polaygonall.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            scrollview_all.onRefreshComplete();
            polaygonall.setVisibility(View.VISIBLE);
        }

        /**
         * Reads date and from on the worker thread at run time. from 1 sends "source" and from 3
         * sends clueparenttype 9 plus "searchtime"; in both, the "newcode" marker becomes "all".
         * Errors are printed and give null.
         */
        @Override
        protected QueryResultChannelEBusiness<ImMsgValue> doInBackground(String... params) {
            QueryResultChannelEBusiness<ImMsgValue> queryResult6 = null;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("newcode", newcode);
            if (from == 1) {
                if ("newcode".equals(date)) {
                    map.put("source", "all");
                } else {
                    map.put("source", date);
                }
            }
            if (from == 3) {
                map.put("clueparenttype", "9");
                if ("newcode".equals(date)) {
                    map.put("searchtime", "all");
                } else {
                    map.put("searchtime", date);
                }
            }
            try {
                queryResult6 = HttpApi.getQueryResultChannelEBusinessByPullXml(params[0], map, "item", ImMsgValue.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return queryResult6;
        }

        @Override
        protected void onPostExecute(final QueryResultChannelEBusiness<ImMsgValue> result6) {
            super.onPostExecute(result6);
            dialog.dismiss();
            scrollview_all.onRefreshComplete();
            if (null == result6) {
                Utils.toast(mContext, "网络连接异常，请重试");
            } else if (result6 != null) {
                polaygonall.setVisibility(View.VISIBLE);
                // The result is keyed by date as it is now; if the strip changed date while the
                // request ran, the entry is stored under the newer date.
                mList = result6.getList();
                mapall.put(date, mList);
                int x, y;
                // The totals line comes straight from the result's allcount and allperson fields,
                // even when the list itself is empty.
                trallic_web_allnumber.setText("条数" + result6.allcount + "，人数" + result6.allperson);

                if (mList != null && mList.size() > 0) {
                    HashMap<Double, Double> polyMapPerson = new HashMap<Double, Double>();
                    HashMap<Double, Double> polyMapCount = new HashMap<Double, Double>();
                    // X positions run 1 to n in fetch order; both series share them, one holding
                    // the count field and one the person field of each entry.
                    for (int i = 1; i < mList.size() + 1; i++) {
                        polyMapPerson.put(Double.parseDouble("" + i), Double.parseDouble("" + mList.get(i - 1).person));
                        polyMapCount.put(Double.parseDouble("" + i), Double.parseDouble("" + mList.get(i - 1).count));// 条数
                    }
                    ArrayList<String> strList = new ArrayList<String>();
                    // More than 7 entries get 7 axis labels: the first, five spaced by size / 6,
                    // and the last. For 30 entries, step is 5, giving indices 0, 5, 10, 15, 20, 25
                    // and 29.
                    if (mList.size() > 7) {
                        strList.add(Utils.getDate(mList.get(0).date));
                        int listSize = mList.size();

                        int step = listSize / 6;
                        for (int j = 1; j < 6; j++) {
                            strList.add(Utils.getDate(mList.get(j * step).date));
                        }

                        strList.add(Utils.getDate(mList.get(mList.size() - 1).date));
                    } else {
                        for (int i = 0; i < mList.size(); i++) {
                            strList.add(Utils.getDate(mList.get(i).date));
                        }
                    }
                    // The maximum count decides the values passed to SetTuView; if Collections.max
                    // throws, max stays 0 and the small-scale branch is used.
                    int z, c, max = 0;
                    List<Integer> collList = new ArrayList<Integer>();
                    for (int i = 0; i < mList.size(); i++) {
                        x = Integer.parseInt(Utils.comitReport(mList.get(i).count));
                        collList.add(x);
                    }
                    try {
                        max = Collections.max(collList);
                    } catch (Exception e) {
                    }
                    // Below 24 the fixed pair 28 and 4 is used; otherwise c = max / 6 and the pair
                    // is 7c and c, so max 60 gives 70 and 10. In both branches the first value is
                    // seven times the second.
                    if (max < 24) {
                        z = 4;
                        y = 28;
                        polaygonall.SetTuView(polyMapCount, polyMapPerson, y, z, "", "", false, strList, 0, "2");
                    } else {
                        c = max / 6;
                        y = 7 * c;
                        z = c;
                        polaygonall.SetTuView(polyMapCount, polyMapPerson, y, z, "", "", false, strList, 0, "2");
                    }
                    // 数据加载完成后再进行折线图的动画
                    polaygonall.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        // Runs once after the chart is laid out, so the redraw and animation use
                        // real sizes, then removes itself so later layouts don't replay it.
                        @SuppressLint("NewApi")
                        @Override
                        public void onGlobalLayout() {
                            polaygonall.reDraw();
                            Utils.showAnim(polaygonall.lineView);
                            polaygonall.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    });
                } else {
                    // With no data the chart still gets a single zero point on each series and the
                    // small-scale values 28 and 4.
                    HashMap<Double, Double> polyMapOne = new HashMap<Double, Double>();
                    HashMap<Double, Double> polyMapTwo = new HashMap<Double, Double>();
                    // 动态数组生成的x轴
                    for (int i = 1; i <= 1; i++) {
                        polyMapOne.put(Double.parseDouble("" + i), Double.parseDouble("0"));
                        polyMapTwo.put(Double.parseDouble("" + i), Double.parseDouble("0"));
                    }
                    polaygonall.setMstyle(SoufunPolyTwo.Mstyle.Line);
                    // 动态数组生成的y轴
                    polaygonall.SetTuView(polyMapOne, polyMapTwo, 28, 4, "", "", false, null, 0, "2");
                    // 没有数据时设置动画生成y轴
                    polaygonall.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @SuppressLint("NewApi")
                        @Override
                        public void onGlobalLayout() {
                            polaygonall.reDraw();
                            Utils.showAnim(polaygonall.lineView);
                            polaygonall.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    });
                }

                // 来电具体信息
                values = new ArrayList<ImMsgValue>();
                // Rows are rebuilt from mList into new ImMsgValue objects; reversing in place also
                // reverses the list cached in mapall.
                if (mList != null && mList.size() > 0) {
                    try {
                        Collections.reverse(mList);
                    } catch (Exception e) {
                    }
                    // 累计时分页加载更多，选中月份则全部显示
                    if ("newcode".equals(date)) {
                        // Cumulative view: index is the last page shown (0 = first 20 rows) and j
                        // = size / 20 is used as a countdown of load-more taps. For 45 rows, j is
                        // 2.
                        index = 0;
                        j = mList.size() / 20;
                        // Up to 20 rows are shown in full; from 21 rows on, only the first 20 are
                        // shown and the load-more row appears.
                        if (mList.size() < 21) {
                            for (int i = 0; i < mList.size(); i++) {
                                ImMsgValue value = new ImMsgValue();
                                value.setTime(mList.get(i).date);
                                value.setCount(mList.get(i).count);
                                value.setPerson(mList.get(i).person);
                                values.add(value);
                            }
                        } else {
                            for (int i = 0; i < 20; i++) {
                                ImMsgValue value = new ImMsgValue();
                                value.setTime(mList.get(i).date);
                                value.setCount(mList.get(i).count);
                                value.setPerson(mList.get(i).person);
                                values.add(value);
                            }
                            rlLoadMore.setVisibility(View.VISIBLE);
                        }
                        mAdapter = new IMAdapter(mContext, values);
                        lvImChat.setAdapter(mAdapter);
                        setListViewHeightBasedOnChildren(lvImChat);
                        // Each tap appends the next 20 rows and remeasures after each row. When
                        // the page runs past the end, the row is hidden, and it is also hidden
                        // once j reaches 0. For 45 rows, tap 1 adds rows 20–39 (j = 1) and tap 2
                        // adds rows 40–44, then hides the row.
                        rlLoadMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                index++;
                                for (int i = index * 20; i < index * 20 + 20; i++) {
                                    if (i < mList.size()) {
                                        ImMsgValue value = new ImMsgValue();
                                        value.setTime(mList.get(i).date);
                                        value.setCount(mList.get(i).count);
                                        value.setPerson(mList.get(i).person);
                                        values.add(value);
                                        mAdapter.notifyDataSetChanged();
                                        setListViewHeightBasedOnChildren(lvImChat);
                                    } else {
                                        Log.e("test", "1");
                                        rlLoadMore.setVisibility(View.GONE);
                                    }
                                }
                                j--;
                                if (j == 0) {
                                    Log.e("test", "2");
                                    rlLoadMore.setVisibility(View.GONE);
                                }

                            }
                        });
                    } else {
                        // A single month shows every row at once, and this adapter is local, so
                        // the field mAdapter still points at the last cumulative adapter.
                        rlLoadMore.setVisibility(View.GONE);
                        for (int i = 0; i < mList.size(); i++) {
                            ImMsgValue value = new ImMsgValue();
                            value.setTime(mList.get(i).date);
                            value.setCount(mList.get(i).count);
                            value.setPerson(mList.get(i).person);
                            values.add(value);
                        }
                        IMAdapter mAdapter = new IMAdapter(mContext, values);
                        lvImChat.setAdapter(mAdapter);
                        setListViewHeightBasedOnChildren(lvImChat);
                    }

                } else {
                    // With no rows, an empty adapter replaces the old one so earlier rows
                    // disappear.
                    rlLoadMore.setVisibility(View.GONE);
                    IMAdapter mAdapter = new IMAdapter(mContext, values);
                    lvImChat.setAdapter(mAdapter);
                    setListViewHeightBasedOnChildren(lvImChat);
                }
                // A non-focusable list does not take focus from the enclosing scroll view when its
                // height changes.
                lvImChat.setFocusable(false);
                lvImChat.setVisibility(View.VISIBLE);
                // The previous load time must be read before clearShare and the new write below,
                // otherwise the label would show this load's time.
                String time = share.getStringForShare("loadTime", "ProjectDetail");
                if (!StringUtils.isNullOrEmpty(time)) {
                    scrollview_all.setLastUpdatedLabel("上次更新时间:" + time);
                }
                share.clearShare("ProjectDetail");
                share.setStringForShare("loadTime", "ProjectDetail", Utils.getCurrentTime());

            } else {
                traffic_dataview_all.setVisibility(View.GONE);
                traffic_nodata_all.setVisibility(View.VISIBLE);
            }
        }

    }

}
