/*
 * Shows a paged, filterable list of customers for the current property and lets the user move
 * checked customers to another adviser. Each of the four filter tabs opens a popup list. Picking
 * an entry stores its index in orderFlag, maps it to a request parameter, resets page to 1 and
 * calls getInterface, which cancels any running GetCustomerListAsy and starts a new one that reads
 * the shared page and filter fields. Pull-to-refresh reloads page 1, and scrolling to the bottom
 * raises page to append rows. GetListAsy, started once from init, fills the adviser list used by
 * both the adviser filter and the transfer dialog. CustomerTransferAsy sends the checked IDs to
 * the chosen adviser, and a prompt popup reports the outcome.
 */
package com.pelmetro.KFSCloud.activity.xsjl.eb;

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
import com.pelmetro.KFSCloud.adapter.EB_CustomerManagerAdapter;
import com.pelmetro.KFSCloud.adapter.EB_CustomerSelectAdapter;
import com.pelmetro.KFSCloud.entity.EB_CustomerListInfo;
import com.pelmetro.KFSCloud.entity.EB_CustomerListResult;
import com.pelmetro.KFSCloud.entity.EB_TransferResult;
import com.pelmetro.KFSCloud.entity.EB_ZygwListInfo;
import com.pelmetro.KFSCloud.entity.EB_ZygwResult;
import com.pelmetro.KFSCloud.entity.TXY_CallStatusInfo;
import com.pelmetro.KFSCloud.entity.TXY_CallStatusResult;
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
 * 功能：客户管理列表
 */
public class EB_CustomerManagerActivity extends MainActivity {

    private RelativeLayout rl_content;
    private RelativeLayout rl_cm_main;
    private LinearLayout ll_cm_adviser;         //置业顾问
    private TextView tv_cm_adviser;
    private ImageView iv_cm_adviser;
    private LinearLayout ll_cm_customer_state;  //客户状态
    private TextView tv_cm_customer_state;
    private ImageView iv_cm_customer_state;
    private LinearLayout ll_cm_time;            //时间
    private TextView tv_cm_time;
    private ImageView iv_cm_time;
    private LinearLayout ll_cm_call;            //呼叫状态
    private TextView tv_cm_call;
    private ImageView iv_cm_call;
    private LayoutInflater inflater;
    private View pop_adviser;
    private View pop_customer_state;
    private View pop_call;
    private View pop_time;
    private ListView lv_pop_adviser;
    private ListView lv_pop_customer_state;
    private ListView lv_pop_call;
    private ListView lv_pop_time;
    private View popView;
    private TextView tv_pop_prompt;
    private ImageView iv_pop_prompt;
    private View moreView;      //加载更多显示
    private TextView tv_more_text;  //加载中或上滑加载更多
    /**
     * Tab labels for the adviser filter, indexed like orderFlag[0]: slot 0 is all, slot 1 is
     * unassigned, and slot i+2 is the name of zygwList entry i.
     */
    private String[] ADVISER;
    /**
     * Rows shown in the adviser popup, indexed the same way as ADVISER, except that each adviser
     * row joins name and phone with two spaces.
     */
    private String[] ADVISERPHONE;                        //置业顾问
    /**
     * Each entry is a popup row and, except index 0, also the literal CallResultStr value sent to
     * the server.
     */
    private String[] CALL = {"全部", "通话成功", "被叫忙", "被叫拒接", "主叫提前挂机", "关机", "停机", "被叫无应答", "未呼"};  //呼叫状态
    private String[] CustomerState = {"全部", "已到访", "已认购", "已签约", "已退房"};//客户状态
    private String[] TIME = {"全部", "今日", "本周", "本月"};                            //时间
    /**
     * Mirrors the size of the checked set reported by the adapter and is only used for the bottom
     * counter text.
     */
    private int itemSum = 0;        //已选个数
    /**
     * Selected popup position per filter tab: 0 adviser, 1 call status, 2 customer state, 3 time.
     * A 0 in any slot means no filter and restores that tab's default label.
     */
    private int[] orderFlag = new int[4];
    private int heightPixels;     //屏幕高度
    private int widthPixels;
    private int statusBarHeight = -1;               //状态栏高度
    private boolean isSeacher = false;
    /**
     * Page sent by the next or running list request. Every filter change, refresh and resume
     * resets it to 1, scrolling to the end raises it by one, and a failed later page lowers it
     * back.
     */
    public int page = 1;
    /**
     * Must agree with the fixed PageSize of 10 in the request, because the footer logic compares
     * count against page * pagesize.
     */
    public int pagesize = 10;
    /**
     * Total number of matching customers reported by the server; it decides whether more pages
     * exist.
     */
    public int count = 0;
    /**
     * Set by onScroll when the last row becomes visible, then consumed and cleared when the scroll
     * comes to rest and the next page is requested.
     */
    private boolean isLastRow = false;              //是否加载更多
    private boolean isLoading;                      //是否加载中
    private boolean isCheckBottom;                  //底部选中
    private PopupWindow mPopWindow;
    private Dialog mProcessDialog;                  //加载框
    private EB_CustomerSelectAdapter mSelectAdapter;
    private EB_CustomerManagerAdapter managerAdapter;
    private RoamAdapter roamAdapter;
    private PopupWindow mPopView;
    private LinearLayout ll_none;
    private ImageView iv_none;
    private TextView tv_none;
    private int lastItem;
    /**
     * First visible position, used to ignore pull-to-refresh unless the list is at its top.
     */
    private int firstItem = 0;
    private PullToRefreshListView lv_detail;
    private String DOMAINURL = UtilsLog.HTTP_HOST_XF;
    /**
     * Filled in place by GetListAsy and never reassigned, so the RoamAdapter built on it in
     * initView always sees the same entries.
     */
    private List<EB_ZygwListInfo> zygwList = new ArrayList<>();
    /**
     * Replaced by the server's list on page 1 and appended to on later pages, then handed to
     * managerAdapter after each load.
     */
    private List<EB_CustomerListInfo> customerList = new ArrayList<>();
    private String newcode;     //楼盘id
    private String advisoruserid = "all"; //置业顾问id，全部为all，待分配为alloted
    private String customerState = "all";      // 查询条件， all:全部;1:已到访;2:已认购;3:已签约;4:已退房
    private String timerange = "all";           //all:全部;day:今天;
    // week:本周;
    // month:本月;
    private String callresult;          //呼叫结果
    private LinearLayout ll_cm_bottom;

    private TextView tv_cm_bottom_check;
    private TextView tv_cm_bottom_roam;
    /**
     * Set when a row in the transfer dialog is tapped, and cleared when the dialog opens and after
     * each transfer reply. An empty value blocks the transfer.
     */
    private String newPassportid;           //流转目标置业顾问id
    private String passportphone;           //流转操作者
    private String realname;           //操作流转的人员名字
    private AlertDialog alertDialog;      //流转对话框
    private List<TXY_CallStatusInfo> callStatusList = new ArrayList<>();
    /**
     * Latest list request, kept so getInterface can cancel it before starting another.
     */
    private GetCustomerListAsy getCustomerListAsy;
    /**
     * True after a successful transfer, so that closing the prompt reloads page 1. The failure
     * paths in onClick set it false.
     */
    private boolean isTransfer;
    /**
     * Checked customer IDs, each followed by a comma, e.g. "7,9,". Empty when nothing is checked.
     */
    private String customerIDs;

    /**
     * Order matters: initData reads user info and screen size, and initView must create the views
     * and adapters before registerListener attaches listeners to them. init then starts the
     * adviser fetch. The first customer page is loaded by onResume, which runs right after this.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.eb_activity_cm_main);
        setTitle("客户列表");
        initData();
        initView();
        registerListener();
        init();
        UtilsLog.e("msg", "PassportUserName==" + mApp.getUserInfo().PassportUserName);
    }

    /**
     * Refetches page 1 with the current filters every time the activity comes to the foreground,
     * including the first start.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isSeacher = true;
        page = 1;
        getInterface();
    }

    /**
     * newcode is the property ID sent with every request. heightPixels is later used to cap tall
     * popup lists.
     */
    private void initData() {
        newcode = SouFunApplication.getSelf().getUserInfo().NewCode;
        passportphone = mApp.getUserInfo().getPassportPhone();
        realname = mApp.getUserInfo().PassportNickname;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        heightPixels = dm.heightPixels;
        widthPixels = dm.widthPixels;
    }

    /**
     * Each filter popup inflates its own copy of eb_pop_customer, so the four ListViews keep
     * separate adapters and listeners. moreView is the load-more footer that is added and removed
     * as pages arrive. managerAdapter starts on the empty customerList, and roamAdapter shares
     * zygwList.
     */
    private void initView() {
        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        errorLayout = new ErrorLayout(this, rl_content, -1);
        rl_cm_main = (RelativeLayout) findViewById(R.id.rl_cm_main);
        ll_cm_adviser = (LinearLayout) findViewById(R.id.ll_cm_adviser);
        tv_cm_adviser = (TextView) findViewById(R.id.tv_cm_adviser);
        iv_cm_adviser = (ImageView) findViewById(R.id.iv_cm_adviser);
        ll_cm_customer_state = (LinearLayout) findViewById(R.id.ll_cm_customer_state);
        tv_cm_customer_state = (TextView) findViewById(R.id.tv_cm_customer_state);
        iv_cm_customer_state = (ImageView) findViewById(R.id.iv_cm_customer_state);
        ll_cm_time = (LinearLayout) findViewById(R.id.ll_cm_time);
        tv_cm_time = (TextView) findViewById(R.id.tv_cm_time);
        iv_cm_time = (ImageView) findViewById(R.id.iv_cm_time);
        ll_cm_call = (LinearLayout) findViewById(R.id.ll_cm_call);
        tv_cm_call = (TextView) findViewById(R.id.tv_cm_call);
        iv_cm_call = (ImageView) findViewById(R.id.iv_cm_call);
        inflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        pop_adviser = inflater.inflate(R.layout.eb_pop_customer, null);
        pop_call = inflater.inflate(R.layout.eb_pop_customer, null);
        pop_customer_state = inflater.inflate(R.layout.eb_pop_customer, null);
        pop_time = inflater.inflate(R.layout.eb_pop_customer, null);
        lv_pop_adviser = (ListView) pop_adviser.findViewById(R.id.lv);
        lv_pop_customer_state = (ListView) pop_customer_state.findViewById(R.id.lv);
        lv_pop_customer_state.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv_pop_call = (ListView) pop_call.findViewById(R.id.lv);
        lv_pop_call.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv_pop_time = (ListView) pop_time.findViewById(R.id.lv);
        popView = inflater.inflate(R.layout.eb_pop_prompt, null);
        tv_pop_prompt = (TextView) popView.findViewById(R.id.tv_pop_prompt);
        iv_pop_prompt = (ImageView) popView.findViewById(R.id.iv_pop_prompt);
        moreView = inflater.inflate(R.layout.more, null);
        moreView.setBackgroundColor(Color.parseColor("#FAF9F9"));
        tv_more_text = (TextView) moreView.findViewById(R.id.tv_more_text);
        getStatusBarHeight();
        lv_detail = (PullToRefreshListView) findViewById(R.id.lv_detail);
        ll_cm_bottom = (LinearLayout) findViewById(R.id.ll_cm_bottom);
        ll_cm_bottom.setVisibility(View.VISIBLE);
        tv_cm_bottom_check = (TextView) findViewById(R.id.tv_cm_bottom_check);
        tv_cm_bottom_roam = (TextView) findViewById(R.id.tv_cm_bottom_roam);
        managerAdapter = new EB_CustomerManagerAdapter(this, customerList);
        lv_detail.setAdapter(managerAdapter);
        roamAdapter = new RoamAdapter(this, zygwList);
        ll_none = (LinearLayout) findViewById(R.id.ll_none);
        iv_none = (ImageView) findViewById(R.id.iv_none);
        tv_none = (TextView) findViewById(R.id.tv_none);
    }

    /**
     * Looks up the platform status bar dimension by name. If that resource is not found,
     * statusBarHeight keeps -1.
     */
    private void getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
    }

    /**
     * The activity itself handles clicks on the four tabs, the transfer button and the prompt's
     * button, all in onClick.
     */
    private void registerListener() {
        ll_cm_adviser.setOnClickListener(this);
        ll_cm_call.setOnClickListener(this);
        ll_cm_customer_state.setOnClickListener(this);
        ll_cm_time.setOnClickListener(this);
        tv_cm_bottom_roam.setOnClickListener(this);
        iv_pop_prompt.setOnClickListener(this);

        // adapter回调
        managerAdapter.setCallbackListener(new EB_CustomerManagerAdapter.CallbackListener() {
            @Override
            public void updateData(Set<String> hasCheckedCustomerId) {
                // Whenever checks change, the adapter passes the full set of checked IDs, and
                // setTextSum rebuilds customerIDs and the counter from that set.
                setTextSum(hasCheckedCustomerId);
            }
        });

        // 置业顾问
        lv_pop_adviser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is dismissed but mPopView is not cleared, so the next tab tap goes
                // through the rebuild branch in showPop.
                mPopView.dismiss();
                isSeacher = true;
                page = 1;
                // Checked customers and the counter are reset because the list is about to be
                // replaced from page 1.
                setAllCheckNull();
                orderFlag[0] = position;
                // Positions 0 and 1 are the fixed entries; from 2 on, rows follow zygwList. For
                // example, position 3 selects zygwList.get(1) and sends its sales ID as ZygwState.
                if (position == 0) {
                    advisoruserid = "all";
                } else if (position == 1) {
                    advisoruserid = "alloted";
                } else {
                    advisoruserid = zygwList.get(position - 2).getSalesId();
                }
                setOrderKS();
                getInterface();
            }
        });

        // 呼叫状态
        lv_pop_call.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPopView.dismiss();
                isSeacher = true;
                page = 1;
                // Unlike the other three filters, this one does not call setAllCheckNull, so
                // checked customers stay selected.
                orderFlag[1] = position;
                // The chosen row's text itself becomes CallResultStr. Position 0 sends an empty
                // string, meaning no call filter.
                if (position != 0) {
                    callresult = CALL[position];
                } else {
                    callresult = "";
                }
                setOrderKS();
                getInterface();
            }
        });

        lv_pop_customer_state.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPopView.dismiss();
                isSeacher = true;
                page = 1;
                setAllCheckNull();
                orderFlag[2] = position;
                // Positions 1 to 4 map to the codes "1" to "4"; any other position falls back to
                // "all".
                if (orderFlag[2] == 0) {
                    customerState = "all";
                } else if (orderFlag[2] == 1) {
                    customerState = "1";
                } else if (orderFlag[2] == 2) {
                    customerState = "2";
                } else if (orderFlag[2] == 3) {
                    customerState = "3";
                } else if (orderFlag[2] == 4) {
                    customerState = "4";
                } else {
                    customerState = "all";
                }
                setOrderKS();
                getInterface();
            }
        });

        lv_pop_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPopView.dismiss();
                isSeacher = true;
                page = 1;
                setAllCheckNull();
                orderFlag[3] = position;
                // Position 1 sends "day", 2 sends "week" and 3 sends "month"; 0 or any other value
                // sends "all".
                if (orderFlag[3] == 0) {
                    timerange = "all";
                } else if (orderFlag[3] == 1) {
                    timerange = "day";
                } else if (orderFlag[3] == 2) {
                    timerange = "week";
                } else if (orderFlag[3] == 3) {
                    timerange = "month";
                } else {
                    timerange = "all";
                }
                setOrderKS();
                getInterface();
            }
        });

        // 下拉刷新
        lv_detail.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page and checks are reset even when this refresh is then ignored below.
                page = 1;
                setAllCheckNull();
                if (firstItem != 0) { // 防止第一项有下拉事件
                    // When the list is not scrolled to its top, the refresh indicator is closed at
                    // once and no request is made.
                    isLoading = false;
                    lv_detail.onRefreshComplete();
                    return;
                }
                // A refresh starts a request only while isLoading is false.
                if (!isLoading) {
                    isSeacher = true;
                    getInterface();
                }
            }
        });

        // 上拉搜索更多
        lv_detail.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Both conditions are needed: isLastRow alone would fire while a fling is still
                // moving, and the idle state alone would fire anywhere in the list.
                if (isLastRow && scrollState == SCROLL_STATE_IDLE) {
                    // More rows are requested only while the adapter holds fewer than the server
                    // total. For example, 20 shown of 25 loads page 3.
                    if (managerAdapter.getCount() < count) {
                        // onPostExecute may already have added the footer, so the count check
                        // keeps it from being added twice.
                        if (lv_detail.getFooterViewsCount() == 0) {
                            lv_detail.addFooterView(moreView);
                            tv_more_text.setText("加载中...");
                        }
                        page++;
                        // Clearing the flag stops a later idle event from requesting yet another
                        // page before onScroll sees the end again.
                        isLastRow = false;
                        getInterface();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastItem = firstVisibleItem + visibleItemCount;
                firstItem = firstVisibleItem;
                // totalItemCount > 0 keeps an empty list from counting as scrolled to the end.
                if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount > 0 && !isLoading) {
                    isLastRow = true;
                }
            }
        });
    }

    /**
     * 底部选中为0
     */
    private void setAllCheckNull() {
        // Clears the checked state in the adapter and resets the bottom counter to zero.
        managerAdapter.initCheck();
        itemSum = 0;
        tv_cm_bottom_check.setText("已选择" + itemSum + "条");
    }

    /**
     * Rebuilds all four tab labels from orderFlag. Slot value 0 shows the default title, and any
     * other index shows that entry of ADVISER, CALL, CustomerState or TIME. For example,
     * orderFlag[3] = 2 labels the time tab "本周". The adviser label uses ADVISER, so it shows no
     * phone.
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
            tv_cm_customer_state.setText("客户状态");
        } else {
            tv_cm_customer_state.setText(CustomerState[orderFlag[2]]);
        }
        if (orderFlag[3] == 0) {
            tv_cm_time.setText("时间");
        } else {
            tv_cm_time.setText(TIME[orderFlag[3]]);
        }
    }

    /**
     * Each filter tab builds a fresh EB_CustomerSelectAdapter over that tab's entries, passing the
     * tab's current orderFlag index as a string, then opens or closes the popup through showPop.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_cm_adviser:  //置业顾问

                mSelectAdapter = new EB_CustomerSelectAdapter(mContext, ADVISERPHONE, orderFlag[0] + "");
                lv_pop_adviser.setAdapter(mSelectAdapter);
                showPop(pop_adviser, ll_cm_adviser, tv_cm_adviser, iv_cm_adviser, false);
                break;
            case R.id.ll_cm_call: //呼叫状态

                mSelectAdapter = new EB_CustomerSelectAdapter(mContext, CALL, orderFlag[1] + "");
                // Lists longer than nine entries are capped at two thirds of the screen height,
                // e.g. 1280 pixels on a 1920-pixel screen. The default CALL has exactly nine
                // entries, so it keeps its height.
                if (CALL != null && CALL.length > 9) {
                    ViewGroup.LayoutParams layout_pop_call = lv_pop_call.getLayoutParams();
                    layout_pop_call.height = heightPixels * 2 / 3;
                    lv_pop_call.setLayoutParams(layout_pop_call);
                    lv_pop_call.requestLayout();
                }
                lv_pop_call.setAdapter(mSelectAdapter);
                showPop(pop_call, ll_cm_call, tv_cm_call, iv_cm_call, false);
                break;
            case R.id.ll_cm_customer_state: //客户状态
                mSelectAdapter = new EB_CustomerSelectAdapter(mContext, CustomerState, orderFlag[2] + "");
                if (CustomerState != null && CustomerState.length > 9) {
                    ViewGroup.LayoutParams layout_pop_customer_state = lv_pop_customer_state.getLayoutParams();
                    layout_pop_customer_state.height = heightPixels * 2 / 3;
                    lv_pop_customer_state.setLayoutParams(layout_pop_customer_state);
                    lv_pop_customer_state.requestLayout();
                }
                lv_pop_customer_state.setAdapter(mSelectAdapter);
                showPop(pop_customer_state, ll_cm_customer_state, tv_cm_customer_state, iv_cm_customer_state, false);
                break;
            case R.id.ll_cm_time: //时间
                mSelectAdapter = new EB_CustomerSelectAdapter(mContext, TIME, orderFlag[3] + "");
                lv_pop_time.setAdapter(mSelectAdapter);
                showPop(pop_time, ll_cm_time, tv_cm_time, iv_cm_time, false);
                break;
            // The highlight and the chosen adviser are reset before any check, so a choice from an
            // earlier dialog cannot be sent.
            case R.id.tv_cm_bottom_roam: //流转

                newPassportid = "";
                roamAdapter.setPosition(-1);
                alertDialog = new AlertDialog(this);
                // Without advisers, or without checked customers, only a prompt is shown and no
                // dialog opens.
                if (zygwList == null || zygwList.size() == 0) {
                    tv_pop_prompt.setText("此楼盘未绑定置业顾问");
                    showPromptPop();
                    isTransfer = false;
                    return;
                }

                if (StringUtils.isNullOrEmpty(customerIDs)) {
                    tv_pop_prompt.setText("请选择需要流转的客户");
                    showPromptPop();
                    isTransfer = false;
                    return;
                }
                alertDialog.builder()
                        .setTitle("置业顾问列表")
                        .setList(zygwList, roamAdapter)
                        .setListViewHeightBasedOnChildren(roamAdapter)
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 取消
                            }
                        })
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog only collects the choice. The request is sent only
                                // when a row was tapped and so set newPassportid.
                                if (!StringUtils.isNullOrEmpty(newPassportid)) {
                                    new CustomerTransferAsy().execute();
                                } else {
                                    tv_pop_prompt.setText("您未选择置业顾问");
                                    showPromptPop();
                                    isTransfer = false;
                                }
                            }
                        })
                        .show();

                break;

            // showPromptPop toggles, so calling it while the prompt is visible closes it. After a
            // successful transfer, this also refetches page 1.
            case R.id.iv_pop_prompt: //提示框知道了按钮
                showPromptPop();
                if (isTransfer) {
                    page = 1;
                    getInterface();
                }
                break;

            default:
                break;
        }
    }

    /**
     * android 7.0及以上按锚点位置显示，以下直接showAsDropDown
     */
    public void showAsDropDown(PopupWindow pw, View anchor, int xoff, int yoff) {
        // From API 24 the popup is placed by absolute screen position just below the anchor, and
        // on API 25 its height is also set to the space left below. For example, a 1920-tall
        // screen with the anchor top at 200, anchor height 100 and yoff 0 gives y 300 and height
        // 1620. Older versions use the platform's showAsDropDown.
        if (Build.VERSION.SDK_INT >= 24) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            if (Build.VERSION.SDK_INT == 25) {//7.1
                WindowManager wm = (WindowManager) pw.getContentView().getContext().getSystemService(WINDOW_SERVICE);
                int height = wm.getDefaultDisplay().getHeight();//得到屏幕高度
                pw.setHeight(height - location[1] - anchor.getHeight() - yoff);//弹出窗口高度为屏幕高度减去锚点控件底部位置和偏移量
            }
            pw.showAtLocation(anchor, Gravity.NO_GRAVITY, xoff, location[1] + anchor.getHeight() + yoff);//设置弹出窗口显示的位置
        } else {
            pw.showAsDropDown(anchor, xoff, yoff);
        }
    }

    /*
     * pop(条件筛选)
     */
    @SuppressWarnings("deprecation")
    private void showPop(View popContent, final View anchor, final TextView textView, final ImageView imageView, final boolean selected) {

        // Works as a toggle on the shared mPopView: with no window, one is created and shown; with
        // one showing, the call closes it; otherwise a new window is built for the tapped tab. The
        // window is focusable, fills the screen over a dark translucent background, turns the tab
        // text blue and switches the arrow while open, and its dismiss listener restores both.
        // Every caller in this class passes selected as false.
        if (mPopView == null) {
            if (!StringUtils.isNullOrEmpty(textView.toString())) {
                textView.setTextColor(mContext.getResources().getColor(R.color.blue_02));
                imageView.setBackgroundResource(R.drawable.mxf_screen_bai);
            }
            mPopView = new PopupWindow(popContent, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
            mPopView.setBackgroundDrawable(new ColorDrawable(0x80000000));
            mPopView.getBackground().setAlpha(200);
            showAsDropDown(mPopView, anchor, 0, 0);
            mPopView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (selected) {
                        textView.setTextColor(selected ? mContext.getResources().getColor(R.color.cm_text) : mContext.getResources().getColor(R.color.cm_text));
                    } else {
                        textView.setTextColor(mContext.getResources().getColor(R.color.cm_text));
                    }
                    imageView.setBackgroundResource(R.drawable.mxf_screen_hui);
                }
            });
            mPopView.update();
        } else {
            // If the popup is still showing, this call only closes it and clears mPopView instead
            // of opening another.
            if (mPopView.isShowing()) {
                mPopView.dismiss();
                mPopView = null;
            } else {
                if (!StringUtils.isNullOrEmpty(textView.toString())) {
                    textView.setTextColor(mContext.getResources().getColor(R.color.blue_02));
                    imageView.setBackgroundResource(R.drawable.mxf_screen_bai);
                }
                // A popup already dismissed, for example by an item click, is still held in
                // mPopView, so it is discarded and rebuilt here with the new content and listener.
                mPopView = null;
                mPopView = new PopupWindow(popContent, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
                mPopView.setBackgroundDrawable(new ColorDrawable(0x80000000));
                mPopView.getBackground().setAlpha(200);
                mPopView.setOutsideTouchable(false);
                mPopView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (selected) {
                            textView.setTextColor(selected ? mContext.getResources().getColor(R.color.cm_text) : mContext.getResources().getColor(R.color.cm_text));
                        } else {
                            textView.setTextColor(mContext.getResources().getColor(R.color.cm_text));
                        }
                        imageView.setBackgroundResource(R.drawable.mxf_screen_hui);
                    }
                });
                showAsDropDown(mPopView, anchor, 0, 0);
                mPopView.update();
            }
        }
    }

    /*
     * 提示pop
     */
    @SuppressWarnings("deprecation")
    private void showPromptPop() {
        // Also a toggle, on mPopWindow, centred over rl_cm_main with a transparent background.
        // Callers set the message in tv_pop_prompt before calling. Unlike the filter popup, this
        // window is created without focus.
        if (mPopWindow == null) {
            mPopWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            mPopWindow.getBackground().setAlpha(200);
            mPopWindow.showAtLocation(rl_cm_main, Gravity.CENTER, 0, 0);

            mPopWindow.update();
        } else {
            if (mPopWindow.isShowing()) {
                mPopWindow.dismiss();
                mPopWindow = null;
            } else {
                mPopWindow = null;
                mPopWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                mPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
                mPopWindow.getBackground().setAlpha(200);
                mPopWindow.showAtLocation(rl_cm_main, Gravity.CENTER, 0, 0);
                mPopWindow.update();
            }
        }
    }

    /**
     * Joins the IDs in the set's iteration order, each followed by a comma, e.g. {"7","9"} gives
     * "7,9,". CustomerTransferAsy later strips the last comma. An empty set yields an empty
     * string, which blocks the transfer in onClick.
     */
    public void setTextSum(Set<String> hasCheckedCustomerId) {
        ArrayList customerIdList = new ArrayList<>(hasCheckedCustomerId);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < customerIdList.size(); i++) {
            sb.append(customerIdList.get(i));
            sb.append(",");
        }
        customerIDs = sb.toString();
        itemSum = hasCheckedCustomerId.size();
        tv_cm_bottom_check.setText("已选择" + itemSum + "条");
    }

    /**
     * Dismisses the filter popup and the progress dialog if they are showing, so neither window
     * stays attached after the activity ends.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPopView != null && mPopView.isShowing()) {
            mPopView.dismiss();
            mPopView = null;
        }
        if (mProcessDialog != null && mProcessDialog.isShowing()) {
            mProcessDialog.dismiss();
            mProcessDialog = null;
        }
    }

    /**
     * Starts with only the two fixed adviser entries, so the adviser tab works before GetListAsy
     * returns.
     */
    private void init() {
        ADVISER = new String[3];
        ADVISER[0] = "全部";
        ADVISER[1] = "待分配";
        ADVISERPHONE = new String[2];
        ADVISERPHONE[0] = "全部";
        ADVISERPHONE[1] = "待分配";

        new GetListAsy().execute();
    }

    /**
     * Cancelling the running task with interruption keeps an older, slower reply from overwriting
     * the newer filter's result, because a cancelled AsyncTask gets onCancelled instead of
     * onPostExecute.
     */
    private void getInterface() {
        if (getCustomerListAsy != null && !getCustomerListAsy.isCancelled()) {
            getCustomerListAsy.cancel(true);
        }
        getCustomerListAsy = new GetCustomerListAsy();
        getCustomerListAsy.execute();
    }

    /**
     * Loads one page of customers using the current filters, then shows the rows, appends them, or
     * shows an empty, interface-error or network-error state.
     */
    class GetCustomerListAsy extends AsyncTask<String, Void, EB_CustomerListResult> {

        private boolean isCancel = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is shared across tasks. One left open by a cancelled task is
            // reused and closed by the next result.
            if (mProcessDialog == null) {
                mProcessDialog = Utils.showProcessDialog(mContext,
                        "正在获取数据，请稍后...");
            }
            getAllErrorGone();
        }

        @Override
        protected EB_CustomerListResult doInBackground(String... params) {
            // All filter fields and page are read when the background work runs, not when the task
            // is created.
            HashMap<String, String> map = new HashMap<>();
            map.put("newcode", newcode);
            map.put("page", page + "");
            // PageSize is fixed at 10, matching pagesize.
            map.put("PageSize", "10");
            map.put("CustomerState", customerState);
            map.put("ZygwState", advisoruserid);
            map.put("SearchDate", timerange);
            map.put("CallResultStr", callresult);
            return HttpApi.HttpGet(DOMAINURL, "XFT/Customer/CustomerList", false, map, EB_CustomerListResult.class);
        }

        @Override
        protected void onPostExecute(EB_CustomerListResult customerListResult) {
            super.onPostExecute(customerListResult);
            if (mProcessDialog != null && mProcessDialog.isShowing()) {
                mProcessDialog.dismiss();
                mProcessDialog = null;
            }
            if (!isCancel) {
                // A failed later page rolls page back, so the next scroll retries the same page; a
                // failed page 3 leaves page at 2. Rows already shown stay in place.
                if (page > 1 && (customerListResult == null || !"1".equals(customerListResult.getResult()))) {
                    page--;
                    tv_more_text.setText("上滑加载更多");
                    Utils.toast(mContext, "加载失败，请稍后重试！");
                    isLoading = false;
                    lv_detail.onRefreshComplete();
                    return;
                }
                // The list is hidden first and shown again only when there are rows, so every
                // error or empty case leaves just the ll_none message visible.
                lv_detail.setVisibility(View.GONE);
                ll_none.setVisibility(View.GONE);
                if (customerListResult != null) {
                    if (!StringUtils.isNullOrEmpty(customerListResult.getResult()) && "1".equals(customerListResult.getResult())) {
                        // Page 1 replaces the old list; later pages append to it.
                        if (page == 1) {
                            if (customerList != null)
                                customerList.clear();
                            customerList = customerListResult.getCustomerList();
                        } else {
                            customerList.addAll(customerListResult.getCustomerList());
                        }
                        // count keeps its previous value when the reply has no total.
                        if (!StringUtils.isNullOrEmpty(customerListResult.getTotalCount()))
                            count = Integer.valueOf(customerListResult.getTotalCount());
                        if (customerList != null && customerList.size() != 0) {
                            lv_detail.setVisibility(View.VISIBLE);
                            // The footer stays while rows exist beyond the loaded pages. With
                            // count 25 it stays at page 2 (25 > 20) and is removed at page 3 (25 ≤
                            // 30).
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
                            // A first page invalidates the whole list, while an appended page only
                            // notifies a change.
                            if (page == 1) {
                                managerAdapter.notifyDataSetInvalidated();
                            } else {
                                managerAdapter.notifyDataSetChanged();
                            }
                        } else {
                            ll_none.setVisibility(View.VISIBLE);
                            iv_none.setImageResource(R.drawable.mxf_data_null);
                            tv_none.setText("无数据");
                            initError("暂无客户");
                            getDataNullVisible();
                        }

                    } else {
                        ll_none.setVisibility(View.VISIBLE);
                        iv_none.setImageResource(R.drawable.mxf_data_error);
                        tv_none.setText("接口出错");
                        getDataErrorVisible();
                    }
                } else {
                    ll_none.setVisibility(View.VISIBLE);
                    iv_none.setImageResource(R.drawable.mxf_net_error);
                    tv_none.setText("暂无网络");
                    Utils.toast(mContext, "网络连接异常，请稍后重试！");
                    getNetErrorVisible();
                }
                // Runs on every path that is not cancelled, except the early return above, which
                // does the same itself.
                isLoading = false;
                lv_detail.onRefreshComplete();
            }
        }

        /**
         * Marks the task as cancelled so its result handling is skipped.
         */
        @Override
        protected void onCancelled(EB_CustomerListResult customerListResult) {
            super.onCancelled(customerListResult);
            isCancel = true;
        }
    }

    /**
     * Loads this property's advisers, where status "100" means success. On success zygwList is
     * refilled in place, and ADVISER and ADVISERPHONE are rebuilt with the two fixed entries
     * first, so three advisers give arrays of five. Any other status resets both arrays to the two
     * fixed entries, and a null reply changes nothing.
     */
    class GetListAsy extends AsyncTask<String, Void, EB_ZygwResult> {

        @Override
        protected EB_ZygwResult doInBackground(String... params) {
            HashMap<String, String> map = new HashMap<>();
            map.put("newcode", newcode);
            map.put("productType", "2011");
            return HttpApi.HttpGet(DOMAINURL, "WapApi/Zygw/List", false, map, EB_ZygwResult.class);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(EB_ZygwResult zygwResult) {
            super.onPostExecute(zygwResult);
            if (zygwResult != null) {
                if ("100".equals(zygwResult.getStatus())) {
                    if (zygwList != null)
                        zygwList.clear();
                    zygwList.addAll(zygwResult.getListInfos());
                    // With an empty adviser list, the arrays keep their previous contents.
                    if (zygwList.size() != 0) {
                        ADVISER = new String[zygwList.size() + 2];
                        ADVISER[0] = "全部";
                        ADVISER[1] = "待分配";
                        ADVISERPHONE = new String[zygwList.size() + 2];
                        ADVISERPHONE[0] = "全部";
                        ADVISERPHONE[1] = "待分配";
                        for (int i = 0; i < zygwList.size(); i++) {
                            ADVISER[i + 2] = zygwList.get(i).getSalesName();
                            ADVISERPHONE[i + 2] = zygwList.get(i).getSalesName() + "  " + zygwList.get(i).getSalesPhone();
                        }
                    }
                } else {
                    ADVISER = new String[2];
                    ADVISER[0] = "全部";
                    ADVISER[1] = "待分配";
                    ADVISERPHONE = new String[2];
                    ADVISERPHONE[0] = "全部";
                    ADVISERPHONE[1] = "待分配";
                }
            }
        }
    }

    // 客户流转
    class CustomerTransferAsy extends AsyncTask<String, Void, EB_TransferResult> {
        /**
         * Sends the checked customer IDs to the adviser in newPassportid, with the property ID and
         * the operator's name.
         */
        @Override
        protected EB_TransferResult doInBackground(String... params) {
            HashMap<String, String> map = new HashMap<>();
            map.put("zygwid", newPassportid);
            // Drops the trailing comma added by setTextSum, so "7,9," becomes "7,9". onClick only
            // reaches this after checking that customerIDs is not empty.
            map.put("CustomerIDs", customerIDs.substring(0, customerIDs.length() - 1));
            // The operator is the nickname, or the phone when no nickname is set.
            if (!StringUtils.isNullOrEmpty(realname)) {
                map.put("Operater", realname);
            } else {
                map.put("Operater", passportphone);
            }
            map.put("newcode", newcode);
            return HttpApi.HttpGet(DOMAINURL, "XFT/Customer/CustomerTransfer", false, map, EB_TransferResult.class);
        }

        /**
         * The prompt always shows the outcome: the server message when there is a reply, or a
         * fixed failure text when there is none. Only result "1" sets isTransfer and clears the
         * checks, so closing that prompt reloads the list.
         */
        @Override
        protected void onPostExecute(EB_TransferResult transferResult) {
            super.onPostExecute(transferResult);
            if (transferResult != null) {
                if (!StringUtils.isNullOrEmpty(transferResult.getResult()) && "1".equals(transferResult.getResult())) {
                    tv_pop_prompt.setText(transferResult.getMessage());
                    isTransfer = true;
                    setAllCheckNull();
                } else {
                    tv_pop_prompt.setText(transferResult.getMessage());
                }
            } else {
                tv_pop_prompt.setText("客户流转失败");
            }
            showPromptPop();
            newPassportid = "";
        }
    }

    /**
     * Fetches call result descriptions. On status "1", CALL is rebuilt as "全部" followed by each
     * description, so eight results give nine entries. Other statuses leave only "全部", and a null
     * reply leaves CALL as it was.
     */
    class GetCallStatusAsy extends AsyncTask<String, Void, TXY_CallStatusResult> {

        @Override
        protected TXY_CallStatusResult doInBackground(String... params) {
            HashMap<String, String> map = new HashMap<>();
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
            if (callStatusResult != null) {
                if ("1".equals(callStatusResult.getStatus())) {
                    if (callStatusList != null)
                        callStatusList.clear();
                    callStatusList.addAll(callStatusResult.getData());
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
     * Rows of the transfer dialog. mPosition is the highlighted row, or -1 for none.
     */
    public class RoamAdapter extends BaseListAdapter {

        private LayoutInflater inflater = null;
        private List<EB_ZygwListInfo> values = new ArrayList<>();
        private int mPosition = -1;

        public RoamAdapter(Context mContext, List values) {
            super(mContext, values);
            inflater = LayoutInflater.from(mContext);
            this.values = values;
        }

        /**
         * onClick calls this with -1 before each dialog so no row starts highlighted.
         */
        private void setPosition(int position) {
            this.mPosition = position;
            notifyDataSetChanged();
        }

        class ViewHolder {
            private TextView tv_roam_name;
            private TextView tv_roam_phone;
            private RelativeLayout rl_item;
        }

        @Override
        protected View getItemView(View convertView, final int position) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.eb_roam_item, null);
                holder.tv_roam_name = (TextView) convertView.findViewById(R.id.tv_roam_name);
                holder.tv_roam_phone = (TextView) convertView.findViewById(R.id.tv_roam_phone);
                holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // values is the same list object as zygwList, passed in from initView.
            final EB_ZygwListInfo info = (EB_ZygwListInfo) values.get(position);
            holder.tv_roam_name.setText(info.getSalesName());
            holder.tv_roam_phone.setText(info.getSalesPhone());

            // Only the chosen row gets gray_888; every other row is set back to whitesmoke because
            // convert views are reused.
            if (mPosition == position) {
                holder.rl_item.setBackgroundColor(getResources().getColor(R.color.gray_888));
            } else {
                holder.rl_item.setBackgroundColor(getResources().getColor(R.color.whitesmoke));
            }
            // Tapping a row records its sales ID as the transfer target and redraws all rows to
            // move the highlight.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    newPassportid = info.getSalesId();
                    mPosition = position;
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }
}
