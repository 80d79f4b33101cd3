/*
 * Shows one customer's details and lets the user act on that customer. Each onResume runs
 * GetCustomerDetailsAsy, and setVoluation then fills the header, the portrait block, the follow-up
 * timeline and the call-log list from the result. The bottom bar opens chat, adds a follow-up, or
 * requests an outgoing call through TXY_OutCallUtils. A masked call leads through showTelDialog to
 * showDialog, where the user types the middle four digits; a match posts CompletePhoneSignAsy, and
 * showResultDialog reports the outcome and reloads the page on success. The title popup opens the
 * two web edit pages. The flag field keeps the chosen tab across reloads, and playPos, playHolder
 * and player track the one recording that is playing.
 */
package com.pelmetro.KFSCloud.activity.xsjl.txy;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.activity.BaseWebActivity;
import com.pelmetro.KFSCloud.adapter.BaseListAdapter;
import com.pelmetro.KFSCloud.entity.CustomerCompletePhone;
import com.pelmetro.KFSCloud.entity.TXY_CallLogListInfo;
import com.pelmetro.KFSCloud.entity.TXY_CustomerDetailsResult;
import com.pelmetro.KFSCloud.entity.TXY_CustomerPictureInfo;
import com.pelmetro.KFSCloud.entity.TXY_FollowListInfo;
import com.pelmetro.KFSCloud.entity.TXY_OutCallInfo;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.Player;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.TXY_OutCallUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.utils.UtilsLog;
import com.pelmetro.KFSCloud.view.CompletePhoneDialog;
import com.pelmetro.KFSCloud.view.CompletePhoneResultDialog;
import com.pelmetro.KFSCloud.view.ErrorLayout;
import com.pelmetro.KFSCloud.view.MyListView;
import com.pelmetro.KFSCloud.view.MyRadioGroup;
import com.calderel.telvivel.activity.ChatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * title：客户详情
 */

public class TXY_CustomerDetailsActivity extends MainActivity {

    /**
     * Edit-page URLs for basic and purchase info, taken from each detail result; the popup entries
     * pass them to BaseWebActivity, and they stay null until the first load succeeds.
     */
    private String mBasicWapUrl, mIntWapUrl;

    private ScrollView sv_body;

    /**
     * IM account name from the detail result, sent to ChatActivity under the "form" extra.
     */
    private String customerIMName;

    // 标题
    private RelativeLayout rl_cd_title;

    private RelativeLayout rl_cd_title_left, rl_cd_title_right;

    private LinearLayout ll_title_pop;

    private TextView tv_genjin_flag;

    private TextView tv_cd_callstate;

    private TextView tv_cd_user_phone;

    private TextView tv_cd_user_source;

    private LinearLayout ll_cd_portrait;

    private TextView tv_cd_portrait_concern_region;
    private TextView tv_cd_portrait_concern_loupan;
    private TextView tv_cd_portrait_concern_huxing;
    private TextView tv_cd_portrait_concern_area;
    private TextView tv_cd_portrait_concern_total;
    private TextView tv_cd_portrait_concern_time;
    private LinearLayout ll_cd_portrait_concern_region;
    private LinearLayout ll_cd_portrait_concern_loupan;
    private LinearLayout ll_cd_portrait_concern_huxing;
    private LinearLayout ll_cd_portrait_concern_area;
    private LinearLayout ll_cd_portrait_concern_total;
    private LinearLayout ll_cd_portrait_concern_time;

    private TextView tv_genjin_state;

    // 跟进记录
    private RadioButton btn_genjin;
    private RadioButton btn_record;

    private MyRadioGroup radio_group_genjin;

    private MyListView lv_genjin, lv_record;

    private TextView tv_nodata;

    private LinearLayout ll_cd_bottom_call, ll_cd_bottom_im;

    private TextView tv_cd_bottom_addgenjin;

    /**
     * Kept in a field so setVoluation can attach it again after every load.
     */
    RadioGroup.OnCheckedChangeListener onChangeListener;

    // 相关数据
    private String customerPhone;

    /**
     * Row counts stored as strings, used only to build the two tab labels.
     */
    private String genjin, record;

    /**
     * Timeline rows for lv_genjin. Each load rebuilds this list in place, and ZAdapter shares the
     * same instance.
     */
    private List<TXY_FollowListInfo> mFollowList = new ArrayList<>();

    /**
     * Call-log rows. A load replaces this reference with the result's list when that list is
     * non-empty.
     */
    private List<TXY_CallLogListInfo> mCallLogList = new ArrayList<>();

    private ZAdapter zAdapter;
    private YAdapter yAapter;

    /**
     * Host passed to HttpApi.HttpGet by both background tasks.
     */
    private String DOMAINURL = UtilsLog.HTTP_HOST_XF;

    private TXY_CustomerPictureInfo mCusPicture;

    private String newcode, userid, customerid, passportphone, passportid;

    private String city, customerPassportID;

    private String customerState;

    /**
     * Outcome of the middle-digit check: 1 means matched, 0 means not matched. showResultDialog
     * also passes it as the icon selector.
     */
    private int isRightOrError = 0;

    /**
     * "1" makes the screen show and dial the real number instead of the masked or virtual one.
     */
    private String isShowRealPhone;

    private String customerPassportUserId;

    /**
     * Bound consultant ID from the last load, sent as sellerpassportid when the completed phone is
     * confirmed.
     */
    private String bindSalerUserID;

    /**
     * Stays -1 if the system status_bar_height resource is not found. On API 24 and above it is
     * the y offset of the popup.
     */
    private int statusbarHeight = -1; /* 状态栏高度 */

    private int titleHeight = 0;

    /**
     * Null whenever the popup is closed through showTopRight; a non-null but hidden window means
     * the popup was dismissed some other way.
     */
    private PopupWindow mPopView_right;

    private LinearLayout ll_main_pop, ll_user_edit, ll_purchase_edit;

    private View popMainEntrance;

    /**
     * Screen width and the measured popup width, used to right-align the popup in initPopView.
     */
    private int widthPixels, popwidth;

    // 音频播放控制
    private int playPos = -1;

    private Player player;

    /**
     * Holder of the playing row, kept so its icon can be reset to "play" when another row starts.
     */
    private YAdapter.ViewHolder playHolder;

    /**
     * Progress dialog shared by both tasks. The detail task creates one only when this is null, so
     * an open dialog is reused.
     */
    private Dialog mProcessDialog;

    private int flag = 0; // 跟进记录 0 通话记录 1

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setImmersionView(R.layout.txy_activity_cd_main);
        initData();
        initView();
        registerListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show and again after returning from chat, add-follow-up or the web
        // edit pages, so the screen always shows fresh data.
        new GetCustomerDetailsAsy().execute();
    }

    private void initData() {
        // The customer comes from the intent. userid and passportid both hold the signed-in user's
        // passport ID.
        customerid = getIntent().getStringExtra("CustomerID");
        newcode = SouFunApplication.getSelf().getUserInfo().NewCode;
        userid = mApp.getUserInfo().getPassportID();
        passportid = mApp.getUserInfo().getPassportID();
        passportphone = mApp.getUserInfo().getPassportPhone();
        city = mApp.getUserInfo().ProjectCity;
        customerPassportID = getIntent().getStringExtra("CustomerPassportID");
    }

    private void initView() {
        sv_body = (ScrollView) findViewById(R.id.sv_body);

        rl_cd_title = (RelativeLayout) findViewById(R.id.rl_cd_title);
        rl_cd_title_left = (RelativeLayout) findViewById(R.id.rl_cd_title_left);
        rl_cd_title_right = (RelativeLayout) findViewById(R.id.rl_cd_title_right);
        ll_title_pop = (LinearLayout) findViewById(R.id.ll_title_pop);
        tv_genjin_flag = (TextView) findViewById(R.id.tv_genjin_flag);

        tv_cd_callstate = (TextView) findViewById(R.id.tv_cd_callstate);

        tv_cd_user_phone = (TextView) findViewById(R.id.tv_cd_user_phone);
        tv_cd_user_source = (TextView) findViewById(R.id.tv_cd_user_source);

        ll_cd_portrait = (LinearLayout) findViewById(R.id.ll_cd_portrait);
        tv_cd_portrait_concern_region = (TextView) findViewById(R.id.tv_cd_portrait_concern_region);
        tv_cd_portrait_concern_loupan = (TextView) findViewById(R.id.tv_cd_portrait_concern_loupan);
        tv_cd_portrait_concern_huxing = (TextView) findViewById(R.id.tv_cd_portrait_concern_huxing);
        tv_cd_portrait_concern_area = (TextView) findViewById(R.id.tv_cd_portrait_concern_area);
        tv_cd_portrait_concern_total = (TextView) findViewById(R.id.tv_cd_portrait_concern_total);
        tv_cd_portrait_concern_time = (TextView) findViewById(R.id.tv_cd_portrait_concern_time);
        ll_cd_portrait_concern_region = (LinearLayout) findViewById(R.id.ll_cd_portrait_concern_region);
        ll_cd_portrait_concern_loupan = (LinearLayout) findViewById(R.id.ll_cd_portrait_concern_loupan);
        ll_cd_portrait_concern_huxing = (LinearLayout) findViewById(R.id.ll_cd_portrait_concern_huxing);
        ll_cd_portrait_concern_area = (LinearLayout) findViewById(R.id.ll_cd_portrait_concern_area);
        ll_cd_portrait_concern_total = (LinearLayout) findViewById(R.id.ll_cd_portrait_concern_total);
        ll_cd_portrait_concern_time = (LinearLayout) findViewById(R.id.ll_cd_portrait_concern_time);

        radio_group_genjin = (MyRadioGroup) findViewById(R.id.radio_group_genjin);
        btn_genjin = (RadioButton) findViewById(R.id.btn_genjin);
        btn_record = (RadioButton) findViewById(R.id.btn_record);
        tv_genjin_state = (TextView) findViewById(R.id.tv_genjin_state);

        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        lv_genjin = (MyListView) findViewById(R.id.lv_genjin);
        lv_record = (MyListView) findViewById(R.id.lv_record);

        // Starting visibility matches flag 0, the follow-up tab.
        lv_genjin.setVisibility(View.VISIBLE);
        lv_record.setVisibility(View.GONE);
        tv_nodata.setVisibility(View.GONE);

        ll_cd_bottom_call = (LinearLayout) findViewById(R.id.ll_cd_bottom_call);
        tv_cd_bottom_addgenjin = (TextView) findViewById(R.id.tv_cd_bottom_addgenjin);
        ll_cd_bottom_im = (LinearLayout) findViewById(R.id.ll_cd_bottom_im);

        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        // Error views for the detail task's failure branches are drawn over rl_content.
        errorLayout = new ErrorLayout(this, rl_content, -1);

        // 数据未加载出来之前，文字皆为空
        setAllNull();
        // pop弹窗控制
        initPopView();
    }

    private void registerListener() {
        rl_cd_title_left.setOnClickListener(this);
        rl_cd_title_right.setOnClickListener(this);

        onChangeListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // On the follow-up tab, any playing recording is stopped and playPos is reset, so
                // returning to the call-log tab does not treat an old row as playing.
                switch (checkedId) {
                case R.id.btn_genjin:
                    flag = 0;
                    radio_group_genjin.move(0, 0);
                    // RadioButton按钮 控制指定位置处的样式
                    btn_genjin.setChecked(true);
                    lv_genjin.setVisibility(View.VISIBLE);
                    lv_record.setVisibility(View.GONE);
                    tv_nodata.setVisibility(View.GONE);
                    if (player != null) {
                        player.stop();
                    }
                    playPos = -1;
                    break;
                case R.id.btn_record:
                    flag = 1;
                    radio_group_genjin.move(1, 0);
                    btn_record.setChecked(true);
                    // Hands the current call-log list to the adapter before the code decides which
                    // view to show.
                    yAapter.yUpDates(mCallLogList);
                    yAapter.notifyDataSetChanged();

                    // An empty or null list shows the "no data" text in place of both lists.
                    if (mCallLogList == null || mCallLogList.size() <= 0) {
                        lv_genjin.setVisibility(View.GONE);
                        lv_record.setVisibility(View.GONE);
                        tv_nodata.setVisibility(View.VISIBLE);
                    } else {
                        lv_genjin.setVisibility(View.GONE);
                        lv_record.setVisibility(View.VISIBLE);
                        tv_nodata.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        };
        radio_group_genjin.setOnCheckedChangeListener(onChangeListener);
        ll_cd_bottom_call.setOnClickListener(this);
        tv_cd_bottom_addgenjin.setOnClickListener(this);
        ll_cd_bottom_im.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.rl_cd_title_left:
            finish();
            break;
        case R.id.rl_cd_title_right: // 客户画像编辑入口
            showTopRight();
            break;
        case R.id.ll_cd_bottom_im:
            Intent intent = new Intent(mContext, ChatActivity.class);
            intent.putExtra("form", customerIMName);
            startActivityForAnima(intent);
            break;
        case R.id.ll_cd_bottom_call:
            if (StringUtils.isNullOrEmpty(customerPhone)) {
                Utils.toast(mContext, "该客户没有电话");
            } else {
                // The request is sent with scene code "6". A response with a virtual number opens
                // the dial dialog; without one, the server message is shown as a toast.
                TXY_OutCallUtils.getOutCallUtils().OutCall(this, customerPhone,
                        passportphone, city, null, null, null, null, "6",
                        null, new TXY_OutCallUtils.ResultCallback() {
                            @Override
                            public void onError(String info) {
                                Utils.toast(mContext, info);
                            }

                            @Override
                            public void onResponse(TXY_OutCallInfo response) {
                                if (!StringUtils
                                        .isNullOrEmpty(response.CustomerVirtualPhone)) {
                                    // With isShowRealPhone "1", the real number is dialed with an
                                    // empty title, so no digit-completion prompt follows.
                                    // Otherwise the virtual number is dialed with a title, and
                                    // that non-empty title triggers showDialog after dialing.
                                    if ("1".equals(isShowRealPhone)) {
                                        showTelDialog(customerPhone, "");
                                    } else {
                                        showTelDialog(
                                                response.CustomerVirtualPhone,
                                                response.ResultMsg + "，有效期5分钟");
                                    }
                                } else {
                                    Utils.toast(mContext, response.ResultMsg);
                                }
                            }
                        });
            }
            break;
        case R.id.tv_cd_bottom_addgenjin:
            Intent intent2 = new Intent(this,
                    TXY_AddFollowUpActivity.class);
            intent2.putExtra("CustomerID", customerid);
            startActivityForAnima(intent2);
            break;
        default:
            break;
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in; the user still places the call. A
     * non-empty content then starts the middle-digit prompt. For example, content "ok，有效期5分钟"
     * leads to showDialog, while "" does not.
     */
    private void showTelDialog(final String phone, final String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(content)
                .setMessage(phone)
                .setPositiveButton("呼叫",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                Intent intent = new Intent(Intent.ACTION_DIAL,
                                        Uri.parse("tel:" + phone));
                                mContext.startActivity(intent);
                                if (!StringUtils.isNullOrEmpty(content)) {
                                    showDialog();
                                }
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    // 数据加载完成
    private void setVoluation(TXY_CustomerDetailsResult result) {
        // Fills every section from one successful result. customerPhone and bindSalerUserID are
        // set here, and the call, completion and confirm flows read them later.
        sv_body.setVisibility(View.VISIBLE);

        customerIMName = result.getCustomerIMName();

        /* 顾问id */
        bindSalerUserID = result.getBindSalerUserID();
        // 1. 拨打电话状态 IsCallState
        if (!StringUtils.isNullOrEmpty(result.getCallStatus())) {
            tv_cd_callstate.setVisibility(View.VISIBLE);
            tv_cd_callstate.setText(result.getCallStatus());
            // Only the exact status "通话成功" gets the blue style; any other non-empty status is
            // styled yellow.
            if ("通话成功".equals(result.getCallStatus())) {
                tv_cd_callstate.setBackgroundResource(R.drawable.blue3_corner_bg);
                tv_cd_callstate.setTextColor(Color.parseColor("#5FC8C9"));
            } else {
                tv_cd_callstate.setBackgroundResource(R.drawable.yellow_corner_bg);
                tv_cd_callstate.setTextColor(Color.parseColor("#F5886E"));
            }
        } else {
            tv_cd_callstate.setVisibility(View.GONE);
        }

        // 2. 显示客户电话
        isShowRealPhone = result.getIsShowRealPhone();

        // The displayed number follows isShowRealPhone: "1" shows InitCustomerPhone, anything else
        // shows CustomerPhone.
        if ("1".equals(isShowRealPhone)) {
            setContent(tv_cd_user_phone, result.getInitCustomerPhone(), "");
        } else {
            setContent(tv_cd_user_phone, result.getCustomerPhone(), "");
        }

        // 客户跟进状态显示
        if (!StringUtils.isNullOrEmpty(result.getFllowType())) {
            tv_genjin_state.setVisibility(View.VISIBLE);
            if ("1".equals(result.getFllowType())) {
                customerState = "已到访";
                tv_genjin_state.setBackgroundResource(R.drawable.blue3_corner_bg);
                tv_genjin_state.setTextColor(Color.parseColor("#5FC8C9"));
            } else if ("2".equals(result.getFllowType())) {
                customerState = "已认购";
                tv_genjin_state.setBackgroundResource(R.drawable.blue3_corner_bg);
                tv_genjin_state.setTextColor(Color.parseColor("#5FC8C9"));
            } else if ("3".equals(result.getFllowType())) {
                customerState = "已签约";
                tv_genjin_state.setBackgroundResource(R.drawable.blue3_corner_bg);
                tv_genjin_state.setTextColor(Color.parseColor("#5FC8C9"));
            } else {
                customerState = "";
                tv_genjin_state.setVisibility(View.GONE);
            }
            tv_genjin_state.setText(customerState);
        } else {
            customerState = "";
            tv_genjin_state.setVisibility(View.GONE);
        }

        // 3.1 客户的电话
        customerPhone = result.getInitCustomerPhone();

        // 3.2 客户信息来源
        setContent(tv_cd_user_source, result.getCustomerSourceStr(), "");

        // 4 设置编辑入口地址
        mBasicWapUrl = result.getBasicInfoEditWapUrl();
        mIntWapUrl = result.getIntentEditWapUrl();

        // 5 客户画像
        mCusPicture = result.getCustomerPicture();
        ll_cd_portrait_concern_region.setVisibility(View.VISIBLE);
        setContent(tv_cd_portrait_concern_region,
                mCusPicture.getConcernedDistricts(), "暂无");
        ll_cd_portrait_concern_loupan.setVisibility(View.VISIBLE);
        setContent(tv_cd_portrait_concern_loupan,
                mCusPicture.getConcernedProjects(), "暂无");
        ll_cd_portrait_concern_huxing.setVisibility(View.VISIBLE);
        setContent(tv_cd_portrait_concern_huxing,
                mCusPicture.getConcernedStyles(), "暂无");
        ll_cd_portrait_concern_area.setVisibility(View.VISIBLE);
        setContent(tv_cd_portrait_concern_area,
                mCusPicture.getConcernedArea(), "暂无");
        ll_cd_portrait_concern_total.setVisibility(View.VISIBLE);
        setContent(tv_cd_portrait_concern_total,
                mCusPicture.getConcernedTotalPrices(), "暂无");
        ll_cd_portrait_concern_time.setVisibility(View.VISIBLE);
        setContent(tv_cd_portrait_concern_time,
                mCusPicture.getProposedCallTime(), "暂无");

        // ----------------------------------跟进记录--------------------------------------
        if (mFollowList != null) {
            mFollowList.clear();
        }
        TXY_FollowListInfo firstInfo = new TXY_FollowListInfo();
        firstInfo.setInsertTime(result.getCustomerCreateTime());
        firstInfo.setFollowContent("线索生成");
        mFollowList.add(firstInfo);

        // The bound ID is parsed with Integer.valueOf, so "0" adds no binding entry and "25" does.
        if (!StringUtils.isNullOrEmpty(result.getBindSalerUserID())
                && Integer.valueOf(result.getBindSalerUserID()) > 0) {
            TXY_FollowListInfo info = new TXY_FollowListInfo();
            info.setInsertTime(result.getBindSalerTime());
            info.setFollowContent(
                    "客户【" + result.getCustomerName() + "】绑定置业顾问【"
                            + result.getBindSalerUserName() + "】");
            mFollowList.add(info);
        }

        if (result.getFollowList() != null && result.getFollowList().size() > 0) {
            // 6 添加跟进记录
            tv_genjin_flag.setVisibility(View.VISIBLE);
            for (int i = 0; i < result.getFollowList().size(); i++) {
                TXY_FollowListInfo sinInfo = new TXY_FollowListInfo();
                sinInfo.setInsertTime(
                        result.getFollowList().get(i).getInsertTime());
                String genjinState;
                // 1 已到访 2 已认购 3 已签约
                if ("1".equals(result.getFollowList().get(i).getFllowType())) {
                    genjinState = "【已到访】";
                } else if ("2"
                        .equals(result.getFollowList().get(i).getFllowType())) {
                    genjinState = "【已认购】";
                } else if ("3"
                        .equals(result.getFollowList().get(i).getFllowType())) {
                    genjinState = "【已签约】";
                } else {
                    genjinState = "";
                }
                // A record by role "顾问", name "张三", type "1" and content "已看房" becomes
                // "顾问【张三】添加跟进：\n【已到访】已看房".
                sinInfo.setFollowContent(result.getFollowList().get(i)
                        .getUserRole() + "【"
                        + result.getFollowList().get(i).getUserRealName()
                        + "】添加跟进：\n" + genjinState
                        + result.getFollowList().get(i).getFollowContent());
                mFollowList.add(sinInfo);
            }
        }
        // Built oldest-first, then reversed. For creation, binding and two follow-ups, the rows
        // read follow-up 2, follow-up 1, binding, creation, so row 0 is the newest.
        Collections.reverse(mFollowList); // 倒序处理

        // The creation entry is always added, so the count is at least 1 here. The red dot
        // therefore shows unless the call-log branch below hides it.
        genjin = "" + mFollowList.size();

        // 跟进记录小红点提示
        int genjinNum = Integer.valueOf(genjin);
        if (genjinNum > 0) {
            tv_genjin_flag.setVisibility(View.VISIBLE);
        }

        // The old logs are cleared first. With new logs the field points at the result's list and
        // record is its size; otherwise it stays the cleared list and record is "0".
        if (mCallLogList != null) {
            mCallLogList.clear();
        }
        if (result.getCallLogList() != null
                && result.getCallLogList().size() > 0) {
            mCallLogList = result.getCallLogList();
            record = "" + mCallLogList.size();
        } else {
            record = "0";
        }

        // The tab bar appears only when there are call logs. It then replaces the red dot, because
        // its labels carry both counts.
        if (mCallLogList == null || mCallLogList.size() <= 0) {
            radio_group_genjin.setVisibility(View.GONE);
        } else {
            radio_group_genjin.setVisibility(View.VISIBLE);
            radio_group_genjin.setOnCheckedChangeListener(onChangeListener);
            btn_genjin.setText("跟进记录（" + genjin + "）");
            btn_record.setText("通话记录（" + record + "）");
            tv_genjin_flag.setVisibility(View.GONE);
        }

        // Restores the tab that was chosen before this reload, using flag.
        if (flag == 0) {
            lv_genjin.setVisibility(View.VISIBLE);
            lv_record.setVisibility(View.GONE);
        } else {
            lv_genjin.setVisibility(View.GONE);
            lv_record.setVisibility(View.VISIBLE);
        }
        tv_nodata.setVisibility(View.GONE);

        // 设置adapter
        zAdapter = new ZAdapter(mContext, mFollowList);
        lv_genjin.setAdapter(zAdapter);

        yAapter = new YAdapter(mContext, mCallLogList);
        lv_record.setAdapter(yAapter);

    }

    // 设置文本，为空时显示默认文字
    private void setContent(TextView textView, String result, String text) {
        if (!StringUtils.isNullOrEmpty(result)) {
            textView.setText(result.trim());
        } else {
            textView.setText(text);
        }
    }

    // 数据刚开始加载为空
    private void setAllNull() {
        // Clears the placeholder layout text so nothing shows before the first load finishes.
        tv_cd_callstate.setText("");
        tv_cd_user_phone.setText("");
        tv_cd_user_source.setText("");
        tv_cd_portrait_concern_region.setText("");
        tv_cd_portrait_concern_loupan.setText("");
        tv_cd_portrait_concern_huxing.setText("");
        tv_cd_portrait_concern_area.setText("");
        tv_cd_portrait_concern_total.setText("");
        tv_cd_portrait_concern_time.setText("");
    }

    /**
     * Builds the popup content once and places its card near the top-right corner. The card is not
     * shown here; showTopRight shows it.
     */
    private void initPopView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        widthPixels = dm.widthPixels;
        getStatusBarHeight();

        popMainEntrance = LayoutInflater.from(this)
                .inflate(R.layout.txy_pop_cb_change_entrance, null);
        ll_main_pop = (LinearLayout) popMainEntrance
                .findViewById(R.id.ll_main_pop);
        ll_user_edit = (LinearLayout) popMainEntrance
                .findViewById(R.id.ll_user_edit);
        ll_purchase_edit = (LinearLayout) popMainEntrance
                .findViewById(R.id.ll_purchase_edit);

        // A tap on the dimmed backdrop goes through showTopRight, which closes the popup.
        popMainEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTopRight();
            }
        });

        // Measuring with UNSPECIFIED gives the natural sizes before layout has run, which the
        // margins below need.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        rl_cd_title.measure(w, h);

        ll_main_pop.measure(w, h);
        titleHeight = rl_cd_title.getMeasuredHeight();
        popwidth = ll_main_pop.getMeasuredWidth();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_main_pop
                .getLayoutParams();
        // The left margin puts the card's right edge 5dp from the screen edge. The top margin is
        // the title height minus 14dp. For example, width 1080, density 3 and card width 300 give
        // a left margin of 1080 - 15 - 300 = 765.
        layoutParams.setMargins(widthPixels - dip2px(this, 5) - popwidth,
                titleHeight - dip2px(this, 14), 0, 0);
        ll_main_pop.setLayoutParams(layoutParams);

        // The empty listener makes the title consume taps without doing anything.
        rl_cd_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Opens the basic-info web edit page, then calls showTopRight to close the popup.
        ll_user_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TXY_CustomerDetailsActivity.this, BaseWebActivity.class);
                intent.putExtra("title", "基本信息编辑");
                intent.putExtra("url", mBasicWapUrl);
                startActivityForAnima(intent);
                showTopRight();
            }
        });

        // Same as the basic-info entry, but for the purchase-info page and URL.
        ll_purchase_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TXY_CustomerDetailsActivity.this, BaseWebActivity.class);
                intent.putExtra("title", "购房信息编辑");
                intent.putExtra("url", mIntWapUrl);
                startActivityForAnima(intent);
                showTopRight();
            }
        });

    }

    /**
     * Toggles the popup. With no window, it creates and shows one. A showing window is dismissed
     * and the field is cleared. A window that is no longer showing, such as one closed by the back
     * key, is replaced by a new one.
     */
    public void showTopRight() {
        if (mPopView_right == null) {
            mPopView_right = new PopupWindow(popMainEntrance,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            // The popup needs a background drawable before its alpha can be set. Alpha 200 of 255
            // dims the screen behind the card.
            mPopView_right.setBackgroundDrawable(new ColorDrawable(0));
            mPopView_right.setOutsideTouchable(true);
            mPopView_right.getBackground().setAlpha(200);
            // Below API 24 the window drops down from ll_title_pop. On API 24 and above it is
            // centered and shifted down by the status bar height.
            if (Build.VERSION.SDK_INT < 24) {
                mPopView_right.showAsDropDown(ll_title_pop, 0, 0);
            } else {
                mPopView_right.showAtLocation(ll_title_pop, Gravity.CENTER, 0,
                        statusbarHeight);
            }
            mPopView_right.update();
        } else {
            if (mPopView_right.isShowing()) {
                mPopView_right.dismiss();
                mPopView_right = null;
            } else {
                mPopView_right = null;
                // The replacement window matches the first one except that outside touches are not
                // enabled.
                mPopView_right = new PopupWindow(popMainEntrance,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, true);
                mPopView_right.setBackgroundDrawable(new ColorDrawable(0));
                mPopView_right.setOutsideTouchable(false);
                mPopView_right.getBackground().setAlpha(200);
                if (Build.VERSION.SDK_INT < 24) {
                    mPopView_right.showAsDropDown(ll_title_pop, 0, 0);
                } else {
                    mPopView_right.showAtLocation(ll_title_pop, Gravity.CENTER,
                            0, statusbarHeight);
                }
                mPopView_right.update();
            }
        }
    }

    /**
     * 获取状态栏高度
     */
    private void getStatusBarHeight() {
        // Looks up the platform dimen resource by name. An ID of 0 means it was not found, and
        // statusbarHeight then stays -1.
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            // 根据资源ID获取响应的尺寸值
            statusbarHeight = getResources()
                    .getDimensionPixelSize(resourceId);
        }
    }

    /**
     * dp 转换为 px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a progress dialog that is still showing when the activity is destroyed.
        if (mProcessDialog != null && mProcessDialog.isShowing()) {
            mProcessDialog.dismiss();
            mProcessDialog = null;
        }
    }

    @Override
    protected void onStop() {
        // Stops playback when the screen leaves view and resets playPos, so the next tap starts a
        // new Player.
        super.onStop();
        if (player != null) {
            player.stop();
        }
        playPos = -1;
    }

    /**
     * Asks for the four middle digits of an 11-digit number. For 13812345678 the prompt shows
     * "138" and "5678". A number shorter than 11 leaves both parts empty, so the four typed
     * characters alone are compared with customerPhone.
     */
    private void showDialog() {
        String phoneBefore = "";
        String phoneAfter = "";
        if (!StringUtils.isNullOrEmpty(customerPhone) && customerPhone.length() >= 11) {
            // 获取电话号码前三位和后四位
            phoneBefore = customerPhone.substring(0, 3);
            phoneAfter = customerPhone.substring(7, 11);
        }
        final CompletePhoneDialog.Builder builder1 = new CompletePhoneDialog.Builder(mContext);
        builder1.setPhoneBefore(phoneBefore).setPhoneAfter(phoneAfter)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String updateContent = builder1.get_editconte();
                        if (StringUtils.isNullOrEmpty(updateContent)) {
                            Utils.toast(mContext, "请输入手机号中间四位");
                        } else {
                            // Only the length is checked here; the content of the four characters
                            // is not.
                            if (updateContent.length() != 4) {
                                Utils.toast(mContext, "请输入四位数字");
                            } else {
                                String completePhone = builder1.getPhoneBefore()
                                        + updateContent
                                        + builder1.getPhoneAfter();
                                // A match sends the confirmation to the server. A mismatch shows
                                // the failure dialog without any request.
                                if (completePhone.equals(customerPhone)) {
                                    new CompletePhoneSignAsy().execute();
                                } else {
                                    isRightOrError = 0;
                                    showResultDialog();
                                }
                                dialog.dismiss();
                            }
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 弹出匹配手机号码结果dialog
     */
    private void showResultDialog() {
        // Result 0 offers "later", which closes, or "retry", which opens showDialog again. Result
        // 1 offers a confirm that reloads the details, so the screen reflects the completed phone.
        CompletePhoneResultDialog.Builder builder = new CompletePhoneResultDialog.Builder(
                mContext);
        if (isRightOrError == 0) {
            builder.setMessage("手机号匹配不正确").setIcon(isRightOrError)
                    .setPositiveButton("下次补全",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton("重新补全",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    showDialog();
                                    dialog.dismiss();
                                }
                            })
                    .show();
        } else {
            builder.setMessage("手机号匹配成功").setIcon(isRightOrError)
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // 刷新页面
                                    new GetCustomerDetailsAsy().execute();
                                    dialog.dismiss();
                                }
                            })
                    .show();
        }
    }

    /**
     * Posts the phone-completion confirmation. It sends customerid as customerpassportid and the
     * bound consultant ID from the last load.
     */
    class CompletePhoneSignAsy
            extends
            AsyncTask<String, Void, CustomerCompletePhone> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces any dialog reference with a new progress dialog for this request.
            mProcessDialog = Utils.showProcessDialog(mContext, "正在提交数据，请稍后...");

        }

        @Override
        protected CustomerCompletePhone doInBackground(String... params) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("customerpassportid", customerid);
            map.put("sellerpassportid", bindSalerUserID);
            return HttpApi.HttpGet(DOMAINURL, "xft/check/UpMyCustomer", false,
                    map,
                    CustomerCompletePhone.class);
        }

        @Override
        protected void onPostExecute(CustomerCompletePhone result) {
            super.onPostExecute(result);

            if (mProcessDialog != null && mProcessDialog.isShowing()) {
                mProcessDialog.dismiss();
            }
            if (result != null) {
                // Only the string "true" counts as success. Any other value shows the mismatch
                // dialog, and a null response shows only a toast.
                if ("true".equals(result.result)) {
                    isRightOrError = 1;
                } else {
                    isRightOrError = 0;
                }
                showResultDialog();
            } else {
                Utils.toast(mContext, "网络异常，请稍后重试!");
            }
        }
    }

    /**
     * Loads the customer details. On success setVoluation runs; a result code other than "1" shows
     * the data-error view; a null result shows a toast and the network-error view.
     */
    class GetCustomerDetailsAsy
            extends
            AsyncTask<String, Void, TXY_CustomerDetailsResult> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mProcessDialog == null) {
                mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据，请稍后...");
            }
            // Hides error views from an earlier attempt before the new request starts.
            getAllErrorGone();
        }

        @Override
        protected TXY_CustomerDetailsResult doInBackground(String... params) {
            HashMap<String, String> map = new HashMap<String, String>();

            // The request is sent with flag "1" plus the customer and user identifiers read in
            // initData.
            map.put("flag", "1");
            map.put("CustomerID", customerid);
            map.put("NewCode", newcode);
            map.put("UserID", userid);
            map.put("PassPortID", passportid);
            map.put("CustomerPassportID", customerPassportID);
            return HttpApi.HttpGet(DOMAINURL, "nhe/api/Customer/CustomerDetail",
                    false, map,
                    TXY_CustomerDetailsResult.class);
        }

        @Override
        protected void onPostExecute(TXY_CustomerDetailsResult result) {
            super.onPostExecute(result);
            if (mProcessDialog != null && mProcessDialog.isShowing()) {
                mProcessDialog.dismiss();
                // The field is cleared so the next load creates a new dialog instead of reusing
                // this dismissed one.
                mProcessDialog = null;
            }
            if (result != null) {
                if (!StringUtils.isNullOrEmpty(result.getResult())
                        && "1".equals(result.getResult())) {
                    // 填充内容
                    setVoluation(result);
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
     * 跟进记录适配器
     */
    private class ZAdapter extends BaseListAdapter {

        private List<TXY_FollowListInfo> mFolList = new ArrayList<>();

        @SuppressWarnings("unchecked")
        public ZAdapter(Context context, List<?> values) {
            super(context, values);
            mFolList = (List<TXY_FollowListInfo>) values;
        }

        @SuppressWarnings("unchecked")
        public void zUpDates(List<?> values) {
            mFolList = (List<TXY_FollowListInfo>) values;
            notifyDataSetChanged();
        }

        @Override
        protected View getItemView(View convertView, int position) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.txy_activity_cd_genjin, null);

                holder.rl_picture_location_1 = (RelativeLayout) convertView
                        .findViewById(R.id.rl_picture_location_1);
                holder.rl_picture_location_2 = (RelativeLayout) convertView
                        .findViewById(R.id.rl_picture_location_2);
                holder.rl_picture_location_3 = (RelativeLayout) convertView
                        .findViewById(R.id.rl_picture_location_3);

                holder.tv_cd_genjin = (TextView) convertView
                        .findViewById(R.id.tv_cd_genjin);
                holder.tv_cd_genjin_time = (TextView) convertView
                        .findViewById(R.id.tv_cd_genjin_time);

                holder.view = (View) convertView.findViewById(R.id.view);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            TXY_FollowListInfo info = mFolList.get(position);

            // 设置跟进记录时间 跟进
            if (position == 0) {
                holder.rl_picture_location_1.setVisibility(View.VISIBLE);
                holder.rl_picture_location_2.setVisibility(View.GONE);
                holder.rl_picture_location_3.setVisibility(View.GONE);
            } else {
                holder.rl_picture_location_1.setVisibility(View.GONE);
                holder.rl_picture_location_2.setVisibility(View.GONE);
                holder.rl_picture_location_3.setVisibility(View.VISIBLE);
            }

            // Hides the bottom filler view on the last row.
            if (position == mFolList.size() - 1) {
                holder.view.setVisibility(View.GONE);
            }

            if (!StringUtils.isNullOrEmpty(info.getFollowContent())) {
                holder.tv_cd_genjin.setText(info.getFollowContent());
            } else {
                holder.tv_cd_genjin.setText("");
            }
            if (!StringUtils.isNullOrEmpty(info.getInsertTime())) {
                holder.tv_cd_genjin_time.setText(info.getInsertTime());
            } else {
                holder.tv_cd_genjin_time.setText("");
            }
            return convertView;
        }

        class ViewHolder {
            // RelativeLayout
            private RelativeLayout rl_picture_location_1,
                    rl_picture_location_2, rl_picture_location_3;

            // 跟进记录
            private TextView tv_cd_genjin;
            private TextView tv_cd_genjin_time;

            private View view; // 最后一条和listview底部之间的白色区域
        }
    }

    /**
     * Draws call-log rows and controls playback. Row taps update the shared playPos, playHolder
     * and player fields, so at most one recording is tracked as playing.
     */
    private class YAdapter extends BaseListAdapter {

        private List<TXY_CallLogListInfo> mCalList = new ArrayList<>();

        @SuppressWarnings("unchecked")
        public YAdapter(Context context, List<?> values) {
            super(context, values);
            mCalList = (List<TXY_CallLogListInfo>) values;
        }

        @SuppressWarnings("unchecked")
        public void yUpDates(List<?> values) {
            mCalList = (List<TXY_CallLogListInfo>) values;
            notifyDataSetChanged();
        }

        @Override
        protected View getItemView(View convertView, int position) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.txy_activity_cd_record, null);
                holder.tv_record_name = (TextView) convertView
                        .findViewById(R.id.tv_record_name);
                holder.tv_record_time = (TextView) convertView
                        .findViewById(R.id.tv_record_time);
                holder.tv_record_result = (TextView) convertView
                        .findViewById(R.id.tv_record_result);
                holder.tv_record_date = (TextView) convertView
                        .findViewById(R.id.tv_record_date);

                holder.iv_record_player = (ImageView) convertView
                        .findViewById(R.id.iv_record_player);
                holder.music_progress = (SeekBar) convertView
                        .findViewById(R.id.music_progress);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Final so the click listener below can read this row's recording URL.
            final TXY_CallLogListInfo info = mCalList.get(position);

            if (!StringUtils.isNullOrEmpty(info.getCallType())) {
                holder.tv_record_name.setText(info.getCallType());
            } else {
                holder.tv_record_name.setText("");
            }
            if (!StringUtils.isNullOrEmpty(info.getCallLen())) {
                // The call length is shown with an "s" suffix, for example "35s".
                holder.tv_record_time.setText(info.getCallLen() + "s");
            } else {
                holder.tv_record_time.setText("");
            }
            if (!StringUtils.isNullOrEmpty(info.getCallResultStr())) {
                holder.tv_record_result.setText("结果：" + info.getCallResultStr());
            } else {
                holder.tv_record_result.setText("");
            }
            if (!StringUtils.isNullOrEmpty(info.getCallStartTime())) {
                holder.tv_record_date.setText(info.getCallStartTime());
            } else {
                holder.tv_record_date.setText("");
            }

            // Every bind resets the icon to "play", because a recycled row may still show "pause".
            holder.iv_record_player.setImageResource(R.drawable.mxf_cd_player);
            final ViewHolder holderRef = holder;
            holder.iv_record_player.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!StringUtils.isNullOrEmpty(info.getCallRecord())) {
                        // With nothing playing, a new Player is bound to this row's progress bar
                        // and icon, and the row is recorded as playing. A row with an empty
                        // recording URL ignores taps.
                        if (playPos < 0) {
                            playPos = position;
                            playHolder = holderRef;

                            player = new Player(holderRef.music_progress,
                                    playHolder.iv_record_player);

                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // playUrl runs on a new thread, so the click handler returns
                                    // at once.
                                    player.playUrl(info.getCallRecord());
                                }
                            }).start();

                            holderRef.iv_record_player
                                    .setImageResource(R.drawable.mxf_cd_pause);
                        } else if (playPos == position) {
                            player.pause();
                            holderRef.iv_record_player
                                    .setImageResource(R.drawable.mxf_cd_player);
                            playPos = -1;
                        } else {
                            // A tap on another row pauses the current one and resets its icon,
                            // then starts this row. For example, with row 2 playing, a tap on row
                            // 5 sets row 2 to "play" and playPos to 5.
                            player.pause();
                            playHolder.iv_record_player
                                    .setImageResource(R.drawable.mxf_cd_player);

                            playPos = position;
                            playHolder = holderRef;
                            player = new Player(holderRef.music_progress,
                                    playHolder.iv_record_player);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    player.playUrl(info.getCallRecord());
                                }
                            }).start();

                            holderRef.iv_record_player
                                    .setImageResource(R.drawable.mxf_cd_pause);
                        }
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            private TextView tv_record_name;
            private TextView tv_record_time;
            private TextView tv_record_result;
            private TextView tv_record_date;

            private ImageView iv_record_player;
            private SeekBar music_progress;
        }
    }
}
