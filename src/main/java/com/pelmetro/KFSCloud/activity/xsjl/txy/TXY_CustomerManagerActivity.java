/*
 * Shows a paged, filterable list of customers for the user's NewCode and lets the user move
 * checked customers to another sales consultant. Each of four filter bars opens a full-screen
 * popup list. Picking an entry stores its position in orderFlag, turns it into a request
 * parameter, relabels the bars through setOrderKS and reloads page 1 through getInterface.
 * GetCustomerListAsy reads those shared filter fields and the page counter; it replaces the list
 * on page 1 and appends on later pages, while the scroll and pull-to-refresh listeners move the
 * page counter. GetListAsy fills zygwList, which both the consultant filter and the transfer
 * dialog read, and the checked IDs gathered through the adapter callback feed CustomerTransferAsy.
 */
package com.pelmetro.KFSCloud.activity.xsjl.txy;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.adapter.BaseListAdapter;
import com.pelmetro.KFSCloud.adapter.TXY_CustomerManagerAdapter;
import com.pelmetro.KFSCloud.adapter.TXY_CustomerSelectAdapter;
import com.pelmetro.KFSCloud.entity.ConsultantSettingEntity;
import com.pelmetro.KFSCloud.entity.ConsultantSettingListEntity;
import com.pelmetro.KFSCloud.entity.CustomerTransferEntiy;
import com.pelmetro.KFSCloud.entity.TXY_CallStatusInfo;
import com.pelmetro.KFSCloud.entity.TXY_CallStatusResult;
import com.pelmetro.KFSCloud.entity.TXY_CustomerListInfo;
import com.pelmetro.KFSCloud.entity.TXY_CustomerListResult;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.utils.UtilsLog;
import com.pelmetro.KFSCloud.view.AlertDialog;
import com.pelmetro.KFSCloud.view.ErrorLayout;
import com.pelmetro.KFSCloud.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 客户列表
 */
public class TXY_CustomerManagerActivity extends MainActivity {
    private LayoutInflater inflater;

    private LinearLayout ll_cm_adviser, ll_cm_call, ll_cm_user_state, ll_cm_time, ll_none, ll_message_loading;
    private LinearLayout ll_cm_bottom;
    private RelativeLayout rl_content, rl_cm_main; // 父视图，盛放筛选条件的RelativeLayout
    private PullToRefreshListView lv_detail; // 客户列表
    private TextView tv_cm_adviser, tv_cm_call, tv_cm_user_state, tv_cm_time, tv_last_item, tv_none, tv_more_text, tv_pop_prompt;
    private TXY_CustomerManagerAdapter managerAdapter;
    private ListView lv_pop_adviser, lv_pop_call, lv_pop_time, lv_pop_customer_state;
    private ImageView iv_cm_adviser, iv_cm_call, iv_cm_user_state, iv_cm_time, iv_none, iv_pop_prompt;
    private AlertDialog alertDialog;
    private RoamAdapter roamAdapter;

    private TextView tv_cm_bottom_check, tv_cm_bottom_roam; // 底部状态栏，已选择、客户流转

    private View pop_adviser, pop_call, moreView, pop_time, pop_customer_state;
    private View popView; // 提示类弹出框

    private PopupWindow mPopView, mPopWindow; // 筛选条件弹出框，提示类弹出框
    private Dialog mProcessDialog; // 加载中
    private TXY_CustomerSelectAdapter mSelectAdapter;

    /**
     * Consultant labels used for the bar title. Indexes 0 to 2 are fixed entries and index 3
     * onward follows zygwList, so position p of 3 or more names zygwList.get(p - 3). It is always
     * rebuilt together with ADVISERPHONE, so one popup position is valid in both.
     */
    private String[] ADVISER;
    /**
     * Call filter entries. For any entry but index 0, the entry's own text is sent as
     * CallResultStr. GetCallStatusAsy can rebuild this array from the server and keeps the same
     * first entry at index 0.
     */
    private String[] CALL = new String[]{
            "全部", "通话成功", "被叫忙", "被叫拒接", "主叫提前挂机", "关机", "停机", "被叫无应答", "未呼"};
    /**
     * Popup text for the consultant filter. It has the same layout and length as ADVISER, but each
     * consultant entry also carries the mobile number after two spaces.
     */
    private String[] ADVISERPHONE;
    private String TIME[] = new String[]{
            "全部", "今日", "本周", "本月"};
    private String CustomerState[] = new String[]{
            "全部", "已到访", "已认购", "已签约"};

    private String customerState = "all"; // 客户状态
    private int itemSum = 0; // 底部已选择数量
    private boolean isPullRefresh = false; // 是否下拉刷新
    private String newcode, userid, userrole, passportid;

    /**
     * Selected position in each filter popup: index 0 is consultant, 1 is call status, 2 is
     * customer state and 3 is time. A value of 0 means the first entry, and setOrderKS then shows
     * that bar's default title.
     */
    private int orderFlag[] = new int[4]; // 筛选条件
    private int statusBarHeight = -1;
    /**
     * 1-based page that GetCustomerListAsy requests next. Every filter change, refresh and
     * onResume resets it to 1, the scroll listener increments it, and a failed later page steps it
     * back.
     */
    public int page = 1; // 第一页
    public int pagesize = 20; // 一页20条
    /**
     * Total item count reported by the server, parsed from TotalItemCount. It is compared with the
     * rows already loaded to decide whether more pages exist.
     */
    public int count = 0; // 客户总数
    private int lastItem; // 最后一个可视的item
    /**
     * onScroll sets isLastRow and onScrollStateChanged consumes it. isTransfer lets a tap on the
     * prompt image reload the list after a successful transfer.
     */
    private boolean isLastRow = false, isLoading, isTransfer; // 是否到达底部，是否加载中，是否客户流转成功
    private String newPassportid; // 流转目标置业顾问PassportID
    private int firstItem = 0;
    private String DOMAINURL = UtilsLog.HTTP_HOST_XF;
    private List<ConsultantSettingListEntity> zygwList = new ArrayList<ConsultantSettingListEntity>(); // 销售楼盘置业顾问list
    private List<TXY_CallStatusInfo> callStatusList = new ArrayList<TXY_CallStatusInfo>(); // 电话状态list
    /**
     * callresult and timerange stay null until their filter is first picked. advisoruserid starts
     * at "0", the value that position 0 of the consultant popup also sets.
     */
    private String callresult, advisoruserid = "0", timerange; // 参数：电话状态，置业顾问ID，时间
    /**
     * Checked IDs joined by commas with a trailing comma, built by setTextSum. CustomerTransferAsy
     * drops the last character before sending.
     */
    private String customerIDs; // 客户流转id的集合
    private boolean isCheckBottom; // 底部状态栏是否全选
    /**
     * Replaced by the server's list on page 1 and appended to on later pages. Because the
     * reference can change, the adapter is re-pointed with updateDatas after each successful load.
     */
    private List<TXY_CustomerListInfo> customerList = new ArrayList<TXY_CustomerListInfo>(); // 客户列表集合

    /**
     * Holds the latest list request so that getInterface can cancel it before starting another
     * one.
     */
    private GetCustomerListAsy getCustomerListAsy;

    /**
     * Filled in initData; heightPixels limits the height of long filter popups.
     */
    private int heightPixels,widthPixels;//屏幕高度、宽度

    /**
     * The order matters: initData reads the user info and screen size, initView builds the views
     * and adapters that registerListener attaches to, and init seeds the consultant arrays before
     * any popup can read them. The first list load comes from onResume, which runs after this.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.txy_activity_cm_main);
        setTitle("客户列表");
        initData();
        initView();
        registerListener();
        init();
    }

    /**
     * Resets to page 1 and refetches each time the screen comes back to the foreground, including
     * right after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        getInterface();
    }

    private void initData() {
        // 数据
        newcode = SouFunApplication.getSelf().getUserInfo().NewCode;
        // userid and passportid both take the passport ID, and both are sent in the list request.
        userid = mApp.getUserInfo().getPassportID();
        userrole = mApp.getUserInfo().identityTypeVosId;
        passportid = mApp.getUserInfo().getPassportID();

        // The screen height read here later limits the height of tall filter popups in onClick.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        heightPixels=dm.heightPixels;
        widthPixels=dm.widthPixels;
    }

    private void initView() {
        // 父视图
        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        errorLayout = new ErrorLayout(this, rl_content, -1);
        rl_cm_main = (RelativeLayout) findViewById(R.id.rl_cm_main);

        // 筛选条件
        ll_cm_adviser = (LinearLayout) findViewById(R.id.ll_cm_adviser);
        tv_cm_adviser = (TextView) findViewById(R.id.tv_cm_adviser);
        iv_cm_adviser = (ImageView) findViewById(R.id.iv_cm_adviser);
        ll_cm_call = (LinearLayout) findViewById(R.id.ll_cm_call);
        tv_cm_call = (TextView) findViewById(R.id.tv_cm_call);
        iv_cm_call = (ImageView) findViewById(R.id.iv_cm_call);
        ll_cm_user_state = (LinearLayout) findViewById(R.id.ll_cm_user_state);
        tv_cm_user_state = (TextView) findViewById(R.id.tv_cm_user_state);
        iv_cm_user_state = (ImageView) findViewById(R.id.iv_cm_user_state);
        ll_cm_time = (LinearLayout) findViewById(R.id.ll_cm_time);
        tv_cm_time = (TextView) findViewById(R.id.tv_cm_time);
        iv_cm_time = (ImageView) findViewById(R.id.iv_cm_time);

        // 筛选条件弹出框
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each filter inflates its own copy of the same popup layout, so each ListView keeps its
        // own adapter and click listener.
        pop_adviser = inflater.inflate(R.layout.txy_pop_customer, null);
        pop_call = inflater.inflate(R.layout.txy_pop_customer, null);
        pop_time = inflater.inflate(R.layout.txy_pop_customer, null);
        pop_customer_state = inflater.inflate(R.layout.txy_pop_customer, null);
        lv_pop_adviser = (ListView) pop_adviser.findViewById(R.id.lv);
        lv_pop_call = (ListView) pop_call.findViewById(R.id.lv);
        lv_pop_call.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv_pop_time = (ListView) pop_time.findViewById(R.id.lv);
        lv_pop_customer_state = (ListView) pop_customer_state.findViewById(R.id.lv);
        lv_pop_customer_state.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // 提示类弹出框
        popView = inflater.inflate(R.layout.txy_pop_prompt, null);
        tv_pop_prompt = (TextView) popView.findViewById(R.id.tv_pop_prompt);
        iv_pop_prompt = (ImageView) popView.findViewById(R.id.iv_pop_prompt);

        // 列表
        moreView = inflater.inflate(R.layout.more, null);//创建加载更多面板
        moreView.setBackgroundColor(Color.parseColor("#FAF9F9"));
        tv_more_text = (TextView) moreView.findViewById(R.id.tv_more_text);
        getStatusBarHeight();
        lv_detail = (PullToRefreshListView) findViewById(R.id.lv_detail);

        // 底部状态栏
        ll_cm_bottom = (LinearLayout) findViewById(R.id.ll_cm_bottom);
        ll_cm_bottom.setVisibility(View.VISIBLE);
        tv_cm_bottom_check = (TextView) findViewById(R.id.tv_cm_bottom_check);
        tv_cm_bottom_roam = (TextView) findViewById(R.id.tv_cm_bottom_roam);

        // The adapter starts on the same list object as customerList. A page-1 load swaps that
        // reference, and updateDatas passes the new one on.
        managerAdapter = new TXY_CustomerManagerAdapter(this, customerList);
        lv_detail.setAdapter(managerAdapter);

        // Shares the zygwList object itself, so the clear and addAll in GetListAsy show up in the
        // transfer dialog without a new adapter.
        roamAdapter = new RoamAdapter(this, zygwList);
        // 空布局
        ll_none = (LinearLayout) findViewById(R.id.ll_none);
        iv_none = (ImageView) findViewById(R.id.iv_none);
        tv_none = (TextView) findViewById(R.id.tv_none);
    }

    private void getStatusBarHeight() {
        // Looks up the platform status bar dimension by name. If the lookup returns no resource
        // id, statusBarHeight keeps its -1.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
    }

    // 设置监听器
    private void registerListener() {
        ll_cm_adviser.setOnClickListener(this);
        ll_cm_call.setOnClickListener(this);
        ll_cm_user_state.setOnClickListener(this);
        ll_cm_time.setOnClickListener(this);
        tv_cm_bottom_roam.setOnClickListener(this);
        iv_pop_prompt.setOnClickListener(this);

        // The adapter reports its whole set of checked IDs on every change, and setTextSum
        // rebuilds customerIDs and the counter from that set.
        managerAdapter.setCallbackListener(new TXY_CustomerManagerAdapter.CallbackListener() {
            @Override
            public void updateData(Set<String> hasCheckedCustomerId) {
                setTextSum(hasCheckedCustomerId);
            }
        });

        // Positions 0, 1 and 2 map to the fixed IDs "0", "-1" and "-2"; later positions map to a
        // consultant's passport ID. For example, position 4 reads zygwList.get(1). Each selection
        // clears the checks, because the rows are about to change.
        lv_pop_adviser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPopView.dismiss();
                page = 1;
                setAllCheckNull(); // 初始化所有选中状态
                orderFlag[0] = position;
                if (position == 0) {
                    advisoruserid = "0";
                } else if (position == 1) {
                    advisoruserid = "-1";
                } else if (position == 2) {
                    advisoruserid = "-2";
                } else {
                    advisoruserid = zygwList.get(position - 3).getAgentPassportID() + "";
                }
                setOrderKS();
                getInterface();
            }
        });

        // Position 0 sends an empty call filter. Any other position sends the entry text itself,
        // for example position 2 sends CALL[2].
        lv_pop_call.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPopView.dismiss();
                page = 1;
                setAllCheckNull(); // 初始化所有选中状态
                orderFlag[1] = position;
                if (position != 0) {
                    callresult = CALL[position];
                } else {
                    callresult = "";
                }
                setOrderKS();
                getInterface();
            }
        });

        // Maps positions 1 to 3 to the state codes "1" to "3". Position 0 and any unexpected
        // position fall back to "all".
        lv_pop_customer_state.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPopView.dismiss();
                page = 1;
                orderFlag[2] = position;
                // 客户状态（1已到访2已认购3已签约）
                if (orderFlag[2] == 0) {
                    customerState = "all";
                } else if (orderFlag[2] == 1) {
                    customerState = "1";
                } else if (orderFlag[2] == 2) {
                    customerState = "2";
                } else if (orderFlag[2] == 3) {
                    customerState = "3";
                } else {
                    customerState = "all";
                }
                setOrderKS();
                getInterface();
            }
        });

        // Positions 0 to 3 become the TimeRange codes "0" to "3"; any other position sends an
        // empty string.
        lv_pop_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPopView.dismiss();
                page = 1;
                setAllCheckNull(); // 初始化所有选中状态
                orderFlag[3] = position;
                if (orderFlag[3] == 0) {
                    timerange = "0";
                } else if (orderFlag[3] == 1) {
                    timerange = "1";
                } else if (orderFlag[3] == 2) {
                    timerange = "2";
                } else if (orderFlag[3] == 3) {
                    timerange = "3";
                } else {
                    timerange = "";
                }
                setOrderKS();
                getInterface();
            }
        });

        // Sets page 1 and a pull-refresh flag that makes the next successful load clear the
        // checks. If the first visible row is not row 0, the refresh is ended at once without a
        // request; otherwise page 1 is reloaded unless a load is flagged as running.
        lv_detail.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isPullRefresh = true;
                page = 1;
                if (firstItem != 0) {// 当前可见的item的值
                    isLoading = false;
                    lv_detail.onRefreshComplete();
                } else {
                    if (!isLoading) {
                        getInterface();
                    }
                }
            }
        });

        lv_detail.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only after scrolling stops at the bottom and fewer rows are
                // shown than the server total. For example, 20 rows with count 45 adds the loading
                // footer if it is missing, moves page to 2 and fetches. isLastRow is cleared so
                // the same stop does not fetch twice.
                if (isLastRow && scrollState == SCROLL_STATE_IDLE) {
                    if ((managerAdapter.getCount()) < count) {
                        if (lv_detail.getFooterViewsCount() == 0) {
                            lv_detail.addFooterView(moreView);//加载更多
                            tv_more_text.setText("加载中...");
                        }
                        page++;
                        isLastRow = false;
                        getInterface();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount,
                                 final int totalItemCount) {
                // The bottom is reached when the last visible index reaches totalItemCount. An
                // empty list (total 0) never counts as the bottom.
                lastItem = firstVisibleItem + visibleItemCount;
                firstItem = firstVisibleItem;
                if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount > 0 && !isLoading) {
                    // 已滑到列表底部
                    isLastRow = true;
                }
            }
        });
    }

    // 初始化所有选中状态
    private void setAllCheckNull() {
        // Clears the adapter's checked state and resets the bottom counter text to zero.
        managerAdapter.initCheck();
        itemSum = 0;
        tv_cm_bottom_check.setText("已选择" + itemSum + "条");
    }

    /**
     * Relabels all four bars from orderFlag. The consultant bar uses ADVISER, which has names
     * only, while its popup shows ADVISERPHONE. A non-zero index must still exist in its array,
     * because ADVISER or CALL may be rebuilt by the server calls.
     */
    private void setOrderKS() {
        if (orderFlag[0] == 0) {
            tv_cm_adviser.setText("置业顾问");
        } else {
            tv_cm_adviser.setText(ADVISER[orderFlag[0]]);
        }
        if (orderFlag[1] == 0) {
            tv_cm_call.setText("呼叫状态");
        } else {
            tv_cm_call.setText(CALL[orderFlag[1]]);
        }
        if (orderFlag[2] == 0) {
            tv_cm_user_state.setText("客户状态");
        } else {
            tv_cm_user_state.setText(CustomerState[orderFlag[2]]);
        }
        if (orderFlag[3] == 0) {
            tv_cm_time.setText("时间");
        } else {
            tv_cm_time.setText(TIME[orderFlag[3]]);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_cm_adviser:
                // Each open builds a fresh select adapter from the current array, so consultant or
                // call entries loaded since the last open are shown. The current position is
                // passed as text.
                mSelectAdapter = new TXY_CustomerSelectAdapter(mContext, ADVISERPHONE, orderFlag[0] + "");
                lv_pop_adviser.setAdapter(mSelectAdapter);
                showPop(pop_adviser, ll_cm_adviser,tv_cm_adviser,iv_cm_adviser,false);
                break;
            case R.id.ll_cm_call:
                mSelectAdapter = new TXY_CustomerSelectAdapter(mContext, CALL, orderFlag[1] + "");

                if (CALL != null) {
                    // A call list longer than nine entries is limited to two thirds of the screen
                    // height, for example 1280 px on a 1920 px screen. Shorter lists keep the
                    // layout's own height.
                    if (CALL.length >9) {
                        ViewGroup.LayoutParams layoutParams = lv_pop_call.getLayoutParams();
                        layoutParams.height = (heightPixels * 2) / 3;
                        lv_pop_call.setLayoutParams(layoutParams);
                        lv_pop_call.requestLayout();
                    }
                }

                lv_pop_call.setAdapter(mSelectAdapter);
                showPop(pop_call, ll_cm_call,tv_cm_call,iv_cm_call,false);
                break;
            case R.id.ll_cm_time:
                mSelectAdapter = new TXY_CustomerSelectAdapter(mContext, TIME, orderFlag[3] + "");
                lv_pop_time.setAdapter(mSelectAdapter);
                showPop(pop_time, ll_cm_time,tv_cm_time,iv_cm_time,false);
                break;

            case R.id.tv_cm_bottom_roam:
                // Clears any earlier consultant choice before checks run. The dialog opens only if
                // consultants are loaded and at least one customer is checked; otherwise a prompt
                // explains which condition is missing.
                newPassportid = "";
                roamAdapter.setPosition(-1);
                alertDialog = new AlertDialog(this);
                if (zygwList == null || zygwList.size() == 0) {
                    tv_pop_prompt.setText("此楼盘未绑定置业顾问");
                    showPromptPop();
                    isTransfer = false;
                } else {
                    if (StringUtils.isNullOrEmpty(customerIDs)) {
                        tv_pop_prompt.setText("请选择需要流转的客户");
                        showPromptPop();
                        isTransfer = false;
                    } else {
                        alertDialog.builder().setTitle("置业顾问列表")
                                .setList(zygwList, roamAdapter)
                                .setListViewHeightBasedOnChildren(roamAdapter)
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The transfer starts only after a row in RoamAdapter has set
                                // newPassportid; otherwise the user sees a prompt.
                                if (!StringUtils.isNullOrEmpty(newPassportid)) {
                                    new CustomerTransferAsy().execute();
                                } else {
                                    tv_pop_prompt.setText("您未选择置业顾问");
                                    showPromptPop();
                                    isTransfer = false;
                                }
                            }
                        }).show();
                    }
                }
                break;
            case R.id.iv_pop_prompt:
                // showPromptPop dismisses the prompt while it is showing. After a successful
                // transfer, page 1 is also reloaded so moved customers leave the list.
                showPromptPop();
                if (isTransfer) {
                    page = 1;
                    getInterface();
                }
                break;

            case R.id.ll_cm_user_state:
                mSelectAdapter = new TXY_CustomerSelectAdapter(mContext, CustomerState, orderFlag[2] + "");

                if (CustomerState != null) {
                    if (CustomerState.length >9) {
                        ViewGroup.LayoutParams layoutParams = lv_pop_customer_state.getLayoutParams();
                        layoutParams.height = (heightPixels * 2) / 3;
                        lv_pop_customer_state.setLayoutParams(layoutParams);
                        lv_pop_customer_state.requestLayout();
                    }
                }

                lv_pop_customer_state.setAdapter(mSelectAdapter);
                showPop(pop_customer_state, ll_cm_user_state,tv_cm_user_state,iv_cm_user_state,false);
                break;

            default:
                break;
        }
    }


    /**
     * From API 24, places the popup at the screen position just under the anchor with
     * showAtLocation instead of showAsDropDown. On API 25 it also sets the popup height to the
     * space left below the anchor. For example, a 1920 px screen with an anchor top of 300, an
     * anchor height of 120 and yoff 0 gives a height of 1500 and a y of 420.
     */
    public void showAsDropDown(PopupWindow pw, View anchor, int  xoff, int yoff) {
        if (Build.VERSION.SDK_INT >= 24) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            if (Build.VERSION.SDK_INT == 25) {
                //适配7.1屏幕重新计算高度
                WindowManager wm = (WindowManager) pw.getContentView().getContext().getSystemService(Context.WINDOW_SERVICE);
                int screenHeight =wm.getDefaultDisplay().getHeight();
                pw.setHeight(screenHeight - location[1] - anchor.getHeight() - yoff);
            }
            pw.showAtLocation(anchor,Gravity.NO_GRAVITY, xoff, location[1] + anchor.getHeight() + yoff);
        } else {
            pw.showAsDropDown(anchor, xoff, yoff);
        }
    }


    /**
     * Works as a toggle on the single shared mPopView. With no popup it creates and shows one; if
     * one is showing it dismisses it and drops the reference; if one exists but is hidden it
     * builds a new one. Opening highlights the bar's text and arrow, and the dismiss listener
     * restores them whichever way the popup closes.
     */
    private void showPop(final View popContent, View anchorView, final TextView textView, final ImageView imageView, final boolean flag) {
        if (mPopView == null) {
            if (!StringUtils.isNullOrEmpty(textView.toString())) {
                textView.setTextColor(mContext.getResources().getColor(R.color.blue_02));
                imageView.setBackgroundResource(R.drawable.mxf_screen_bai);
            }
            // A focusable full-screen window with a half-black background, then set to alpha 200,
            // dims the list below the filter bar.
            mPopView = new PopupWindow(popContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            mPopView.setBackgroundDrawable(new ColorDrawable(0x80000000));
            mPopView.getBackground().setAlpha(200);

            showAsDropDown(mPopView,anchorView,0,0);
            mPopView.setOnDismissListener(
                    new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {

                            if (flag) {
                                textView.setTextColor(mContext.getResources().getColor(R.color.cm_text));
                            } else {
                                textView.setTextColor(mContext.getResources().getColor(R.color.cm_text));
                            }
                            imageView.setBackgroundResource(R.drawable.mxf_screen_hui);
                        }
                    }
            );
            mPopView.update();
        } else if (mPopView.isShowing()) {
            mPopView.dismiss();
            mPopView = null;
        } else {
            if (!StringUtils.isNullOrEmpty(textView.toString())) {
                textView.setTextColor(mContext.getResources().getColor(R.color.blue_02));
                imageView.setBackgroundResource(R.drawable.mxf_screen_bai);
            }
            mPopView = null;
            mPopView = new PopupWindow(popContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            mPopView.setBackgroundDrawable(new ColorDrawable(0x80000000));
            mPopView.getBackground().setAlpha(200);
            mPopView.setOutsideTouchable(false);
            mPopView.setOnDismissListener(
                    new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            if (flag) {
                                textView.setTextColor(mContext.getResources().getColor(R.color.cm_text));
                            } else {
                                textView.setTextColor(mContext.getResources().getColor(R.color.cm_text));
                            }
                            imageView.setBackgroundResource(R.drawable.mxf_screen_hui);
                        }
                    }
            );
            showAsDropDown(mPopView,anchorView,0,0);
            mPopView.update();
        }
    }

    // 提示类弹出框
    private void showPromptPop() {
        // Uses the same toggle pattern as showPop for the prompt window, centered on rl_cm_main
        // with a fully transparent background. Calling it while the prompt is showing closes the
        // prompt.
        if (mPopWindow == null) {
            mPopWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            mPopWindow.getBackground().setAlpha(200);
            mPopWindow.showAtLocation(rl_cm_main, Gravity.CENTER, 0, 0);
            mPopWindow.update();
        } else if (mPopWindow.isShowing()) {
            mPopWindow.dismiss();
            mPopWindow = null;
        } else {
            mPopWindow = null;
            mPopWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            mPopWindow.getBackground().setAlpha(200);
            mPopWindow.showAtLocation(rl_cm_main, Gravity.CENTER, 0, 0);
            mPopWindow.update();
        }
    }

    public void setTextSum(Set<String> hasCheckedCustomerId) {
        // Copies the set into a list and appends each ID with a comma. For example, IDs 12 and 34
        // give "12,34," or "34,12,", depending on the set's iteration order. An empty set gives an
        // empty string and a count of zero.
        ArrayList<String> customerIdList = new ArrayList<>(hasCheckedCustomerId);
        StringBuffer sb = new StringBuffer();
        for (int j = 0; j < customerIdList.size(); j++) {
            sb.append(customerIdList.get(j));
            sb.append(",");
        }
        customerIDs = sb.toString();
        itemSum = hasCheckedCustomerId.size();
        // 更新已选择数量
        tv_cm_bottom_check.setText("已选择" + itemSum + "条");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the filter popup and the loading dialog so that neither window outlives the
        // activity.
        if (mPopView!=null&&mPopView.isShowing()){
            mPopView.dismiss();
            mPopView=null;
        }
        if (mProcessDialog != null && mProcessDialog.isShowing()) {
            mProcessDialog.dismiss();
            mProcessDialog = null;
        }
    }

    private void init() {
        // Seeds both consultant arrays with the three fixed entries so the consultant filter works
        // before GetListAsy returns or if it fails. The fetch then starts and may replace the
        // arrays.
        ADVISER = new String[3];
        ADVISER[0] = "全部";
        ADVISER[1] = "售楼处";
        ADVISER[2] = "待抢客";

        ADVISERPHONE = new String[3];
        ADVISERPHONE[0] = "全部";
        ADVISERPHONE[1] = "售楼处";
        ADVISERPHONE[2] = "待抢客";

        new GetListAsy().execute();
    }

    private void getInterface() {
        // Cancels the previous list task when it has not already been cancelled, so an older
        // response cannot overwrite the newer filter or page. Every reload goes through here.
        if(getCustomerListAsy!=null&&!getCustomerListAsy.isCancelled()){
            getCustomerListAsy.cancel(true);
        }
        getCustomerListAsy = new GetCustomerListAsy();
        getCustomerListAsy.execute();
    }

    //********************************* get 接口 *********************************************

    /**
     * 获取客户列表
     */
    class GetCustomerListAsy extends AsyncTask<String, Void, TXY_CustomerListResult> {
        /**
         * Set in onCancelled; onPostExecute ignores results once the flag is set.
         */
        private boolean isCancel = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Creates the loading dialog only when none exists, so overlapping requests share one
            // dialog; any finishing request dismisses it.
            if (mProcessDialog == null) {
                mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据，请稍后...");
            }
            getAllErrorGone();
        }

        @Override
        protected TXY_CustomerListResult doInBackground(String... params) {
            // Every filter value comes from the activity fields as they are when this runs, so a
            // filter change must set its field before calling getInterface.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("NewCode", newcode);
            map.put("UserID", userid);
            map.put("UserRole", userrole);
            map.put("ProductStyle", "2003");
            map.put("AdvisorUserId", advisoruserid);
            map.put("CallResultStr", callresult);
            map.put("CustomerState", customerState);
            map.put("TimeRange", timerange);
            map.put("PageIndex", page + "");
            map.put("PageSize", pagesize + "");
            map.put("PassPortID", passportid);
            return HttpApi.HttpGet(DOMAINURL, "nhe/api/Customer/CustomerList", false, map, TXY_CustomerListResult.class);
        }

        @Override
        protected void onPostExecute(TXY_CustomerListResult result) {
            super.onPostExecute(result);
            if (mProcessDialog != null && mProcessDialog.isShowing()) {
                mProcessDialog.dismiss();
                mProcessDialog = null;
            }
            if (!isCancel) {
                // A failed later page keeps the rows already shown and rolls page back. For
                // example, when a page-3 request fails, page returns to 2 and the next scroll to
                // the bottom asks for page 3 again.
                if (page > 1 && (result == null || !"1".equals(result.getResult()))) {
                    page--;
                    tv_more_text.setText("上滑加载更多");
                    Utils.toast(mContext, "加载失败，请稍后重试！");
                    isLoading = false;
                    lv_detail.onRefreshComplete();
                    return;
                }
                // Hides both the list and the empty layout, and each branch below shows only the
                // view it needs.
                lv_detail.setVisibility(View.GONE);
                ll_none.setVisibility(View.GONE);
                // Clears the checks only on a pull-refresh that reloads page 1; the flag is reset
                // so later pages keep their selections.
                if (isPullRefresh && page == 1) { // 下拉刷新
                    setAllCheckNull(); // 初始化所有选中状态
                    isPullRefresh = false;
                }
                if (result != null) {
                    if (!StringUtils.isNullOrEmpty(result.getResult()) && "1".equals(result.getResult())) {
                        // Page 1 replaces customerList with the server's list object; later pages
                        // append to it.
                        if (page == 1) {
                            if (customerList != null) {
                                customerList.clear();
                            }
                            customerList = result.getCustomerList();
                        } else {
                            customerList.addAll(result.getCustomerList());
                        }

                        if(!StringUtils.isNullOrEmpty(result.getTotalItemCount())){
                            // Integer.valueOf throws NumberFormatException when TotalItemCount is
                            // not a whole number.
                            count = Integer.valueOf(result.getTotalItemCount());
                        }
                        if (customerList == null || customerList.size() == 0) {
                            ll_none.setVisibility(View.VISIBLE);
                            iv_none.setImageResource(R.drawable.mxf_data_null);
                            tv_none.setText("无数据");
                            initError("暂无客户");
                            getDataNullVisible();
                        } else {
                            lv_detail.setVisibility(View.VISIBLE);
                            // Keeps the footer while the server total exceeds the rows that the
                            // pages so far can hold. For example, count 45 keeps it at page 2 (40
                            // rows) and removes it at page 3 (60).
                            if (count > page * pagesize) {
                                if (lv_detail.getFooterViewsCount() == 0) {
                                    lv_detail.addFooterView(moreView);
                                    tv_more_text.setText("上滑加载更多");
                                }
                            } else {
                                if (lv_detail.getFooterViewsCount() > 0) {
                                    lv_detail.removeFooterView(moreView);
                                }
                            }
                            managerAdapter.updateDatas(customerList);
                            // Page 1 uses notifyDataSetInvalidated because the whole data set was
                            // replaced; later pages use notifyDataSetChanged because rows were
                            // only added.
                            if (page == 1) {
                                managerAdapter.notifyDataSetInvalidated();
                            } else {
                                managerAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // The server answered but its Result was not "1", which is shown as an
                        // interface error rather than a network error.
                        ll_none.setVisibility(View.VISIBLE);
                        iv_none.setImageResource(R.drawable.mxf_data_error);
                        tv_none.setText("接口出错");
                        getDataErrorVisible();
                    }
                } else {
                    // A null result is shown as a network error, with both the empty layout and a
                    // toast.
                    ll_none.setVisibility(View.VISIBLE);
                    iv_none.setImageResource(R.drawable.mxf_net_error);
                    tv_none.setText("暂无网络");
                    Utils.toast(mContext, "网络连接异常，请稍后重试！");
                    getNetErrorVisible();
                }

                isLoading = false;
                lv_detail.onRefreshComplete();
            }
        }

        @Override
        protected void onCancelled(TXY_CustomerListResult TXY_CustomerListResult) {
            super.onCancelled(TXY_CustomerListResult);
            isCancel = true;
        }
    }

    /**
     * 获取电话状态
     */
    class GetCallStatusAsy extends AsyncTask<String, Void, TXY_CallStatusResult> {

        @Override
        protected TXY_CallStatusResult doInBackground(String... params) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("", "");
            return HttpApi.HttpGet(DOMAINURL, "app/KFSWorkbench/AllCallResults", false, map, TXY_CallStatusResult.class);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(TXY_CallStatusResult callStatusResult) {
            super.onPostExecute(callStatusResult);
            // A null response leaves CALL unchanged; a non-"1" status shrinks it to the single
            // first entry.
            if (callStatusResult != null) {
                if ("1".equals(callStatusResult.getStatus())) {
                    if (callStatusList != null) {
                        callStatusList.clear();
                    }
                    callStatusList.addAll(callStatusResult.getData());
                    // The array has one more slot than the server list, so server entry i lands at
                    // index i + 1. For example, 5 statuses give a CALL array of length 6.
                    CALL = new String[callStatusList.size() + 1];
                    CALL[0] = "全部";
                    if (callStatusList.size() != 0) {
                        for (int i = 0; i < callStatusList.size(); i++) {
                            CALL[i + 1] = callStatusList.get(i).getResultDescription();
                        }
                    }
                } else {
                    CALL = new String[1];
                    CALL[0] = "全部";
                }
            }
        }
    }

    /**
     * 获取置业顾问
     */
    class GetListAsy extends AsyncTask<String, Void, ConsultantSettingEntity> {

        @Override
        protected ConsultantSettingEntity doInBackground(String... params) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("newcode", newcode);
            return HttpApi.HttpGet(UtilsLog.HTTP_HOST_XF, "app/KFSWorkbench/GetAgentDisableList", false, map, ConsultantSettingEntity.class);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ConsultantSettingEntity consultantSettingEntity) {
            super.onPostExecute(consultantSettingEntity);
            // A null response leaves both consultant arrays unchanged. A status other than 1
            // resets them to the three fixed entries. Status 1 with an empty list only empties
            // zygwList and leaves the arrays as they were.
            if (consultantSettingEntity != null) {
                if (consultantSettingEntity.getStatus() == 1) {
                    if (zygwList != null) {
                        zygwList.clear();
                    }
                    zygwList.addAll(consultantSettingEntity.getData());
                    if (zygwList.size() != 0) {
                        // Consultant j lands at index j + 3 in both arrays, so the positions used
                        // by the filter handler and setOrderKS match zygwList.get(position - 3).
                        ADVISER = new String[zygwList.size() + 3];
                        ADVISER[0] = "全部";
                        ADVISER[1] = "售楼处";
                        ADVISER[2] = "待抢客";

                        ADVISERPHONE = new String[zygwList.size() + 3];
                        ADVISERPHONE[0] = "全部";
                        ADVISERPHONE[1] = "售楼处";
                        ADVISERPHONE[2] = "待抢客";

                        for (int j = 0; j < zygwList.size(); j++) {
                            ADVISER[j + 3] = zygwList.get(j).getAgentName();
                            ADVISERPHONE[j + 3] = zygwList.get(j).getAgentName() + "  " + zygwList.get(j).getAgentMobile();
                        }
                    }
                } else {
                    ADVISER = new String[3];
                    ADVISER[0] = "全部";
                    ADVISER[1] = "售楼处";
                    ADVISER[2] = "待抢客";

                    ADVISERPHONE = new String[3];
                    ADVISERPHONE[0] = "全部";
                    ADVISERPHONE[1] = "售楼处";
                    ADVISERPHONE[2] = "待抢客";
                }
            }
        }
    }

    /**
     * 客户流转接口
     */
    class CustomerTransferAsy extends AsyncTask<String, Void, CustomerTransferEntiy> {

        @Override
        protected CustomerTransferEntiy doInBackground(String... params) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("NewCode", newcode);
            map.put("PassPortID", newPassportid);
            // Removes the trailing comma that setTextSum appends. For example, "12,34," is sent as
            // "12,34".
            map.put("CustomerIDs", customerIDs.substring(0, customerIDs.length() - 1));
            return HttpApi.HttpGet(DOMAINURL, "nhe/api/Customer/CustomerTransfer", false, map, CustomerTransferEntiy.class);
        }

        @Override
        protected void onPostExecute(CustomerTransferEntiy customerTransferEntiy) {
            super.onPostExecute(customerTransferEntiy);
            if (customerTransferEntiy != null) {
                // Only a Result of 1 counts as success. It sets isTransfer and clears the checks,
                // so the next tap on the prompt image reloads page 1.
                if (customerTransferEntiy.Result == 1) {
                    tv_pop_prompt.setText("客户流转成功");
                    isTransfer = true;
                    setAllCheckNull(); // 初始化所有选中状态
                } else {
                    tv_pop_prompt.setText("客户流转失败");
                }
            } else {
                tv_pop_prompt.setText("客户流转失败");
            }
            showPromptPop();
            // Clears the chosen consultant after every attempt, so the next transfer needs a fresh
            // choice in the dialog.
            newPassportid = "";
        }
    }

    //********************************* 其他方法 *********************************************

    /**
     * 弹框列表适配器 - 选择跟进置业顾问
     */
    public class RoamAdapter extends BaseListAdapter {
        /**
         * Lists consultants in the transfer dialog and highlights the tapped row. A tap also
         * writes that consultant's passport ID into the activity's newPassportid for the confirm
         * button.
         */
        private LayoutInflater inflater = null;
        private List<ConsultantSettingListEntity> values = new ArrayList<ConsultantSettingListEntity>();
        /**
         * Index of the highlighted row; -1 means none, which the roam click resets before the
         * dialog opens.
         */
        private int mPosition = -1;

        public RoamAdapter(Context context, List values) {
            super(context, values);
            inflater = LayoutInflater.from(context);
            this.values = values;
        }

        /**
         * Sets the highlight and redraws so the new highlight appears on the rows.
         */
        private void setPosition(int position) {
            mPosition = position;
            notifyDataSetChanged();
        }

        @Override
        protected View getItemView(View convertView, final int position) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.txy_roam_item, null);
                holder.tv_roam_name = (TextView) convertView.findViewById(R.id.tv_roam_name);
                holder.tv_roam_phone = (TextView) convertView.findViewById(R.id.tv_roam_phone);
                holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ConsultantSettingListEntity info = (ConsultantSettingListEntity) values.get(position);
            holder.tv_roam_name.setText(info.getAgentName());
            holder.tv_roam_phone.setText(info.getAgentMobile());
            // Rows are recycled, so the background is set on both branches so that a reused view
            // does not keep an old highlight.
            if (mPosition == position) {
                holder.rl_item.setBackgroundColor(getResources().getColor(R.color.gray_888));
            } else {
                holder.rl_item.setBackgroundColor(getResources().getColor(R.color.whitesmoke));
            }

            // The click listener is replaced on every bind so that it refers to the row's current
            // entry and position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    newPassportid = info.getAgentPassportID() + "";
                    mPosition = position;
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class ViewHolder {
            private TextView tv_roam_name, tv_roam_phone;
            private RelativeLayout rl_item;
        }

    }
}
