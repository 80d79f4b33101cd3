/*
 * Shows a city's second-hand housing deal statistics: a summary card with deal count, average
 * price and period-over-period change, a bar-and-line trend chart, and a district ranking, each
 * loaded from the remote service by an AsyncTask. onCreate wires the views and calls refresh,
 * which starts the card request and the ranking request together; both completion handlers call
 * countDownTask, which uses onRefreshToken to tell when the pair has finished. The card result
 * decides which of the day, week and month periods exist, and changeCardType fills the card first
 * and only then requests chart data for that period, so the chart always follows the card. Picking
 * a district in DistractsChoosePopWindow, whose labels come from the ranking response, reloads
 * only the card and chart for that district. The notice icons open NoticeDialog, which fetches its
 * explanatory text once and then reuses it.
 */
package fang.transaction.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelmetro.KFSCloud.BaseActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.utils.LoaderImageExpandUtil;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.SoufunLineGraphView;
import com.calderel.telvivel.adapter.BaseListAdapter;

import fang.transaction.adapter.ESFDealDistrictListAdapter;
import fang.transaction.entity.DealBoardInfo;
import fang.transaction.entity.DealMountGraphZST;
import fang.transaction.entity.ESFDealDistrictItemInfo;
import fang.transaction.entity.ESFInstructionDialogInfo;
import fang.transaction.entity.ESFResultBean;
import fang.transaction.entity.Query;
import fang.transaction.net.FangHttpApi;
import fang.transaction.view.ESFUtils;
import fang.transaction.view.InitializeData;
import fang.transaction.view.ScreenUtils;
import fang.transaction.view.TripleToggleButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 二手房数据
 */
public class ESFTurnoverRecordActivity extends BaseActivity {

    /**
     * City name taken from the launching Intent's "city" extra; it is sent with every request and
     * used to build the title and the "whole city" label.
     */
    public String currentCity;
    private LinearLayout ll_deal_card, ll_graph, ll_ranking_list, ll_district_choose, ll_amount_model, ll_price_model, ll_no_data;
    private TextView tv_deal_list_title, tv_district_choose, tv_esf_no_data;

    /**
     * Created once, on the first ranking that has rows; later rankings go through update() instead
     * of a new adapter.
     */
    private ESFDealDistrictListAdapter esfDealListAdapter;
    private ScrollView sv_root;

    /**
     * At most one chart tooltip exists at a time, because OnGraphClick dismisses the previous one
     * before building a new popup.
     */
    private PopupWindow esfHousingStoryGraphViewPop;

    private SoufunLineGraphView mGraphView;

    public static final String CARD_TYPE_DAY = "day";
    public static final String CARD_TYPE_WEEK = "week";
    public static final String CARD_TYPE_MONTH = "month";

    /**
     * District labels for the chooser, rebuilt by initDistracts from the ranking response; the
     * chooser only opens when this holds more than one entry.
     */
    private List<String> mDistracts;
    /**
     * Cards that have data, in day, week, month order, with at most one per period; built in
     * GetCardDataTask.onPostExecute and searched by fillCardData.
     */
    private List<DealBoardInfo> mBoardDataList;
    /**
     * The chart rows in the same reversed order that was plotted, so an index found in
     * mValues_amount is used to pick the matching row for the tooltip.
     */
    private List<DealMountGraphZST> mModelList;

    /**
     * Converters are built lazily on the first chart and reused; each turns a row into one x/y
     * point, or null when the value cannot be parsed as a number.
     */
    private InitializeData.DataConvert<DealMountGraphZST> mConvert_amount;
    private InitializeData.DataConvert<DealMountGraphZST> mConvert_price;
    private ImageView iv_back, iv_amount_notice, iv_price_notice;
    private TextView tv_amount, tv_amount_rate, tv_amount_title, tv_price, tv_price_rate, tv_price_title;
    private TripleToggleButton tb_toggle;

    private List<ESFDealDistrictItemInfo> mRankingList;

    /**
     * Startup progress dialog, shown in onCreate and dismissed and cleared by the first card
     * result, whether that result succeeded or failed.
     */
    private Dialog mProcessDialog;
    /**
     * Built on the first open and then reused, so its height limit and label list come from that
     * first open.
     */
    private DistractsChoosePopWindow mDistractPopWindow;

    /**
     * Empty means the whole city; the value is sent as the "district" parameter and decides which
     * page name sendUV reports from the period toggle.
     */
    private String currentDistract = "";
    /**
     * Period of the card on screen; the amount notice icon uses it to choose the wording of its
     * message.
     */
    private String current_card_type="";
    /**
     * Count of outstanding initial requests; -1 means no refresh has started, so countDownTask
     * ignores calls made by a district change.
     */
    private int onRefreshToken = -1;
    /**
     * Card row currently shown; its Time and Week fields feed the amount notice text.
     */
    private DealBoardInfo current_card_model = null;

    private NoticeDialog mNoticeDialog = null;

    /**
     * Order matters: the progress dialog is up before any request starts, views are found before
     * listeners are attached, and initData sets up the chart before refresh can deliver data to
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.esf_turnover_record);
        currentCity = getIntent().getStringExtra("city");
        setTitle(currentCity + "二手房成交");
        sendUV("dealcitypage", "", currentCity);

        if (null == mProcessDialog) {
            mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据，请稍后...");
        }

        initViews();
        registerListeners();

        initData();

        refresh();
    }

    /**
     * Fire-and-forget page report sent on a background thread; any exception is printed and
     * dropped, so a failed report never affects the screen. The time argument is a period such as
     * "day", or empty when no period applies.
     */
    public static void sendUV(final String HouseType, final String time, final String city) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("messagename", "esf_searchdealhouseinfo");
                map.put("housetype", HouseType);
                map.put("time", time);
                map.put("city", city);
                map.put("platform", "android");
                try {
                    FangHttpApi.getNewString(map, "sfservice.jsp");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();


    }

    /**
     * The dialog is created once with the current city and reused, which lets it keep the text it
     * fetched the first time.
     */
    private void showNoticeDialog(String text) {
        if (null == mNoticeDialog) {
            mNoticeDialog = new NoticeDialog(mContext, currentCity);
        }
        mNoticeDialog.show(text);
    }


    /**
     * All plain clicks share mOnClickListener, which dispatches on view id; the period toggle has
     * its own listener.
     */
    private void registerListeners() {
        ll_deal_card.setOnClickListener(mOnClickListener);
        ll_district_choose.setOnClickListener(mOnClickListener);
        iv_price_notice.setOnClickListener(mOnClickListener);
        iv_amount_notice.setOnClickListener(mOnClickListener);
        ll_no_data.setOnClickListener(mOnClickListener);

        tb_toggle.setOnToggleListener(new TripleToggleButton.onToggleListener() {
            @Override
            public void onToggle(String checkedString) {
                // Mirrors the chosen period so the page report carries it, e.g. tapping "周"
                // switches the card to week and reports "week".
                String type="";
                switch (checkedString) {
                    case "日":
                            type="day";
                        changeCardType(CARD_TYPE_DAY);
                        break;
                    case "周":
                            type="week";
                        changeCardType(CARD_TYPE_WEEK);
                        break;
                    case "月":
                            type="month";
                        changeCardType(CARD_TYPE_MONTH);
                        break;
                    default:
                        break;
                }
                // An empty district means the city-wide page is being viewed, so the report names
                // that page instead of the district page.
                if (StringUtils.isNullOrEmpty(currentDistract)) {
                    sendUV("dealcitypage", type, currentCity);
                } else {
                    sendUV("dealdistrictpage", type, currentCity);
                }
            }
        });

    }

    private void initViews() {
        ll_deal_card = (LinearLayout) findViewById(R.id.ll_deal_card);
        ll_ranking_list = (LinearLayout) findViewById(R.id.ll_ranking_list);
        tv_deal_list_title = (TextView) findViewById(R.id.tv_deal_list_title);
        lv_deal_list = (ListView) findViewById(R.id.lv_deal_list);
        ll_district_choose = (LinearLayout) findViewById(R.id.ll_district_choose);
        tv_district_choose = (TextView) findViewById(R.id.tv_district_choose);
        ll_graph = (LinearLayout) findViewById(R.id.ll_graph);
        mGraphView = (SoufunLineGraphView) findViewById(R.id.slg_deal_trend);

        tb_toggle = (TripleToggleButton) findViewById(R.id.tb_toggle);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ll_amount_model = (LinearLayout) findViewById(R.id.ll_amount_model);
        tv_amount_title = (TextView) findViewById(R.id.tv_amount_title);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_amount_rate = (TextView) findViewById(R.id.tv_amount_rate);
        ll_price_model = (LinearLayout) findViewById(R.id.ll_price_model);
        tv_price_title = (TextView) findViewById(R.id.tv_price_title);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_price_rate = (TextView) findViewById(R.id.tv_price_rate);
        iv_amount_notice = (ImageView) findViewById(R.id.iv_amount_notice);
        iv_price_notice = (ImageView) findViewById(R.id.iv_price_notice);

        sv_root = (ScrollView) findViewById(R.id.sv_root);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        tv_esf_no_data = (TextView) findViewById(R.id.tv_esf_no_data);

    }

    /**
     * The chooser label starts as the city name plus the whole-city suffix, matching the empty
     * currentDistract.
     */
    private void initData() {
        tv_district_choose.setText(currentCity + "全市");
        initGraphView();
    }

    /**
     * The token is 2 because exactly two requests start here and each completion handler calls
     * countDownTask once; a district change later starts only the card task and leaves the token
     * at zero.
     */
    public void refresh() {
        onRefreshToken = 2;
        new GetCardDataTask().execute();
        new GetDistrictDataTask().execute();
    }

    /**
     * Only the click callback does work: it turns the touched column into a tooltip popup next to
     * the finger.
     */
    private void initGraphView() {
        mGraphView.setOnGraphScrolledListener(new SoufunLineGraphView.OnGraphScrolledListener() {


            @Override
            public void OnGraphScrolled() {

            }

            @Override
            public void OnGraphClick() {
                try {
                    if (null != esfHousingStoryGraphViewPop) {
                        esfHousingStoryGraphViewPop.dismiss();
                    }
                    // Any coordinate left at -1 means the graph holds no valid touch, so no
                    // tooltip is shown.
                    if (mGraphView.getTouchPosition()==-1 || mGraphView.getTouchLocationX()==-1 || mGraphView.getTouchLocationY()==-1 || mGraphView.getGlobalCenterX()==-1){
                        return;
                    }
                    DealMountGraphZST showData = null;
                    // Looks up the row whose amount point has the touched x key; mModelList is
                    // indexed the same way, which holds only while both come from the same list in
                    // showGraphView. With no match showData stays null and the popup shows the
                    // bare layout.
                    for (int i = 0; i < mValues_amount.length; i++) {
                        if ((int) mValues_amount[i].getX().getKey() == mGraphView.getTouchPosition()) {
                            showData = mModelList.get(i);
                            break;
                        }
                    }
                    esfHousingStoryGraphViewPop = new PopupWindow(mContext);
                    LayoutInflater layoutInflater = (LayoutInflater)
                            mContext.getSystemService(LAYOUT_INFLATER_SERVICE);

                    View houseDetailsView = layoutInflater.inflate(R.layout.esf_deal_board_graph_view_pop, null);

                    esfHousingStoryGraphViewPop.setContentView(houseDetailsView);
                    esfHousingStoryGraphViewPop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    esfHousingStoryGraphViewPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    esfHousingStoryGraphViewPop.setFocusable(true);

                    // 一定要设置setBackgroundDrawable，否则点击外部无法关闭PopupWindow,可设置成透明
                    ColorDrawable dw = new ColorDrawable(0);
                    esfHousingStoryGraphViewPop.setBackgroundDrawable(dw);

                    if (null != showData) {
                        ((TextView) houseDetailsView.findViewById(R.id.tv_time)).setText(showData.Time);
                        ((TextView) houseDetailsView.findViewById(R.id.tv_amount)).setText(showData.DealAmount + "套");
                        // The price line is hidden instead of showing a value that is not a
                        // number.
                        if (StringUtils.canParseDouble(showData.Price)) {
                            ((TextView) houseDetailsView.findViewById(R.id.tv_price)).setText(showData.Price + "元/㎡");
                        } else {
                            houseDetailsView.findViewById(R.id.ll_price).setVisibility(View.GONE);
                        }
                        // Clicks go to the shared listener, whose ll_graph_chart_pop case opens
                        // the deal detail list.
                        houseDetailsView.setOnClickListener(mOnClickListener);
                    }

                    // Caps the tooltip width so it fits between the vertical labels and the
                    // graph's centre, leaving a 10dp margin.
                    float maxWidth = mGraphView.getGlobalCenterX() - mGraphView.getVerticalLabelsWidth() - Utils.dip2px(10);
                    int w = ESFUtils.getScrolledViewMaxWidth(houseDetailsView, true);
                    houseDetailsView.setLayoutParams(new ViewGroup.LayoutParams((int) Math.min(maxWidth, w), ViewGroup.LayoutParams.WRAP_CONTENT));

                    esfHousingStoryGraphViewPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            esfHousingStoryGraphViewPop.dismiss();
                            mGraphView.invalidateGraphViewContentView();
                        }
                    });
                    // ACTION_OUTSIDE arrives because the popup is made outside-touchable below;
                    // consuming it closes the tooltip and redraws the graph so the highlighted
                    // column is cleared.
                    esfHousingStoryGraphViewPop.setTouchInterceptor(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            boolean res = false;
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                esfHousingStoryGraphViewPop.dismiss();
                                mGraphView.invalidateGraphViewContentView();

                                res = true;
                            }
                            return res;
                        }
                    });
                    // The popup is measured before showing because its height decides the vertical
                    // position in two of the three cases below.
                    int listViewHeight = ESFUtils.getViewHeight(houseDetailsView, true);
                    int[] location = new int[2];
                    mGraphView.getLocationInWindow(location);
                    // Three vertical cases: the graph's top is above the 48dp header zone (pin the
                    // tooltip just under it), the graph's bottom runs into the bottom 55dp band
                    // (lift the tooltip above that band), or otherwise centre it on the graph,
                    // raised by 15dp.
                    if (location[1] < Utils.dip2px(48)) {   //没有完全滚上去
                        //浮动到顶部
                        if (mGraphView.getGlobalCenterX() != -1 && mGraphView.getGlobalCenterX() >= mGraphView.getTouchLocationX()) {
                            esfHousingStoryGraphViewPop.showAtLocation(sv_root, Gravity.NO_GRAVITY,(int) mGraphView.getTouchLocationX() + Utils.dip2px(20), Utils.dip2px(50) + ESFUtils.getStatusBarHeight(mContext));
                        } else {
                            esfHousingStoryGraphViewPop.getContentView().measure(0, 0);
                            esfHousingStoryGraphViewPop.showAtLocation(sv_root, Gravity.NO_GRAVITY,(int) mGraphView.getTouchLocationX() - esfHousingStoryGraphViewPop.getContentView().getMeasuredWidth() + Utils.dip2px(10), Utils.dip2px(50) + ESFUtils.getStatusBarHeight(mContext));
                        }
                    } else if (ScreenUtils.getScreenMetrics() && ScreenUtils.screenHeight - Utils.dip2px(55) + Utils.dip2px(25) < location[1] + mGraphView.getHeight()) {   //判断表格底部是否露出到不可点击区域
                        if (mGraphView.getGlobalCenterX() != -1 && mGraphView.getGlobalCenterX() >= mGraphView.getTouchLocationX()) {
                            esfHousingStoryGraphViewPop.showAtLocation(sv_root, Gravity.NO_GRAVITY,(int) mGraphView.getTouchLocationX() + Utils.dip2px(20), ScreenUtils.screenHeight - Utils.dip2px(55) - listViewHeight - Utils.dip2px(2) - ESFUtils.getStatusBarHeight(mContext));
                        } else {
                            esfHousingStoryGraphViewPop.getContentView().measure(0, 0);
                            esfHousingStoryGraphViewPop.showAtLocation(sv_root, Gravity.NO_GRAVITY,(int) mGraphView.getTouchLocationX() - esfHousingStoryGraphViewPop.getContentView().getMeasuredWidth() + Utils.dip2px(10), ScreenUtils.screenHeight - Utils.dip2px(55) - listViewHeight - Utils.dip2px(2) - ESFUtils.getStatusBarHeight(mContext));
                        }
                    } else {
                        //正常显示
                        if (mGraphView.getGlobalCenterX() != -1 && mGraphView.getGlobalCenterX() >= mGraphView.getTouchLocationX()) {
                            esfHousingStoryGraphViewPop.showAtLocation(sv_root, Gravity.NO_GRAVITY,(int) mGraphView.getTouchLocationX() + Utils.dip2px(20), location[1] + (mGraphView.getHeight() - listViewHeight) / 2 - Utils.dip2px(15));
                        } else {
                            esfHousingStoryGraphViewPop.getContentView().measure(0, 0);
                            esfHousingStoryGraphViewPop.showAtLocation(sv_root, Gravity.NO_GRAVITY,(int) mGraphView.getTouchLocationX() - esfHousingStoryGraphViewPop.getContentView().getMeasuredWidth() + Utils.dip2px(10), location[1] + (mGraphView.getHeight() - listViewHeight) / 2 - Utils.dip2px(15));
                        }
                    }
                    // Focus is needed only while showing; switching it off afterwards and calling
                    // update() lets touches outside reach the touch interceptor.
                    esfHousingStoryGraphViewPop.setFocusable(false);
                    esfHousingStoryGraphViewPop.setTouchable(true);
                    esfHousingStoryGraphViewPop.setOutsideTouchable(true);
                    esfHousingStoryGraphViewPop.update();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void OnBitmapClick() {

            }

        });
    }

    /**
     * Single handler for the card, district chooser, both notice icons, the chart tooltip and the
     * no-data view, switched on view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_district_choose:
                    showPopupMenu();
                    break;
                case R.id.ll_deal_card:
                    goDealDetailList(currentCity, currentDistract);
                    break;
                case R.id.iv_amount_notice:
                    // Day gives "昨日：" plus the card's Time, week gives "第N周：" plus Time, month
                    // leaves it empty; NoticeDialog then falls back to its fetched tip text.
                    String text="";
                    switch (current_card_type) {
                        case CARD_TYPE_DAY:
                            if (null != current_card_model) {
                                text = "昨日：" + current_card_model.Time;
                            }
                            break;
                        case CARD_TYPE_MONTH:
                            break;
                        case CARD_TYPE_WEEK:
                            if (null != current_card_model) {
                                text="第"+current_card_model.Week+"周："+current_card_model.Time;
                            }
                            break;
                    }
                    showNoticeDialog(text);
                    break;
                case R.id.iv_price_notice:
                    showNoticeDialog("二手房参考均价由房天下大数据根据网站发布房源价格计算得来");
                    break;
                case R.id.ll_graph_chart_pop:
                    goDealDetailList(currentCity, currentDistract);
                    break;
                // The no-data view covers the page after a failed load, so tapping it reruns both
                // initial requests.
                case R.id.ll_no_data:
                    refresh();
                    break;
            }
        }
    };

    /**
     * Hiding the card also hides the toggle and chart, because the chart is only loaded through a
     * card.
     */
    private void hideCard() {
        ll_deal_card.setVisibility(View.GONE);
        tb_toggle.setVisibility(View.GONE);
        hideGraphView();
    }


    private void hideGraphView() {
        ll_graph.setVisibility(View.GONE);
    }


    /**
     * Rebuilds the chart from scratch for each period: both series are converted, the graph is
     * reset and restyled, then the bar series (deal count) and line series (average price) are
     * added.
     */
    private void showGraphView(List<DealMountGraphZST> list) {
        ll_graph.setVisibility(View.VISIBLE);

        if (null == mConvert_amount) {
            mConvert_amount = new InitializeData.DataConvert<DealMountGraphZST>() {
                @Override
                protected DataBean convertBean(DealMountGraphZST d) {
                    DataBean bean = new DataBean();
                    bean.x = d.Info.replace(".", "-");
                    if (StringUtils.canParseDouble(d.DealAmount)) {
                        bean.y = Double.parseDouble(d.DealAmount);
                    } else {
                        bean = null;
                    }
                    return bean;
                }
            };
        }
        // Rows whose amount cannot be parsed become null beans in the converter; how convertList
        // handles them decides whether indexes still match mModelList.
        mValues_amount = mConvert_amount.convertList(list);
        if (null == mConvert_price) {
            mConvert_price = new InitializeData.DataConvert<DealMountGraphZST>() {
                @Override
                protected DataBean convertBean(DealMountGraphZST d) {
                    DataBean bean = new DataBean();
                    bean.x = d.Info.replace(".", "-");
                    if (StringUtils.canParseDouble(d.Price)) {
                        bean.y = Double.parseDouble(d.Price);
                    } else {
                        bean = null;
                    }
                    return bean;
                }
            };
        }
        mValues_price = mConvert_price.convertList(list);

        mModelList = list;

        mGraphView.resetValues(mValues_amount,mValues_price,null);
        // Scroll setup by point count: 30 day points give setScrollable(15, 6), 20 week points
        // give (10, 6), 12 month points give (0, 6), and 4 points give (0, 4).
        if (mGraphView.getValuesMaxLength() >= 6) {
            if (mGraphView.getValuesMaxLength() <= 12) {
                mGraphView.setScrollable( 0,6);
            } else {
                mGraphView.setScrollable( mGraphView.getValuesMaxLength() / 2,6);
            }
        } else {
            mGraphView.setScrollable( 0,mGraphView.getValuesMaxLength());
        }

        mGraphView.setGridColor(Color.parseColor("#e0e0e0"));
        mGraphView.setVerticalLabelsLayoutInParent(Paint.Align.LEFT);
        mGraphView.setLineClickColor(Color.parseColor("#75AEFC"));
        mGraphView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mGraphView.setVerticalUnit("成交(套)");
        mGraphView.setIsmanualYWidth(true);
        mGraphView.setVerticalLabelsAlign(Paint.Align.CENTER);
        mGraphView.setShowLegend(false);
        mGraphView.setIsJointUnit(false);

        mGraphView.setLinetype("arc");
        mGraphView.setMixLine(true);
        mGraphView.setOriginalY(true);
        // Clears the previous series before initializing, so switching periods does not stack old
        // lines on the new ones.
        mGraphView.setEmptyGraphView();
        mGraphView.initializeGraphView();

        if (null != mValues_amount) {
            mGraphView.addBarSeries(Color.parseColor("#7ed9cb"),"套数",mValues_amount);
        }

        if (null != mConvert_price) {
            GraphViewSeries.GraphViewSeriesStyle projLineStyle = new GraphViewSeries.GraphViewSeriesStyle(Color.parseColor("#75aefc"), 3, 8, true);
            mGraphView.addNewSeries(projLineStyle,"均价",mValues_price);
        }
    }

    /**
     * Filled by showGraphView; mValues_amount is also the lookup table for the tooltip's touched
     * column.
     */
    private GraphView.GraphViewData[] mValues_amount;
    private GraphView.GraphViewData[] mValues_price;

    @Override
    public void onResume() {
        super.onResume();
    }


    private ListView lv_deal_list;

    /**
     * Opens only when there is at least one real district besides the whole-city entry; the shade
     * view is toggled in try blocks so a missing pop_shade does not stop the popup.
     */
    private void showPopupMenu() {
        if (mDistracts != null && mDistracts.size() > 1) {
            if (mDistractPopWindow == null) {
                // The list height limit is the scroll view's height minus 200dp, measured at the
                // first open.
                mDistractPopWindow = new DistractsChoosePopWindow(mContext, mDistracts, sv_root.getHeight() - Utils.dip2px(200));
                mDistractPopWindow.setSelectedListener(new DistractsChoosePopWindow.SelectedListener() {
                    @Override
                    public void onSelected(String name) {
                        changeDistract(name);
                    }
                });
                mDistractPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        try {
                            findViewById(R.id.pop_shade).setVisibility(View.GONE);

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
            mDistractPopWindow.showAsDropDown(findViewById(R.id.header_bar));
            try {
                findViewById(R.id.pop_shade).setVisibility(View.VISIBLE);

            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * A null name or the same district as now does nothing. "不限" resets to the whole city; any
     * other name selects that district and sends a district-page report before reloading.
     */
    private void changeDistract(String distract) {
        if (null != distract && !distract.equals(currentDistract)) {
            if ("不限".equals(distract)) {
                currentDistract = "";
                tv_district_choose.setText(currentCity + "全市");
            } else {

                sendUV("dealdistrictpage", "", currentCity);

                currentDistract = distract;
                tv_district_choose.setText(currentDistract);
            }
            // Only the card, and through it the chart, is reloaded; the ranking stays city-wide.
            // The true flag shows a blocking progress dialog and skips reloading the header image.
            new GetCardDataTask(true).execute();
        }
    }

    /**
     * Loads the board cards for the current city and district; its result decides which periods
     * are offered and starts the first chart load.
     */
    private class GetCardDataTask extends AsyncTask<String, Void, Query<DealBoardInfo>> {

        Dialog mDialog;

        public GetCardDataTask() {

        }

        /**
         * True for district changes: shows a blocking progress dialog, skips the header image
         * reload, and allows the offline toast.
         */
        boolean showPress = false;

        public GetCardDataTask(boolean show) {
            this.showPress = show;
        }

        @Override
        protected void onPreExecute() {
            if (showPress) {
                mDialog = Utils.showProcessDialog(mContext);
                mDialog.setCancelable(false);
            }
        }

        @Override
        protected Query<DealBoardInfo> doInBackground(String... params) {
            Query<DealBoardInfo> result = null;
            try {
                HashMap<String, String> map = new HashMap<>();
                map.put("messagename", "esf_CityDistrictDealInfo");
                map.put("city", currentCity);
                map.put("district", currentDistract);
                result = FangHttpApi.getNewQueryBeanAndList(map, DealBoardInfo.class, "ListInfo", ESFResultBean.class, "root", "sfservice.jsp");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Query<DealBoardInfo> result) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            // The startup dialog is cleared here so a later district reload cannot dismiss it
            // twice.
            if (mProcessDialog != null && mProcessDialog.isShowing()) {
                mProcessDialog.dismiss();
                mProcessDialog = null;
            }
            // Counted whatever the outcome, so a failed card request still lets the pair of
            // initial requests finish.
            countDownTask();
            if (null != result) {
                sv_root.setVisibility(View.VISIBLE);
                ll_no_data.setVisibility(View.GONE);
                if (!showPress){
                    String back_url = "";
                    if (null != result && null != result.getBean()) {
                        back_url = ((ESFResultBean) result.getBean()).picURL;
                    }
                    LoaderImageExpandUtil.displayImage(back_url, iv_back, R.drawable.zx_record_loading_bg);
                }
                if (null != result && null != result.getList()) {

                    mBoardDataList = new ArrayList<>();

                    // Fixed tag order makes the first card day when present, then week, then
                    // month; that first card is the one shown initially.
                    String[] tags = new String[]{CARD_TYPE_DAY, CARD_TYPE_WEEK, CARD_TYPE_MONTH};

                    for (String tag : tags) {
                        for (DealBoardInfo item : result.getList()) {
                            if (!tag.equals(item.Type)) {
                                continue;
                            }
                            // Only the first row of each period is considered, because of the
                            // break below; if that row has no amount or says "暂无数据", the period is
                            // dropped even when later rows of that type exist. So the list holds
                            // at most three cards.
                            if (!StringUtils.isNullOrEmpty(item.DealAmount) && !"暂无数据".equals(item.DealAmount)) {
                                item.formatData();
                                mBoardDataList.add(item);
                            }
                            break;
                        }
                    }

                    // One card needs no toggle; two or three get a toggle with one label per card,
                    // the first label preselected, e.g. week and month only gives two options
                    // starting on week.
                    switch (mBoardDataList.size()) {
                        case 0:
                            hideCard();
                            break;
                        case 1:
                            tb_toggle.setVisibility(View.GONE);
                            changeCardType(mBoardDataList.get(0).Type);
                            break;
                        case 2:
                        case 3:
                            List<String> l = new ArrayList<>();
                            for (DealBoardInfo info : mBoardDataList) {
                                l.add(info.getLabel());
                            }
                            tb_toggle.setOptions(l.get(0), l);
                            tb_toggle.setVisibility(View.VISIBLE);
                            changeCardType(mBoardDataList.get(0).Type);
                            break;
                        default:
                            hideCard();
                            break;
                    }

                } else {
                    if (!Utils.isNetworkAvailable(ESFTurnoverRecordActivity.this) && showPress) {
                        Utils.toast(mContext, "加载数据失败，请检查您的网络");
                    }
                    hideCard();
                }
            } else {
                // A null result means the request failed, so the whole page is replaced by the
                // tap-to-reload view.
                Utils.toast(mContext, "加载数据失败，请重新加载");
                tv_esf_no_data.setText("点击屏幕重新加载");
                sv_root.setVisibility(View.GONE);
                ll_no_data.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Decrements only while positive, so the -1 before any refresh and the 0 after both initial
     * requests are left alone; with refresh's value of 2 the second completion brings it to zero.
     */
    private void countDownTask() {
        if (onRefreshToken > 0) {
            onRefreshToken--;
            if (onRefreshToken == 0) {

                if (null != mContext) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Content in either the card list or the ranking list means something
                            // can be shown; with neither, the no-data view is used, with the
                            // reload hint only when the network is available.
                            if (ESFUtils.isListHasContent(mBoardDataList) || ESFUtils.isListHasContent(mRankingList)) {
                                sv_root.setVisibility(View.VISIBLE);
                                ll_no_data.setVisibility(View.GONE);
                            } else if (!Utils.isNetworkAvailable(ESFTurnoverRecordActivity.this)) {
                                    sv_root.setVisibility(View.GONE);
                                    ll_no_data.setVisibility(View.VISIBLE);
                            } else {
                                tv_esf_no_data.setText("点击屏幕重新加载");
                                sv_root.setVisibility(View.GONE);
                                ll_no_data.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * The chart request only starts when the card for that period was found and filled; otherwise
     * the user gets a toast and the old chart stays.
     */
    private void changeCardType(String type) {
        if (fillCardData(type)) {
            changeGraphChartType(type);
        } else {
            Utils.toast(mContext, "成交卡片数据异常");
        }
    }

    private void changeGraphChartType(String type) {
        new GetGraphChartDataTask().execute(type, currentCity, currentDistract);
    }

    /**
     * Loads the trend rows for one period; params are type, city and district in that order, as
     * passed by changeGraphChartType.
     */
    private class GetGraphChartDataTask extends AsyncTask<String, Void, Query<DealMountGraphZST>> {
        @Override
        protected Query<DealMountGraphZST> doInBackground(String... params) {
            Query<DealMountGraphZST> result = null;
            try {
                HashMap<String, String> map = new HashMap<>();
                map.put("messagename", "esf_DealChartData");
                map.put("type", params[0]);
                map.put("city", params[1]);
                map.put("district", params[2]);
                // Point counts per period: 30 for day, 20 for week, 12 for month; any other type
                // sends no count.
                switch (params[0]) {
                    case CARD_TYPE_DAY:
                        map.put("num", "30");
                        break;
                    case CARD_TYPE_MONTH:
                        map.put("num", "12");
                        break;
                    case CARD_TYPE_WEEK:
                        map.put("num", "20");
                        break;
                }
                result = FangHttpApi.getNewQueryBeanAndList(map, DealMountGraphZST.class, "ListInfo", DealMountGraphZST.class, "root", "sfservice.jsp");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Query<DealMountGraphZST> result) {
            if (mContext != null) {
                if (null != result && null != result.getList()) {
                    List<DealMountGraphZST> list = result.getList();
                    // The list is reversed in place before plotting, and this reversed list is
                    // what showGraphView stores as mModelList.
                    Collections.reverse(list);
                    showGraphView(list);
                } else {
                    hideGraphView();
                }
            }
        }
    }

    /**
     * Returns false when there are no cards or none has the given type. On success it records the
     * type and row for the notice icon, fills both halves of the card and shows it.
     */
    private boolean fillCardData(String type) {
        if (null == mBoardDataList || mBoardDataList.size() == 0) {
            return false;
        }
        DealBoardInfo targetItem = null;
        for (DealBoardInfo item : mBoardDataList) {
            if (type.equals(item.Type)) {
                targetItem = item;
                break;
            }
        }
        if (null != targetItem) {
            this.current_card_type=type;
            this.current_card_model = targetItem;

            tv_amount_title.setText(targetItem.dealDateInfo);
            tv_amount.setText(targetItem.DealAmount);
            setRateText(tv_amount_rate, targetItem.DealMonthAdd);

            tv_price_title.setText(targetItem.priceDateInfo);
            tv_price.setText(targetItem.Price);
            setRateText(tv_price_rate, targetItem.PriceMonthAdd);
            showCard();
            return true;
        }

        return false;
    }

    private void showCard() {
        ll_deal_card.setVisibility(View.VISIBLE);
    }

    /**
     * Detail screen for a city and optional district; an empty district string is passed as is.
     */
    private void goDealDetailList(String city, String District) {
        Intent intent = new Intent(mContext, PingGuTransDetailInfoActivity.class);
        intent.putExtra("from", "esf");
        intent.putExtra("cityname", city);
        intent.putExtra("district", District);
        startActivityForAnima(intent);
    }

    private void setRateText(TextView tv, String rawRate) {
        SpannableString s = getSpannableScaleString(rawRate);
        tv.setText(s);
    }

    /**
     * Turns a raw rate into a labelled change: "-3.2%" becomes "环比↓3.2%", "0" becomes "环比持平", "5"
     * becomes "环比↑5%". Text that does not parse gives an empty string with no span; null or empty
     * input returns null.
     */
    private SpannableString getSpannableScaleString(String scale) {
        SpannableString string = null;
        if (!StringUtils.isNullOrEmpty(scale)) {
            String scalestr = scale.replace("%", "");
            if (StringUtils.canParseDouble(scalestr)) {
                if (scalestr.contains("-")) {
                    scalestr = "环比↓" + scalestr.replace("-", "") + "%";
                } else {
                    if ((StringUtils.parseDouble(scalestr) == 0.0)) {
                        scalestr = "环比持平";
                    } else {
                        scalestr = "环比↑" + scalestr + "%";
                    }
                }
            } else {
                scalestr = "";
            }
            string = new SpannableString(scalestr);
            // Colouring starts at index 2, skipping the two-character "环比" prefix, so only the
            // arrow, number or the flat wording is coloured; each direction has its own colour.
            if (scalestr.contains("↑")) {
                string.setSpan(new ForegroundColorSpan(Color.parseColor("#df3031")), 2, scalestr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (scalestr.contains("持平")) {
                string.setSpan(new ForegroundColorSpan(Color.parseColor("#999d9e")), 2, scalestr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (scalestr.contains("↓")) {
                string.setSpan(new ForegroundColorSpan(Color.parseColor("#67983b")), 2, scalestr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return string;
    }


    // 区域选项，首项为"不限"
    private void initDistracts(List<ESFDealDistrictItemInfo> districts) {
        // An empty or null ranking leaves the previous labels untouched; district rows without a
        // name are not added.
        if (districts != null && districts.size() > 0) {
            mDistracts = new ArrayList<>();
            mDistracts.add("不限");
            for (ESFDealDistrictItemInfo distract : districts) {
                if (!StringUtils.isNullOrEmpty(distract.District)) {
                    mDistracts.add(distract.District);
                }
            }
        }
        return;
    }

    /**
     * Passing null to the adapter empties the list as well as hiding the section.
     */
    private void hideRankingList() {
        ll_ranking_list.setVisibility(View.GONE);
        if (esfDealListAdapter != null) {
            esfDealListAdapter.update(null);
        }
    }

    /**
     * Rows without a deal amount are skipped; if none remain the method returns without changing
     * visibility. The section title comes from the response's Title.
     */
    private void showRankingList(List<ESFDealDistrictItemInfo> list, Query bean) {
        if (list == null) {
            return;
        }
        mRankingList = new ArrayList<>();
        for (ESFDealDistrictItemInfo info : list) {
            if (StringUtils.isNullOrEmpty(info.DealAmount)){
                continue;
            }
            mRankingList.add(info);
        }
        if (mRankingList.size() < 1) {
            return;
        }
        ll_ranking_list.setVisibility(View.VISIBLE);
        tv_deal_list_title.setText(bean.Title);
        if (esfDealListAdapter == null) {
            esfDealListAdapter = new ESFDealDistrictListAdapter(mContext, mRankingList);
            lv_deal_list.setAdapter(esfDealListAdapter);
            // Each ranking row opens the detail screen for its own district, independent of the
            // district chosen in the chooser.
            lv_deal_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ESFDealDistrictItemInfo info = (ESFDealDistrictItemInfo) parent.getAdapter().getItem(position);
                    Intent intent = new Intent(mContext, PingGuTransDetailInfoActivity.class);
                    intent.putExtra("from", "esf");
                    intent.putExtra("cityname", currentCity);
                    intent.putExtra("district", info.District);
                    startActivityForAnima(intent);
                }
            });
        } else {
            esfDealListAdapter.update(mRankingList);
        }
    }

    /**
     * Loads the district ranking for the whole city; it also supplies the district names for the
     * chooser.
     */
    private class GetDistrictDataTask extends AsyncTask<String, Void, Query<ESFDealDistrictItemInfo>> {

        @Override
        protected Query<ESFDealDistrictItemInfo> doInBackground(String... params) {
            Query<ESFDealDistrictItemInfo> result = null;
            try {
                HashMap<String, String> map = new HashMap<>();
                map.put("messagename", "EsfDistrictDealRank");
                map.put("city", currentCity);
                result = FangHttpApi.getNewQueryBeanAndList(map, ESFDealDistrictItemInfo.class, "ListInfo", Query.class, "root", "sf2014.jsp");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Query<ESFDealDistrictItemInfo> result) {
            // Counted before any early return, so every outcome of this request moves the
            // countdown.
            countDownTask();
            if (result == null || result.getBean() == null) {
                hideRankingList();
                return;
            }
            Query mDealDistrictInfo = (Query) result.getBean();
            // Only ErrorCode "100" is treated as data; any other code hides the ranking.
            if (!"100".equals(mDealDistrictInfo.ErrorCode)) {//未返回数据
                hideRankingList();
                return;
            }
            List<ESFDealDistrictItemInfo> list_district = result.getList();
            if (list_district == null){
                hideRankingList();
                return;
            }
            list_district = getValidListDistrict(list_district);
            if (list_district == null || list_district.size() <= 0){
                hideRankingList();
                return;
            }
            // Chooser labels and ranking rows come from the same filtered list, so a district
            // dropped by the filter is neither listed nor selectable.
            initDistracts(list_district);
            showRankingList(list_district, mDealDistrictInfo);
        }

        /**
         * Filters in place, walking backwards so removals do not shift entries still to be
         * checked. Drops rows with no district name, no deal amount, or a Price of exactly "0";
         * e.g. three rows where the middle has Price "0" leave two.
         */
        private List<ESFDealDistrictItemInfo> getValidListDistrict(List<ESFDealDistrictItemInfo> list_district) {
            if (list_district == null || list_district.size() <= 0){
                return null;
            }
            for (int i =list_district.size() - 1;i>=0;i--){
                if (StringUtils.isNullOrEmpty(list_district.get(i).District) || StringUtils.isNullOrEmpty(list_district.get(i).DealAmount) || "0".equals(list_district.get(i).Price)){
                    list_district.remove(i);
                }
            }
            return list_district;
        }
    }


    /**
     * Drop-down list of district names below the header bar; the chosen name is highlighted on
     * later opens and reported through SelectedListener.
     */
    public static class DistractsChoosePopWindow extends PopupWindow {

        private Context mContext;
        private View mContent;
        private BaseAdapter mListAdapter;
        private List<String> mLabels;
        private int mMaxHeight;
        private ListView mListView;
        private SelectedListener mSelectedListener;
        /**
         * Highlighted label; it starts on the whole-city entry and changes only when a listener is
         * set at the time of the tap.
         */
        private String mSelectedString = "不限";

        interface SelectedListener {

            void onSelected(String name);
        }

        public void setSelectedListener(SelectedListener selectedListener) {
            this.mSelectedListener = selectedListener;
        }

        public DistractsChoosePopWindow(Context context, List<String> labels, int maxHeight) {
            this.mContext = context;
            this.mLabels = labels;
            this.mMaxHeight = maxHeight;
            init();
        }

        private void init() {
            mContent = LayoutInflater.from(mContext).inflate(R.layout.pop_distract_choose, null, false);

            mListView = (ListView) mContent.findViewById(R.id.lv_districts);

            // Rows are recycled through convertView; the selected label gets a different text
            // colour from the others.
            mListAdapter = new BaseListAdapter<String>(mContext, mLabels) {
                @Override
                protected View getItemView(View convertView, int position) {
                    if (convertView == null) {
                        convertView = mInflater.inflate(R.layout.choose_item, mListView, false);
                    }

                    TextView textView = (TextView) convertView.findViewById(R.id.item_tv);
                    String text = mValues.get(position);
                    textView.setText(text);
                    if (mSelectedString.equals(text)) {
                        textView.setTextColor(mContext.getResources().getColor(R.color.red_df3031));
                    } else {
                        textView.setTextColor(mContext.getResources().getColor(R.color.black_394043));
                    }
                    return convertView;
                }
            };
            // 填充数据
            mListView.setAdapter(mListAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mSelectedListener != null) {
                        final String select = (String) mListView.getItemAtPosition(position);
                        mSelectedString = select;
                        mSelectedListener.onSelected(select);
                    }
                    // Dismisses after every tap, even when no listener is set.
                    dismiss();
                }
            });

            setContentView(mContent);
            // The list is measured with all its rows and capped at mMaxHeight, so short lists wrap
            // their content and long ones scroll.
            int i = ESFUtils.getScrolledViewMaxHeight(mListView, false);
            mListView.getLayoutParams().height = Math.min(i, mMaxHeight);

            setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setOutsideTouchable(true);
            setFocusable(true);
            setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }

    }

    /**
     * Explanation dialog for the card values: a fixed message fetched once from the service, plus
     * a line of context that changes with each call.
     */
    public static class NoticeDialog {

        private Dialog mDialog;
        private Context mContext;
        private String mCity;

        public NoticeDialog(Context context, String city) {
            mContext = context;
            mCity = city;
        }

        private TextView mTv_deal_message;
        private TextView mTv_commit, mTv_content;
        private ImageView mIv_close;
        /**
         * Tip text from the service, used as the second line when the caller passes an empty one.
         */
        private String month_amount;
        /**
         * Main message; empty until the first fetch succeeds, which is what makes show() fetch
         * first.
         */
        private String text1;
        private String text2;

        /**
         * Two-step flow: with no message yet, show() starts GetMessageTask, whose handler calls
         * show() again with the same second line. A failed fetch leaves text1 empty and shows
         * nothing; the next call tries again.
         */
        public void show(String text) {
            this.text2 = text;
            if (StringUtils.isNullOrEmpty(text1)) {
                new GetMessageTask().execute();
            } else {
                if (StringUtils.isNullOrEmpty(text2)) {
                    text2 = month_amount;
                }
                // The dialog view is built once and its text views are reused for every later
                // call.
                if (null == mDialog) {
                    createDialog();
                }
                mTv_deal_message.setText(text1);
                if (!StringUtils.isNullOrEmpty(text2)) {
                    mTv_content.setText(text2);
                    mTv_content.setVisibility(View.VISIBLE);
                } else {
                    mTv_content.setVisibility(View.GONE);
                }
                mDialog.show();
            }
        }

        private void createDialog() {
            mDialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
            // Outside taps do not close it; the commit button and close icon set up below are the
            // ways out.
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setContentView(R.layout.home_dealinfo_dialog);

            mTv_deal_message = (TextView) mDialog.findViewById(R.id.tv_deal_message);
            mTv_commit = (TextView) mDialog.findViewById(R.id.tv_commit);
            mTv_content = (TextView) mDialog.findViewById(R.id.tv_content);
            mIv_close = (ImageView) mDialog.findViewById(R.id.iv_close);

            mTv_commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });

            mIv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                }
            });

        }

        /**
         * Fetches the dialog text, showing a blocking progress dialog while it runs.
         */
        private class GetMessageTask extends AsyncTask<Void, Void, ESFInstructionDialogInfo> {

            /**
             * This progress dialog is separate from the notice dialog field of the enclosing
             * class, which it shadows inside the task.
             */
            Dialog mDialog;

            @Override
            protected void onPreExecute() {
                mDialog = Utils.showProcessDialog(mContext);
                mDialog.setCancelable(false);
            }

            @Override
            protected ESFInstructionDialogInfo doInBackground(Void... params) {
                ESFInstructionDialogInfo model = null;
                HashMap<String, String> map = new HashMap<>();
                map.put("messagename", "GetMessage");
                map.put("type", "deal");
                map.put("city",mCity);
                try {
                    model = FangHttpApi.getNewBeanByPullXml(map, ESFInstructionDialogInfo.class, "sfservice.jsp");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return model;
            }

            @Override
            protected void onPostExecute(ESFInstructionDialogInfo result) {
                mDialog.dismiss();
                if (result != null) {
                    text1 = result.message;
                    month_amount = result.tipMessage;
                    // A built-in default replaces an empty message so text1 is non-empty after any
                    // successful fetch, and the call to show() below cannot start another fetch.
                    if (StringUtils.isNullOrEmpty(text1)) {
                        text1 = "成交数据由市场信息综合汇总，仅供参考。最终数据以房管局等国家权威公布数据为准，请谨慎核查。";
                    }
                    show(text2);
                }

            }
        }
    }
}
