/*
 * Shows a paged, filterable list of the signed-in adviser's customers and lets the user dial a
 * customer or open that customer's details. Four header buttons each open a full-screen drop-down
 * list. Choosing an item stores its position in orderFlag, maps it to a request value, relabels
 * the headers and reloads from page 1. Every load goes through getInterface, which replaces any
 * running GetCustomerListAsy; that task reads the shared page and filter fields, then fills
 * customerList, the footer and the empty or error views. The inner adapter binds each row and runs
 * the dial, phone-completion and result dialogs.
 */
package com.pelmetro.KFSCloud.activity.zygw;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.activity.xsjl.eb.EB_CustomerDetailsActivity;
import com.pelmetro.KFSCloud.activity.xsjl.txy.TXY_CustomerDetailsActivity;
import com.pelmetro.KFSCloud.adapter.ZYGW_CustomerSelectAdapter;
import com.pelmetro.KFSCloud.entity.CustomerCompletePhone;
import com.pelmetro.KFSCloud.entity.TXY_CallStatusInfo;
import com.pelmetro.KFSCloud.entity.TXY_CallStatusResult;
import com.pelmetro.KFSCloud.entity.ZYGW_CustomerListInfo;
import com.pelmetro.KFSCloud.entity.ZYGW_CustomerListResult;
import com.pelmetro.KFSCloud.entity.ZYGW_OutCallInfo;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.utils.UtilsLog;
import com.pelmetro.KFSCloud.utils.ZYGW_OutCallUtils;
import com.pelmetro.KFSCloud.view.CompletePhoneDialog;
import com.pelmetro.KFSCloud.view.CompletePhoneResultDialog;
import com.pelmetro.KFSCloud.view.ErrorLayout;
import com.pelmetro.KFSCloud.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Relies on the inherited setView, mApp, mContext, errorLayout and error-view helpers, which are
 * used here but not declared.
 */
public class ZYGW_CustomerManagerActivity extends MainActivity {

    private ZYGW_CustomerManagerAdapter managerAdapter;

    /**
     * Screen size in pixels, read once in initData; heightPixels caps tall filter lists at two
     * thirds of the screen.
     */
    private int heightPixels;
    private int widthPixels;
    private PullToRefreshListView lv_detail;

    private ListView lv_pop_customer_intention;
    private ListView lv_pop_customer_state;
    private ListView lv_pop_time;
    private ListView lv_pop_call;

    /**
     * Labels shown in the drop-down lists; the position picked in a list is stored in orderFlag
     * and later selects the header label again in setOrderKS.
     */
    private String[] CustomerIntention = {"全部", "强", "中", "弱"};
    private String[] CustomerState = {"全部", "已到访", "已认购", "已签约", "已退房"};
    private String[] TIME = {"全部", "今日", "本周", "本月"};
    /**
     * Unlike the other label arrays, the selected CALL text is itself sent as the call-result
     * filter, and GetCallStatusAsy can replace the whole array with descriptions from the server.
     */
    private String[] CALL = {"全部", "通话成功", "被叫忙", "被叫拒接", "主叫提前挂机", "关机", "停机", "被叫无应答", "未呼"};
    /**
     * Selected position per filter: index 0 intention, 1 call status, 2 customer state, 3 time; 0
     * means no filter, and each value is passed as a string to the select adapter when its list
     * opens.
     */
    private int[] orderFlag = new int[4];

    private ZYGW_CustomerSelectAdapter mSelectAdapter;

    private LinearLayout ll_cm_intention;
    private TextView tv_cm_intention;
    private ImageView iv_cm_intention;

    private LinearLayout ll_cm_user_state;
    private TextView tv_cm_user_state;
    private ImageView iv_cm_user_state;

    private LinearLayout ll_cm_time;
    private TextView tv_cm_time;
    private ImageView iv_cm_time;

    private LinearLayout ll_cm_call;
    private TextView tv_cm_call;
    private ImageView iv_cm_call;

    private LayoutInflater inflater;
    private View pop_customer_intention, pop_customer_state, pop_time, pop_call;
    /**
     * Only one filter popup is held at a time; showPop creates, replaces or closes it, and item
     * clicks dismiss it without clearing the field.
     */
    private PopupWindow mPopView;

    // 状态栏高度
    private int statusBarHeight = -1;

    private RelativeLayout rl_content;

    private boolean isSeacher = false;
    /**
     * 1-based page read by GetCustomerListAsy; reset to 1 by every filter change, refresh and
     * resume, raised by the scroll listener and lowered again when a later page fails.
     */
    public int page = 1;
    public int pagesize = 10;
    /**
     * Server total from TotalCount; compared with the adapter size to decide whether scrolling
     * loads more, and with page * pagesize to decide whether the footer stays.
     */
    public int count = 0;
    /**
     * Set by onScroll when the last row is visible and nothing is loading; consumed by
     * onScrollStateChanged once scrolling stops.
     */
    private boolean isLastRow = false;
    private int firstItem = 0;
    private int lastItem;
    private View moreView;
    private TextView tv_more_text;
    /**
     * True while a next-page request is out, which stops onScroll from arming another load;
     * cleared when a request finishes.
     */
    private boolean isLoading;

    private String userid;
    private String passportid;
    private String userrole;
    private String DOMAINURL = UtilsLog.HTTP_HOST_XF;

    /**
     * Stays null until a call-status item is picked; picking position 0 then sets it to an empty
     * string.
     */
    private String callresult;
    private LinearLayout ll_none;
    private ImageView iv_none;
    private TextView tv_none;

    /**
     * The adapter first receives this same list object, so clearing it also empties the adapter's
     * data until updateDatas hands over the replacement.
     */
    private List<ZYGW_CustomerListInfo> customerList = new ArrayList<ZYGW_CustomerListInfo>();
    /**
     * Progress dialog for list loads; onPreExecute creates one only when this is null, and
     * onPostExecute dismisses it and sets it back to null.
     */
    private Dialog mProcessDialog;
    private GetCustomerListAsy getCustomerListAsy;
    /**
     * Request values for the intention, state and time filters; "all" means unfiltered.
     */
    private String customerIntention = "all";
    private String customerState = "all";
    private String timerange = "all";

    private String newcode;
    /**
     * Filled by GetCallStatusAsy and used only to rebuild CALL.
     */
    private List<TXY_CallStatusInfo> callStatusList = new ArrayList<TXY_CallStatusInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.zygw_activity_cm_main);
        setTitle("我的客户");
        // initView must run before registerListener, because the listeners are attached to views
        // that initView looks up and inflates.
        initData();
        initView();
        registerListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 刷新状态
        isSeacher = true;
        // Runs on every return to the foreground, including the first start right after onCreate,
        // so the list is always reloaded from the first page.
        page = 1;
        getInterface();
    }

    private void initData() {
        // newcode comes through the application singleton and the other user fields through mApp;
        // passportid is the value sent as zygwid in each list request.
        newcode = SouFunApplication.getSelf().getUserInfo().NewCode;
        userid = mApp.getUserInfo().getPassportID();
        userrole = mApp.getUserInfo().identityTypeVosId;
        passportid = mApp.getUserInfo().getPassportID();
        // Window metrics give the screen size in pixels used later to size the filter lists.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        heightPixels = dm.heightPixels;
        widthPixels = dm.widthPixels;
    }

    private void initView() {
        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        // Assigns the inherited errorLayout field, built over rl_content.
        errorLayout = new ErrorLayout(this, rl_content, -1);

        ll_cm_intention = (LinearLayout) findViewById(R.id.ll_cm_intention);
        tv_cm_intention = (TextView) findViewById(R.id.tv_cm_intention);
        iv_cm_intention = (ImageView) findViewById(R.id.iv_cm_intention);

        ll_cm_user_state = (LinearLayout) findViewById(R.id.ll_cm_user_state);
        tv_cm_user_state = (TextView) findViewById(R.id.tv_cm_user_state);
        iv_cm_user_state = (ImageView) findViewById(R.id.iv_cm_user_state);

        ll_cm_time = (LinearLayout) findViewById(R.id.ll_cm_time);
        tv_cm_time = (TextView) findViewById(R.id.tv_cm_time);
        iv_cm_time = (ImageView) findViewById(R.id.iv_cm_time);

        ll_cm_call = (LinearLayout) findViewById(R.id.ll_cm_call);
        tv_cm_call = (TextView) findViewById(R.id.tv_cm_call);
        iv_cm_call = (ImageView) findViewById(R.id.iv_cm_call);

        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each filter gets its own inflated copy of the same popup layout, so each has a separate
        // ListView with its own adapter and click listener.
        pop_customer_intention = inflater.inflate(R.layout.mxf_pop_customer, null);
        pop_customer_state = inflater.inflate(R.layout.mxf_pop_customer, null);
        pop_time = inflater.inflate(R.layout.mxf_pop_customer, null);
        lv_pop_customer_intention = (ListView) pop_customer_intention.findViewById(R.id.lv);
        lv_pop_customer_state = (ListView) pop_customer_state.findViewById(R.id.lv);
        // Single-choice mode is set only on the state and call lists; the intention and time lists
        // keep the default mode.
        lv_pop_customer_state.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv_pop_time = (ListView) pop_time.findViewById(R.id.lv);

        pop_call = inflater.inflate(R.layout.mxf_pop_customer, null);
        lv_pop_call = (ListView) pop_call.findViewById(R.id.lv);
        lv_pop_call.setChoiceMode(ListView.CHOICE_MODE_SINGLE);// 设置为单选

        // Footer shown under the list while more pages exist; its text switches between the
        // loading prompt and the pull-up prompt.
        moreView = inflater.inflate(R.layout.more, null);
        moreView.setBackgroundColor(Color.parseColor("#022a56"));
        tv_more_text = (TextView) moreView.findViewById(R.id.tv_more_text);

        getStatusBarHeight();

        lv_detail = (PullToRefreshListView) findViewById(R.id.lv_detail);
        managerAdapter = new ZYGW_CustomerManagerAdapter(ZYGW_CustomerManagerActivity.this, customerList);
        lv_detail.setAdapter(managerAdapter);

        ll_none = (LinearLayout) findViewById(R.id.ll_none);
        iv_none = (ImageView) findViewById(R.id.iv_none);
        tv_none = (TextView) findViewById(R.id.tv_none);
    }

    private void getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimension by name; when the lookup returns 0
        // the field keeps -1.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
    }

    /**
     * The four header rows route to onClick below, while each popup list gets its own item
     * listener.
     */
    private void registerListener() {
        ll_cm_intention.setOnClickListener(this);
        ll_cm_user_state.setOnClickListener(this);
        ll_cm_time.setOnClickListener(this);
        ll_cm_call.setOnClickListener(this);

        lv_pop_customer_intention.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every item handler follows the same steps: close the popup, return to page 1,
                // store the position, map it to a request value, relabel the headers and reload.
                mPopView.dismiss();
                isSeacher = true;
                page = 1;
                orderFlag[0] = position;
                // Positions 1 to 3 map to descending codes, so tapping the middle item (position
                // 2) sends "3"; any other position falls back to "all".
                if (orderFlag[0] == 0) {
                    customerIntention = "all";
                } else if (orderFlag[0] == 1) {
                    customerIntention = "4";
                } else if (orderFlag[0] == 2) {
                    customerIntention = "3";
                } else if (orderFlag[0] == 3) {
                    customerIntention = "2";
                } else {
                    customerIntention = "all";
                }
                setOrderKS();
                getInterface();
            }
        });

        lv_pop_call.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPopView.dismiss();
                isSeacher = true;
                page = 1;
                orderFlag[1] = position;
                // The label text itself becomes the filter, so position 2 of the default list
                // sends its third entry; position 0 sends an empty string rather than "all".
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
                orderFlag[2] = position;
                // Positions 1 to 4 are sent as the same numbers in string form, so position 3
                // sends "3".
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
                orderFlag[3] = position;
                // Positions 1 to 3 become "day", "week" and "month".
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

        lv_detail.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // page is reset even when no reload follows.
                page = 1;
                // Reloads only when the list is scrolled to its top item; otherwise the refresh
                // indicator is simply closed.
                if (firstItem == 0) {
                    isSeacher = true;
                    getInterface();
                } else {
                    isLoading = false;
                    lv_detail.onRefreshComplete();
                }
            }
        });

        lv_detail.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Runs when scrolling stops after onScroll has seen the last row.
                if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // More pages exist while the adapter holds fewer rows than the server total;
                    // for example, 20 rows loaded with count 25 requests page 3.
                    if (managerAdapter.getCount() < count) {
                        // Adds the footer only if it is not already attached, so it is never added
                        // twice.
                        if (lv_detail.getFooterViewsCount() == 0) {
                            lv_detail.addFooterView(moreView);
                            tv_more_text.setText("加载中...");
                        }
                        page++;
                        // Disarming isLastRow and setting isLoading before the request keeps later
                        // scroll events from starting a second load for the same page.
                        isLastRow = false;
                        isLoading = true;
                        getInterface();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // lastItem and firstItem record the visible window; firstItem decides whether
                // pull-to-refresh reloads.
                lastItem = firstVisibleItem + visibleItemCount;
                firstItem = firstVisibleItem;
                // The last row counts as visible when first plus visible reaches the total, e.g.
                // first visible 15 with 7 visible out of 22; an empty list never arms a load.
                if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount > 0) {
                    if (!isLoading) {
                        isLastRow = true;
                    }
                }
            }

        });
    }

    /**
     * Each header shows its default title at position 0 and otherwise the chosen label from the
     * matching array, so each orderFlag entry must stay within that array's bounds.
     */
    private void setOrderKS() {
        if (orderFlag[0] == 0) {
            tv_cm_intention.setText("意向强度");
        } else {
            tv_cm_intention.setText(CustomerIntention[orderFlag[0]]);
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
            case R.id.ll_cm_call:
                // A fresh select adapter is built from the current labels and selected position on
                // each tap, so a replaced CALL array shows the next time its list opens.
                mSelectAdapter = new ZYGW_CustomerSelectAdapter(mContext, CALL, orderFlag[1] + "");
                if (CALL != null) {
                    // Lists longer than nine entries are capped at two thirds of the screen
                    // height, e.g. 1920 pixels gives 1280; the default call and state arrays hold
                    // nine and five entries, so neither reaches this cap.
                    if (CALL.length > 9) {
                        ViewGroup.LayoutParams layoutParmas_callstate = lv_pop_call.getLayoutParams();
                        layoutParmas_callstate.height = (heightPixels * 2) / 3;
                        lv_pop_call.setLayoutParams(layoutParmas_callstate);
                        lv_pop_call.requestLayout();
                    }
                }
                lv_pop_call.setAdapter(mSelectAdapter);
                showPop(pop_call, ll_cm_call, tv_cm_call, iv_cm_call, false);
                break;
            case R.id.ll_cm_time:
                mSelectAdapter = new ZYGW_CustomerSelectAdapter(mContext, TIME, orderFlag[3] + "");
                lv_pop_time.setAdapter(mSelectAdapter);
                showPop(pop_time, ll_cm_time, tv_cm_time, iv_cm_time, false);
                break;
            case R.id.ll_cm_user_state:
                mSelectAdapter = new ZYGW_CustomerSelectAdapter(mContext, CustomerState, orderFlag[2] + "");
                if (CustomerState != null) {
                    if (CustomerState.length > 9) {
                        ViewGroup.LayoutParams layoutParmas_moneytype = lv_pop_customer_state.getLayoutParams();
                        layoutParmas_moneytype.height = (heightPixels * 2) / 3;
                        lv_pop_customer_state.setLayoutParams(layoutParmas_moneytype);
                        lv_pop_customer_state.requestLayout();
                    }
                }
                lv_pop_customer_state.setAdapter(mSelectAdapter);
                showPop(pop_customer_state, ll_cm_user_state, tv_cm_user_state, iv_cm_user_state, false);
                break;
            case R.id.ll_cm_intention:
                mSelectAdapter = new ZYGW_CustomerSelectAdapter(mContext, CustomerIntention, orderFlag[0] + "");
                lv_pop_customer_intention.setAdapter(mSelectAdapter);
                showPop(pop_customer_intention, ll_cm_intention, tv_cm_intention, iv_cm_intention, false);
                break;
            default:
                break;
        }
    }

    /**
     * On API 24 and later the popup is placed with showAtLocation at the anchor's screen position
     * plus its height and yoff; earlier versions use the platform's showAsDropDown.
     */
    public void showAsDropDown(PopupWindow popWindow, View anchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT >= 24) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            // On API 25 the height is also set to the space below the anchor: a screen of 1920
            // with the anchor top at 300, height 120 and yoff 0 gives 1500.
            if (Build.VERSION.SDK_INT == 25) {
                WindowManager wm = (WindowManager) popWindow.getContentView().getContext().getSystemService(Context.WINDOW_SERVICE);
                int screenHeight = wm.getDefaultDisplay().getHeight();
                popWindow.setHeight(screenHeight - location[1] - anchor.getHeight() - yoff);
            }
            popWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xoff, location[1] + anchor.getHeight() + yoff);
        } else {
            popWindow.showAsDropDown(anchor, xoff, yoff);
        }
    }

    /**
     * 显示筛选弹出框，已显示时关闭
     */
    private void showPop(View contentview, final View anchorview, final TextView textView, final ImageView imageView, final boolean isSelected) {

        // With no popup held, a new focusable full-screen popup is built and shown, and its
        // dismiss listener restores the header's text colour and arrow icon.
        if (mPopView == null) {
            // Highlights the header's text and arrow while its popup is open.
            if (!StringUtils.isNullOrEmpty(textView.toString())) {
                textView.setTextColor(mContext.getResources().getColor(R.color.blue_02));
                imageView.setBackgroundResource(R.drawable.mxf_screen_bai);
            }
            mPopView = new PopupWindow(contentview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            // Translucent backdrop behind the full-screen list.
            mPopView.setBackgroundDrawable(new ColorDrawable(Integer.MIN_VALUE));
            mPopView.getBackground().setAlpha(200);
            showAsDropDown(mPopView, anchorview, 0, 0);
            mPopView.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    if (isSelected) {
                        textView.setTextColor(mContext.getResources().getColor(R.color.cm_text));
                    } else {
                        textView.setTextColor(mContext.getResources().getColor(R.color.cm_text));
                    }
                    imageView.setBackgroundResource(R.drawable.mxf_screen_hui);
                }
            });
            mPopView.update();
        } else {
            // A tap while a popup is open only closes it and drops the reference; the next tap
            // opens a new one.
            if (mPopView.isShowing()) {
                mPopView.dismiss();
                mPopView = null;
            } else {
                if (!StringUtils.isNullOrEmpty(textView.toString())) {
                    textView.setTextColor(mContext.getResources().getColor(R.color.blue_02));
                    imageView.setBackgroundResource(R.drawable.mxf_screen_bai);
                }
                mPopView = null;
                mPopView = new PopupWindow(contentview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                mPopView.setBackgroundDrawable(new ColorDrawable(Integer.MIN_VALUE));
                mPopView.getBackground().setAlpha(200);
                mPopView.setOutsideTouchable(false);
                mPopView.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        if (isSelected) {
                            textView.setTextColor(mContext.getResources().getColor(R.color.cm_text));
                        } else {
                            textView.setTextColor(mContext.getResources().getColor(R.color.cm_text));
                        }
                        imageView.setBackgroundResource(R.drawable.mxf_screen_hui);
                    }
                });
                showAsDropDown(mPopView, anchorview, 0, 0);
                mPopView.update();
            }
        }

    }

    /**
     * Adapter over the activity's customer list; as an inner class it can change the activity's
     * page and call getInterface after a confirmed phone completion.
     */
    public class ZYGW_CustomerManagerAdapter extends BaseAdapter {

        private ZYGW_CustomerManagerActivity mContext;
        private List<ZYGW_CustomerListInfo> list = new ArrayList<ZYGW_CustomerListInfo>();
        /**
         * A single holder field is reused across getView calls and reassigned on each call to the
         * holder of the row being bound.
         */
        Holder holder = null;
        /**
         * Set to 1 after the server confirms a completed number and to 0 otherwise; it picks the
         * message, icon and buttons in showResultDialog.
         */
        private int isRightOrError = 0;

        /**
         * Keeps the given list reference, not a copy.
         */
        public ZYGW_CustomerManagerAdapter(ZYGW_CustomerManagerActivity mContext, List<ZYGW_CustomerListInfo> list) {
            this.mContext = mContext;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Inflates and caches child views only for new rows; recycled rows reuse the holder in
            // their tag, so each branch below must set or hide every view to clear the previous
            // row's values.
            if (view == null) {
                holder = new Holder();
                view = LayoutInflater.from(mContext).inflate(R.layout.zygw_activity_cm_main_item, null);
                holder.tv_item_yixiang = (TextView) view.findViewById(R.id.tv_item_yixiang);
                holder.tv_genjin_state = (TextView) view.findViewById(R.id.tv_genjin_state);
                holder.tv_item_callstate = (TextView) view.findViewById(R.id.tv_item_callstate);
                holder.iv_item_phone = (ImageView) view.findViewById(R.id.iv_item_phone);
                holder.tv_cm_item_phone = (TextView) view.findViewById(R.id.tv_cm_item_phone);
                holder.tv_cm_item_time = (TextView) view.findViewById(R.id.tv_cm_item_time);
                holder.tv_wordrecommand = (TextView) view.findViewById(R.id.tv_wordrecommand);
                holder.ll_wordrecommand = (LinearLayout) view.findViewById(R.id.ll_wordrecommand);

                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            // info is final so the click listeners created below stay bound to this row's item.
            final ZYGW_CustomerListInfo info = list.get(position);
            // 客户最新状态
            if (!StringUtils.isNullOrEmpty(info.getOrderStateNew())) {
                holder.tv_genjin_state.setVisibility(View.VISIBLE);
                holder.tv_genjin_state.setText(info.getOrderStateNew());
            } else {
                holder.tv_genjin_state.setVisibility(View.GONE);
            }

            // 客户意向
            if (!StringUtils.isNullOrEmpty(info.getCustomerIntent())) {
                holder.tv_item_yixiang.setVisibility(View.VISIBLE);
                // Only the three intention words get a badge, each with its own background, colour
                // and text; any other value hides it, just as an empty one does.
                if ("强".equals(info.getCustomerIntent())) {
                    holder.tv_item_yixiang.setBackgroundResource(R.drawable.intent1_corner_bg);
                    holder.tv_item_yixiang.setTextColor(Color.parseColor("#F5886E"));
                    holder.tv_item_yixiang.setText("意向高");
                } else if ("中".equals(info.getCustomerIntent())) {
                    holder.tv_item_yixiang.setBackgroundResource(R.drawable.intent2_corner_bg);
                    holder.tv_item_yixiang.setTextColor(Color.parseColor("#F5AA3B"));
                    holder.tv_item_yixiang.setText("意向中");
                } else if ("弱".equals(info.getCustomerIntent())) {
                    holder.tv_item_yixiang.setBackgroundResource(R.drawable.intent3_corner_bg);
                    holder.tv_item_yixiang.setTextColor(Color.parseColor("#44C38F"));
                    holder.tv_item_yixiang.setText("意向低");
                } else {
                    holder.tv_item_yixiang.setVisibility(View.GONE);
                }
            } else {
                holder.tv_item_yixiang.setVisibility(View.GONE);
            }


            // 电话状态 呼叫状态
            if (!StringUtils.isNullOrEmpty(info.getCallState())) {
                holder.tv_item_callstate.setVisibility(View.VISIBLE);
                holder.tv_item_callstate.setText(info.getCallState());
                // A successful call gets one style; every other non-empty call state shares the
                // second style.
                if ("通话成功".equals(info.getCallState())) {
                    holder.tv_item_callstate.setBackgroundResource(R.drawable.blue3_corner_bg);
                    holder.tv_item_callstate.setTextColor(Color.parseColor("#5FC8C9"));
                } else {
                    holder.tv_item_callstate.setBackgroundResource(R.drawable.yellow_corner_bg);
                    holder.tv_item_callstate.setTextColor(Color.parseColor("#F5886E"));
                }
            } else {
                holder.tv_item_callstate.setVisibility(View.GONE);
                holder.tv_item_callstate.setText("");
            }


            // 手机号
            if ("1".equals(info.getIsShowRealPhone())) {
                // IsShowRealPhone "1" shows the plain number and any other value shows the
                // encrypted form; a missing value leaves the field blank.
                if (!StringUtils.isNullOrEmpty(info.getCustomerPhone())) {
                    holder.tv_cm_item_phone.setText(info.getCustomerPhone());
                } else {
                    holder.tv_cm_item_phone.setText("");
                }
            } else {
                if (!StringUtils.isNullOrEmpty(info.getEncryptPhone())) {
                    holder.tv_cm_item_phone.setText(info.getEncryptPhone());
                } else {
                    holder.tv_cm_item_phone.setText("");
                }
            }

            // 创建时间
            if (!StringUtils.isNullOrEmpty(info.getCreateTime())) {
                holder.tv_cm_item_time.setText(info.getCreateTime());
            } else {
                holder.tv_cm_item_time.setText("");
            }


            // 点电话
            holder.iv_item_phone.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Without a stored number only a toast appears; otherwise the out-call helper
                    // is asked for a virtual number, given the customer's number, the user's
                    // phone, the project city and the fixed code "6".
                    if (StringUtils.isNullOrEmpty(info.getCustomerPhone())) {
                        Utils.toast(mContext, "该客户没有电话");
                    } else {
                        ZYGW_OutCallUtils.getOutCallUtils().OutCall(ZYGW_CustomerManagerActivity.this, info.getCustomerPhone(),
                                SouFunApplication.getSelf().getUserInfo().getPassportPhone(), SouFunApplication.getSelf().getUserInfo().ProjectCity, null, null, null, null, "6", null,
                                new ZYGW_OutCallUtils.ResultCallback() {

                                    @Override
                                    public void onResponse(ZYGW_OutCallInfo outCallInfo) {
                                        // An empty virtual number means none was issued, so only
                                        // the response message is shown.
                                        if (!StringUtils.isNullOrEmpty(outCallInfo.CustomerVirtualPhone)) {
                                            // These assignments set the adapter's customerPhone
                                            // and customerID fields, which showDialog and
                                            // CompletePhoneSignAsy read later; they hold the row
                                            // dialled most recently.
                                            customerPhone = info.getCustomerPhone();
                                            customerID = info.getCustomerID();// 客户ID
                                            // When the real number may be shown, the dial dialog
                                            // gets no title, so no completion dialog follows;
                                            // otherwise it shows the virtual number with the
                                            // helper's message and a five-minute note.
                                            if ("1".equals(info.getIsShowRealPhone())) {
                                                showTelDialog(customerPhone, "");
                                            } else {
                                                showTelDialog(outCallInfo.CustomerVirtualPhone, outCallInfo.ResultMsg + "，有效期5分钟");
                                            }
                                        } else {
                                            Utils.toast(mContext, outCallInfo.ResultMsg);
                                        }
                                    }

                                    @Override
                                    public void onError(String message) {
                                        Utils.toast(mContext, message);
                                    }
                                });
                    }
                }
            });

            // 跳转到客户详情
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The three IDs are always added; Type "1" opens the TXY details screen with
                    // IsShowRealPhone, and Type "0" opens the EB details screen with keyID and a
                    // from marker.
                    Intent intent = new Intent();
                    intent.putExtra("CustomerID", info.getCustomerID());
                    intent.putExtra("SellerPassportID", info.getSellerPassportID());
                    intent.putExtra("CustomerPassportID", info.getCustomerPassportID());
                    if (StringUtils.equals("1", info.getType())) {
                        intent.setClass(mContext, TXY_CustomerDetailsActivity.class);
                        intent.putExtra("IsShowRealPhone", info.getIsShowRealPhone());
                    } else if (StringUtils.equals("0", info.getType())) {
                        intent.setClass(mContext, EB_CustomerDetailsActivity.class);
                        intent.putExtra("keyID", info.getKeyID());
                        intent.putExtra("from", "from_zygw");
                    }
                    mContext.startActivity(intent);
                }
            });

            return view;
        }

        /**
         * Swaps the list reference without notifying, so the caller must call a notify method
         * afterwards, as onPostExecute does.
         */
        public void updateDatas(List<ZYGW_CustomerListInfo> list) {
            this.list = list;
        }

        public class Holder {
            private TextView tv_item_yixiang;
            private TextView tv_genjin_state;
            private TextView tv_item_callstate;
            private ImageView iv_item_phone;
            private TextView tv_cm_item_phone;
            private TextView tv_cm_item_time;
            private TextView tv_wordrecommand;
            private LinearLayout ll_wordrecommand;
        }

        /**
         * Set in the dial callback and read by the completion dialog and its request; these fields
         * belong to the adapter, not the activity.
         */
        private String customerID;
        private String customerPhone;
        /**
         * Separate copy of the host value, used by CompletePhoneSignAsy.
         */
        private String DOMAINURL = UtilsLog.HTTP_HOST_XF;

        /**
         * 弹出输入框  补全手机号
         */
        private void showDialog() {
            // The number is split so the user types only the middle four characters: for
            // 12345678901 the prefix is 123, the suffix 8901 and the expected entry 4567; shorter
            // or missing numbers give empty parts.
            String phoneBefore = "";
            String phoneAfter = "";
            if (!StringUtils.isNullOrEmpty(customerPhone) && customerPhone.length() >= 11) {
                phoneBefore = customerPhone.substring(0, 3);
                phoneAfter = customerPhone.substring(7, 11);
            }
            final CompletePhoneDialog.Builder builder = new CompletePhoneDialog.Builder(mContext);
            builder.setPhoneBefore(phoneBefore).setPhoneAfter(phoneAfter).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String updateContent = builder.get_editconte();
                    // Empty entries and entries that are not four characters long only show a
                    // toast, and dismiss is called only after a four-character entry; the
                    // characters themselves are not checked.
                    if (StringUtils.isNullOrEmpty(updateContent)) {
                        Utils.toast(mContext, "请输入手机号中间四位");
                    } else if (updateContent.length() != 4) {
                        Utils.toast(mContext, "请输入四位数字");
                    } else {
                        String completePhone = builder.getPhoneBefore() + updateContent + builder.getPhoneAfter();
                        // A rebuilt number equal to the stored one is reported to the server; a
                        // mismatch shows the failure dialog without any request.
                        if (completePhone.equals(customerPhone)) {
                            new CompletePhoneSignAsy().execute();
                        } else {
                            isRightOrError = 0;
                            showResultDialog();
                        }
                        dialog.dismiss();
                    }
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }

        /**
         * 弹出补全结果对话框
         */
        private void showResultDialog() {
            CompletePhoneResultDialog.Builder builder = new CompletePhoneResultDialog.Builder(mContext);
            // 0 shows the mismatch message with a later option and a retry that reopens the input
            // dialog; 1 shows success, and its confirm button resets page to 1 and reloads the
            // list.
            if (isRightOrError == 0) {
                builder.setMessage("手机号匹配不正确").setIcon(isRightOrError).setPositiveButton("下次补全", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNegativeButton("重新补全", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showDialog();
                        dialog.dismiss();
                    }
                }).show();
            } else {
                builder.setMessage("手机号匹配成功").setIcon(isRightOrError).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        page = 1;
                        getInterface();
                    }
                }).show();
            }

        }

        /**
         * 打电话
         */
        private void showTelDialog(final String phone, final String content) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            // The title is the extra text passed in, and the message is the number to dial.
            builder.setTitle(content).setMessage(phone).setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // ACTION_DIAL opens the dialer with the number filled in; it does not place
                    // the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    mContext.startActivity(intent);

                    // 弹出是异号（假） 关联真实号 手机号补全对话框
                    if (!StringUtils.isNullOrEmpty(content)) {
                        // A non-empty title marks a virtual number, so the completion dialog opens
                        // right after the dialer is launched.
                        showDialog();
                    }

                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }

        /**
         * Belongs to the adapter and is separate from the activity's mProcessDialog of the same
         * name.
         */
        private Dialog mProcessDialog;

        class CompletePhoneSignAsy extends AsyncTask<String, Void, CustomerCompletePhone> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shown before the request and dismissed in onPostExecute.
                mProcessDialog = Utils.showProcessDialog(mContext, "正在提交数据，请稍后...");

            }

            @Override
            protected CustomerCompletePhone doInBackground(String... params) {
                // Sends the stored customerID under customerpassportid, together with the current
                // user's passport ID as the seller.
                HashMap<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("customerpassportid", customerID);
                paramsMap.put("sellerpassportid", SouFunApplication.getSelf().getUserInfo().getPassportID());
                CustomerCompletePhone customerCompletePhone = HttpApi.HttpGet(DOMAINURL,
                        "xft/check/UpMyCustomer", false, paramsMap, CustomerCompletePhone.class);
                return customerCompletePhone;
            }

            @Override
            protected void onPostExecute(CustomerCompletePhone result) {
                super.onPostExecute(result);
                if (mProcessDialog != null && mProcessDialog.isShowing()) {
                    mProcessDialog.dismiss();
                }
                if (result != null) {
                    // Only the string "true" counts as success; any other result shows the
                    // mismatch dialog, and a null response shows only a toast.
                    if ("true".equals(result.result)) {
                        isRightOrError = 1;
                    }else {
                        isRightOrError = 0;
                    }
                    showResultDialog();
                } else {
                    Utils.toast(mContext, "网络异常，请稍后重试!");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the filter popup and any list progress dialog still on screen when the activity
        // ends.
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
     * Loads the list of call results and rebuilds CALL from it.
     */
    class GetCallStatusAsy extends AsyncTask<String, Void, TXY_CallStatusResult> {

        @Override
        protected TXY_CallStatusResult doInBackground(String... arg0) {
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("", "");
            TXY_CallStatusResult result = HttpApi.HttpGet(DOMAINURL, "app/KFSWorkbench/AllCallResults", false, paramsMap, TXY_CallStatusResult.class);
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(TXY_CallStatusResult result) {
            super.onPostExecute(result);
            // A null response leaves CALL unchanged.
            if (result != null) {
                if ("1".equals(result.getStatus())) {
                    if (callStatusList != null) {
                        callStatusList.clear();
                    }
                    callStatusList.addAll(result.getData());
                    // CALL is rebuilt as "全部" followed by each description in order, so three
                    // statuses give four entries; a status other than "1" leaves only "全部".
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
     * If the previous task is still running it is cancelled with interruption, so by standard
     * AsyncTask behaviour its result goes to onCancelled rather than onPostExecute; a new task
     * then starts.
     */
    public void getInterface() {
        if (getCustomerListAsy != null && !getCustomerListAsy.isCancelled()) {
            getCustomerListAsy.cancel(true);
        }
        getCustomerListAsy = new GetCustomerListAsy();
        getCustomerListAsy.execute();
    }

    class GetCustomerListAsy extends AsyncTask<String, Void, ZYGW_CustomerListResult> {

        /**
         * Set by onCancelled; while it is true, onPostExecute only closes the progress dialog.
         */
        private boolean isCancel = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A progress dialog is shown only when none is held, so back-to-back loads do not
            // stack dialogs.
            if (null == mProcessDialog) {
                mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据，请稍后...");
            }
            // Hides the inherited error views before the new request.
            getAllErrorGone();
        }

        @Override
        protected ZYGW_CustomerListResult doInBackground(String... arg0) {
            // Parameters are taken from the activity's page and filter fields at the moment the
            // background work runs.
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("newcode", newcode);
            paramsMap.put("zygwid", passportid);
            paramsMap.put("page", page + "");
            // The page size is sent as the literal "10" and must match the pagesize field, which
            // the footer calculation uses.
            paramsMap.put("pagesize", "10");
            paramsMap.put("CustomerIntent", customerIntention);//客户意向（4-强，3-中，2-弱）
            paramsMap.put("CustomerState", customerState);//客户状态
            paramsMap.put("SearchDate", timerange);//时间范围 day/ week/ month
            paramsMap.put("CallResultStr", callresult);//电话状态

            ZYGW_CustomerListResult result = HttpApi.HttpGet(DOMAINURL, "XFT/Customer/MyCustomerList", false, paramsMap, ZYGW_CustomerListResult.class);
            return result;
        }

        @Override
        protected void onPostExecute(ZYGW_CustomerListResult result) {
            super.onPostExecute(result);

            // The dialog is closed even for a cancelled task.
            if (null != mProcessDialog && mProcessDialog.isShowing()) {// 关闭自定义进度条Dialog
                mProcessDialog.dismiss();
                mProcessDialog = null;
            }
            if (!isCancel) {
                // A failed or missing later page rolls page back so the next scroll asks for the
                // same page again, restores the footer prompt and leaves the rows already shown
                // untouched.
                if (page > 1 && (result == null || !"1".equals(result.getResult()))) {
                    page--;
                    tv_more_text.setText("上滑加载更多");
                    Utils.toast(mContext, "加载失败，请稍后重试！");
                    isLoading = false;
                    lv_detail.onRefreshComplete();
                    return;
                }
                // Both views are hidden first, and the branches below decide which of them to show
                // again.
                lv_detail.setVisibility(View.GONE);
                ll_none.setVisibility(View.GONE);
                if (result != null) {
                    if (!StringUtils.isNullOrEmpty(result.getResult()) && "1".equals(result.getResult())) {
                        // Page 1 replaces the list object with the response's list; later pages
                        // append to it.
                        if (page == 1) {
                            if (customerList != null) {
                                customerList.clear();
                            }
                            customerList = result.getCustomerList();
                        } else {
                            customerList.addAll(result.getCustomerList());
                        }
                        if (!StringUtils.isNullOrEmpty(result.getTotalCount())) {
                            // Integer.valueOf throws NumberFormatException on a non-numeric total;
                            // an empty total keeps the previous count.
                            count = Integer.valueOf(result.getTotalCount());
                        }
                        if (customerList != null && customerList.size() != 0) {
                            lv_detail.setVisibility(View.VISIBLE);
                            // The footer stays while the total exceeds what the loaded pages can
                            // hold: count 25 at page 2 keeps it (25 > 20), and page 3 removes it
                            // (25 > 30 is false).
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
                            // A first page invalidates the whole list; appended pages only signal
                            // changed data.
                            if (page == 1) {
                                managerAdapter.notifyDataSetInvalidated();
                            } else {
                                managerAdapter.notifyDataSetChanged();
                            }
                        } else {// 无数据
                            ll_none.setVisibility(View.VISIBLE);
                            iv_none.setImageResource(R.drawable.data_null);
                            tv_none.setText("无数据");
                            initError("暂无客户");
                            getDataNullVisible();
                        }
                    } else {
                        // When the response is not "1" and newcode is empty, the no-data state
                        // appears only if nothing has been loaded; with a newcode set, the
                        // interface-error state is shown.
                        if (StringUtils.isNullOrEmpty(newcode)) {
                            if (customerList == null || customerList.size() == 0) {
                                ll_none.setVisibility(View.VISIBLE);
                                iv_none.setImageResource(R.drawable.data_null);
                                tv_none.setText("无数据");
                                initError("暂无客户");
                                getDataNullVisible();
                            }
                        } else {
                            ll_none.setVisibility(View.VISIBLE);
                            iv_none.setImageResource(R.drawable.data_error);
                            tv_none.setText("接口出错");
                            getDataErrorVisible();
                        }
                    }
                } else {
                    // No response at all shows the no-network state and a toast.
                    ll_none.setVisibility(View.VISIBLE);
                    iv_none.setImageResource(R.drawable.net_error);
                    tv_none.setText("暂无网络");
                    Utils.toast(mContext, "网络连接异常，请稍后重试！");
                    getNetErrorVisible();
                }
                // Clears the loading flag and closes the refresh indicator for every non-cancelled
                // result that did not return early above.
                isLoading = false;
                lv_detail.onRefreshComplete();
            }
        }

        @Override
        protected void onCancelled(ZYGW_CustomerListResult result) {
            super.onCancelled(result);
            isCancel = true;
        }

    }

}
