/*
 * Shows deal statistics for new homes or second-hand homes, chosen by the "from" extra, as period
 * rows grouped under pinned year headers. onCreate reads the extras, and fillData starts a chain
 * of AsyncTasks: new homes fetch month, week, then day, and second-hand homes fetch month, then
 * day, then week. Each step filters and regroups its rows into a per-period list field and then
 * starts the next step. The last step builds the default view and the period toggle. The adapters
 * read the shared current-period field, xfDetailInfo or esfDetailInfo, directly, so it must point
 * at the right list before an adapter is set.
 */
package fang.transaction.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmetro.KFSCloud.BaseActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;

import fang.transaction.entity.ESFResultBean;
import fang.transaction.entity.PingGuESFDealInfo;
import fang.transaction.entity.PingGuXFDealInfo;
import fang.transaction.entity.Query;
import fang.transaction.net.FangHttpApi;
import fang.transaction.view.PinnedSectionListView;
import fang.transaction.view.TripleToggleButton;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新房、二手房成交明细
 */
public class PingGuTransDetailInfoActivity extends BaseActivity{

    /**
     * Pinned-section list that shows the current period's rows. Its adapter is replaced whenever
     * the period changes.
     */
    private PinnedSectionListView lv_data;
    /**
     * Period switch offering the labels 日, 周 and 月. It is shown only when at least two periods
     * have data.
     */
    private TripleToggleButton tb_toggle;

    //需要传给该类的值（给网络接口用）
    private String title = "";
    //新房/二手房标记
    private String from;
    /**
     * City name from the "cityname" extra. Every request sends it, and the title uses it when no
     * narrower area is given.
     */
    private String city;
    /**
     * District from the extra of the same name. The value 不限 is turned into an empty string, so an
     * unrestricted district behaves exactly like no district.
     */
    private String district;
    /**
     * Business area from the "comarea" extra. Only the second-hand title and requests use it, and
     * the month request sends it only together with a district.
     */
    private String commerce;
    /**
     * Labels of the periods that have rows. setXFDealView or setESFDealView rebuilds it in day,
     * week, month order and hands it to the toggle.
     */
    private List<String> tagList;

    /**
     * Hidden, while ll_nodata and tv_nodata are shown, when no period returns any rows.
     */
    private LinearLayout ll_root;
    private LinearLayout ll_nodata;
    private TextView tv_nodata;
    /**
     * Progress dialog shared by a whole request chain. The first onPreExecuteProgress call creates
     * it, and setXFDealView or setESFDealView dismisses it once the final view is built.
     */
    private Dialog mDialog;

    /**
     * The steps run in this order for two reasons. fillData reads from and title, which
     * fentchIntent sets. registerListener and initData use views that initViews has to find first.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.pinggu_deal_info);

        //判断2个房度确定取数据字段
        fentchIntent();
        initViews();
        registerListener();
        initData();

        fillData();
    }

    /**
     * Must run after initViews, because lv_data has to be found before it can be configured; no
     * data is loaded here.
     */
    private void initData() {
        lv_data.setShadowVisible(false);
    }

    /**
     * Reads the intent extras and builds the title from the narrowest non-empty area. New homes
     * use the district, else the city. Second-hand homes use the business area, then the district,
     * then the city. For example, from=esf with an empty comarea and district 不限 gives the city
     * plus 二手房成交明细. When from is neither xf nor esf, title stays empty and fillData starts
     * nothing.
     */
    private void fentchIntent() {
        from = getIntent().getStringExtra("from");
        city = getIntent().getStringExtra("cityname");
        district = getIntent().getStringExtra("district");
        // Checked before the title is built, so 不限 never reaches the title or any request.
        if ("不限".equals(district)) {
            district = "";
        }
        commerce = getIntent().getStringExtra("comarea");
        if ("xf".equals(from)) {
            if (!StringUtils.isNullOrEmpty(district)) {
                title = (district + "新房成交明细");
            } else {
                title = (city + "新房成交明细");
            }
        } else if ("esf".equals(from)) {
            if (!StringUtils.isNullOrEmpty(commerce)) {
                title = (commerce + "二手房成交明细");
            } else if (!StringUtils.isNullOrEmpty(district)) {
                title = (district + "二手房成交明细");
            } else {
                title = (city + "二手房成交明细");
            }
        }
    }


    private void initViews() {
        lv_data = (PinnedSectionListView) findViewById(R.id.lv_data);
        ll_root = (LinearLayout) findViewById(R.id.ll_layout);
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        tb_toggle = (TripleToggleButton) findViewById(R.id.tb_toggle);
    }

    /**
     * Attaches a scroll listener whose two callbacks are both empty, so scrolling never triggers
     * loading.
     */
    private void registerListener() {
        lv_data.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    protected void onResume() {
        super.onResume();

    }

    /**
     * Starts exactly one request chain, chosen by from. The new-home chain begins with the month
     * request (open_cj), and the second-hand chain begins with its own month request. The title is
     * set first, before any data arrives.
     */
    private void fillData() {
        if ("xf".equals(from)) {
            setTitle(title);
            getXFDealInfoTask("open_cj");
        }

        if ("esf".equals(from)) {
            setTitle(title);
            getESFMonthDealInfoTask();
        }
    }

    ///////////////////////////////////////////////xinfagn///////////////////////////////////////////////////////
    private String chooseType;
    /**
     * The list the new-home adapter reads through getItem and getCount. It is assigned one of the
     * three period lists below rather than a copy of it.
     */
    private ArrayList<XFDetailInfo> xfDetailInfo = new ArrayList<XFDetailInfo>();
    /**
     * Per-period grouped rows filled by the month, week and day requests. Each list starts empty.
     * It becomes null when a response had rows but none survived filtering or none had a
     * dash-separated time.
     */
    private ArrayList<XFDetailInfo> xfMonthDetailInfo = new ArrayList<XFDetailInfo>();
    private ArrayList<XFDetailInfo> xfWeekDetailInfo = new ArrayList<XFDetailInfo>();
    private ArrayList<XFDetailInfo> xfDayDetailInfo = new ArrayList<XFDetailInfo>();

    /**
     * Starts one new-home request for the given type. A previous task is cancelled only while it
     * is still PENDING; a running or finished task is left alone, and the field simply moves to
     * the new task. The chain calls this from onPostExecute, so each call replaces a task that has
     * already finished.
     */
    public void getXFDealInfoTask(String type) {
        if (getXFDealInfoTask != null && getXFDealInfoTask.getStatus() == AsyncTask.Status.PENDING) {
            getXFDealInfoTask.cancel(true);
        }
        getXFDealInfoTask = new GetXFDealInfoTask();
        getXFDealInfoTask.execute(type);
    }

    private GetXFDealInfoTask getXFDealInfoTask;
    /**
     * One step of the new-home chain: open_cj, then open_w, then open_day, then setXFDealView. The
     * next step starts whatever the outcome. A failed or empty period therefore keeps its list as
     * it was, and the chain still ends in setXFDealView.
     */
    class GetXFDealInfoTask extends AsyncTask<String, Void, Query<PingGuXFDealInfo>> {
        private String requestType;

        @Override
        protected void onPreExecute() {
            // Every step calls this, but the dialog is created only once, so it stays up across
            // the whole chain.
            onPreExecuteProgress();
        }

        @Override
        protected Query<PingGuXFDealInfo> doInBackground(String... params) {
            // Stored in a field because onPostExecute needs it to choose the target list and the
            // next step.
            requestType = params[0];
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("messagename", "xf_getdatastatistics");
            map.put("city", city);
            if (!StringUtils.isNullOrEmpty(district)) {
                map.put("district", district);
            } else {
                // Without a district, the city name is sent as the district value.
                map.put("district", city);
            }


            map.put("type", requestType);
            // Number of periods requested: 12 for months, 20 for weeks, 30 for days.
            if ("open_cj".equals(requestType)) {
                map.put("num", "12");
            } else if ("open_w".equals(requestType)) {
                map.put("num", "20");
            } else if ("open_day".equals(requestType)) {
                map.put("num", "30");
            }
            Query<PingGuXFDealInfo> result = null;
            try {
                // The response items are parsed as PingGuXFDealInfo. Any exception is printed and
                // leaves the result null, and onPostExecute handles null the same way as an empty
                // response.
                result = FangHttpApi.getNewQueryBeanAndList(map, PingGuXFDealInfo.class, "mdate", ESFResultBean.class, "root",
                        "sfservice.jsp");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Query<PingGuXFDealInfo> result) {
            if (result != null) {
                if (result.getList() != null && result.getList().size() > 0) {

                    if ("open_cj".equals(requestType)) {
                        // Filters out empty rows, then regroups the rest by year. The result can
                        // be null, and setXFDealView checks for that.
                        xfMonthDetailInfo = getXFRequiredDataType(moveXFUselessData(result.getList()), requestType);

                    } else if ("open_w".equals(requestType)) {
                        xfWeekDetailInfo = getXFRequiredDataType(moveXFUselessData(result.getList()), requestType);

                    } else if ("open_day".equals(requestType)) {
                        xfDayDetailInfo = getXFRequiredDataType(moveXFUselessData(result.getList()), requestType);

                    }
                }

                // The chain advances here and again in the null branch below. This keeps it moving
                // after an empty response or a failure.
                if ("open_cj".equals(requestType)) {
                    getXFDealInfoTask("open_w");

                } else if ("open_w".equals(requestType)) {
                    getXFDealInfoTask("open_day");

                } else if ("open_day".equals(requestType)) {
                    setXFDealView();

                }

            } else {
                if ("open_cj".equals(requestType)) {
                    getXFDealInfoTask("open_w");

                } else if ("open_w".equals(requestType)) {
                    getXFDealInfoTask("open_day");

                } else if ("open_day".equals(requestType)) {
                    setXFDealView();

                }
            }


        }
    }

    /**
     * Drops a row only when its deal count and its deal price are both zero, as judged by
     * StringUtils.isNumZero. For rows whose (m_maketao, m_makeprice_s) are (0,0), (5,0) and
     * (0,12000), the last two are kept. Returns null for null or empty input and when nothing is
     * kept, so callers get either null or a non-empty list.
     */
    private ArrayList<PingGuXFDealInfo> moveXFUselessData(List<PingGuXFDealInfo> info) {
        ArrayList<PingGuXFDealInfo> list = null;
        if (info != null && info.size() > 0) {
            list = new ArrayList<PingGuXFDealInfo>();
            for (int i = 0; i < info.size(); i++) {
                //成交套数和成交价都为0的不要
                if (!(StringUtils.isNumZero(info.get(i).m_maketao) && StringUtils.isNumZero(info.get(i).m_makeprice_s))) {
                    list.add(info.get(i));

                }
            }
            if (!(list != null && list.size() > 0)) {
                //如果集合里面当时一个周期的数据都是没有取数据的，那么该集合全部不要
                list = null;
            }
        }
        return list;
    }

    private final int VIEW_TYPE_COUNT = 2;
    /**
     * Largest second-hand deal count for each period. EsfDetailAdapter divides by these to size
     * its progress bars. They start at 1, and getTheMaxData returns at least 1 for any non-null
     * list.
     */
    private int maxDealCountDay = 1;
    private int maxDealCountWeek = 1;
    private int maxDealCountMonth = 1;

    /**
     * Final step of the new-home chain. Tags are collected in day, week, month order, while the
     * default period prefers month, then week, then day. For example, with month empty and week
     * and day filled, the tags are [日, 周], the week list is shown and the toggle starts on 周. If
     * no period has rows, the list area is hidden and 暂无数据 is shown instead.
     */
    private void setXFDealView() {
        tagList = new ArrayList<String>();
        if (xfDayDetailInfo != null && xfDayDetailInfo.size() > 0) {
            tagList.add("日");
        }
        if (xfWeekDetailInfo != null && xfWeekDetailInfo.size() > 0) {
            tagList.add("周");
        }
        if (xfMonthDetailInfo != null && xfMonthDetailInfo.size() > 0) {
            tagList.add("月");
        }

        if (tagList != null && tagList.size() > 0) {
            if (xfMonthDetailInfo != null && xfMonthDetailInfo.size() > 0) {
                chooseType = "open_cj";
                // Assigned before the adapter is built, because the adapter reads xfDetailInfo for
                // every row.
                xfDetailInfo = xfMonthDetailInfo;
            } else if (xfWeekDetailInfo != null && xfWeekDetailInfo.size() > 0) {
                chooseType = "open_w";
                xfDetailInfo = xfWeekDetailInfo;
            } else if (xfDayDetailInfo != null && xfDayDetailInfo.size() > 0) {
                chooseType = "open_day";
                xfDetailInfo = xfDayDetailInfo;
            }
            lv_data.setAdapter(new XFDetailAdapter(this, -1, chooseType));

        } else {
            ll_root.setVisibility(View.GONE);
            ll_nodata.setVisibility(View.VISIBLE);
            tv_nodata.setText("暂无数据");
        }


        // The toggle appears only when two or more periods have data; with a single period it
        // stays hidden.
        if (tagList != null && tagList.size() > 1) {
            tb_toggle.setVisibility(View.VISIBLE);

            //设置切换按钮的选中状态
            if ("open_day".equals(chooseType)) {
                tb_toggle.setOptions("日", tagList);
            } else if ("open_w".equals(chooseType)) {
                tb_toggle.setOptions("周", tagList);
            } else if ("open_cj".equals(chooseType)) {
                tb_toggle.setOptions("月", tagList);
            }

            // Each choice first points xfDetailInfo at the chosen period list and then sets a
            // fresh adapter for that type. The adapter relies on this order.
            tb_toggle.setOnToggleListener(new TripleToggleButton.onToggleListener() {
                @Override
                public void onToggle(String checkedString) {

                    switch (checkedString) {
                        case "日":
                            xfDetailInfo = xfDayDetailInfo;
                            showXFTypeView("open_day");
                            chooseType = "open_day";
                            break;
                        case "周":
                            xfDetailInfo = xfWeekDetailInfo;
                            showXFTypeView("open_w");
                            chooseType = "open_w";
                            break;
                        case "月":
                            xfDetailInfo = xfMonthDetailInfo;
                            showXFTypeView("open_cj");
                            chooseType = "open_cj";
                            break;
                    }
                }
            });
        } else {
            tb_toggle.setVisibility(View.GONE);
        }
        // The new-home chain closes the dialog here, after either the list or the no-data view is
        // in place.
        onPostExecuteProgress();
    }


    /**
     * A new adapter is created for each switch, because its dealType decides how dates and the 环比上
     * labels are rendered.
     */
    private void showXFTypeView(String type) {

        lv_data.setAdapter(new XFDetailAdapter(this, -1, type));
    }

    /**
     * Turns filtered rows into one flat list of year headers and child rows for the pinned list. A
     * header is inserted whenever the year part, the text before the first dash of time, differs
     * from the previous row's year. One header per year therefore needs rows sorted by year. For
     * times A-11, A-12 and B-01, the output is header A年, two children, header B年, one child. Rows
     * without a dash are skipped, and the method returns null when nothing is produced, including
     * for null input.
     */
    private ArrayList<XFDetailInfo> getXFRequiredDataType(ArrayList<PingGuXFDealInfo> list, String type) {
        String yearRecording = "";
        ArrayList<XFDetailInfo> needList = new ArrayList<XFDetailInfo>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                String currentTime = "";

                currentTime = list.get(i).time;


                if (currentTime.contains("-")) {
                    String currentYear = currentTime.split("-")[0];

                    if (!currentYear.equals(yearRecording)) {
                        yearRecording = currentYear;

                        XFDetailInfo groupInfo = new XFDetailInfo();
                        // Uses the EsfDetailInfo constants, whose values equal XFDetailInfo's (0
                        // and 1). XFDetailAdapter compares against the same constants.
                        groupInfo.type = EsfDetailInfo.GROUP;


                        groupInfo.time = list.get(i).time.split("-")[0] + "年";

                        needList.add(groupInfo);
                    }

                    XFDetailInfo info = new XFDetailInfo();

                    info.type = EsfDetailInfo.CHILD;


                    // Copies the fields the row view needs; a header carries only time.
                    info.m_maketao = list.get(i).m_maketao;
                    info.m_makeprice_s = list.get(i).m_makeprice_s;
                    info.m_inventoryarea_s = list.get(i).m_inventoryarea_s;
                    info.m_makeprice_scale = list.get(i).m_makeprice_scale;
                    info.m_maketao_scale = list.get(i).m_maketao_scale;
                    info.city = list.get(i).city;
                    info.time = list.get(i).time;
                    info.district = list.get(i).district;

                    needList.add(info);

                }
            }
        }
        if (!(needList != null && needList.size() > 0)) {
            needList = null;
        }
        return needList;
    }

    ///////////////////////////////////////////////xinfagn///////////////////////////////////////////////////////

    /**
     * <div>** 保留几位小数 **</div>
     */
    private String round(String num, int newScale) {
        // Empty or non-numeric input counts as 0, so round("abc", 2) gives 0.00. Other values are
        // rounded half up, so round("12345.5", 0) gives 12346.
        if (StringUtils.isNullOrEmpty(num) || !StringUtils.canParseDouble(num)) {
            num = "0";
        }
        BigDecimal b = new BigDecimal(num);
        return b.setScale(newScale, RoundingMode.HALF_UP).toString();
    }

    //////////////////////////////////////////esfgn///////////////////////////////////////////////////////
    //初始数据
    private ArrayList<EsfDetailInfo> esfDetailInfo = new ArrayList<EsfDetailInfo>();
    /**
     * Per-period grouped second-hand rows. Like the new-home lists, each can become null.
     * esfDetailInfo points at one of them for EsfDetailAdapter.
     */
    private ArrayList<EsfDetailInfo> esfMonthDetailInfo = new ArrayList<EsfDetailInfo>();
    private ArrayList<EsfDetailInfo> esfWeekDetailInfo = new ArrayList<EsfDetailInfo>();
    private ArrayList<EsfDetailInfo> esfDayDetailInfo = new ArrayList<EsfDetailInfo>();

    /**
     * Starts the second-hand chain with its month request. It follows the same
     * cancel-only-if-pending rule as getXFDealInfoTask.
     */
    public void getESFMonthDealInfoTask() {
        if (getESFDealInfoTask != null && getESFDealInfoTask.getStatus() == AsyncTask.Status.PENDING) {
            getESFDealInfoTask.cancel(true);
        }
        getESFDealInfoTask = new GetESFDealInfoTask();
        getESFDealInfoTask.execute();
    }

    private GetESFDealInfoTask getESFDealInfoTask;
    /**
     * Fetches monthly second-hand deals. On any non-null result, it then starts the day request.
     */
    class GetESFDealInfoTask extends AsyncTask<Void, Void, Query<PingGuESFDealInfo>> {

        @Override
        protected void onPreExecute() {
            onPreExecuteProgress();
        }

        @Override
        protected Query<PingGuESFDealInfo> doInBackground(Void... params) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("messagename", "EsfCityDealHouseInfo");
            // The district is sent only when it is non-empty. The business area is sent only when
            // a district is present as well.
            map.put("cityname", city);
            if (!StringUtils.isNullOrEmpty(district)) {
                map.put("district", district);
                if (!StringUtils.isNullOrEmpty(commerce)) {
                    map.put("commerce", commerce);
                }
            }
            // Asks for a single page of up to 100 monthly records; later pages are never
            // requested.
            map.put("page", "0");
            map.put("pagesize", "100");


            Query<PingGuESFDealInfo> result = null;
            try {
                // Any exception is printed and leaves the result null, which sends onPostExecute
                // into its failure branch.
                result = FangHttpApi.getNewQueryBeanAndList(map, PingGuESFDealInfo.class, "ListInfo", ESFResultBean.class, "root",
                        "sf2014.jsp");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Query<PingGuESFDealInfo> result) {
            if (result != null) {
                if (result.getList() != null && result.getList().size() > 0) {


                    // Month rows are read from DealDateTime and SwatchPrice, so the type passed
                    // here is month. The max deal count is refreshed here for progress-bar
                    // scaling.
                    esfMonthDetailInfo = getRequiredDataType(moveESFUselessData(result.getList()), "month");
                    maxDealCountMonth = getTheMaxData(esfMonthDetailInfo);
                }

                // A non-null result with an empty list still moves on to the day request.
                getESFDayOrWeekDealInfoTask("day");
            } else {
                // Unlike the other steps, a failed month request ends the chain. No day or week
                // request follows, and setESFDealView is not reached.
                onExecuteProgressError();
            }
        }
    }

    /**
     * Starts the day or week request. It replaces the task field and cancels the old task only
     * while it is pending, like the other starters.
     */
    public void getESFDayOrWeekDealInfoTask(String type) {
        if (getESFDayOrWeekDealInfoTask != null && getESFDayOrWeekDealInfoTask.getStatus() == AsyncTask.Status.PENDING) {
            getESFDayOrWeekDealInfoTask.cancel(true);
        }
        getESFDayOrWeekDealInfoTask = new GetESFDayOrWeekDealInfoTask();
        getESFDayOrWeekDealInfoTask.execute(type);
    }

    private GetESFDayOrWeekDealInfoTask getESFDayOrWeekDealInfoTask;
    /**
     * Second half of the second-hand chain: day, then week, then setESFDealView. Its onPreExecute
     * is empty, so it relies on the dialog opened by the month request.
     */
    class GetESFDayOrWeekDealInfoTask extends AsyncTask<String, Void, Query<PingGuESFDealInfo>> {

        @Override
        protected void onPreExecute() {
        }

        private String requestType;

        @Override
        protected Query<PingGuESFDealInfo> doInBackground(String... params) {
            requestType = params[0];
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("messagename", "esf_CityDidstirctDayData");
            map.put("city", city);
            // Unlike the new-home request, nothing is sent when no district is set; there is no
            // fallback to the city.
            if (!StringUtils.isNullOrEmpty(district)) {
                map.put("district", district);
            }
            map.put("type", requestType);
            // Day requests ask for 150 entries. Any other type, which in this chain is week, asks
            // for 100.
            if ("day".equals(requestType)) {
                map.put("num", "150");
            } else {
                map.put("num", "100");
            }


            Query<PingGuESFDealInfo> result = null;
            try {
                // Exceptions are printed and become a null result, and a null result still
                // advances the chain below.
                result = FangHttpApi.getNewQueryBeanAndList(map, PingGuESFDealInfo.class, "ListInfo", ESFResultBean.class, "root",
                        "sfservice.jsp");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Query<PingGuESFDealInfo> result) {

            if (result != null) {

                if (result.getList() != null && result.getList().size() > 0) {
                    // Also refreshes the matching max count, which sizes this period's progress
                    // bars.
                    if ("day".equals(requestType)) {
                        esfDayDetailInfo = getRequiredDataType(moveESFUselessData(result.getList()), requestType);
                        maxDealCountDay = getTheMaxData(esfDayDetailInfo);
                    } else if ("week".equals(requestType)) {
                        esfWeekDetailInfo = getRequiredDataType(moveESFUselessData(result.getList()), requestType);
                        maxDealCountWeek = getTheMaxData(esfWeekDetailInfo);
                    }
                }

                // Advancing in both branches means an empty or failed day request still leads to
                // the week request and then to the view.
                if ("day".equals(requestType)) {
                    getESFDayOrWeekDealInfoTask("week");
                } else if ("week".equals(requestType)) {
                    setESFDealView();
                }

            } else {
                if ("day".equals(requestType)) {
                    getESFDayOrWeekDealInfoTask("week");
                } else if ("week".equals(requestType)) {
                    setESFDealView();
                }
            }


        }
    }

    /**
     * Drops a row only when all three values are missing: DealAmount is empty or 暂无, and
     * SwatchPrice and Price are both empty. A row with DealAmount 暂无, an empty SwatchPrice and
     * Price 15000 is kept. Returns null for null or empty input and when nothing remains.
     */
    private ArrayList<PingGuESFDealInfo> moveESFUselessData(List<PingGuESFDealInfo> info) {
        ArrayList<PingGuESFDealInfo> list = null;
        if (info != null && info.size() > 0) {
            list = new ArrayList<PingGuESFDealInfo>();
            for (int i = 0; i < info.size(); i++) {
                //如果套数 评估价 成交均价都是空着就不要
                if (!(!StringUtils.isNullOrEmpty(info.get(i).DealAmount) && !"暂无".equals(info.get(i).DealAmount))
                        && StringUtils.isNullOrEmpty(info.get(i).SwatchPrice)
                        && StringUtils.isNullOrEmpty(info.get(i).Price)) {
                } else {
                    list.add(info.get(i));
                }
            }
            if (!(list != null && list.size() > 0)) {
                //如果集合里面当时一个周期的数据都是没有取数据的，那么该集合全部不要
                list = null;
            }
        }

        return list;
    }

    /**
     * Same selection as setXFDealView, but with the keys month, week and day. Tags are collected
     * in day, week, month order, and the default prefers month. The toggle shows only for two or
     * more tags. When no period has rows, the no-data view is shown.
     */
    private void setESFDealView() {
        tagList = new ArrayList<String>();
        if (esfDayDetailInfo != null && esfDayDetailInfo.size() > 0) {
            tagList.add("日");
        }
        if (esfWeekDetailInfo != null && esfWeekDetailInfo.size() > 0) {
            tagList.add("周");
        }
        if (esfMonthDetailInfo != null && esfMonthDetailInfo.size() > 0) {
            tagList.add("月");
        }


        if (tagList != null && tagList.size() > 0) {
            if (esfMonthDetailInfo != null && esfMonthDetailInfo.size() > 0) {
                chooseType = "month";
                esfDetailInfo = esfMonthDetailInfo;
            } else if (esfWeekDetailInfo != null && esfWeekDetailInfo.size() > 0) {
                chooseType = "week";
                esfDetailInfo = esfWeekDetailInfo;
            } else if (esfDayDetailInfo != null && esfDayDetailInfo.size() > 0) {
                chooseType = "day";
                esfDetailInfo = esfDayDetailInfo;
            }
            // Built after esfDetailInfo is assigned, because the adapter reads that field for
            // every row.
            lv_data.setAdapter(new EsfDetailAdapter(this, -1, chooseType));
        } else {
            ll_root.setVisibility(View.GONE);
            ll_nodata.setVisibility(View.VISIBLE);
            tv_nodata.setText("暂无数据");
        }


        if (tagList != null && tagList.size() > 1) {
            tb_toggle.setVisibility(View.VISIBLE);

            //设置切换按钮的选中状态
            if ("day".equals(chooseType)) {
                tb_toggle.setOptions("日", tagList);
            } else if ("week".equals(chooseType)) {
                tb_toggle.setOptions("周", tagList);
            } else if ("month".equals(chooseType)) {
                tb_toggle.setOptions("月", tagList);
            }

            tb_toggle.setOnToggleListener(new TripleToggleButton.onToggleListener() {
                @Override
                public void onToggle(String checkedString) {

                    // Unlike the new-home listener, this one leaves chooseType unchanged. The
                    // adapter takes the period from its own constructor argument.
                    switch (checkedString) {
                        case "日":
                            esfDetailInfo = esfDayDetailInfo;
                            showESFTypeView("day");
                            break;
                        case "周":
                            esfDetailInfo = esfWeekDetailInfo;
                            showESFTypeView("week");
                            break;
                        case "月":
                            esfDetailInfo = esfMonthDetailInfo;
                            showESFTypeView("month");
                            break;
                    }
                }
            });
        } else {
            tb_toggle.setVisibility(View.GONE);
        }
        // The second-hand chain closes the dialog here, once the list or the no-data view is
        // ready.
        onPostExecuteProgress();
    }

    private void showESFTypeView(String type) {

        lv_data.setAdapter(new EsfDetailAdapter(this, -1, type));
    }

    /**
     * Builds the header-and-child list the same way getXFRequiredDataType does, but its source
     * fields depend on type. Day and week read Time, Price, DealMonthAdd and TimeSpan. Month reads
     * DealDateTime, DealMonthadd, SwatchPrice and PriceMonthadd. Both sets are stored under one
     * set of EsfDetailInfo names, so for day and week DealDateTime holds Time and SwatchPrice
     * holds Price. Returns null when nothing is produced.
     */
    private ArrayList<EsfDetailInfo> getRequiredDataType(ArrayList<PingGuESFDealInfo> list, String type) {
        String yearRecording = "";
        String currentTime = "";
        ArrayList<EsfDetailInfo> needList = new ArrayList<EsfDetailInfo>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {

                if ("day".equals(type) || "week".equals(type)) {
                    currentTime = list.get(i).Time;
                } else if ("month".equals(type)) {
                    currentTime = list.get(i).DealDateTime;
                }

                if (currentTime.contains("-")) {
                    String currentYear = currentTime.split("-")[0];

                    if (!currentYear.equals(yearRecording)) {
                        yearRecording = currentYear;

                        EsfDetailInfo groupInfo = new EsfDetailInfo();
                        groupInfo.type = EsfDetailInfo.GROUP;

                        // The header text is the year part plus 年, taken from the same field that
                        // decided the group.
                        if ("day".equals(type) || "week".equals(type)) {
                            groupInfo.DealDateTime = list.get(i).Time.split("-")[0] + "年";
                        } else if ("month".equals(type)) {
                            groupInfo.DealDateTime = list.get(i).DealDateTime.split("-")[0] + "年";
                        }
                        needList.add(groupInfo);
                    }

                    EsfDetailInfo info = new EsfDetailInfo();

                    info.type = EsfDetailInfo.CHILD;


                    info.DealAmount = list.get(i).DealAmount;

                    if ("day".equals(type) || "week".equals(type)) {

                        info.DealDateTime = list.get(i).Time;
                        info.DealMonthAdd = list.get(i).DealMonthAdd;
                        info.TimeSpan = list.get(i).TimeSpan;
                        info.SwatchPrice = list.get(i).Price;

                    } else if ("month".equals(type)) {

                        info.DealDateTime = list.get(i).DealDateTime;
                        info.DealMonthAdd = list.get(i).DealMonthadd;
                        info.SwatchPrice = list.get(i).SwatchPrice;
                        info.PriceMonthadd = list.get(i).PriceMonthadd;
                    }
                    needList.add(info);

                }
            }
        }
        if (!(needList != null && needList.size() > 0)) {
            needList = null;
        }
        return needList;
    }

    /**
     * Returns the largest DealAmount that parses as an int, starting from 1; values such as 暂无 are
     * skipped. For amounts 3, 12 and 暂无 it returns 12, and when every amount is 0 it returns 1, so
     * the divisor is at least 1. A null list gives 0, and such a period has no tab.
     */
    private int getTheMaxData(ArrayList<EsfDetailInfo> list) {
        int max = 0;
        if (list != null) {
            max = 1;
            for (EsfDetailInfo info : list) {
                if (StringUtils.canParseInt(info.DealAmount)) {
                    if (Integer.parseInt(info.DealAmount) > max) {
                        max = Integer.parseInt(info.DealAmount);
                    }
                }
            }
        }
        return max;
    }
    //////////////////////////////////////////esfgn///////////////////////////////////////////////////////

    private void onPreExecuteProgress() {
        // The null check means repeated calls from each chain step create the dialog only once. It
        // is made non-cancelable, so the back key does not close it.
        if (mDialog == null) {
            mDialog = Utils.showProcessDialog(mContext,
                    "正在获取数据，请稍后...");
            mDialog.setCancelable(false);
        }
    }

    private void onPostExecuteProgress() {
        // Checking isShowing makes a second call, or a call before the dialog exists, do nothing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Has no body, so the failure path of the month request shows nothing further.
     */
    private void onExecuteProgressError() {
    }

    /**
     * Adapter over the activity's esfDetailInfo rather than its own ArrayAdapter storage. getItem
     * and getCount are overridden, and nothing is added to the superclass. Headers use a year
     * layout. Child rows use a progress-bar layout for day and week and a price layout for month,
     * chosen by dealType.
     */
    private class EsfDetailAdapter extends ArrayAdapter<EsfDetailInfo> implements PinnedSectionListView.PinnedSectionListAdapter {
        private LayoutInflater mInflater = null;

        private String showType;
        private String dealType;

        /**
         * Every caller passes -1 as resource. getView is overridden and inflates its own layouts,
         * so resource is never used for inflation.
         */
        public EsfDetailAdapter(Context context, int resource, String dealType) {
            super(context, resource);
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.dealType = dealType;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The view type comes from the item itself: 0 for a header, 1 for a child row.
            int type = getItemViewType(position);

            if (type == EsfDetailInfo.GROUP) {
                // Header views are inflated afresh on every call instead of reusing convertView.
                convertView = mInflater.inflate(R.layout.pinggu_dealinfo_year, null);
                TextView tv_year = (TextView) convertView.findViewById(R.id.tv_year);

                tv_year.setText(esfDetailInfo.get(position).DealDateTime);
            } else if (type == EsfDetailInfo.CHILD) {
                if ("day".equals(dealType) || "week".equals(dealType)) {
                    // The holder caches the child row's sub-views. This adapter has a single
                    // dealType, so any child view it recycles has this same layout.
                    ViewHolder viewHolder;
                    if (convertView == null) {
                        convertView = mInflater.inflate(R.layout.pinggu_dealinfo_esf_item, null);

                        viewHolder = new ViewHolder();
                        viewHolder.ll_esf_root = (LinearLayout) convertView.findViewById(R.id.ll_esf_root);
                        viewHolder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
                        viewHolder.pb_deal_count = (ProgressBar) convertView.findViewById(R.id.pb_deal_count);
                        viewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
                        viewHolder.tv_huanbi_name = (TextView) convertView.findViewById(R.id.tv_huanbi_name);
                        viewHolder.tv_add = (TextView) convertView.findViewById(R.id.tv_add);

                        convertView.setTag(viewHolder);
                    } else {
                        viewHolder = (ViewHolder) convertView.getTag();
                    }

                    EsfDetailInfo esfItem = getItem(position);
                    if ("day".equals(dealType)) {
                        showType = "日";
                    } else if ("week".equals(dealType)) {
                        showType = "周";
                    } else if ("month".equals(dealType)) {
                        showType = "月";
                    }
                    // Dates are split on dashes. In day mode, A-B-C shows as B月C日; in week mode,
                    // the text is 第 plus the second part. If the split has too few parts, the
                    // exception is caught and the raw text is shown.
                    try {
                        if ("day".equals(dealType)) {
                            viewHolder.tv_day.setText(esfItem.DealDateTime.split("-")[1] + "月" + esfItem.DealDateTime.split("-")[2] + "日");
                        } else if ("week".equals(dealType)) {
                            viewHolder.tv_day.setText("第" + esfItem.DealDateTime.split("-")[1]);
                        } else if ("month".equals(dealType)) {
                            viewHolder.tv_day.setText(esfItem.DealDateTime.split("-")[1] + "月");
                        }
                    } catch (Exception e) {
                        viewHolder.tv_day.setText(esfItem.DealDateTime);
                    }

                    // Amounts that don't parse as numbers, such as 暂无, show 成交--套 with an empty
                    // bar.
                    if (!StringUtils.isNullOrEmpty(esfItem.DealAmount) && StringUtils.canParseDouble(esfItem.DealAmount)) {
                        Double d = Double.parseDouble(esfItem.DealAmount);

                        if (0 == d) {
                            viewHolder.tv_count.setText("成交0套");

                            //设置最小值1  防止设置进度条后0看不到小短横
                            viewHolder.pb_deal_count.setProgress(1);
                        } else {
                            viewHolder.tv_count.setText("成交" + esfItem.DealAmount + "套");
                            //按最大成交套数换算成千分比进度
                            if ("day".equals(dealType)) {
                                // For example, 6 deals with a daily maximum of 12 give 6 / 12 ×
                                // 1000 = 500.
                                viewHolder.pb_deal_count.setProgress((int) (d / maxDealCountDay * 1000));
                            } else if ("week".equals(dealType)) {
                                viewHolder.pb_deal_count.setProgress((int) (d / maxDealCountWeek * 1000));
                            } else if ("month".equals(dealType)) {
                                viewHolder.pb_deal_count.setProgress((int) (d / maxDealCountMonth * 1000));
                            }
                        }
                    } else {
                        viewHolder.tv_count.setText("成交--套");

                        //由于ListView的复用 所以这里也要重新设置进度
                        viewHolder.pb_deal_count.setProgress(0);
                    }

                    // The change value may arrive with or without a percent sign. 3.5% is used as
                    // 3.5 after stripping the sign, while a bare number is first formatted by
                    // StringUtils.formatNumber2.
                    if (!StringUtils.isNullOrEmpty(esfItem.DealMonthAdd)) {
                        String scale;
                        if (esfItem.DealMonthAdd.contains("%")) {
                            scale = esfItem.DealMonthAdd.replace("%", "");
                        } else {
                            scale = StringUtils.formatNumber2(Double.parseDouble(esfItem.DealMonthAdd));
                        }

                        // The sign is read from the text: a dash means a fall, so -3.5 shows ↓
                        // 3.5%. A value equal to zero shows 持平 in either branch. Rises and falls
                        // each get their own text color.
                        if (!scale.contains("-")) {

                            if (0 == Double.parseDouble(scale)) {
                                viewHolder.tv_add.setText("持平");
                                viewHolder.tv_add.setTextColor(Color.parseColor("#999d9e"));
                            } else {
                                viewHolder.tv_add.setText("↑ " + scale + "%");
                                viewHolder.tv_add.setTextColor(Color.parseColor("#df3031"));
                            }

                        } else {
                            if (0 == Double.parseDouble(scale)) {
                                viewHolder.tv_add.setText("持平");
                                viewHolder.tv_add.setTextColor(Color.parseColor("#999d9e"));
                            } else {
                                viewHolder.tv_add.setText("↓ " + (scale.replace("-", "")) + "%");
                                viewHolder.tv_add.setTextColor(Color.parseColor("#67983b"));
                            }
                        }

                    } else {
                        // With no change value, the row shows -- and the text color is reset,
                        // which matters because rows are recycled.
                        viewHolder.tv_add.setText("--");
                        viewHolder.tv_add.setTextColor(Color.parseColor("#394043"));
                    }
                } else if ("month".equals(dealType)) {
                    // Month rows add the appraisal price and its change. Each change line is
                    // hidden when its value is empty.
                    EsfMonthViewHolder viewHolder;
                    if (convertView == null) {
                        convertView = mInflater.inflate(R.layout.pinggu_dealinfo_esf_month_item, null);

                        viewHolder = new EsfMonthViewHolder();
                        viewHolder.ll_esf_root = (LinearLayout) convertView.findViewById(R.id.ll_esf_root);
                        viewHolder.tv_month = (TextView) convertView.findViewById(R.id.tv_month);
                        viewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
                        viewHolder.tv_add = (TextView) convertView.findViewById(R.id.tv_add);

                        viewHolder.ll_huanbi_count = (LinearLayout) convertView.findViewById(R.id.ll_huanbi_count);
                        viewHolder.tv_huanbi_name1 = (TextView) convertView.findViewById(R.id.tv_huanbi_name1);
                        viewHolder.tv_evaluate = (TextView) convertView.findViewById(R.id.tv_evaluate);

                        viewHolder.ll_huanbi_price = (LinearLayout) convertView.findViewById(R.id.ll_huanbi_price);
                        viewHolder.tv_huanbi_name2 = (TextView) convertView.findViewById(R.id.tv_huanbi_name2);
                        viewHolder.tv_add2 = (TextView) convertView.findViewById(R.id.tv_add2);

                        convertView.setTag(viewHolder);
                    } else {
                        viewHolder = (EsfMonthViewHolder) convertView.getTag();
                    }


                    EsfDetailInfo esfItem = getItem(position);

                    showType = "月";
                    try {
                        viewHolder.tv_month.setText(esfItem.DealDateTime.split("-")[1] + "月");
                    } catch (Exception e) {
                        viewHolder.tv_month.setText(esfItem.DealDateTime);
                    }

                    //成交套数
                    if (!StringUtils.isNullOrEmpty(esfItem.DealAmount) && StringUtils.canParseDouble(esfItem.DealAmount)) {
                        Double d = Double.parseDouble(esfItem.DealAmount);

                        if (0 == d) {
                            viewHolder.tv_count.setText("成交0套");
                        } else {
                            // Shown as an int, so 12.0 becomes 12.
                            viewHolder.tv_count.setText("成交" + String.valueOf(d.intValue()) + "套");
                        }
                    } else {
                        viewHolder.tv_count.setText("成交--套");
                    }

                    //环比上月获取数据
                    if (!StringUtils.isNullOrEmpty(esfItem.DealMonthAdd)) {
                        viewHolder.ll_huanbi_count.setVisibility(View.VISIBLE);
                        // The label reads 环比上月 here because showType is fixed to 月 in this branch.
                        viewHolder.tv_huanbi_name1.setText("环比上" + showType);
                        String scale;
                        if (esfItem.DealMonthAdd.contains("%")) {
                            scale = esfItem.DealMonthAdd.replace("%", "");
                        } else {
                            scale = StringUtils.formatNumber2(Double.parseDouble(esfItem.DealMonthAdd));
                        }


                        if (!scale.contains("-")) {
                            if (0 == Double.parseDouble(scale)) {
                                viewHolder.tv_add.setText("持平");
                                viewHolder.tv_add.setTextColor(Color.parseColor("#999d9e"));
                            } else {
                                viewHolder.tv_add.setText("↑ " + scale + "%");
                                viewHolder.tv_add.setTextColor(Color.parseColor("#df3031"));
                            }

                        } else {
                            if (0 == Double.parseDouble(scale)) {
                                viewHolder.tv_add.setText("持平");
                                viewHolder.tv_add.setTextColor(Color.parseColor("#999d9e"));
                            } else {
                                viewHolder.tv_add.setText("↓ " + (scale.replace("-", "")) + "%");
                                viewHolder.tv_add.setTextColor(Color.parseColor("#67983b"));
                            }
                        }

                    } else {
                        viewHolder.ll_huanbi_count.setVisibility(View.GONE);
                    }


                    // Any non-empty SwatchPrice is parsed and cut to an int, so 15234.8 shows
                    // 评估价15234元/平. An empty one shows the 成交价-- placeholder.
                    if (!StringUtils.isNullOrEmpty(esfItem.SwatchPrice)) {
                        Double dd = Double.parseDouble(esfItem.SwatchPrice);

                        if (0 == dd) {
                            viewHolder.tv_evaluate.setText("评估价0元/平");
                        } else {
                            viewHolder.tv_evaluate.setText("评估价" + String.valueOf(dd.intValue()) + "元/平");
                        }
                    } else {
                        viewHolder.tv_evaluate.setText("成交价--元/平");
                    }

                    if (!StringUtils.isNullOrEmpty(esfItem.PriceMonthadd)) {
                        viewHolder.ll_huanbi_price.setVisibility(View.VISIBLE);
                        viewHolder.tv_huanbi_name2.setText("环比上" + showType);
                        String scale;
                        if (esfItem.PriceMonthadd.contains("%")) {
                            scale = esfItem.PriceMonthadd.replace("%", "");
                        } else {
                            scale = StringUtils.formatNumber2(Double.parseDouble(esfItem.PriceMonthadd));
                        }


                        if (!scale.contains("-")) {
                            if (0 == Double.parseDouble(scale)) {
                                viewHolder.tv_add2.setText("持平");
                                viewHolder.tv_add2.setTextColor(Color.parseColor("#999d9e"));
                            } else {
                                viewHolder.tv_add2.setText("↑ " + scale + "%");
                                viewHolder.tv_add2.setTextColor(Color.parseColor("#df3031"));
                            }

                        } else {
                            if (0 == Double.parseDouble(scale)) {
                                viewHolder.tv_add2.setText("持平");
                                viewHolder.tv_add2.setTextColor(Color.parseColor("#999d9e"));
                            } else {
                                viewHolder.tv_add2.setText("↓ " + (scale.replace("-", "")) + "%");
                                viewHolder.tv_add2.setTextColor(Color.parseColor("#67983b"));
                            }
                        }

                    } else {
                        viewHolder.ll_huanbi_price.setVisibility(View.GONE);

                    }

                }
            }
            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            // The item's type field picks the layout, so every element of esfDetailInfo must be
            // GROUP or CHILD.
            return getItem(position).type;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types, matching GROUP (0) and CHILD (1).
            return 2;
        }

        @Override
        public EsfDetailInfo getItem(int position) {
            // Reads straight from the activity field, so rows reflect whatever list esfDetailInfo
            // holds when the ListView asks.
            EsfDetailInfo item = esfDetailInfo.get(position);
            return item;
        }

        @Override
        public int getCount() {
            // Counts headers and child rows together. This adapter is only set after esfDetailInfo
            // has been pointed at a non-empty list.
            return esfDetailInfo.size();
        }

        /**
         * Type 0, the year header, is pinned, so the current year stays at the top while
         * scrolling; child rows never pin.
         */
        @Override
        public boolean isItemViewTypePinned(int viewType) {
            boolean type;
            switch (viewType) {
                case 0:
                    type = true;
                    break;
                case 1:
                    type = false;
                    break;
                default:
                    type = false;
                    break;
            }
            return type;
        }
    }


    /**
     * Adapter over xfDetailInfo for new-home rows. One child layout serves every period. dealType,
     * which is open_cj, open_w or open_day, only changes the date text and the 环比上 labels.
     */
    private class XFDetailAdapter extends ArrayAdapter<XFDetailInfo> implements PinnedSectionListView.PinnedSectionListAdapter {
        private LayoutInflater mInflater = null;

        private String showType;
        private String dealType;

        public XFDetailAdapter(Context context, int resource, String dealType) {
            super(context, resource);
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.dealType = dealType;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);

            if (type == EsfDetailInfo.GROUP) {
                convertView = mInflater.inflate(R.layout.pinggu_dealinfo_year, null);
                TextView tv_year = (TextView) convertView.findViewById(R.id.tv_year);

                // Header text is the year plus 年, as stored in time by getXFRequiredDataType.
                tv_year.setText(xfDetailInfo.get(position).time);
            } else if (type == EsfDetailInfo.CHILD) {
                XFViewHolder viewHolder;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.pinggu_dealinfo_item, null);

                    viewHolder = new XFViewHolder();
                    viewHolder.ll_xf_root = (LinearLayout) convertView.findViewById(R.id.ll_xf_root);
                    viewHolder.tv_month = (TextView) convertView.findViewById(R.id.tv_month);
                    viewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
                    viewHolder.tv_add1 = (TextView) convertView.findViewById(R.id.tv_add1);
                    viewHolder.tv_evaluate = (TextView) convertView.findViewById(R.id.tv_evaluate);
                    viewHolder.tv_add2 = (TextView) convertView.findViewById(R.id.tv_add2);
                    viewHolder.ll_huanbi_count = (LinearLayout) convertView.findViewById(R.id.ll_huanbi_count);
                    viewHolder.ll_huanbi_price = (LinearLayout) convertView.findViewById(R.id.ll_huanbi_price);
                    viewHolder.tv_huanbi_name1 = (TextView) convertView.findViewById(R.id.tv_huanbi_name1);
                    viewHolder.tv_huanbi_name2 = (TextView) convertView.findViewById(R.id.tv_huanbi_name2);

                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (XFViewHolder) convertView.getTag();
                }

                // Sets the period word for both 环比上 labels, for example 环比上周 for open_w.
                XFDetailInfo xfItem = getItem(position);
                if ("open_day".equals(dealType)) {
                    showType = "日";
                } else if ("open_w".equals(dealType)) {
                    showType = "周";
                } else if ("open_cj".equals(dealType)) {
                    showType = "月";
                }
                try {
                    // Same dash splitting as the second-hand rows: B月C日 for day, 第 plus the second
                    // part for week, B月 for month. The raw time is shown if the split has too few
                    // parts.
                    if ("open_day".equals(dealType)) {
                        viewHolder.tv_month.setText(xfItem.time.split("-")[1] + "月" + xfItem.time.split("-")[2] + "日");
                    } else if ("open_w".equals(dealType)) {
                        viewHolder.tv_month.setText("第" + xfItem.time.split("-")[1]);
                    } else if ("open_cj".equals(dealType)) {
                        viewHolder.tv_month.setText(xfItem.time.split("-")[1] + "月");
                    }
                } catch (Exception e) {
                    viewHolder.tv_month.setText(xfItem.time);
                }
                //成交套数
                if (!StringUtils.isNullOrEmpty(xfItem.m_maketao)) {
                    Double d = Double.parseDouble(xfItem.m_maketao);

                    if (0 == d) {
                        viewHolder.tv_count.setText("成交--套");
                    } else {
                        viewHolder.tv_count.setText("成交" + String.valueOf(d.intValue()) + "套");
                    }
                } else {
                    viewHolder.tv_count.setText("成交--套");
                }

                if (!StringUtils.isNullOrEmpty(xfItem.m_maketao_scale)) {
                    viewHolder.ll_huanbi_count.setVisibility(View.VISIBLE);
                    // Made visible again here because the empty branch below hides it, and the row
                    // may be recycled.
                    viewHolder.tv_add1.setVisibility(View.VISIBLE);
                    viewHolder.tv_huanbi_name1.setText("环比上" + showType);

                    // The ratio is parsed as a plain number and formatted with
                    // StringUtils.formatNumber2. There is no percent-sign stripping here, unlike
                    // in the second-hand rows.
                    String scale = StringUtils.formatNumber2(Double.parseDouble(xfItem.m_maketao_scale));

                    if (!scale.contains("-")) {

                        if (0 == Double.parseDouble(scale)) {
                            viewHolder.tv_add1.setText("持平");
                            viewHolder.tv_add1.setTextColor(Color.parseColor("#999d9e"));
                        } else {
                            viewHolder.tv_add1.setText("↑ " + scale + "%");
                            viewHolder.tv_add1.setTextColor(Color.parseColor("#df3031"));
                        }

                    } else {
                        if (0 == Double.parseDouble(scale)) {
                            viewHolder.tv_add1.setText("持平");
                            viewHolder.tv_add1.setTextColor(Color.parseColor("#999d9e"));
                        } else {
                            viewHolder.tv_add1.setText("↓ " + (scale.replace("-", "")) + "%");
                            viewHolder.tv_add1.setTextColor(Color.parseColor("#67983b"));
                        }
                    }
                } else {
                    viewHolder.tv_add1.setVisibility(View.GONE);
                    // Without a change value, the label itself reads 暂无环比.
                    viewHolder.tv_huanbi_name1.setText("暂无环比");
                }

                // A zero or empty price shows --. Otherwise round() drops the decimals half up, so
                // 12345.5 shows 成交价12346元/平.
                if (!StringUtils.isNullOrEmpty(xfItem.m_makeprice_s)) {
                    Double d2 = Double.valueOf(Double.parseDouble(xfItem.m_makeprice_s));

                    if (0 == d2) {
                        viewHolder.tv_evaluate.setText("成交价--元/平");
                    } else {
                        viewHolder.tv_evaluate.setText("成交价" + round(xfItem.m_makeprice_s, 0) + "元/平");
                    }
                } else {
                    viewHolder.tv_evaluate.setText("成交价--元/平");
                }

                // The price change follows the same sign and zero rules as the count change. The
                // whole line is hidden when the value is empty.
                if (!StringUtils.isNullOrEmpty(xfItem.m_makeprice_scale)) {
                    viewHolder.ll_huanbi_price.setVisibility(View.VISIBLE);
                    viewHolder.tv_huanbi_name2.setText("环比上" + showType);

                    String m_Scale = StringUtils.formatNumber2(Double.parseDouble(xfItem.m_makeprice_scale));

                    if (!m_Scale.contains("-")) {
                        if (0 == Double.parseDouble(m_Scale)) {
                            viewHolder.tv_add2.setText("持平");
                            viewHolder.tv_add2.setTextColor(Color.parseColor("#999d9e"));
                        } else {
                            viewHolder.tv_add2.setText("↑ " + m_Scale + "%");
                            viewHolder.tv_add2.setTextColor(Color.parseColor("#df3031"));
                        }

                    } else {
                        if (0 == Double.parseDouble(m_Scale)) {
                            viewHolder.tv_add2.setText("持平");
                            viewHolder.tv_add2.setTextColor(Color.parseColor("#999d9e"));
                        } else {
                            viewHolder.tv_add2.setText("↓ " + (m_Scale.replace("-", "")) + "%");
                            viewHolder.tv_add2.setTextColor(Color.parseColor("#67983b"));
                        }
                    }
                } else {
                    viewHolder.ll_huanbi_price.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            // The type field of each element decides the layout, and headers and child rows share
            // one list.
            return getItem(position).type;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public XFDetailInfo getItem(int position) {
            XFDetailInfo item = xfDetailInfo.get(position);
            return item;
        }

        @Override
        public int getCount() {
            return xfDetailInfo.size();
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            boolean type;
            switch (viewType) {
                case 0:
                    type = true;
                    break;
                case 1:
                    type = false;
                    break;
                default:
                    type = false;
                    break;
            }
            return type;
        }
    }

    /**
     * Cached sub-views of a second-hand month row. tv_add holds the count change and tv_add2 the
     * price change.
     */
    class EsfMonthViewHolder {
        private LinearLayout ll_esf_root;
        private TextView tv_month;
        private TextView tv_count;
        private TextView tv_add;

        private LinearLayout ll_huanbi_count;
        private TextView tv_huanbi_name1;
        private TextView tv_add2;

        private TextView tv_evaluate;

        private LinearLayout ll_huanbi_price;
        private TextView tv_huanbi_name2;
    }

    /**
     * Cached sub-views of a new-home row. tv_add1 holds the count change and tv_add2 the price
     * change.
     */
    class XFViewHolder {
        private LinearLayout ll_xf_root;
        private TextView tv_month;
        private TextView tv_count;
        private TextView tv_add1;

        private LinearLayout ll_huanbi_count;
        private TextView tv_huanbi_name1;

        private TextView tv_evaluate;

        private LinearLayout ll_huanbi_price;
        private TextView tv_huanbi_name2;
        private TextView tv_add2;

    }

    /**
     * Cached sub-views of a second-hand day or week row, including the deal-count progress bar.
     */
    class ViewHolder {
        private LinearLayout ll_esf_root;
        private TextView tv_day;
        private ProgressBar pb_deal_count;
        private TextView tv_count;

        private LinearLayout ll_huanbi_count;
        private TextView tv_huanbi_name;
        private TextView tv_add;
    }


    /**
     * One list element for both year headers and child rows, told apart by type. A header fills
     * only DealDateTime, with text such as A年. A child carries the display values copied by
     * getRequiredDataType, and its DealAmount stays a string that may be 暂无 or empty.
     */
    private class EsfDetailInfo {
        /**
         * These values also serve as the adapters' view types, and type 0 is the pinned one.
         */
        public static final int GROUP = 0;
        public static final int CHILD = 1;

        public int type;
        public String DealDateTime;
        public String DealMonthAdd;
        public String SwatchPrice;
        public String PriceMonthadd;
        public String DealAmount;

        public String TimeSpan;
    }

    /**
     * New-home counterpart of EsfDetailInfo. A header fills only time, and child rows copy the
     * counts, prices and change ratios from PingGuXFDealInfo.
     */
    private class XFDetailInfo {
        public static final int GROUP = 0;
        public static final int CHILD = 1;

        public int type;
        public String m_maketao;
        public String m_makeprice_s;
        public String m_inventoryarea_s;
        public String m_makeprice_scale;
        public String m_maketao_scale;
        public String city;
        public String time;
        public String district;
    }


}
