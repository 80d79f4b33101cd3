/*
 * Builds an ad placement schedule: the user picks a platform, page, ad slot and city from
 * server-supplied lists and taps days on a multi-month calendar. initData starts getDateTask,
 * which takes the server date as sDate, shows the first month, rebuilds a saved schedule in edit
 * mode, then runs GetPlatformTypeTask with type "4" to learn maxMonth and derive eDate. Choices
 * chain through dialogs: platform, then GetPageTypeTask, then GetAdsTypeTask, and picking a slot
 * loads booked days through getDataActionTask. The static mapBoolean and mapDate hold the selected
 * cells and day strings shared with the calendar adapters, and saving passes every choice on in an
 * Intent.
 */
package com.pelmetro.KFSCloud.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmetro.KFSCloud.BaseActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.PageEntity;
import com.pelmetro.KFSCloud.entity.PageInfoEntity;
import com.pelmetro.KFSCloud.entity.PlatformEntity;
import com.pelmetro.KFSCloud.entity.QueryResult;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.utils.UtilsLog;
import com.pelmetro.KFSCloud.view.MyGridView;
import com.pelmetro.KFSCloud.view.MyListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WriteOrderActivity extends BaseActivity {
    /**
     * Mode passed by the caller: "edit" makes getDateTask restore the schedule and makes saving
     * return result code 11000; any other non-empty value returns 10000; empty means a new order
     * that opens AdOrderEditActivity and keeps the selections in the fristmap fields.
     */
    String intentmark;
    /**
     * Only tested for emptiness: when non-empty, onResume resets the selection state and then
     * clears title, so the reset happens once.
     */
    String title;
    private RelativeLayout rlPlatform;
    private RelativeLayout rlPage;
    private RelativeLayout rlAds;
    private RelativeLayout rlCity;
    private RelativeLayout rl_next_month;
    private TextView tvPlatform;
    private TextView tvPage;
    private TextView tvPosition;
    private TextView tvCity;
    private MyListView listview_calender;

    private String[] items;
    private String type;
    /**
     * Defaults to "APP", but onCreate overwrites it with the "platfrom" extra, which may be null;
     * the back handlers re-read it from tvPlatform before comparing it with "APP".
     */
    private String platfrom = "APP";
    private String adspage;
    /**
     * Server id of the chosen city, sent as cityids to getPlans.do; cityName is the shown text and
     * is the value matched against the user's BCity.
     */
    private String city = "";
    private String cityName;
    private String postion;
    /**
     * Schedule passed in edit mode: comma-separated entries, each split on "/" into year, month
     * and day by getDateTask.
     */
    private String time;
    private String adsId;
    private String pageId;
    /**
     * sDate is the server date in yyyy-MM-dd form and is the first calendar month; eDate is the
     * last day of the last allowed month, from daysofmonthyear. Both are sent with the plan and
     * city queries, so those need GetPlatformTypeTask's type "4" reply first.
     */
    private String sDate;
    private String eDate;
    /**
     * Number of months the calendar may show, kept as the config reply's string and read with
     * Integer.valueOf, so it must hold digits. The default of 1 allows only the current month.
     */
    private String maxMonth = "1";
    private TextView title_tv_left;
    private TextView tv_sure;
    private TextView tv_save;
    private TextView tv_content_show;
    /**
     * Last ad-slot and page lists from the server; the dialog's chosen index is used to look up
     * the id, so these must stay in the order the dialog items were built from.
     */
    private List<PageInfoEntity> adsinfos;
    private List<PageInfoEntity> infos;

    /**
     * Request code for SelectCityActivity, matched in onActivityResult.
     */
    private static final int CITYCODE = 11111;

    /**
     * Static, so shared with the grid adapters and kept across instances: month offset (0 = month
     * of sDate) mapped to grid cell index mapped to selected flag. Cell indexes count the blank
     * leading cells, so index 0 is day 1 only when the month starts on Sunday.
     */
    private static HashMap<Integer, HashMap<Integer, Boolean>> mapBoolean;
    /**
     * Selected days as year/month/day strings; clicks add or remove them, and its toString is sent
     * on as the time extra.
     */
    private static List<String> mapDate;
    /**
     * Copies of mapDate and mapBoolean taken when a new order opens AdOrderEditActivity, so
     * onResume can restore them on return; onResume then sets them back to null.
     */
    private static List<String> fristmapDate;
    private static HashMap<Integer, HashMap<Integer, Boolean>> fristmapBoolean;

    /**
     * Its size, not its contents, is the number of month rows the calendar shows; getDateTask adds
     * the first entry and each next-month tap adds one more, up to maxMonth.
     */
    private ArrayList<Integer> cList = new ArrayList<>();
    /**
     * Booked days for each month row, list1 being the month of sDate and list12 the month eleven
     * months later; filled by getDataActionTask and drawn as disabled cells.
     */
    private ArrayList<Integer> list1 = new ArrayList<>();
    private ArrayList<Integer> list2 = new ArrayList<>();
    private ArrayList<Integer> list3 = new ArrayList<>();
    private ArrayList<Integer> list4 = new ArrayList<>();
    private ArrayList<Integer> list5 = new ArrayList<>();
    private ArrayList<Integer> list6 = new ArrayList<>();
    private ArrayList<Integer> list7 = new ArrayList<>();
    private ArrayList<Integer> list8 = new ArrayList<>();
    private ArrayList<Integer> list9 = new ArrayList<>();
    private ArrayList<Integer> list10 = new ArrayList<>();
    private ArrayList<Integer> list11 = new ArrayList<>();
    private ArrayList<Integer> list12 = new ArrayList<>();

    private MyCalenderAdapter calenderAdapter;

    /**
     * Reads the caller's extras before building views, because initView, initData and the tasks
     * they start read these fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intentmark = getIntent().getStringExtra("intent");
        title = getIntent().getStringExtra("title");
        platfrom = getIntent().getStringExtra("platfrom");
        adspage = getIntent().getStringExtra("adspage");
        postion = getIntent().getStringExtra("adsPostion");
        cityName = getIntent().getStringExtra("cityname");
        time = getIntent().getStringExtra("time");
        adsId = getIntent().getStringExtra("adGroupID");
        pageId = getIntent().getStringExtra("pageid");
        city = getIntent().getStringExtra("city");
        setContentView(R.layout.activity_order_write);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When a new order comes back from the summary page, the saved selections are restored so
        // the calendar shows them again.
        if ((StringUtils.isNullOrEmpty(intentmark)) && fristmapDate != null) {
            //来自汇总页面
            mapDate = fristmapDate;
            mapBoolean = fristmapBoolean;
            calenderAdapter.upCalenderData(cList, sDate, list1, list2, list3, list4, list5, list6, list7, list8, list9, list10, list11, list12);
        }

        // For a new order the saved copies are dropped after any restore, so a later resume does
        // not reapply them.
        if (StringUtils.isNullOrEmpty(intentmark)) {
            fristmapDate = null;
            fristmapBoolean = null;
            calenderAdapter.upCalenderData(cList, sDate, list1, list2, list3, list4, list5, list6, list7, list8, list9, list10, list11, list12);
        }

        // A non-empty title resets the selections once; clearing it keeps later resumes from
        // wiping the user's choices. The first onResume runs before getDateTask's reply, so in
        // edit mode the restored schedule is built after this reset.
        if (!StringUtils.isNullOrEmpty(title)) {
            mapDate = new ArrayList<>();
            mapBoolean = new HashMap<>();
            title = "";
        }
    }

    /**
     * Set by getTime: monthNum is the number of days in the month, weekNum the number of blank
     * cells before the 1st.
     */
    int monthNum;
    int weekNum;
    List<Integer> days;
    SimpleDateFormat sdf;

    /**
     * Last day number of the date's month, from Calendar's actual maximum, so February gives 29 in
     * a leap year and 28 otherwise.
     */
    private int getDaysOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Builds a month's cell list from a yyyy-MM-dd string: weekNum zeros for the blank leading
     * cells, then 1 through the month length. A 30-day month whose 1st is a Wednesday gives 3
     * zeros and then 1..30, 33 cells. The indexes match MyCalenderGridAdapter's cells, which is
     * why getDateTask uses this to place saved days. On a parse error the previous monthNum and
     * weekNum are reused.
     */
    private List getTime(String time) {
        List<Integer> list = new ArrayList<>();
        String[] ss = time.split("-");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            monthNum = getDaysOfMonth(sdf.parse(time));
            weekNum = getDaysOfWeek(sdf.parse(ss[0] + "-" + ss[1] + "-01"));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (list != null) {
            list.clear();
        }
        for (int i = 0; i < weekNum; i++) {
            list.add(0);
        }
        for (int i = 1; i <= monthNum; i++) {
            list.add(i);
        }
        return list;
    }

    /**
     * Calendar numbers Sunday as 1, so subtracting 1 gives 0 for Sunday through 6 for Saturday,
     * the count of blank cells before the 1st in a week row that starts on Sunday.
     */
    private int getDaysOfWeek(Date date) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * 初始化view
     */
    private void initView() {
        tvPlatform = (TextView) findViewById(R.id.tv_platform);
        tvPage = (TextView) findViewById(R.id.tv_page);
        tvPosition = (TextView) findViewById(R.id.tv_position);
        tvCity = (TextView) findViewById(R.id.tv_city);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_save = (TextView) findViewById(R.id.tv_save);
        title_tv_left = (TextView) findViewById(R.id.title_tv_left);
        tv_content_show = (TextView) findViewById(R.id.tv_content_show);
        rlPlatform = (RelativeLayout) findViewById(R.id.rl_platform);
        rlPage = (RelativeLayout) findViewById(R.id.rl_page);
        rlAds = (RelativeLayout) findViewById(R.id.rl_ads);
        rlCity = (RelativeLayout) findViewById(R.id.rl_city);
        rl_next_month = (RelativeLayout) findViewById(R.id.rl_next_month);
        listview_calender = (MyListView) findViewById(R.id.listview_calender);
        // Hidden until getDateTask has the server date, because a new month row needs sDate to be
        // drawn.
        rl_next_month.setVisibility(View.GONE);

        rlPlatform.setOnClickListener(this);
        rlPage.setOnClickListener(this);
        rlAds.setOnClickListener(this);
        rlCity.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        title_tv_left.setOnClickListener(this);
        rl_next_month.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_tv_left:
                //后退监听
                postion = tvPosition.getText().toString();
                adspage = tvPage.getText().toString();
                platfrom = tvPlatform.getText().toString();
                // Leaves without asking only when nothing was picked: the default platform, both
                // placeholders and no selected days; otherwise a dialog confirms that the unsaved
                // schedule will be dropped.
                if ("APP".equals(platfrom) && "请选择".equals(adspage) && "请选择".equals(postion) && (mapDate == null || mapDate.size() <= 0)) {
                    finish();
                } else {
                    new AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage("排期信息尚未保存,确定离开吗？")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finish();
                                }
                            }).show();
                }
                break;
            case R.id.rl_city:
                // -------------- 投放城市 -----------------------
                postion = tvPosition.getText().toString();
                // A city can be chosen only once an ad slot is set, because SelectCityActivity is
                // given the slot id, the date range and the selected days.
                if (!StringUtils.isNullOrEmpty(adsId) && !"请选择".equals(postion)) {
                    Intent intent = new Intent(this, SelectCityActivity.class);
                    intent.putExtra("adGroupID", adsId);
                    intent.putExtra("sDate", sDate);
                    intent.putExtra("eDate", eDate);
                    // Sends the current city id and name under the same keys, webid and webname,
                    // that onActivityResult reads back.
                    intent.putExtra("webid", city);
                    intent.putExtra("time", mapDate.toString());
                    intent.putExtra("webname", cityName);
                    startActivityForResult(intent, CITYCODE);
                } else {
                    Utils.toast(mContext, "请选择投放广告位");
                }
                break;
            case R.id.tv_sure:
            case R.id.tv_save:
                // -------------- 保存排期/确认完成 -----------------------
                if (finalyData()) {
                    Intent intent = new Intent(this, AdOrderEditActivity.class);
                    intent.putExtra("pageid", pageId);
                    intent.putExtra("adGroupID", adsId);
                    intent.putExtra("platfrom", platfrom);
                    intent.putExtra("adspage", adspage);
                    intent.putExtra("adsPostion", postion);
                    intent.putExtra("cityName", cityName);
                    intent.putExtra("city", city);
                    // The days travel as the List's toString form, bracketed and comma-separated.
                    intent.putExtra("time", mapDate.toString());
                    // With a caller mode the choices go back as a result, 11000 for edit and 10000
                    // otherwise, and the screen closes.
                    if (!StringUtils.isNullOrEmpty(intentmark)) {
                        if ("edit".equals(intentmark)) {
                            setResult(11000, intent);
                            finish();
                        } else {
                            setResult(10000, intent);
                            finish();
                        }
                    } else {
                        // A new order keeps its selections in the static copies before opening the
                        // summary screen, so onResume can restore them when the user returns.
                        fristmapDate = mapDate;
                        fristmapBoolean = mapBoolean;

                        startActivity(intent);
                    }
                }
                break;
            case R.id.rl_platform:
                // -------------- 投放平台 -----------------------
                type = "3";
                new GetPlatformTypeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case R.id.rl_page:
                // -------------- 投放页面 -----------------------
                platfrom = tvPlatform.getText().toString();
                // Pages depend on the platform, so a platform must be chosen first; the 请选择
                // placeholder counts as none.
                if (!StringUtils.isNullOrEmpty(platfrom) && !"请选择".equals(platfrom)) {
                    // 加载该平台的投放页面列表
                    new GetPageTypeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Utils.toast(mContext, "请选择投放平台");
                }
                break;
            case R.id.rl_ads:
                // -------------- 投放广告位 -----------------------
                adspage = tvPage.getText().toString();
                // Ad slots are listed by page id, so pageId must be set and the page text must not
                // be the placeholder.
                if (!StringUtils.isNullOrEmpty(pageId) && !"请选择".equals(adspage)) {
                    new GetAdsTypeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Utils.toast(mContext, "请选择投放页面");
                }
                break;
            case R.id.rl_next_month:
                // Adds one month row per tap until cList reaches maxMonth and hides
                // tv_content_show at the limit. With maxMonth 3 the row count goes 1, 2, 3 and the
                // tap that reaches 3 hides it; later taps only redraw.
                if (cList != null && cList.size() < Integer.valueOf(maxMonth)) {
                    cList.add(0);
                    if (cList.size() == Integer.valueOf(maxMonth)) {
                        tv_content_show.setVisibility(View.GONE);
                    }
                }
                calenderAdapter.upCalenderData(cList, sDate, list1, list2, list3, list4, list5, list6, list7, list8, list9, list10, list11, list12);
                break;
        }
    }


    /**
     * Handles the hardware back key with the same check and confirmation as the title back button,
     * and returns true so the default back action does not run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            postion = tvPosition.getText().toString();
            adspage = tvPage.getText().toString();
            platfrom = tvPlatform.getText().toString();
            if ("APP".equals(platfrom) && "请选择".equals(adspage) && "请选择".equals(postion) && (mapDate == null || mapDate.size() <= 0)) {
                finish();

            } else {
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("排期信息尚未保存,确定离开吗？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        }).show();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    // 校验保存前必须的选择项
    private Boolean finalyData() {
        // Checks page, ad slot, selected days and city in that order and stops at the first gap
        // with one toast; returns true only when all four are present. mapDate must not be null
        // here.
        Boolean bFlag = true;
        postion = tvPosition.getText().toString();
        adspage = tvPage.getText().toString();
        if (StringUtils.isNullOrEmpty(adspage) || ("请选择".equals(adspage))) {
            Utils.toast(mContext, "请选择投放页面");
            bFlag = false;
        } else if (StringUtils.isNullOrEmpty(postion) || ("请选择".equals(postion))) {
            Utils.toast(mContext, "请选择投放广告位");
            bFlag = false;
        } else if (mapDate.size() == 0) {
            Utils.toast(mContext, "请选择投放时间");
            bFlag = false;
        } else if (StringUtils.isNullOrEmpty(cityName)) {
            Utils.toast(mContext, "请选择投放城市");
            bFlag = false;
        }
        return bFlag;
    }

    /**
     * Creates fresh selection state, then attaches the adapter before getDateTask starts, because
     * the task's reply redraws through calenderAdapter. cList is still empty, so no month row
     * exists until the server date arrives.
     */
    private void initData() {
        mapDate = new ArrayList<>();
        mapBoolean = new HashMap<>();
        // 根据当前时间显示日历
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        calenderAdapter = new MyCalenderAdapter(cList, sDate);
        listview_calender.setAdapter(calenderAdapter);
        setListViewHeightBasedOnChildren(listview_calender);
        new getDateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns the last day, as yyyy-MM-dd, of the month postion months after date; a null or empty
     * date, or one that fails to parse, starts from today. Calendar.add keeps the day inside a
     * shorter month and the actual maximum then gives its last day, so the 31st of one month plus
     * 1 lands on the last day of the next month whatever its length.
     */
    public String nextMonth(String date, int postion) {
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            // 当有日期
            try {
                if (!"".equals(date)) {
                    // 当字符串不为空
                    Date dt = dft.parse(date);
                    // 将字符串转日期
                    calendar.setTime(dt);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        calendar.add(Calendar.MONTH, postion);
        // 定位到该月最后一天
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        date = dft.format(calendar.getTime());

        return date;
    }

    /**
     * 计算从开始日期起按最大月份跨度推算的最后一天
     *
     * @param maxMonth 最大的时间跨度
     * @return 结束日期
     */
    public String daysofmonthyear(String maxMonth) {
        // Takes the last allowed month, maxMonth minus 1 months after sDate through nextMonth, and
        // returns its last day. With maxMonth 3 and sDate in month 5 the result is the last day of
        // month 7. The day is set to 1 before year and month change so that a today of the 31st
        // cannot roll into the following month.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        String date = nextMonth(sDate, Integer.valueOf(maxMonth) - 1);
        String year = date.split("-")[0];
        String month = date.split("-")[1];
        // 获取某月最大天数
        cal.set(Calendar.YEAR, Integer.valueOf(year));
        cal.set(Calendar.MONTH, Integer.valueOf(month) - 1);
        int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        // 设置为该月最后一天
        cal.set(Calendar.DAY_OF_MONTH, lastDay);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // 格式化日前显示格式
        String eDate = sdf.format(cal.getTime());
        // 返回某月最大日期

        return eDate;
    }


    /**
     * Only the city request is handled, and a null Intent leaves everything unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CITYCODE:
                if (data != null) {
                    city = data.getStringExtra("webid");
                    cityName = data.getStringExtra("webname");
                    tvCity.setText(cityName);
                    // A city id fetches the booked days for the new city; an empty id clears the
                    // city, the selected days and every booked-day list, then redraws the
                    // calendar.
                    if (!StringUtils.isNullOrEmpty(city)) {
                        new getDataActionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        tvCity.setText("请选择");
                        mapDate = new ArrayList<>();
                        mapBoolean = new HashMap<>();
                        list1 = new ArrayList<>();
                        list2 = new ArrayList<>();
                        list3 = new ArrayList<>();
                        list4 = new ArrayList<>();
                        list5 = new ArrayList<>();
                        list6 = new ArrayList<>();
                        list7 = new ArrayList<>();
                        list8 = new ArrayList<>();
                        list9 = new ArrayList<>();
                        list10 = new ArrayList<>();
                        list11 = new ArrayList<>();
                        list12 = new ArrayList<>();
                        calenderAdapter.upCalenderData(cList, sDate, list1, list2, list3, list4, list5, list6, list7, list8, list9, list10, list11, list12);
                    }
                }
                break;
        }
    }


    /**
     * Hides the keyboard and opens the choice dialog with the entry matching the view's current
     * text checked; getItemPosition gives -1 when nothing matches, which setSingleChoiceItems
     * treats as no checked item.
     */
    private void showDialog(final String title, final String[] arr,
                            final TextView tv) {
        // 隐藏软键盘
        Utils.hideSoftKeyBoard(this);
        String s = tv.getText().toString();
        int position = getItemPosition(arr, s);
        showDialog(title, arr, tv, position);
    }

    // 设置listview高度
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // Sums the measured height of every row plus the dividers between them and fixes the list
        // at that height so all rows are laid out at once. Three rows of 300 with a divider of 2
        // give 900 + 2 × 2 = 904.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            int len = listAdapter.getCount();
            for (int i = 0; i < len; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + listView.getDividerHeight()
                    * (listAdapter.getCount() - 1);
            listView.setLayoutParams(params);
        }
    }

    private void showDialog(final String title, final String[] arr,
                            final TextView tv, int positon) {
        new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setSingleChoiceItems(arr, positon,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // which is the tapped index; the title string decides which kind
                                // of choice this is, so callers must pass exactly these literals.
                                if (which > -1) {
                                    tv.setText(arr[which]);
                                    if ("请选择投放平台".equals(title)) {
                                        // Picking a different platform clears the page and slot
                                        // chosen for the old one; the comparison is with the
                                        // platfrom field, since the view was just changed above.
                                        if (!arr[which].equals(platfrom)) {
                                            pageId = "";
                                            adspage = "";
                                            tvPage.setText("请选择");
                                            adsId = "";
                                            postion = "";
                                            tvPosition.setText("请选择");
                                        }
                                    }
                                    if ("请选择投放页面".equals(title)) {
                                        // The page id comes from infos at the same index the
                                        // dialog used, and the slot is cleared because it belonged
                                        // to the old page.
                                        pageId = infos.get(which).id;
                                        adsId = "";
                                        postion = "";
                                        tvPosition.setText("请选择");
                                    }
                                    if ("请选择投放广告位".equals(title)) {
                                        // A new slot drops every selected day, then finds booked
                                        // days: if the shown city is the user's BCity,
                                        // GetCityTypeTask first looks up that city's id for this
                                        // slot; otherwise a known city id goes straight to
                                        // getDataActionTask.
                                        adsId = adsinfos.get(which).id;
                                        mapDate = new ArrayList<>();
                                        mapBoolean = new HashMap<>();
                                        if (!StringUtils.isNullOrEmpty(cityName) && cityName.equals(mApp.getUserInfo().BCity)) {
                                            new GetCityTypeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        } else if (!StringUtils.isNullOrEmpty(city)) {
                                            new getDataActionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        }
                                    }

                                }
                                dialog.dismiss();
                            }
                        }).show();
    }


    /**
     * Index of the first entry equal to s, or -1 when there is none or either argument is null.
     */
    public static int getItemPosition(String[] arr, String s) {
        int position = -1;
        if (arr != null && s != null) {
            for (int i = 0; i < arr.length; i++) {
                if (s.equals(arr[i])) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }


    /**
     * 根据时间获取日
     *
     * @param date(时间)
     * @return 日
     */
    private int getDaysOf(String date) {
        // Day of month from a yyyy-MM-dd string with one leading zero dropped, so "…-07" gives 7.
        // The string needs at least three dash-separated parts.
        String[] ss = date.split("-");
        String days;
        if (ss[2].startsWith("0")) {
            days = ss[2].substring(1);
        } else {
            days = ss[2];
        }
        return Integer.valueOf(days);
    }

    // --------------- 读取系统时间 --------------------
    class getDateTask extends AsyncTask<String, String, QueryResult> {
        /**
         * Asks the server for its current time so the calendar starts from the server's date; any
         * exception gives null, which onPostExecute reports with a toast.
         */
        @Override
        protected QueryResult doInBackground(String... params) {
            try {
                Map<String, String> map = new HashMap<>();
                QueryResult entity = null;
                entity = HttpApi.getQueryResultByPullXml("/System/GetDateTime", map,
                        "sdd", QueryResult.class);
                return entity;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(QueryResult entity) {
            super.onPostExecute(entity);
            if (entity != null) {
                // Result "100" is handled as success; the message holds date and time separated by
                // a space, and only the date part is kept.
                if ("100".equals(entity.result)) {
                    String[] dates = entity.message.split(" ");
                    if (dates != null && dates.length > 0) {
                        sDate = dates[0];
                        // Gives the calendar one month row; getCount uses only the size of cList.
                        cList.add(2); // 初始显示当前月
                        rl_next_month.setVisibility(View.VISIBLE);
                        //修改排期信息
                        if (!StringUtils.isNullOrEmpty(intentmark) && "edit".equals(intentmark) && !StringUtils.isNullOrEmpty(sDate)) {
                            //初始化数据
                            tvPlatform.setText(platfrom);
                            tvPage.setText(adspage);
                            tvPosition.setText(postion);
                            tvCity.setText(cityName);
                            //获取排期信息
                            String[] times = time.split(",");
                            //当前月份
                            String curMonth;
                            // Current month number without its leading zero, the base for month
                            // offsets.
                            String[] strings = sDate.split("-");
                            if (!StringUtils.isNullOrEmpty(strings[1]) && strings[1].startsWith("0")) {
                                curMonth = strings[1].substring(1);
                            } else {
                                curMonth = strings[1];
                            }
                            for (int i = 0; i < times.length; i++) {
                                HashMap<Integer, Boolean> map = new HashMap<>();
                                String year = times[i].split("/")[0].trim();
                                String month = times[i].split("/")[1].trim();
                                Integer day = Integer.valueOf(times[i].split("/")[2].trim());
                                try {
                                    weekNum = getDaysOfWeek(sdf.parse(year + "-" + month + "-01"));
                                    days = getTime(year + "-" + month + "-01");
                                    String inmonth;
                                    if (!StringUtils.isNullOrEmpty(month) && month.startsWith("0")) {
                                        inmonth = month.substring(1);
                                    } else {
                                        inmonth = month;
                                    }
                                    // Offset of the entry's month from the current month, wrapped
                                    // into 0..11 across a year end: current month 11 and entry
                                    // month 2 give 2 - 11 = -9, plus 12 = 3, the fourth row.
                                    int mon = Integer.valueOf(inmonth) - Integer.valueOf(curMonth);
                                    if (mon < 0) {
                                        mon = mon + 12;
                                    }
                                    // Walks the cells built by getTime so j matches the grid
                                    // adapter's cell index; the entry's day is set, and cells
                                    // already selected by earlier entries for the same month stay
                                    // set.
                                    for (int j = 0; j < days.size(); j++) {
                                        if (days.get(j) == day) {
                                            map.put(j, true);
                                        } else if (mapBoolean != null && mapBoolean.get(mon) != null && mapBoolean.get(mon).get(j)) {
                                            map.put(j, true);
                                        } else {
                                            map.put(j, false);
                                        }

                                    }
                                    // Replaces the month's map with the merged one and records the
                                    // day string for saving.
                                    mapBoolean.put(mon, map);
                                    String temp = year + "/" + month + "/" + day;
                                    mapDate.add(temp);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // A new order starts with the user's own city name; its id is looked
                            // up by GetCityTypeTask when a slot is picked.
                            cityName = mApp.getUserInfo().BCity;
                            tvCity.setText(cityName);
                        }

                        calenderAdapter.upCalenderData(cList, sDate, list1, list2, list3, list4, list5, list6, list7, list8, list9, list10, list11, list12);
                        // type "4" makes the config reply set maxMonth and eDate, which the plan
                        // and city queries send.
                        type = "4";
                        new GetPlatformTypeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else {
                    Utils.toast(mContext, entity.message);
                }
            } else {
                Utils.toast(mContext,
                        "系统时间请求失败，请稍后重试");
            }
        }
    }

    class getDataActionTask extends AsyncTask<String, String, PageEntity> {
        /**
         * Fetches plan entries for the chosen slot, date range and city ids; a thrown exception
         * becomes null and a network toast.
         */
        @Override
        protected PageEntity doInBackground(String... params) {
            Map<String, String> map = new HashMap<>();
            map.put("adGroupID", adsId);
            map.put("sDate", sDate);
            map.put("eDate", eDate);
            map.put("cityids", city);
            PageEntity entity = null;
            try {
                entity = HttpApi.HttpGet("/KFYAPI/OrderService/getPlans.do",
                        map, PageEntity.class);
                return entity;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(PageEntity entity) {
            super.onPostExecute(entity);
            if (entity != null) {
                // Status "1" is handled as success, any other shows entity.msg; all twelve
                // booked-day lists are replaced, not appended to.
                if ("1".equals(entity.status)) {
                    list1 = new ArrayList<>();
                    list2 = new ArrayList<>();
                    list3 = new ArrayList<>();
                    list4 = new ArrayList<>();
                    list5 = new ArrayList<>();
                    list6 = new ArrayList<>();
                    list7 = new ArrayList<>();
                    list8 = new ArrayList<>();
                    list9 = new ArrayList<>();
                    list10 = new ArrayList<>();
                    list11 = new ArrayList<>();
                    list12 = new ArrayList<>();
                    Integer cuerMonth = 0;
                    if (!StringUtils.isNullOrEmpty(sDate)) {
                        if (sDate.split("-")[1].startsWith("0")) {
                            cuerMonth = Integer.valueOf(sDate.split("-")[1].substring(1));
                        } else {
                            cuerMonth = Integer.valueOf(sDate.split("-")[1]);
                        }
                    }
                    for (PageInfoEntity pageInfoEntity : entity.obj) {
                        // Only dated entries with selfState or otherState "1" count as booked.
                        if (pageInfoEntity != null && !StringUtils.isNullOrEmpty(pageInfoEntity.date) && ("1".equals(pageInfoEntity.selfState) || "1".equals(pageInfoEntity.otherState))) {
                            String[] date = pageInfoEntity.date.split("-");
                            Integer dateMonth = 0;
                            if (date[1].startsWith("0")) {
                                dateMonth = Integer.valueOf(date[1].substring(1));
                            } else {
                                dateMonth = Integer.valueOf(date[1]);
                            }
                            Integer days = getDaysOf(pageInfoEntity.date);
                            // 相对当前月的序号，从1开始
                            Integer mon = dateMonth - cuerMonth;
                            if (mon < 0) {
                                mon = mon + 13;
                            } else {
                                mon = mon + 1;
                            }
                            // Pads to two digits to match the case labels.
                            String select = mon >= 10 ? "" + mon : "0" + mon;
                            switch (select) {
                                case "01":
                                    list1.add(days);
                                    break;
                                case "02":
                                    list2.add(days);
                                    break;
                                case "03":
                                    list3.add(days);
                                    break;
                                case "04":
                                    list4.add(days);
                                    break;
                                case "05":
                                    list5.add(days);
                                    break;
                                case "06":
                                    list6.add(days);
                                    break;
                                case "07":
                                    list7.add(days);
                                    break;
                                case "08":
                                    list8.add(days);
                                    break;
                                case "09":
                                    list9.add(days);
                                    break;
                                case "10":
                                    list10.add(days);
                                    break;
                                case "11":
                                    list11.add(days);
                                    break;
                                case "12":
                                    list12.add(days);
                                    break;
                            }
                        }

                    }

                    calenderAdapter.upCalenderData(cList, sDate, list1, list2, list3, list4, list5, list6, list7, list8, list9, list10, list11, list12);


                } else {
                    Utils.toast(mContext, entity.msg);
                }

            } else {
                Utils.toast(mContext,
                        "网络连接失败，请稍后重试");
            }
        }
    }

    // --------------- 获取可投放城市，匹配当前城市 --------------------
    class GetCityTypeTask extends AsyncTask<String, String, PageEntity> {
        /**
         * Lists the cities open to the slot in the date range so cityName can be matched to an id.
         */
        @Override
        protected PageEntity doInBackground(String... params) {
            Map<String, String> map = new HashMap<>();
            map.put("adGroupID", adsId);
            map.put("sDate", sDate);
            map.put("eDate", eDate);
            PageEntity entity = null;
            try {
                entity = HttpApi.HttpGet("/KFYAPI/OrderService/getCities.do",
                        map, PageEntity.class);
                return entity;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(PageEntity entity) {
            super.onPostExecute(entity);
            if (entity != null) {
                if ("1".equals(entity.status)) {
                    if (entity.obj != null) {

                        for (PageInfoEntity pageInfoEntity : entity.obj) {
                            // Each entry whose webname equals cityName sets city to its webid and
                            // starts a booked-day fetch.
                            if (cityName.equals(pageInfoEntity.webname)) {
                                city = pageInfoEntity.webid;
                                if (!StringUtils.isNullOrEmpty(city)) {
                                    new getDataActionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                            }
                        }
                        // When no id was found the city is cleared, so finalyData will ask for
                        // one.
                        if (StringUtils.isNullOrEmpty(city)) {
                            tvCity.setText("请选择");
                            cityName = "";
                        }
                    }
                } else {
                    Utils.toast(mContext, entity.msg);
                }

            } else {
                Utils.toast(mContext,
                        "网络连接失败，请稍后重试");
            }
        }
    }

    // --------------- 获取Ads类型 --------------------
    class GetAdsTypeTask extends AsyncTask<String, String, PageEntity> {
        /**
         * Fetches the ad slots of page pageId and shows their names; adsinfos keeps the list so
         * showDialog maps the chosen index to a slot id.
         */
        @Override
        protected PageEntity doInBackground(String... params) {
            Map<String, String> map = new HashMap<>();
            map.put("channelid", pageId);
            PageEntity entity = null;
            try {
                entity = HttpApi.HttpGet(
                        "/KFYAPI/OrderService/getByChannelGroupID.do", map,
                        PageEntity.class);
                return entity;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPostExecute(PageEntity entity) {
            super.onPostExecute(entity);
            if (entity != null) {
                if ("1".equals(entity.status)) {
                    adsinfos = entity.obj;
                    if (adsinfos != null) {
                        String[] items = new String[adsinfos.size()];
                        for (int i = 0; i < adsinfos.size(); i++) {
                            items[i] = adsinfos.get(i).name;
                        }
                        showDialog("请选择投放广告位", items, tvPosition);

                    } else {
                        Utils.toast(mContext, "没有可以选择的投放广告位");
                    }

                } else {
                    Utils.toast(mContext, entity.msg);
                }

            } else {
                Utils.toast(mContext, "网络连接失败，请稍后重试");
            }
        }
    }

    // --------------- 获取不同栏目 --------------------
    class GetPageTypeTask extends AsyncTask<String, String, PageEntity> {
        /**
         * Fetches the pages of the current platform and shows their channel names; infos keeps the
         * list for the index-to-id lookup in showDialog.
         */
        @Override
        protected PageEntity doInBackground(String... params) {
            Map<String, String> map = new HashMap<>();
            map.put("platform", platfrom);
            PageEntity entity = null;
            try {
                entity = HttpApi.HttpGet(
                        "/KFYAPI/OrderService/getChannel.do", map,
                        PageEntity.class);
                return entity;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPostExecute(PageEntity entity) {
            super.onPostExecute(entity);
            if (entity != null) {
                if ("1".equals(entity.status)) {
                    infos = entity.obj;
                    if (infos != null) {
                        String[] items = new String[infos.size()];
                        for (int i = 0; i < infos.size(); i++) {
                            items[i] = infos.get(i).channel;
                        }
                        showDialog("请选择投放页面", items, tvPage);

                    } else {
                        Utils.toast(mContext, "没有可以选择的投放页面");
                    }

                } else {
                    Utils.toast(mContext, entity.msg);
                }

            } else {
                Utils.toast(mContext,
                        "网络连接失败，请稍后重试");
            }
        }
    }

    // --------------- 获取平台类型/最大月份跨度 --------------------
    class GetPlatformTypeTask extends
            AsyncTask<String, String, PlatformEntity> {
        /**
         * One config endpoint serves two needs, chosen by the type field: "3" returns a
         * comma-separated platform list, "4" the maximum month span.
         */
        @Override
        protected PlatformEntity doInBackground(String... params) {
            Map<String, String> map = new HashMap<>();
            map.put("configType", type);
            PlatformEntity entity = null;
            try {
                entity = HttpApi.HttpGet(
                        "/KFYAPI/OrderService/getConfig.do", map,
                        PlatformEntity.class);
                return entity;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPostExecute(PlatformEntity entity) {
            super.onPostExecute(entity);
            if (entity != null) {
                UtilsLog.d("url", entity.toString());
                if ("1".equals(entity.status)) {
                    String obj = entity.obj;
                    // type is read from the field when the reply arrives, so it holds the value
                    // set by the latest request.
                    if ("3".equals(type)) {
                        if (!StringUtils.isNullOrEmpty(obj)) {
                            items = obj.split(",");
                            if (items != null) {
                                showDialog("请选择投放平台", items, tvPlatform);
                            } else {
                                Utils.toast(mContext, "没有可以选择的投放平台");
                            }

                        }
                    } else if ("4".equals(type)) {
                        // An empty reply keeps the span at one month.
                        if (!StringUtils.isNullOrEmpty(obj)) {
                            maxMonth = obj;
                        } else {
                            //得到为空则时间跨度缺省一个月
                            maxMonth = "1";
                        }
                        //根据最大月份跨度计算结束日期
                        eDate = daysofmonthyear(maxMonth);
                        //编辑页面得到结束时间后再查询广告信息
                        if (!StringUtils.isNullOrEmpty(intentmark) && "edit".equals(intentmark)) {
                            // In edit mode booked days are fetched only now, because the plan
                            // query sends the eDate just computed.
                            new getDataActionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }

                    }

                } else {
                    Utils.toast(mContext, entity.msg);
                }

            } else {
                Utils.toast(mContext,
                        "网络连接失败，请稍后重试");
            }
        }
    }

    //日历的adapter
    private class MyCalenderAdapter extends BaseAdapter {
        /**
         * monthNum and weekNum are rewritten by this adapter's getTime for each row drawn, and
         * weekNum is then handed to that row's grid adapter.
         */
        private int monthNum = 0;
        private int weekNum = 0;
        private LayoutInflater inflater;
        /**
         * Booked-day lists for the twelve month rows, replaced by upCalenderData; list is cList,
         * whose size is the row count.
         */
        private List<Integer> list1 = new ArrayList<>();
        private List<Integer> list2 = new ArrayList<>();
        private List<Integer> list3 = new ArrayList<>();
        private List<Integer> list4 = new ArrayList<>();
        private List<Integer> list5 = new ArrayList<>();
        private List<Integer> list6 = new ArrayList<>();
        private List<Integer> list7 = new ArrayList<>();
        private List<Integer> list8 = new ArrayList<>();
        private List<Integer> list9 = new ArrayList<>();
        private List<Integer> list10 = new ArrayList<>();
        private List<Integer> list11 = new ArrayList<>();
        private List<Integer> list12 = new ArrayList<>();
        private List<Integer> list;
        private String sDate;

        /**
         * Starts with the activity's cList and sDate; the booked lists stay empty until
         * upCalenderData.
         */
        public MyCalenderAdapter(List<Integer> list, String sDate) {

            this.list = list;
            this.sDate = sDate;
            inflater = LayoutInflater.from(mContext);
        }

        /**
         * Swaps in every list and sDate and redraws; the activity replaces its booked lists with
         * new objects, so the adapter sees them only through this call.
         */
        public void upCalenderData(List<Integer> list, String sDate, List<Integer> list1, List<Integer> list2, List<Integer> list3,
                                   List<Integer> list4, List<Integer> list5, List<Integer> list6, List<Integer> list7, List<Integer> list8,
                                   List<Integer> list9, List<Integer> list10, List<Integer> list11, List<Integer> list12) {
            this.list = list;
            this.list1 = list1;
            this.list2 = list2;
            this.list3 = list3;
            this.list4 = list4;
            this.list5 = list5;
            this.list6 = list6;
            this.list7 = list7;
            this.list8 = list8;
            this.list9 = list9;
            this.list10 = list10;
            this.list11 = list11;
            this.list12 = list12;
            this.sDate = sDate;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Each row builds a new grid adapter for its month offset, which keys that month's flags
         * in mapBoolean. Row 0 uses sDate itself; row p uses the last day of the month p months
         * later.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // 声明控件
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_ad_calender, null);
                //日历头部
                holder.tv_ad_calender = (TextView) convertView.findViewById(R.id.tv_ad_calender);
                holder.cal_week = (LinearLayout) convertView.findViewById(R.id.cal_week);
                holder.gridview_calender = (MyGridView) convertView.findViewById(R.id.gridview_calender);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            switch (position) {
                case 0:
                    // Java evaluates arguments left to right, so getTime writes the header and
                    // weekNum before the header text is read; that text becomes the prefix of
                    // clicked day strings.
                    MyCalenderGridAdapter gridAdapter = new MyCalenderGridAdapter(mContext, getTime(sDate, holder.tv_ad_calender), holder.tv_ad_calender.getText().toString(), 0);
                    holder.gridview_calender.setAdapter(gridAdapter);
                    // Only the first month passes today's day number, so days before it are
                    // disabled there.
                    int days = getDaysOf(sDate);
                    gridAdapter.upClanderItemData(days, list1, weekNum);
                    break;
                case 1:
                    MyCalenderGridAdapter gridAdapter1 = new MyCalenderGridAdapter(mContext, getTime(nextMonth(sDate, position), holder.tv_ad_calender), holder.tv_ad_calender.getText().toString(), 1);
                    holder.gridview_calender.setAdapter(gridAdapter1);
                    // Later months pass 0, so no day in them is disabled as past.
                    gridAdapter1.upClanderItemData(0, list2, weekNum);
                    break;
                case 2:
                    MyCalenderGridAdapter gridAdapter2 = new MyCalenderGridAdapter(mContext, getTime(nextMonth(sDate, position), holder.tv_ad_calender), holder.tv_ad_calender.getText().toString(), 2);
                    holder.gridview_calender.setAdapter(gridAdapter2);
                    gridAdapter2.upClanderItemData(0, list3, weekNum);
                    break;
                case 3:
                    MyCalenderGridAdapter gridAdapter3 = new MyCalenderGridAdapter(mContext, getTime(nextMonth(sDate, position), holder.tv_ad_calender), holder.tv_ad_calender.getText().toString(), 3);
                    holder.gridview_calender.setAdapter(gridAdapter3);
                    gridAdapter3.upClanderItemData(0, list4, weekNum);
                    break;
                case 4:
                    MyCalenderGridAdapter gridAdapter4 = new MyCalenderGridAdapter(mContext, getTime(nextMonth(sDate, position), holder.tv_ad_calender), holder.tv_ad_calender.getText().toString(), 4);
                    holder.gridview_calender.setAdapter(gridAdapter4);
                    gridAdapter4.upClanderItemData(0, list5, weekNum);
                    break;
                case 5:
                    MyCalenderGridAdapter gridAdapter5 = new MyCalenderGridAdapter(mContext, getTime(nextMonth(sDate, position), holder.tv_ad_calender), holder.tv_ad_calender.getText().toString(), 5);
                    holder.gridview_calender.setAdapter(gridAdapter5);
                    gridAdapter5.upClanderItemData(0, list6, weekNum);
                    break;
                case 6:
                    MyCalenderGridAdapter gridAdapter6 = new MyCalenderGridAdapter(mContext, getTime(nextMonth(sDate, position), holder.tv_ad_calender), holder.tv_ad_calender.getText().toString(), 6);
                    holder.gridview_calender.setAdapter(gridAdapter6);
                    gridAdapter6.upClanderItemData(0, list7, weekNum);
                    break;
                case 7:
                    MyCalenderGridAdapter gridAdapter7 = new MyCalenderGridAdapter(mContext, getTime(nextMonth(sDate, position), holder.tv_ad_calender), holder.tv_ad_calender.getText().toString(), 7);
                    holder.gridview_calender.setAdapter(gridAdapter7);
                    gridAdapter7.upClanderItemData(0, list8, weekNum);
                    break;
                case 8:
                    MyCalenderGridAdapter gridAdapter8 = new MyCalenderGridAdapter(mContext, getTime(nextMonth(sDate, position), holder.tv_ad_calender), holder.tv_ad_calender.getText().toString(), 8);
                    holder.gridview_calender.setAdapter(gridAdapter8);
                    gridAdapter8.upClanderItemData(0, list9, weekNum);
                    break;
                case 9:
                    MyCalenderGridAdapter gridAdapter9 = new MyCalenderGridAdapter(mContext, getTime(nextMonth(sDate, position), holder.tv_ad_calender), holder.tv_ad_calender.getText().toString(), 9);
                    holder.gridview_calender.setAdapter(gridAdapter9);
                    gridAdapter9.upClanderItemData(0, list10, weekNum);
                    break;
                case 10:
                    MyCalenderGridAdapter gridAdapter10 = new MyCalenderGridAdapter(mContext, getTime(nextMonth(sDate, position), holder.tv_ad_calender), holder.tv_ad_calender.getText().toString(), 10);
                    holder.gridview_calender.setAdapter(gridAdapter10);
                    gridAdapter10.upClanderItemData(0, list11, weekNum);
                    break;
                case 11:
                    MyCalenderGridAdapter gridAdapter11 = new MyCalenderGridAdapter(mContext, getTime(nextMonth(sDate, position), holder.tv_ad_calender), holder.tv_ad_calender.getText().toString(), 11);
                    holder.gridview_calender.setAdapter(gridAdapter11);
                    gridAdapter11.upClanderItemData(0, list12, weekNum);
                    break;
            }

            return convertView;
        }

        /**
         * Same cell list as the activity's getTime, but it also writes the year and month header,
         * such as yyyy年05月, into textview and stores monthNum and weekNum on this adapter.
         */
        private List getTime(String time, TextView textview) {
            List<Integer> list = new ArrayList<>();
            String[] ss = time.split("-");
            textview.setText(ss[0] + "年" + ss[1] + "月");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                monthNum = getDaysOfMonth(sdf.parse(time));
                weekNum = getDaysOfWeek(sdf.parse(ss[0] + "-" + ss[1] + "-01"));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (list != null) {
                list.clear();
            }
            for (int i = 0; i < weekNum; i++) {
                list.add(0);
            }
            for (int i = 1; i <= monthNum; i++) {
                list.add(i);
            }
            return list;
        }

        /**
         * 根据时间获取日
         *
         * @param date(时间)
         * @return 日
         */
        private int getDaysOf(String date) {
            // Same day parser as the activity's; used for row 0 to get today's day number.
            String[] ss = date.split("-");
            String days;
            if (ss[2].startsWith("0")) {
                days = ss[2].substring(1);
            } else {
                days = ss[2];
            }
            return Integer.valueOf(days);
        }

        /**
         * Same as the activity's nextMonth: the last day of the month postion months after date.
         */
        public String nextMonth(String date, int postion) {
            SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            if (date != null) {
                // 当有日期
                try {
                    if (!"".equals(date)) {
                        // 当字符串不为空
                        Date dt = dft.parse(date);
                        // 将字符串转日期
                        calendar.setTime(dt);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            calendar.add(Calendar.MONTH, postion);
            // 定位到该月最后一天
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            date = dft.format(calendar.getTime());

            return date;
        }

        private int getDaysOfMonth(Date date) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        /**
         * Sunday gives 0, as in the activity's version.
         */
        private int getDaysOfWeek(Date date) {

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar.get(Calendar.DAY_OF_WEEK) - 1;
        }

        class ViewHolder {
            private TextView tv_ad_calender;
            private LinearLayout cal_week;
            private MyGridView gridview_calender;
        }
    }

    //日历每月日期的adapter
    private class MyCalenderGridAdapter extends BaseAdapter {
        /**
         * Holds one month's cells: list is the cell list with 0 for blanks, temp the header text,
         * month the row offset keying mapBoolean, days the first selectable day and integerList
         * the booked days.
         */
        private Context context;
        private List<Integer> list;
        private List<Integer> integerList;
        private String temp;
        private String tempClick;
        private int mPosition = -1;
        private int days = 0;
        private int weekNum = 0;
        private Integer month;
        /**
         * Selection flags for this month's cells; after the constructor it is the same map object
         * stored in mapBoolean, so toggles are seen by the whole activity.
         */
        HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();

        public MyCalenderGridAdapter(Context context, List<Integer> list, String temp, Integer month) {
            this.context = context;
            this.list = list;
            this.temp = temp;
            this.month = month;
            //赋值map内容
            if (mapBoolean.get(month) == null) {
                for (int i = 0; i < list.size(); i++) {
                    map.put(i, false);
                }
                mapBoolean.put(month, map);
            } else {
                map = mapBoolean.get(month);
            }

        }

        /**
         * Sets the first selectable day (0 for later months), the booked days and the blank-cell
         * count, then redraws.
         */
        public void upClanderItemData(int days, List<Integer> integerList, int weekNum) {
            this.days = days;
            this.integerList = integerList;
            this.weekNum = weekNum;
            notifyDataSetChanged();
        }

        /**
         * Toggles the tapped cell. The map needs a key for pp, which the constructor provides for
         * every cell.
         */
        private void setPosition(int pp) {
            mPosition = pp;
            //只改变当前月份的选中状态
            if (map.get(mPosition)) {
                map.put(mPosition, false);
            } else {
                map.put(mPosition, true);
            }
            //将改变的值传入全局里面
            mapBoolean.put(month, map);
            //得到点击的时间
            String temp = tempClick.replace("年", "/").trim().replace("月", "/").trim().replace("日", "").trim();
            //不存在添加存在移除
            if (!mapDate.contains(temp)) {
                mapDate.add(temp);
            } else {
                mapDate.remove(temp);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_calender_gridview, null);
                holder.rl_calender_square = (RelativeLayout) convertView.findViewById(R.id.rl_calender_square);
                holder.tv_calender_num = (TextView) convertView.findViewById(R.id.tv_calender_num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Cells holding 0 are the padding before the 1st; they keep their grid slot but are
            // invisible.
            holder.tv_calender_num.setText("" + String.valueOf(list.get(i)));
            if (list.get(i) == 0) {
                holder.rl_calender_square.setVisibility(View.INVISIBLE);
            } else {
                holder.rl_calender_square.setVisibility(View.VISIBLE);
            }
            if (list.size() > 0) {
                final ViewHolder holder1 = holder;
                holder.rl_calender_square.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Days can be picked only after an ad slot is chosen; the placeholder text
                        // means none.
                        String tvposition = tvPosition.getText().toString();
                        if (!StringUtils.isNullOrEmpty(tvposition) && "请选择".equals(tvposition)) {
                            Utils.toast(mContext, "请选择投放广告位");
                        } else {
                            String data = holder1.tv_calender_num.getText().toString();
                            //传入时间
                            tempClick = temp + data + "日";
                            setPosition(i);
                        }

                    }
                });

                // Selected cells get the selected drawable and white text. mapBoolean must hold
                // index i for this month, which the constructor provides.
                if (mapBoolean.get(month).size() > 0 && mapBoolean.get(month).get(i)) {
                    holder.rl_calender_square.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_item_calender_lan));
                    holder.tv_calender_num.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    // Only row 0 has days above 0, so later months disable nothing here; blank
                    // cells parse as 0 and are disabled in row 0.
                    if (Integer.valueOf(holder.tv_calender_num.getText().toString()) < days) {

                            holder.rl_calender_square.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_item_calender_bai));
                            holder.tv_calender_num.setTextColor(Color.parseColor("#8D9496"));
                            holder.rl_calender_square.setEnabled(false);

                    } else {
                        holder.rl_calender_square.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_item_calender_bai));
                        holder.tv_calender_num.setTextColor(Color.parseColor("#333333"));
                    }
                }

                // Booked days win over selection: a day in integerList is drawn greyed and
                // disabled even when its flag is set.
                for (Integer integer : integerList) {
                    if (integer == (Integer.valueOf(holder.tv_calender_num.getText().toString()))) {
                        holder.rl_calender_square.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_item_calender_bai));
                        holder.tv_calender_num.setTextColor(Color.parseColor("#8D9496"));
                        holder.rl_calender_square.setEnabled(false);
                    }
                }
            }

            return convertView;
        }


        /**
         * Cached views of one day cell, reused through the view tag.
         */
        class ViewHolder {
            private TextView tv_calender_num;
            private RelativeLayout rl_calender_square;
        }
    }
}
