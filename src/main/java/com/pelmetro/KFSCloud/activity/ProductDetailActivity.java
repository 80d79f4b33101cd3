/*
 * Shows the detail page for one of three product categories picked by the "category" intent extra
 * ("txy", "ds" or "ad"). It loads the introduction, slogan, packages and account-manager contact
 * through AsyncTasks and starts the purchase flow that matches the category. For "txy", a bottom
 * PopupWindow lets the user choose a package, a start date and 1 to 12 months. Pressing buy runs
 * GetConflictOrders; its success starts GetHouseAdviserPayAppTask, and that task's success opens
 * OrderPaymentActivity. The popup, both grid adapters and the tasks share activity fields
 * (versionsList, selected positions, months, priceS, beginDate, OrderExpireTimeHours), so each
 * task reads whatever the popup last wrote there.
 */
package com.pelmetro.KFSCloud.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.ADIntroduceEntity;
import com.pelmetro.KFSCloud.entity.CanBuyProductEntity;
import com.pelmetro.KFSCloud.entity.ConflictOrdersEntity;
import com.pelmetro.KFSCloud.entity.CustomerUserInfoEntity;
import com.pelmetro.KFSCloud.entity.DSIntroduceEntity;
import com.pelmetro.KFSCloud.entity.DSIntroduceInfo;
import com.pelmetro.KFSCloud.entity.ProductCofigTXYEntity;
import com.pelmetro.KFSCloud.entity.ProductTXYEntity;
import com.pelmetro.KFSCloud.net.Apn;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.utils.UtilsLog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The base class supplies mApp, mContext, setView, the click fan-out in onClick and the
 * error-panel helpers used by the tasks below.
 */
public class ProductDetailActivity extends MainActivity {

    private TextView tv_buy;
    private ImageView iv_icon;
    private TextView tv_name;
    private TextView tv_customer_name;
    private TextView tv_slogan;
    private TextView tv_loupan;
    private LinearLayout ll_product_introductions_items;
    private LinearLayout ll_dial;
    private LinearLayout ll_gotobuy;
    private GridView gv_version;
    private VersionAdapter versionAdapter;
    private TermAdapter termAdapter;
    /**
     * Holds the packages for "txy". It starts empty in initData and is replaced by the server list
     * in GetConfigDetailsAsy, so it can become null when the response has no Versions. Both
     * adapters, the popup and the order task index into it.
     */
    private List<ProductTXYEntity> versionsList;
    /**
     * Selection in the on-page grid. It is copied into selectedPopVersionPosition each time the
     * popup opens, so the popup starts on the same package.
     */
    private int selectedVersionPosition = 0;
    /**
     * Selection inside the popup. Price, hint and the order's producttype come from this index,
     * not from selectedVersionPosition.
     */
    private int selectedPopVersionPosition = 0;

    private View popupView;
    private ImageView iv_close;
    private Button buyButton;
    private TextView price;
    private TextView month;
    /**
     * One PopupWindow, created in initData and shared by the txy popup and the EB popup. Each show
     * method swaps in its own content view before showing it.
     */
    private PopupWindow window;
    private RelativeLayout rl_root;
    private LinearLayout outside;
    /**
     * Number dialled by ll_dial. It is filled by GetCustomerUserInfoInterfaceTask and stays null
     * until that task finishes, so an early tap does nothing.
     */
    private String tel;
    private RelativeLayout rl_select_version_txy;
    private TextView tv_pop_version_hint;
    private TextView tv_select_version_hint;
    private GridView releaseGrid;
    /**
     * Purchase length in months. The popup's +/- buttons keep it between 1 and 12, and it resets
     * to 1 each time the popup opens.
     */
    int months = 1;
    /**
     * Total price, the package price times months. It is recomputed on every package or month
     * change and sent as both transactionAmount and dueAmount.
     */
    double priceS = 0;

    private TextView tv_num;
    private TextView tv_projname;
    private ImageView icon;
    /**
     * Server-supplied base date for the earliest allowed start. If the config call gave none,
     * showPopupWindow and the order task fall back to StringUtils.getStringDate1().
     */
    private String beginDate;
    /**
     * The "txy" default matters only before initData runs. initData overwrites it with the intent
     * extra, which may be null; then no category branch matches anywhere.
     */
    private String category = "txy";
    private DisplayMetrics metrics;
    private LinearLayout ll_reduce;
    private LinearLayout ll_add;
    /**
     * Order expiry in hours from the config response. It is sent as limitclosetime and passed on
     * as the TXYDays extra.
     */
    int OrderExpireTimeHours = 0;
    private ImageView iv_reduce;
    private ImageView iv_add;
    private String dsType;
    private Button buyApply_EB;
    private LinearLayout outside_EB;
    private TextView tv_projname_EB;
    private View popupView_EB;
    private LinearLayout ll_txy_buy_months;
    private LinearLayout ll_service_time;
    private TextView tv_txytry_days;
    private TextView tv_end_time;
    private TextView tv_start_time;

    private TextView tv_word1;
    private TextView tv_word2;
    private TextView tv_online_salehouse;
    private TextView tv_market_tool;
    /**
     * Which EB option is chosen: 1 for the online-sales option, 2 for the marketing-tool option.
     * It is forwarded as the "flag" extra to EB_OrderInfoActivity.
     */
    int flag = 1;
    /**
     * Start time in milliseconds the user last picked in the date dialog. showPopupWindow resets
     * it to the earliest allowed start each time the popup opens.
     */
    private long wszxStartTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_product_detail_txy);
        setTitle("产品详情");
        // initView must come first: initData and the tasks it starts write into the views it looks
        // up. registerListener then attaches handlers to those same views.
        initView();
        initData();
        registerListener();
    }

    @Override
    public String getPageName() {
        if ("txy".equals(category)) {
            return "txqk_cpjs_kfyapp";
        } else if ("ad".equals(category)) {
            return "gg_cpjs_kfyapp";
        } else if ("ds".equals(category)) {
            if ("2".equals(dsType)) {
                return "zxrc_cpjs_kfyapp";
            } else if ("3".equals(dsType)) {
                return "wskp_cpjs_kfyapp";
            }
        }
        return "";
    }

    /**
     * 获取数据
     */
    private void initData() {
        // Every later branch compares with "txy".equals(...) and similar, so a missing extra gives
        // null here without a crash. The page then keeps only the generic header and contact data.
        category = getIntent().getStringExtra("category");
        // Created once here and reused for every popup opening. The show methods set its size,
        // background and content each time.
        window = new PopupWindow(this);
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Runs for every category because the dial button and manager name are shown on all of
        // them.
        new GetCustomerUserInfoInterfaceTask().execute();//获取客户经理上一级个数据
        //地产圈隐藏楼盘
        tv_loupan.setVisibility(View.GONE);
        if ("txy".equals(category)) {
            versionsList = new ArrayList<>();
            // The package list and introduction arrive asynchronously. Until GetConfigDetailsAsy
            // finishes, versionsList stays empty and showPopupWindow refuses to open.
            new GetConfigDetailsAsy().execute();
            iv_icon.setBackgroundResource(R.drawable.home_product_txy);
            tv_name.setText("天下潜客");
            tv_slogan.setText("房天下精准广告与线索分发产品");
        } else if ("ds".equals(category)) {
            // dsType only affects getPageName. The "ds" purchase path does not read it.
            dsType = getIntent().getStringExtra("type");
            rl_select_version_txy.setVisibility(View.GONE);
            new GetDSIntroduceAsy().execute();
            iv_icon.setBackgroundResource(R.drawable.home_product_ds);
            tv_name.setText("新房交易服务");
            tv_slogan.setText("房企一站式在线卖房解决方案");
        } else if ("ad".equals(category)) {
            rl_select_version_txy.setVisibility(View.GONE);
            // Both ad requests use the thread pool so they run in parallel. With plain execute()
            // they would queue on AsyncTask's serial executor behind the customer-info task.
            new GetADIntroduceAsy().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new GetAD1IntroduceAsy().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            iv_icon.setBackgroundResource(R.drawable.home_product_ad);
            tv_name.setText("广告");
            //9:代理商 广告权限限制 付款按钮灰色
            if ("9".equals(mApp.getUserInfo().identityTypeVosId)) {
                tv_buy.setTextColor(Color.parseColor("#80ffffff"));
                // With the row disabled, onClick is not reached for ll_gotobuy, so restricted
                // users cannot start WriteOrderActivity from here. The button text is dimmed to
                // half-opacity white to show this.
                ll_gotobuy.setClickable(false);
                ll_gotobuy.setEnabled(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //默认选中在线售房时设置各个数据
        flag = 1;
        tv_online_salehouse.setBackgroundResource(R.drawable.blue5_corner_bg);
        tv_online_salehouse.setTextColor(Color.parseColor("#008AFF"));
        tv_market_tool.setBackgroundResource(R.drawable.fb_recharge_unselected_background);
        tv_market_tool.setTextColor(Color.parseColor("#394043"));
        tv_word1.setText("房企网上旗舰店 24小时卖房不打烊");
        tv_word2.setText("在线蓄客->在线认筹->在线摇号->网上开盘->在线卖房 5大产品，引爆成交！");
    }

    /**
     * 注册监听器
     */
    private void registerListener() {
        ll_dial.setOnClickListener(this);
        ll_gotobuy.setOnClickListener(this);
        // Changes only the on-page selection and hint. The popup picks this index up through
        // selectedVersionPosition the next time it opens.
        gv_version.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                versionAdapter.setSelectedItem(i);
                versionAdapter.notifyDataSetChanged();
                selectedVersionPosition = i;
                tv_select_version_hint.setText("每月保量" + versionsList.get(i).ClueNum + "条精准线索");
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_dial:
                //拨号
                if (mApp.getUserInfo().BStatus != 3) {
                    Utils.toast(mContext, "您需要先进行企业认证");
                    return;
                }
                // Skips silently when the manager lookup has not finished or returned no tel.
                if (!StringUtils.isNullOrEmpty(tel)) {
                    Uri uri = Uri.parse("tel:" + tel);
                    Intent intent = new Intent(Intent.ACTION_CALL, uri);
                    intent.setAction(Intent.ACTION_CALL);
                    startActivity(intent);
                }
                break;
            case R.id.ll_gotobuy:
                //前往购买
                if ("txy".equals(category)) {
                    if (mApp.getUserInfo().BStatus != 3) {
                        Utils.toast(mContext, "您需要进行企业认证并绑定项目后，再购买");
                        // The current user info is handed to the auth screen as the "tempInfo"
                        // extra.
                        startActivity(new Intent(this, CompanyAuthActivity.class).putExtra("tempInfo", mApp.getUserInfo()));
                        return;
                    }
                    if ("2".equals(mApp.getUserInfo().ProjectStatus)) {//2=已通过，可下单
                        showPopupWindow();
                    } else if ("1".equals(mApp.getUserInfo().ProjectStatus)) {//1=审核中，不可下单
                        Utils.toast(mContext, "项目审核中，审核通过后再购买");
                    } else if ("0".equals(mApp.getUserInfo().ProjectStatus) || "3".equals(mApp.getUserInfo().ProjectStatus)) {//0和3=审核失败，需重新绑定
                        Utils.toast(mContext, "项目审核失败，请到项目管理重新提交");
                    } else {
                        Utils.toast(mContext, "请先绑定项目，再购买");
                        startActivity(new Intent(mContext, BindProjectActivity.class).putExtra("from", "mine"));
                    }
                } else if ("ds".equals(category)) {
                    if (mApp.getUserInfo().BStatus != 3) {
                        Utils.toast(mContext, "您需要进行企业认证并绑定项目后，再购买");
                        startActivity(new Intent(this, CompanyAuthActivity.class).putExtra("tempInfo", mApp.getUserInfo()));
                        return;
                    }
                    if ("2".equals(mApp.getUserInfo().ProjectStatus)) {//2=已通过，可下单
                        // The "ds" path always sends flag 2 here, whatever the EB popup's flag
                        // field holds.
                        Intent toOrderInfo = new Intent(mContext, EB_OrderInfoActivity.class);
                        toOrderInfo.putExtra("flag", 2);
                        startActivity(toOrderInfo);
                    } else if ("1".equals(mApp.getUserInfo().ProjectStatus)) {//1=审核中，不可下单
                        Utils.toast(mContext, "项目还未审核通过，审核通过后再申请合作");
                    } else if ("0".equals(mApp.getUserInfo().ProjectStatus) || "3".equals(mApp.getUserInfo().ProjectStatus)) {//0和3=审核失败，需重新绑定
                        Utils.toast(mContext, "项目审核失败，请到项目管理重新提交");
                    } else {
                        Utils.toast(mContext, "请先绑定项目，再申请合作");
                        startActivity(new Intent(mContext, BindProjectActivity.class).putExtra("from", "mine"));
                    }
                } else if ("ad".equals(category)) {//广告需求
                    if (mApp.getUserInfo().BStatus != 3) {
                        Utils.toast(mContext, "您需要进行企业认证后，再购买");
                        startActivity(new Intent(this, CompanyAuthActivity.class).putExtra("tempInfo", mApp.getUserInfo()));
                        return;
                    }
                    // "ad" only checks enterprise auth, not project binding; the order is written
                    // on WriteOrderActivity.
                    Intent intent = new Intent(mContext, WriteOrderActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        tv_buy = (TextView) findViewById(R.id.tv_buy);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_customer_name = (TextView) findViewById(R.id.tv_customer_name);
        tv_slogan = (TextView) findViewById(R.id.tv_slogan);
        tv_loupan = (TextView) findViewById(R.id.tv_loupan);
        rl_select_version_txy = (RelativeLayout) findViewById(R.id.rl_select_txy);
        ll_product_introductions_items = (LinearLayout) findViewById(R.id.ll_product_introductions_items);

        ll_dial = (LinearLayout) findViewById(R.id.ll_dial);
        ll_gotobuy = (LinearLayout) findViewById(R.id.ll_gotobuy);

        //弹出来的界面
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        gv_version = (GridView) findViewById(R.id.gv_version);
        tv_select_version_hint = (TextView) findViewById(R.id.tv_select_version_hint);
        // Inflated once with a null parent. All popup widgets are looked up here and reused across
        // openings, so their text and listeners carry over until showPopupWindow sets them again.
        popupView = LayoutInflater.from(this).inflate(R.layout.layout_popup_buy_product, null);
        icon = (ImageView) popupView.findViewById(R.id.layout_popup_buy_product_icon);
        iv_close = (ImageView) popupView.findViewById(R.id.iv_close);

        ll_txy_buy_months = (LinearLayout) popupView.findViewById(R.id.ll_txy_buy_months);
        ll_service_time = (LinearLayout) popupView.findViewById(R.id.ll_service_time);
        ll_reduce = (LinearLayout) popupView.findViewById(R.id.ll_reduce);
        ll_add = (LinearLayout) popupView.findViewById(R.id.ll_add);
        iv_reduce = (ImageView) popupView.findViewById(R.id.iv_reduce);
        iv_add = (ImageView) popupView.findViewById(R.id.iv_add);
        tv_txytry_days = (TextView) popupView.findViewById(R.id.tv_txytry_days);
        tv_end_time = (TextView) popupView.findViewById(R.id.tv_end_time);
        tv_start_time = (TextView) popupView.findViewById(R.id.tv_start_time);

        price = (TextView) popupView.findViewById(R.id.layout_popup_buy_product_price);
        // Uses the same view id as the page's hint, but it is looked up inside popupView, so it
        // refers to the popup's copy.
        tv_pop_version_hint = (TextView) popupView.findViewById(R.id.tv_select_version_hint);
        releaseGrid = (GridView) popupView.findViewById(R.id.layout_popup_buy_product_release_gridview);
        month = (TextView) popupView.findViewById(R.id.layout_popup_buy_product_months);
        tv_num = (TextView) popupView.findViewById(R.id.tv_num);
        tv_projname = (TextView) popupView.findViewById(R.id.tv_projname);
        buyButton = (Button) popupView.findViewById(R.id.layout_popup_buy_product_buy);
        outside = (LinearLayout) popupView.findViewById(R.id.layout_popup_buy_product_outside);

        //弹出E房宝页面
        popupView_EB = LayoutInflater.from(this).inflate(R.layout.layout_popup_product_select_eb, null);
        outside_EB = (LinearLayout) popupView_EB.findViewById(R.id.layout_popup_buy_product_outside);
        tv_projname_EB = (TextView) popupView_EB.findViewById(R.id.tv_projname);
        buyApply_EB = (Button) popupView_EB.findViewById(R.id.layout_popup_apply);
        tv_online_salehouse = (TextView) popupView_EB.findViewById(R.id.tv_online_salehouse);
        tv_market_tool = (TextView) popupView_EB.findViewById(R.id.tv_market_tool);
        tv_word1 = (TextView) popupView_EB.findViewById(R.id.tv_word1);
        tv_word2 = (TextView) popupView_EB.findViewById(R.id.tv_word2);
    }

    /**
     * 天下潜客
     * 弹出立即购买框
     */
    private void showPopupWindow() {
        // Restores the txy layout of the shared popup on every opening: service time and month
        // selector visible, trial-days text hidden.
        ll_service_time.setVisibility(View.VISIBLE);
        tv_txytry_days.setVisibility(View.GONE);
        ll_txy_buy_months.setVisibility(View.VISIBLE);
        buyButton.setText("立刻购买");
        // Blocks the popup when the config task failed, returned no Versions (list null), or has
        // not finished yet (list still empty).
        if (versionsList == null || versionsList.size() < 1) {
            Utils.toast(this, "获取套餐出错，请退出重新选择");
            return;
        }
        //默认选择与列表中选择的一致
        selectedPopVersionPosition = selectedVersionPosition;
        // Each opening starts a new one-month purchase, independent of the previous one.
        months = 1;
        if (StringUtils.isNullOrEmpty(beginDate)) {
            beginDate = StringUtils.getStringDate1();
        }
        // Seeds the picker state with the earliest allowed start, derived from beginDate. The date
        // dialog and its validation both compare against this same bound.
        wszxStartTime = StringUtils.convertTimeToLong(StringUtils.endtimeForWeek(beginDate, 1));
        tv_start_time.setText(StringUtils.endtimeForWeek(beginDate, 1));
        // The end date is derived from the displayed start text, so any later change to start or
        // months must recompute it the same way, as the listeners below do.
        tv_end_time.setText(StringUtils.endtimeForMonth(tv_start_time.getText().toString(), months));
        // For a package Price of "3000" and months 1, priceS is 3000.0 and the label reads
        // "￥3000.0". Double.valueOf throws if Price is not numeric.
        priceS = Double.valueOf(versionsList.get(selectedVersionPosition).Price) * months;
        // The reduce icon starts greyed because months is 1, the lower bound.
        iv_reduce.setBackgroundResource(R.drawable.product_bug_unreduce);
        month.setText("购买月数");
        price.setText("￥" + priceS);
        tv_num.setText(months + "");
        tv_pop_version_hint.setText("每月保量" + versionsList.get(selectedVersionPosition).ClueNum + "条精准线索");
        tv_projname.setText(mApp.getUserInfo().ProjName);
        icon.setBackgroundResource(R.drawable.home_product_txy_pop);

        // A new adapter is built on each opening over the same versionsList, so the popup grid
        // always reflects the current package list.
        termAdapter = new TermAdapter(versionsList);
        releaseGrid.setAdapter(termAdapter);
        termAdapter.setSelectedItem(selectedVersionPosition);
        termAdapter.notifyDataSetChanged();
        releaseGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                termAdapter.setSelectedItem(i);
                termAdapter.notifyDataSetChanged();
                selectedPopVersionPosition = i;
                // Keeps the current month count when the package changes. For example, Price
                // "2000" with months 3 gives 6000.0.
                priceS = Double.valueOf(versionsList.get(i).Price) * months;
                price.setText("￥" + priceS);
                tv_pop_version_hint.setText("每月保量" + versionsList.get(i).ClueNum + "条精准线索");
            }
        });
        //点击月数减号
        ll_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lower bound of 1: a tap at 1 changes nothing.
                if (months > 1) {
                    months = --months;
                    tv_num.setText(months + "");
                    priceS = Double.valueOf(versionsList.get(selectedPopVersionPosition).Price) * months;
                    price.setText("￥" + priceS);
                    tv_end_time.setText(StringUtils.endtimeForMonth(tv_start_time.getText().toString(), months));
                    // mHandler swaps the +/- icons. Reaching 1 sends 1 to grey out the reduce
                    // icon; any other count sends 3 to show both as active.
                    Message message = new Message();
                    if (months <= 1) {
                        message.what = 1;
                        mHandler.sendMessage(message);
                    } else {
                        message.what = 3;
                        mHandler.sendMessage(message);
                    }
                }
            }
        });
        //点击月数加号
        ll_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Upper bound of 12. Going from 11 to 12 sends message 2, which greys out the add
                // icon.
                if (months < 12) {
                    months = ++months;
                    tv_num.setText(months + "");
                    priceS = Double.valueOf(versionsList.get(selectedPopVersionPosition).Price) * months;
                    price.setText("￥" + priceS);
                    tv_end_time.setText(StringUtils.endtimeForMonth(tv_start_time.getText().toString(), months));
                    Message message = new Message();
                    if (months == 12) {
                        message.what = 2;
                        mHandler.sendMessage(message);
                    } else {
                        message.what = 3;
                        mHandler.sendMessage(message);
                    }
                }
            }
        });
        outside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses right away while the conflict check runs. The check and the order task
                // read the popup's TextViews and fields, which keep their values after dismissal.
                new GetConflictOrders().execute();
                window.dismiss();
            }
        });

        //选择时间
        tv_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择年月日
                Calendar calendar = Calendar.getInstance();
                if (wszxStartTime < StringUtils.convertTimeToLong(StringUtils.endtimeForWeek(beginDate, 1))) {
                    calendar.setTimeInMillis(StringUtils.convertTimeToLong(StringUtils.endtimeForWeek(beginDate, 1)));
                } else {
                    calendar.setTimeInMillis(wszxStartTime);
                }
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        calendar.set(year, month, dayOfMonth);
                        // wszxStartTime is stored before validation, so a rejected pick is kept
                        // here. Because it is earlier than the bound, the next opening of the
                        // picker still falls back to the bound.
                        wszxStartTime = calendar.getTimeInMillis();
                        //选择时间不能早于可选的最早开始日期
                        if (wszxStartTime < StringUtils.convertTimeToLong(StringUtils.endtimeForWeek(beginDate, 1))) {
                            // On rejection the start and end labels stay at their previous values.
                            Utils.toast(mContext, "请选择正确的时间，可选明天及之后的时间");
                            return;
                        } else {
                            // Formats the pick as yyyy-MM-dd and derives the end date from it, so
                            // end always follows start plus months.
                            tv_start_time.setText(getTime(calendar));
                            tv_end_time.setText(StringUtils.endtimeForMonth(tv_start_time.getText().toString(), months));
                        }
                    }
                }, year, month, day);
                datePickerDialog.show();
            }
        });

        // Full-screen, focusable and touchable outside so the overlay takes all touches. The
        // translucent light background sits behind popupView, whose outside area closes it.
        window.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        window.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        window.setFocusable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80F8F8F8")));
        // Replaces any content left by the EB popup, since both share this window.
        window.setContentView(popupView);
        //添加动画行为
        window.setAnimationStyle(R.style.popupAnimationstyle);
        window.setOutsideTouchable(true);
        window.showAtLocation(rl_root, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 获得时间信息
     *
     * @param calendar
     * @return
     */
    private String getTime(Calendar calendar) {
        // Builds yyyy-MM-dd with zero padding. For example, Calendar.MONTH 2 and day 7 give month
        // "03" and day "07".
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to get the calendar month.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String time = year + "-" +
                (month >= 10 ? month + "" : "0" + month) + "-" +
                (day >= 10 ? day + "" : "0" + day);
        return time;
    }

    /**
     * E房宝
     * 弹出框
     */
    private void showPopupWindow_EB() {
        // Shows the EB option popup in the shared window. Its listeners write flag, and the apply
        // button forwards that flag to EB_OrderInfoActivity.
        tv_projname_EB.setText(mApp.getUserInfo().ProjName);
        outside_EB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
            }
        });
        buyApply_EB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent toOrderInfo = new Intent(mContext, EB_OrderInfoActivity.class);
                // Sends whichever option was chosen last. onResume resets it to 1 when the
                // activity returns.
                toOrderInfo.putExtra("flag", flag);
                startActivity(toOrderInfo);
                window.dismiss();
            }
        });
        tv_online_salehouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting a tab sets flag and swaps the highlight styling and both description
                // lines together, so the text always matches the chosen option.
                flag = 1;
                tv_online_salehouse.setBackgroundResource(R.drawable.blue5_corner_bg);
                tv_online_salehouse.setTextColor(Color.parseColor("#008AFF"));
                tv_market_tool.setBackgroundResource(R.drawable.fb_recharge_unselected_background);
                tv_market_tool.setTextColor(Color.parseColor("#394043"));
                tv_word1.setText("房企网上旗舰店 24小时卖房不打烊");
                tv_word2.setText("在线蓄客->在线认筹->在线摇号->网上开盘->在线卖房 5大产品，引爆成交！");
            }
        });
        tv_market_tool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 2;
                tv_market_tool.setBackgroundResource(R.drawable.blue5_corner_bg);
                tv_market_tool.setTextColor(Color.parseColor("#008AFF"));
                tv_online_salehouse.setBackgroundResource(R.drawable.fb_recharge_unselected_background);
                tv_online_salehouse.setTextColor(Color.parseColor("#394043"));
                tv_word1.setText("三大产品随意组合 按月购买");
                tv_word2.setText("在线认筹、在线摇号、网上开盘");
            }
        });
        window.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        window.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        window.setFocusable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80F8F8F8")));
        window.setContentView(popupView_EB);
        //添加动画行为
        window.setAnimationStyle(R.style.popupAnimationstyle);
        window.setOutsideTouchable(true);
        window.showAtLocation(rl_root, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Message codes from the month buttons: 1 means at the minimum (reduce greyed), 2 means at 12
     * (add greyed), 3 means in between (both active).
     */
    private Handler mHandler = new Handler() {//更改加减号图示
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    iv_reduce.setBackgroundResource(R.drawable.product_bug_unreduce);
                    iv_add.setBackgroundResource(R.drawable.product_bug_add);
                    break;
                case 2:
                    iv_add.setBackgroundResource(R.drawable.product_bug_unadd);
                    iv_reduce.setBackgroundResource(R.drawable.product_bug_reduce);
                    break;
                case 3:
                    iv_add.setBackgroundResource(R.drawable.product_bug_add);
                    iv_reduce.setBackgroundResource(R.drawable.product_bug_reduce);
                    break;
            }
        }
    };

    /**
     * Adapter--弹出框中的套餐选择
     */
    public class TermAdapter extends BaseAdapter {
        /**
         * Starts at 0; showPopupWindow sets it to the page's selection right after construction.
         */
        int selectedItem = 0;
        List<ProductTXYEntity> dataSource;
        LayoutInflater mInflater;

        public TermAdapter(List<ProductTXYEntity> dataSource) {
            this.dataSource = dataSource;
            mInflater = LayoutInflater.from(ProductDetailActivity.this);
        }

        public int getSelectedItem() {
            return selectedItem;
        }

        public void setSelectedItem(int selectedItem) {
            this.selectedItem = selectedItem;
        }

        @Override
        public int getCount() {
            return dataSource.size();
        }

        @Override
        public Object getItem(int i) {
            return dataSource.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses recycled item views, so both the selected and unselected branches below must
            // set background and text color every time.
            if (view == null) {
                view = mInflater.inflate(R.layout.item_product_select_version, null);
            }
            TextView version = (TextView) view.findViewById(R.id.item_version);
            version.setText(dataSource.get(i).Version);

            if (i == selectedItem) {
                view.setBackgroundResource(R.drawable.blue5_corner_bg);
                version.setTextColor(Color.parseColor("#008AFF"));

            } else {
                view.setBackgroundResource(R.drawable.fb_recharge_unselected_background);
                version.setTextColor(Color.parseColor("#394043"));
            }
            return view;
        }
    }

    /**
     * On-page package grid. It has the same structure as TermAdapter but a different selected
     * background and color.
     */
    public class VersionAdapter extends BaseAdapter {
        int selectedItem = 0;
        List<ProductTXYEntity> dataSource;
        LayoutInflater mInflater;

        public VersionAdapter(List<ProductTXYEntity> dataSource) {
            this.dataSource = dataSource;
            mInflater = LayoutInflater.from(ProductDetailActivity.this);
        }

        public int getSelectedItem() {
            return selectedItem;
        }

        public void setSelectedItem(int selectedItem) {
            this.selectedItem = selectedItem;
        }

        @Override
        public int getCount() {
            return dataSource.size();
        }

        @Override
        public Object getItem(int i) {
            return dataSource.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = mInflater.inflate(R.layout.item_product_select_version, null);
            }

            TextView version = (TextView) view.findViewById(R.id.item_version);
            version.setText(dataSource.get(i).Version);

            if (i == selectedItem) {
                // Only one index is highlighted; onItemClick changes it and then calls
                // notifyDataSetChanged to redraw.
                view.setBackgroundResource(R.drawable.fb_recharge_selected_background);
                version.setTextColor(Color.parseColor("#228ce3"));
            } else {
                view.setBackgroundResource(R.drawable.fb_recharge_unselected_background);
                version.setTextColor(Color.parseColor("#394043"));
            }
            return view;
        }
    }

    /**
     * 创建订单的异步类
     */
    class GetHouseAdviserPayAppTask extends AsyncTask<Void, Void, CanBuyProductEntity> {
        String json;
        private Dialog mDialog;

        @Override
        protected void onPreExecute() {
            mDialog = Utils.showProcessDialog(ProductDetailActivity.this, "正在加载...");
            // Repeats the beginDate fallback in case the popup was never opened on this path.
            // beginDate is only logged below.
            if (StringUtils.isNullOrEmpty(beginDate)) {
                beginDate = StringUtils.getStringDate1();
            }
            super.onPreExecute();
        }

        @Override
        protected CanBuyProductEntity doInBackground(Void... params) {
            CanBuyProductEntity task;
            try {
                HashMap<String, String> map = new HashMap<>();
                Map<String, String> query = new HashMap<>();
                query.put("test", "0");
                // priceS is a double, so it is sent in Java's double text form, for example
                // "6000.0".
                map.put("transactionAmount", priceS + "");//交易的金额
                map.put("dueAmount", priceS + "");//应付的金额
                map.put("title", "购买天下潜客");//标题
                map.put("subtitle", "购买天下潜客");//副标题
                map.put("subscription", "购买天下潜客");//订阅描述
                map.put("cityname", mApp.getUserInfo().BCity);//代理商所在城市
                map.put("launchcity", mApp.getUserInfo().ProjectCity);//项目所在城市
                map.put("groupname", "XF");//组名
                // The service dates are read from the popup labels, so the order uses exactly the
                // dates the user last saw.
                map.put("servicedatestart", tv_start_time.getText().toString()); //服务开始日期
                map.put("servicedateend", tv_end_time.getText().toString());//服务结束日期
                UtilsLog.e("msg", "beginDate==" + beginDate);
                UtilsLog.e("msg", "endDate==" + StringUtils.endtimeForMonth(beginDate, months));
                map.put("trade_type", "90010");
                map.put("biz_id", "887020171226100001");
                map.put("productid", "57");
                map.put("productextraparam", "");//产品附加信息
                map.put("isrecordreceipt", "0");
                // The chosen package name goes as producttype, indexed by the popup selection, not
                // the page selection.
                map.put("producttype", versionsList.get(selectedPopVersionPosition).Version);//产品类型
                map.put("contractnametype", "7");
                map.put("newcode", mApp.getUserInfo().NewCode);//经纪人编号
                map.put("productcode", "XF");
                map.put("buymounth", months + "");//购买产品月数
                map.put("contacttelephone", mApp.getUserInfo().PassportPhone);//代理商电话
                map.put("limitclosetime", OrderExpireTimeHours + "");//订单超时小时数
                // The fields are sent as a JSON body alongside the "test" query parameter, not as
                // query parameters.
                json = new Gson().toJson(map);

                // Adds the user's session values from the user info object to the shared base
                // headers.
                Map<String, String> heads = Apn.getHeads();
                heads.put("sfut", mApp.getUserInfo().getSfutCookie());
                heads.put("sfyt", mApp.getUserInfo().getSfyt());
                UtilsLog.e("msg", "newcode==" + mApp.getUserInfo().NewCode + ";projname==" + mApp.getUserInfo().ProjName);
                task = HttpApi.HttpGet(UtilsLog.HTTP_HOST_XF, "/order/addOrderTXYun", true, query, heads, json, CanBuyProductEntity.class);
            } catch (Exception e) {
                task = null;
                // Any failure, including parsing, yields null, which onPostExecute reports as a
                // network error.
                UtilsLog.e("msg", e.getMessage());
            }
            return task;
        }

        @Override
        protected void onPostExecute(CanBuyProductEntity result) {
            super.onPostExecute(result);
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            if (result != null) {
                // Every extra is taken from activity state at this moment: months, price,
                // category, expiry and the popup's package.
                if ("1".equals(result.code)) {//1=订单创建成功，前往支付
                    Intent toPay = new Intent(ProductDetailActivity.this, OrderPaymentActivity.class);
                    toPay.putExtra("months", months + "");
                    // The TXYDays extra carries the order-expiry hours value, not a number of
                    // days.
                    toPay.putExtra("TXYDays", OrderExpireTimeHours + "");
                    toPay.putExtra("category", category);
                    toPay.putExtra("producttype", versionsList.get(selectedPopVersionPosition).Version);
                    toPay.putExtra("price", priceS);
                    // Without data the payment screen opens without a tradecode extra.
                    if (result.data != null) {
                        toPay.putExtra("tradecode", result.data.runo);
                    }
                    startActivity(toPay);
                } else {
                    Utils.toast(ProductDetailActivity.this, result.message);
                }
            } else {
                Utils.toast(mContext, "网络连接异常，请稍后重试！");
            }
        }

        // 任务被取消时调用
        @Override
        protected void onCancelled() {
            super.onCancelled();
            cancel(true);

        }
    }

    /**
     * 获取冲突订单的异步类
     */
    class GetConflictOrders extends AsyncTask<String, Void, ConflictOrdersEntity> {
        private Dialog mProcessDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mProcessDialog == null) {
                mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
            }
        }

        @Override
        protected ConflictOrdersEntity doInBackground(String... strings) {
            HashMap<String, String> map = new HashMap<>();
            // The dates come from the popup labels, and call_time is the server's base date, so
            // they match what the order task sends.
            map.put("CompanyID", mApp.getUserInfo().NewCode);//经纪人编号
            map.put("StartTime", tv_start_time.getText().toString());//开始时间
            map.put("EndTime", tv_end_time.getText().toString());//结束时间
            map.put("product_code", "XF");//产品代码
            map.put("call_time", beginDate);
            ConflictOrdersEntity task = null;
            try {
                // Exceptions are swallowed, so any failure reaches onPostExecute as null and shows
                // the network toast.
                task = HttpApi.HttpGet(UtilsLog.HTTP_HOST_XF, "/app/KFSWorkbench/CloudGetConflictOrders", false, map, ConflictOrdersEntity.class);
            } catch (Exception ignored) {
            }
            return task;
        }

        @Override
        protected void onPostExecute(ConflictOrdersEntity result) {
            super.onPostExecute(result);
            if (mProcessDialog != null && mProcessDialog.isShowing()) {
                mProcessDialog.dismiss();
                mProcessDialog = null;
            }
            if (result != null) {
                //返回"true"时无冲突订单，可以下单
                if ("true".equals(result.Result)) {
                    // Chains the order creation so it runs only after this check succeeds.
                    new GetHouseAdviserPayAppTask().execute();//创建订单
                } else {
                    Utils.toast(mContext, result.Message);
                }
            } else {
                Utils.toast(mContext, "网络连接异常，请稍后重试！");
            }
        }
    }

    /**
     * 获取客户经理及上一级各个数据的异步类
     */
    class GetCustomerUserInfoInterfaceTask extends
            AsyncTask<Void, Void, CustomerUserInfoEntity> {

        @Override
        protected CustomerUserInfoEntity doInBackground(Void... params) {
            CustomerUserInfoEntity entity;
            try {
                HashMap<String, String> map = new HashMap<>();
                map.put("groupname", "XF");
                // The lookup key is the user's customerId.
                map.put("keyword", mApp.getUserInfo().customerId);
                Gson gson = new Gson();
                String json = HttpApi.getString(
                        "KeyWord/GetKeyWordInfoByBID", map);
                // A null or malformed response makes Gson return null or throw. Either way entity
                // ends up null and the fallback branch applies.
                entity = gson.fromJson(json, CustomerUserInfoEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
                entity = null;
            }
            return entity;

        }

        @Override
        protected void onPostExecute(CustomerUserInfoEntity customerUserInfoEntity) {
            super.onPostExecute(customerUserInfoEntity);
            if (customerUserInfoEntity != null) {
                if ("1".equals(customerUserInfoEntity.Result)) {
                    // With Result "1" but an empty list, tel stays null and the label is left
                    // unchanged, so dialling does nothing.
                    if (customerUserInfoEntity.getData().size() >= 1) {
                        tel = customerUserInfoEntity.getData().get(0).tel;
                        String name = customerUserInfoEntity.getData().get(0).username;
                        // A missing tel is replaced by the fallback number, which is also shown in
                        // place of the name.
                        if (StringUtils.isNullOrEmpty(tel)) {
                            tel = "4001234567";
                            tv_customer_name.setText(tel);
                        } else if (!StringUtils.isNullOrEmpty(name) && name.contains("房天下专属客户经理")) {
                            tv_customer_name.setText(tel);
                        } else {
                            tv_customer_name.setText(name);
                        }
                    }
                } else {
                    tel = "4001234567";
                    tv_customer_name.setText(tel);
                }
            } else {
                tel = "4001234567";
                tv_customer_name.setText(tel);
            }
        }

    }

    /**
     * 介绍详情异步类-电商
     */
    class GetDSIntroduceAsy extends
            AsyncTask<String, Void, DSIntroduceEntity> {
        private Dialog mProcessDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mProcessDialog == null) {
                mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据，请稍后...");
            }
            // Hides any error panel from an earlier attempt before the new request starts.
            getAllErrorGone();
        }

        @Override
        protected DSIntroduceEntity doInBackground(String... strings) {
            HashMap<String, String> map = new HashMap<>();
            map.put("test", "0");
            DSIntroduceEntity task = null;
            try {
                task = HttpApi.HttpGet(UtilsLog.HTTP_HOST_XF, "/xft/ad/GetChannlActivity", false, map, DSIntroduceEntity.class);
            } catch (Exception ignored) {
            }
            return task;
        }

        @Override
        protected void onPostExecute(DSIntroduceEntity result) {
            super.onPostExecute(result);
            if (mProcessDialog != null && mProcessDialog.isShowing()) {
                mProcessDialog.dismiss();
                mProcessDialog = null;
            }
            if (result != null) {
                // "001" is this endpoint's success status; any other status shows the data-error
                // panel instead of the list.
                if ("001".equals(result.status)) {
                    List<DSIntroduceInfo> IntroduceDS = result.data;
                    // Clears old entries first so a repeated load does not stack duplicate items.
                    ll_product_introductions_items.removeAllViews();
                    for (int i = 0; i < IntroduceDS.size(); i++) {
                        TextView tv = new TextView(mContext);
                        tv.setPadding(0, 10, 0, 10);
                        tv.setTextColor(Color.parseColor("#8D9496"));
                        tv.setTextSize(16);
                        // Each line reads title, a full-width colon, then content.
                        tv.setText(IntroduceDS.get(i).title + "：" + IntroduceDS.get(i).Content);
                        ll_product_introductions_items.addView(tv);
                    }
                } else {
                    getDataErrorVisible();
                }
            } else {
                Utils.toast(mContext, "网络连接异常，请稍后重试！");
                getNetErrorVisible();
            }
        }
    }

    /**
     * 介绍详情异步类-广告
     */
    class GetADIntroduceAsy extends
            AsyncTask<String, Void, ADIntroduceEntity> {
        private Dialog mProcessDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mProcessDialog == null) {
                mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据，请稍后...");
            }
            getAllErrorGone();
        }

        @Override
        protected ADIntroduceEntity doInBackground(String... strings) {
            HashMap<String, String> map = new HashMap<>();
            // The same endpoint serves the slogan with configType 5 in GetAD1IntroduceAsy, so only
            // this parameter tells the two requests apart.
            map.put("configType", "1");
            ADIntroduceEntity task = null;
            try {
                task = HttpApi.HttpGet(UtilsLog.HTTP_HOST_XF, "/KFYAPI/OrderService/getConfig.do", false, map, ADIntroduceEntity.class);
            } catch (Exception ignored) {
            }
            return task;
        }

        @Override
        protected void onPostExecute(ADIntroduceEntity result) {
            super.onPostExecute(result);
            if (mProcessDialog != null && mProcessDialog.isShowing()) {
                mProcessDialog.dismiss();
                mProcessDialog = null;
            }
            if (result != null) {
                //返回值：1=接口正常
                if ("1".equals(result.status)) {
                    ll_product_introductions_items.removeAllViews();
                    TextView tv = new TextView(mContext);
                    tv.setPadding(0, 10, 0, 10);
                    tv.setTextColor(Color.parseColor("#8D9496"));
                    tv.setTextSize(16);
                    tv.setText(result.obj);
                    ll_product_introductions_items.addView(tv);
                } else {
                    getDataErrorVisible();
                }
            } else {
                Utils.toast(mContext, "网络连接异常，请稍后重试！");
                getNetErrorVisible();
            }
        }
    }

    /**
     * 广告标语异步类
     */
    class GetAD1IntroduceAsy extends
            AsyncTask<String, Void, ADIntroduceEntity> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ADIntroduceEntity doInBackground(String... strings) {
            HashMap<String, String> map = new HashMap<>();
            map.put("configType", "5");
            ADIntroduceEntity task = null;
            try {
                task = HttpApi.HttpGet(UtilsLog.HTTP_HOST_XF, "/KFYAPI/OrderService/getConfig.do", false, map, ADIntroduceEntity.class);
            } catch (Exception ignored) {
            }
            return task;
        }

        @Override
        protected void onPostExecute(ADIntroduceEntity result) {
            super.onPostExecute(result);
            if (result != null) {
                //返回值：1=接口正常
                if ("1".equals(result.status)) {
                    tv_slogan.setText(result.obj);
                } else {
                    // Both a bad status and a failed request end with the same default slogan, so
                    // tv_slogan always gets some text.
                    tv_slogan.setText("一站式智能推广平台");
                }
            } else {
                tv_slogan.setText("一站式智能推广平台");
            }

        }

    }

    /**
     * 配置详情异步类
     */
    class GetConfigDetailsAsy extends
            AsyncTask<String, Void, ProductCofigTXYEntity> {
        private Dialog mProcessDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each task instance starts with a null dialog, so this shows a new progress dialog
            // for every run.
            if (mProcessDialog == null) {
                mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
            }
            getAllErrorGone();
        }

        @Override
        protected ProductCofigTXYEntity doInBackground(String... strings) {
            HashMap<String, String> map = new HashMap<>();
            map.put("GroupName", "XF");
            //按项目所在城市获取套餐
            map.put("CityName", mApp.getUserInfo().getProjectCity());
            ProductCofigTXYEntity task = null;
            try {
                task = HttpApi.HttpGet(UtilsLog.HTTP_HOST_XF, "/app/KFSWorkbench/GetAllVerions", false, map, ProductCofigTXYEntity.class);
            } catch (Exception ignored) {
            }
            return task;
        }

        @Override
        protected void onPostExecute(ProductCofigTXYEntity result) {
            super.onPostExecute(result);
            if (mProcessDialog != null && mProcessDialog.isShowing()) {
                mProcessDialog.dismiss();
                mProcessDialog = null;
            }
            if (result != null) {
                // 100 is this endpoint's success code; any other code shows the data-error panel
                // and leaves versionsList empty.
                if (result.Code == 100) {

                    tv_name.setText(result.ProductName);
                    // Stores the server's base date used for the earliest start and for call_time.
                    // If it is empty, later code falls back to the current date string.
                    beginDate = result.BeginDate;
                    OrderExpireTimeHours = result.OrderExpireTimeHours;//订单有效期--小时
                    versionsList.clear();
                    // Replaces the list object itself, so adapters built on the old list must be
                    // rebuilt, as done just below. If Versions is null, showPopupWindow later
                    // refuses to open.
                    versionsList = result.Versions;
                    if (versionsList != null && versionsList.size() > 0) {
                        // The new VersionAdapter highlights index 0, matching
                        // selectedVersionPosition's starting value and the hint set from element
                        // 0.
                        versionAdapter = new VersionAdapter(versionsList);
                        gv_version.setAdapter(versionAdapter);
                        tv_select_version_hint.setText("每月保量" + versionsList.get(0).ClueNum + "条精准线索");
                    } else {
                        Utils.toast(ProductDetailActivity.this, "获取套餐出错");
                    }

                    // The introduction is written even when the package list is empty, so the page
                    // still has its description text.
                    ll_product_introductions_items.removeAllViews();
                    TextView tv = new TextView(mContext);
                    tv.setPadding(0, 10, 0, 10);
                    tv.setTextColor(Color.parseColor("#8D9496"));
                    tv.setTextSize(16);
                    tv.setText(result.ProductIntroduce);
                    ll_product_introductions_items.addView(tv);

                } else {
                    getDataErrorVisible();
                }
            } else {
                Utils.toast(mContext, "网络连接异常，请稍后重试！");
                getNetErrorVisible();
            }
        }
    }
}
