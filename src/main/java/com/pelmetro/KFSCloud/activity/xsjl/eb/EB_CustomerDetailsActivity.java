/*
 * Shows one customer's detail screen: it loads the customer record from the server, fills in the
 * phone, source, call and follow-up states, interest profile, order list and call-recording list,
 * and offers call, chat and edit actions. onCreate finds the views and registers listeners with
 * the content hidden, and every onResume starts GetCustomerDetailsAsy, whose onPostExecute hands a
 * successful result to setVoluation to fill the widgets and rebuild both list adapters. The call
 * button asks EB_OutCallUtils for a virtual number; when the real phone is hidden it then opens a
 * dialog for the middle four digits, and a correct match runs CompletePhoneSignAsy and a reload.
 * customerPhone, isShowRealPhone, customerIMName and the edit URLs are set only in setVoluation,
 * so actions taken before the first successful load see null there. The row buttons of the
 * call-log list share the playback state (player, playHolder, playPos), and onStop resets it.
 */
package com.pelmetro.KFSCloud.activity.xsjl.eb;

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
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.pelmetro.KFSCloud.entity.EB_CallLogList;
import com.pelmetro.KFSCloud.entity.EB_CustomerDetailsResult;
import com.pelmetro.KFSCloud.entity.EB_CustomerOrder;
import com.pelmetro.KFSCloud.entity.EB_CustomerPicture;
import com.pelmetro.KFSCloud.entity.EB_OutCallInfo;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.EB_OutCallUtils;
import com.pelmetro.KFSCloud.utils.Player;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.utils.UtilsLog;
import com.pelmetro.KFSCloud.view.CompletePhoneDialog;
import com.pelmetro.KFSCloud.view.CompletePhoneResultDialog;
import com.pelmetro.KFSCloud.view.ErrorLayout;
import com.pelmetro.KFSCloud.view.MyListView;
import com.calderel.telvivel.activity.ChatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EB_CustomerDetailsActivity extends MainActivity {
    private RelativeLayout rl_cd_title, rl_cd_title_left, rl_cd_title_right, rl_content;
    private LinearLayout ll_cd_bottom_call, ll_cd_bottom_im, ll_cd_portrait,
            ll_cd_portrait_concern_region, ll_cd_portrait_concern_loupan,
            ll_cd_portrait_concern_huxing, ll_cd_portrait_concern_area,
            ll_cd_portrait_concern_total, ll_cd_portrait_concern_time,
            ll_cd_record, ll_title_pop, ll_main_pop, ll_user_edit, ll_purchase_edit;
    private TextView tv_cd_user_phone, tv_cd_callstate, tv_cd_user_source,
            tv_cd_portrait_concern_region, tv_cd_portrait_concern_loupan,
            tv_cd_portrait_concern_huxing, tv_cd_portrait_concern_area,
            tv_cd_portrait_concern_total, tv_cd_portrait_concern_time, tv_nodata,tv_genjin_state;
    private MyListView lv_order_record, lv_record;
    private ScrollView sv_cd_overall;

    /**
     * Sent as the "id" parameter of the detail request; customerid may be absent from the intent
     * and is then taken from the loaded record.
     */
    private String keyID;
    private String customerid;
    private String newcode, userid, city, customerIMName, customerPhone;

    private Dialog mProcessDialog;

    private ZAdapter zAdapter = null;
    private YAdapter yAapter = null;
    private String mBasicWapUrl;
    private String mIntWapUrl;

    /**
     * Compared with the "from" intent extra; when they are equal the detail request also carries
     * this user's passport id as "zygwid".
     */
    private static final String DATA_FROM = "from_zygw";
    private String dataFrom, passportid, passportphone;
    private String isShowRealPhone;

    private EB_CustomerPicture mCusPicture;
    /**
     * Host used by both network requests in this screen.
     */
    private String DOMAINURL = UtilsLog.HTTP_HOST_XF;
    /**
     * Replaced by the server's order list on each successful load and bound to a fresh ZAdapter.
     */
    private List<EB_CustomerOrder> mOrderList = new ArrayList<EB_CustomerOrder>();
    private List<EB_CallLogList> mCallLogList = new ArrayList<EB_CallLogList>();
    /**
     * Outcome of phone completion: 0 selects the mismatch branch and icon in showResultDialog, 1
     * selects the success branch.
     */
    private int isRightOrError = 0;

    private View popMainEntrance;
    private PopupWindow mPopView_right;
    private int widthPixels, popwidth;
    /**
     * Stays -1 when the platform status-bar dimension cannot be found; used as the y offset when
     * the menu is shown at a location.
     */
    private int statusbarHeight = -1;
    private int titleHeight = 0;

    private Player player;
    private YAdapter.ViewHolder playHolder;
    /**
     * Position of the call-log row whose recording is playing, or -1 when nothing is playing;
     * together with playHolder it drives the play/pause toggle.
     */
    private int playPos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setImmersionView(R.layout.eb_activity_cd_main);
        initData();
        initView();
        registerListener();
        // Content stays hidden until the first detail response arrives; onPostExecute makes it
        // visible again, or keeps it hidden on a network failure.
        rl_content.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the edit web pages and the follow-up
        // screen, so each of those returns triggers a fresh load.
        new GetCustomerDetailsAsy().execute();
    }

    private void initData() {
        // Either extra may be null; keyID drives the detail request, and a missing customerid is
        // filled from the result.
        customerid = getIntent().getStringExtra("CustomerID");
        keyID = getIntent().getStringExtra("keyID");
        newcode = SouFunApplication.getSelf().getUserInfo().NewCode;
        userid = mApp.getUserInfo().getPassportID();
        passportid = mApp.getUserInfo().getPassportID();
        passportphone = mApp.getUserInfo().getPassportPhone();
        city = mApp.getUserInfo().ProjectCity;
        // Later forwarded to the follow-up details screen and compared with DATA_FROM when
        // building the request.
        dataFrom = getIntent().getStringExtra("from");
    }

    private void initView() {
        rl_cd_title = (RelativeLayout) findViewById(R.id.rl_cd_title);
        ll_title_pop = (LinearLayout) findViewById(R.id.ll_title_pop);
        rl_cd_title_right = (RelativeLayout) findViewById(R.id.rl_cd_title_right);
        sv_cd_overall = (ScrollView) findViewById(R.id.sv_cd_overall);
        rl_cd_title_left = (RelativeLayout) findViewById(R.id.rl_cd_title_left);

        ll_cd_bottom_call = (LinearLayout) findViewById(R.id.ll_cd_bottom_call);
        ll_cd_bottom_im = (LinearLayout) findViewById(R.id.ll_cd_bottom_im);
        tv_cd_user_phone = (TextView) findViewById(R.id.tv_cd_user_phone);
        tv_cd_callstate = (TextView) findViewById(R.id.tv_cd_callstate);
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
        tv_genjin_state = (TextView) findViewById(R.id.tv_genjin_state);
        tv_nodata = (TextView)findViewById(R.id.tv_nodata);
        lv_order_record = (MyListView) findViewById(R.id.lv_order_record);
        lv_order_record.setVisibility(View.VISIBLE);
        tv_nodata.setVisibility(View.GONE);
        ll_cd_record = (LinearLayout) findViewById(R.id.ll_cd_record);
        lv_record = (MyListView) findViewById(R.id.lv_record);
        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        // Builds the error overlay over rl_content before any request can switch its error views
        // on or off.
        errorLayout = new ErrorLayout(this, rl_content, -1);
        setAllNull();
        // Must run after the title views are found, because initPopView measures rl_cd_title to
        // place the menu.
        initPopView();
    }

    private void initPopView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        widthPixels = dm.widthPixels;
        getStatusBarHeight();
        // The inflated menu layout fills the whole popup; its outer view acts as a dimmed
        // backdrop, and tapping it toggles the menu closed through showTopRight.
        popMainEntrance = (View) LayoutInflater.from(this).inflate(R.layout.txy_pop_cb_change_entrance, null);
        ll_main_pop = (LinearLayout) popMainEntrance.findViewById(R.id.ll_main_pop);
        ll_user_edit = (LinearLayout) popMainEntrance.findViewById(R.id.ll_user_edit);
        ll_purchase_edit = (LinearLayout) popMainEntrance.findViewById(R.id.ll_purchase_edit);
        popMainEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showTopRight();
            }
        });
        // Measuring with UNSPECIFIED specs yields the natural size of the title bar and the menu
        // before any layout pass, so their sizes are known at creation time.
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
        // The left margin puts the menu's right edge 5dp from the screen edge, and the top margin
        // overlaps the title bottom by 14dp; for example, at density 3 with a 1080px screen and a
        // 300px menu, left = 1080 - 15 - 300 = 765 and top = titleHeight - 42.
        layoutParams.setMargins(widthPixels - dip2px(this, 5) - popwidth,
                titleHeight - dip2px(this, 14), 0, 0);
        ll_main_pop.setLayoutParams(layoutParams);
        // An empty listener still makes the title bar clickable, so taps on it are consumed by the
        // bar and do not reach views beneath.
        rl_cd_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ll_user_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The edit URL arrives only with a loaded record; when it is empty the tap just
                // closes the menu.
                if (!StringUtils.isNullOrEmpty(mBasicWapUrl)) {
                    Intent intent = new Intent(mContext,
                            BaseWebActivity.class);
                    intent.putExtra("title", "基本信息编辑");
                    intent.putExtra("url", mBasicWapUrl);
                    startActivityForAnima(intent);
                }
                showTopRight();
            }
        });
        ll_purchase_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!StringUtils.isNullOrEmpty(mIntWapUrl)) {
                    Intent intent = new Intent(mContext,
                            BaseWebActivity.class);
                    intent.putExtra("title", "购房信息编辑");
                    intent.putExtra("url", mIntWapUrl);
                    startActivityForAnima(intent);
                }
                showTopRight();
            }
        });
    }

    private void getStatusBarHeight() {
        // getIdentifier returns 0 when the platform dimension is missing, which leaves
        // statusbarHeight at -1.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusbarHeight = getResources().getDimensionPixelSize(resourceId);
        }
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 14dp at density 2.75 gives
        // 38.5 + 0.5 = 39.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Toggles the menu across three states: no window creates and shows one; a showing window is
     * dismissed and its reference dropped; a window that was closed another way, such as by an
     * outside touch, is replaced with a new one and shown.
     */
    public void showTopRight() {
        if (mPopView_right == null) {
            // A full-screen focusable window over a transparent background at alpha 200; below API
            // 24 it is dropped from the title anchor, and from API 24 it is shown centered with
            // the status-bar offset.
            mPopView_right = new PopupWindow(popMainEntrance,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            mPopView_right.setBackgroundDrawable(new ColorDrawable(0));
            mPopView_right.setOutsideTouchable(true);
            mPopView_right.getBackground().setAlpha(200);
            if (Build.VERSION.SDK_INT < 24) {
                mPopView_right.showAsDropDown(ll_title_pop, 0, 0);
            } else {
                mPopView_right.showAtLocation(ll_title_pop,
                        Gravity.CENTER, 0, statusbarHeight);
            }
            mPopView_right.update();
        } else if (mPopView_right.isShowing()) {
            mPopView_right.dismiss();
            mPopView_right = null;
        } else {
            // The old window is no longer showing here, so it is discarded and a new one is built
            // with the same size, background and placement.
            mPopView_right = null;
            mPopView_right = new PopupWindow(popMainEntrance,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            mPopView_right.setBackgroundDrawable(new ColorDrawable(0));
            mPopView_right.setOutsideTouchable(false);
            mPopView_right.getBackground().setAlpha(200);
            if (Build.VERSION.SDK_INT < 24) {
                mPopView_right.showAsDropDown(ll_title_pop, 0, 0);
            } else {
                mPopView_right.showAtLocation(ll_title_pop,
                        Gravity.CENTER, 0, statusbarHeight);
            }
            mPopView_right.update();
        }
    }

    /**
     * Every one of these views routes to this activity's onClick, where the view id picks the
     * action.
     */
    private void registerListener() {
        rl_cd_title_left.setOnClickListener(this);
        ll_cd_bottom_call.setOnClickListener(this);
        ll_cd_bottom_im.setOnClickListener(this);
        rl_cd_title_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The parent handles any shared click behaviour first; ids not listed in the switch do
        // nothing here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_cd_title_left:
                finish();
                break;
            case R.id.rl_cd_title_right:
                showTopRight();
                break;
            case R.id.ll_cd_bottom_im:
                Intent intent = new Intent(mContext, ChatActivity.class);
                // The chat screen receives the customer's IM name under the "form" key; that name
                // is null until a detail load succeeds.
                intent.putExtra("form", customerIMName);
                startActivityForAnima(intent);
                break;
            case R.id.ll_cd_bottom_call:
                // customerPhone is null before the first successful load or empty when the record
                // has no phone, so no call is requested.
                if (StringUtils.isNullOrEmpty(customerPhone)) {
                    Utils.toast(mContext, "该客户没有电话");
                    return;
                }
                // Passes the customer phone, this user's passport phone and project city; the
                // outcome arrives through the callback, where onError only shows the message.
                EB_OutCallUtils.getEBOutCallUtils().OutCall(customerPhone, this.passportphone, this.city
                        , null, null, null, null, "6"
                        , null, new EB_OutCallUtils.ResultCallback() {


                            @Override
                            public void onError(String str) {
                                Utils.toast(mContext, str);
                            }

                            @Override
                            public void onResponse(EB_OutCallInfo outCallInfo) {
                                // Without a virtual number the call cannot proceed, so only the
                                // server's ResultMsg is shown.
                                if (!StringUtils.isNullOrEmpty(outCallInfo.CustomerVirtualPhone)) {
                                    // When the real phone may be shown, the dialer opens with it
                                    // directly and the completion dialog is skipped.
                                    if ("1".equals(isShowRealPhone)) {
                                        Intent intent = new Intent(
                                                Intent.ACTION_DIAL,
                                                Uri.parse("tel:"
                                                        + customerPhone));
                                        mContext.startActivity(intent);
                                    } else {
                                        // Only a message containing the success word gets the
                                        // five-minute validity note appended.
                                        if (!StringUtils.isNullOrEmpty(outCallInfo.ResultMsg) && outCallInfo.ResultMsg.contains("成功")) {
                                            Utils.toast(mContext, outCallInfo.ResultMsg + "，有效期5分钟");
                                        }
                                        // ACTION_DIAL only opens the dialer with the virtual
                                        // number filled in; the user still places the call, and
                                        // the digit-completion dialog is then shown over this
                                        // screen.
                                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + outCallInfo.CustomerVirtualPhone));
                                        mContext.startActivity(intent);
                                        showDialog();
                                    }
                                } else {
                                    Utils.toast(mContext, outCallInfo.ResultMsg);
                                }
                            }
                        });
                break;
        }
    }

    /**
     * 给控件赋值
     */
    private void setVoluation(EB_CustomerDetailsResult result) {
        // An id passed in the intent takes priority; the loaded id is used only when none was
        // given, and CompletePhoneSignAsy sends this value.
        if (StringUtils.isNullOrEmpty(customerid)) {
            customerid = result.getCustomerDetail().getCustomerID();
        }
        customerIMName = result.getCustomerDetail().getCustomerIMName();
        if(!StringUtils.isNullOrEmpty(result.getCustomerDetail().getCallState())){
            tv_cd_callstate.setVisibility(View.VISIBLE);
            tv_cd_callstate.setText(result.getCustomerDetail().getCallState());
            // Only the exact state "通话成功" gets the blue style; any other non-empty call state is
            // styled yellow, and an empty one hides the badge.
            if("通话成功".equals(result.getCustomerDetail().getCallState())){
                tv_cd_callstate.setBackgroundResource(R.drawable.blue3_corner_bg);
                tv_cd_callstate.setTextColor(Color.parseColor("#5FC8C9"));
            }else{
                tv_cd_callstate.setBackgroundResource(R.drawable.yellow_corner_bg);
                tv_cd_callstate.setTextColor(Color.parseColor("#F5886E"));
            }
        }else{
            tv_cd_callstate.setVisibility(View.GONE);
        }
        if(!StringUtils.isNullOrEmpty(result.getCustomerDetail().getOrderStateNew())){
            tv_genjin_state.setVisibility(View.VISIBLE);
            tv_genjin_state.setText(result.getCustomerDetail().getOrderStateNew());
            // The three states visited, subscribed and signed share the blue style; any other
            // non-empty follow-up state is gray.
            if("已到访".equals(result.getCustomerDetail().getOrderStateNew()) || "已认购".equals(result.getCustomerDetail().getOrderStateNew()) || "已签约".equals(result.getCustomerDetail().getOrderStateNew())){
                tv_genjin_state.setBackgroundResource(R.drawable.blue3_corner_bg);
                tv_genjin_state.setTextColor(Color.parseColor("#5FC8C9"));
            }else{
                tv_genjin_state.setBackgroundResource(R.drawable.gray_corner_bg);
                tv_genjin_state.setTextColor(Color.parseColor("#EEEEEE"));
            }
        }else{
            tv_genjin_state.setVisibility(View.GONE);
        }

        ll_cd_bottom_call.setOnClickListener(this);
        // The label shows the real or the encrypted phone depending on the flag, but customerPhone
        // always keeps the real number for dialing and for checking the completed digits.
        if ("1".equals(result.getCustomerDetail().getIsShowRealPhone())) {
            setContent(tv_cd_user_phone, result.getCustomerDetail().getCustomerPhone(), "");
        } else {
            setContent(tv_cd_user_phone, result.getCustomerDetail().getEncryptPhone(), "");
        }
        isShowRealPhone = result.getCustomerDetail().getIsShowRealPhone();
        customerPhone = result.getCustomerDetail().getCustomerPhone();
        setContent(tv_cd_user_source, result.getCustomerDetail().getCustomerSource(), "");
        mBasicWapUrl = result.getCustomerDetail().getEditBasicUrl();
        mIntWapUrl = result.getCustomerDetail().getEditIntentUrl();
        mCusPicture = result.getCustomerDetail().getCustomerPicture();
        // Each profile row is always made visible and falls back to "暂无" when the value is empty.
        ll_cd_portrait_concern_region.setVisibility(View.VISIBLE);
        setContent(tv_cd_portrait_concern_region, mCusPicture.getConcernedDistricts(), "暂无");
        ll_cd_portrait_concern_loupan.setVisibility(View.VISIBLE);
        setContent(tv_cd_portrait_concern_loupan, mCusPicture.getConcernedProjects(), "暂无");
        ll_cd_portrait_concern_huxing.setVisibility(View.VISIBLE);
        setContent(tv_cd_portrait_concern_huxing, mCusPicture.getConcernedStyles(), "暂无");
        ll_cd_portrait_concern_area.setVisibility(View.VISIBLE);
        setContent(tv_cd_portrait_concern_area, mCusPicture.getConcernedArea(), "暂无");
        ll_cd_portrait_concern_total.setVisibility(View.VISIBLE);
        setContent(tv_cd_portrait_concern_total, mCusPicture.getConcernedTotalPrices(), "暂无");
        ll_cd_portrait_concern_time.setVisibility(View.VISIBLE);
        setContent(tv_cd_portrait_concern_time, mCusPicture.getProposedCallTime(), "暂无");

        // Clearing empties the list the previous ZAdapter was bound to; if the new record has no
        // orders the cleared list is kept, so the new adapter shows nothing and the no-data text
        // appears instead.
        if (mOrderList != null) {
            mOrderList.clear();
        }
        if (result.getCustomerDetail() != null && result.getCustomerDetail().getCustomerOrder() != null && result.getCustomerDetail().getCustomerOrder().size() > 0) {
            mOrderList = result.getCustomerDetail().getCustomerOrder();
            lv_order_record.setVisibility(View.VISIBLE);
            tv_nodata.setVisibility(View.GONE);
        } else {
            lv_order_record.setVisibility(View.GONE);
            tv_nodata.setVisibility(View.VISIBLE);
        }
        // The call-log list is not cleared: on an empty result the previous list is kept but its
        // whole section is hidden.
        if (result.getCustomerDetail().getCallLogList() != null && result.getCustomerDetail().getCallLogList().size() > 0) {
            mCallLogList = result.getCustomerDetail().getCallLogList();
            ll_cd_record.setVisibility(View.VISIBLE);
        } else {
            ll_cd_record.setVisibility(View.GONE);
        }
        // New adapters are created on every load rather than refreshing the old ones, so each list
        // shows exactly the lists chosen above.
        zAdapter = new ZAdapter(mContext, mOrderList);
        lv_order_record.setAdapter(zAdapter);
        yAapter = new YAdapter(mContext, mCallLogList);
        lv_record.setAdapter(yAapter);
    }

    /**
     * Shows the trimmed value, or the fallback text when the value is null or empty; for example "
     * A " becomes "A", and null with "暂无" shows "暂无".
     */
    private void setContent(TextView textView, String result, String text) {
        if (!StringUtils.isNullOrEmpty(result)) {
            textView.setText(result.trim());
        } else {
            textView.setText(text);
        }
    }

    /**
     * Clears placeholder text from the layout so nothing stale shows before the first load fills
     * the fields.
     */
    private void setAllNull() {
        tv_cd_user_phone.setText("");
        tv_cd_callstate.setText("");
        tv_cd_user_source.setText("");
        tv_cd_portrait_concern_region.setText("");
        tv_cd_portrait_concern_loupan.setText("");
        tv_cd_portrait_concern_huxing.setText("");
        tv_cd_portrait_concern_area.setText("");
        tv_cd_portrait_concern_total.setText("");
        tv_cd_portrait_concern_time.setText("");
    }

    private void showDialog() {
        String phoneBefore = "";
        String phoneAfter = "";
        // The first three and last four characters are shown as fixed parts; "13812345678" gives
        // "138" and "5678", leaving "1234" for the user to type. A phone shorter than 11
        // characters leaves both parts empty.
        if (!StringUtils.isNullOrEmpty(customerPhone) && customerPhone.length() >= 11) {
            phoneBefore = customerPhone.substring(0, 3);
            phoneAfter = customerPhone.substring(7, 11);
        }

        final CompletePhoneDialog.Builder builder = new CompletePhoneDialog.Builder(mContext);
        builder.setPhoneBefore(phoneBefore)
                .setPhoneAfter(phoneAfter)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String updateContent = builder.get_editconte();
                        // On invalid input the dialog is not dismissed, so the user can correct
                        // the entry; the length check counts characters, not digits.
                        if (StringUtils.isNullOrEmpty(updateContent)) {
                            Utils.toast(mContext, "请输入手机号中间四位");
                        } else if (updateContent.length() != 4) {
                            Utils.toast(mContext, "请输入四位数字");
                        } else {
                            // The typed middle is joined with the fixed parts and compared with
                            // the real phone; a match is confirmed with the server, while a
                            // mismatch shows the error dialog without any request.
                            String completePhone = builder.getPhoneBefore() + updateContent + builder.getPhoneAfter();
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

    private void showResultDialog() {
        CompletePhoneResultDialog.Builder builder = new CompletePhoneResultDialog.Builder(mContext);
        // The mismatch branch offers closing or retrying, where retrying reopens the completion
        // dialog; the success branch reloads the customer details when confirmed.
        if (isRightOrError == 0) {
            builder.setMessage("手机号匹配不正确")
                    .setIcon(isRightOrError)
                    .setPositiveButton("下次补全", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("重新补全", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showDialog();
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            builder.setMessage("手机号匹配成功")
                    .setIcon(isRightOrError)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new GetCustomerDetailsAsy().execute();
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * 获取客户详单
     */
    class GetCustomerDetailsAsy extends AsyncTask<String, Void, EB_CustomerDetailsResult> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // An existing progress dialog is reused instead of stacking a second one; any error
            // overlay from an earlier attempt is hidden before the request.
            if (mProcessDialog == null) {
                mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据，请稍后...");
            }
            getAllErrorGone();
        }

        @Override
        protected EB_CustomerDetailsResult doInBackground(String... arg0) {
            HashMap<String, String> map = new HashMap<String, String>();
            // The detail endpoint is queried with flag "1" and the keyID from the intent; the
            // extra zygwid parameter is added only when the screen was opened with the DATA_FROM
            // origin.
            map.put("flag", "1");
            map.put("id", keyID);
            if (StringUtils.equals(DATA_FROM, dataFrom)) {
                map.put("zygwid", passportid);
            }
            return HttpApi.HttpGet(DOMAINURL, "XFT/Customer/CustomerDetail", false, map, EB_CustomerDetailsResult.class);
        }

        @Override
        protected void onPostExecute(EB_CustomerDetailsResult result) {
            super.onPostExecute(result);
            // The dialog reference is cleared after dismissal so the next load creates a fresh
            // one.
            if (mProcessDialog != null && mProcessDialog.isShowing()) {
                mProcessDialog.dismiss();
                mProcessDialog = null;
            }
            rl_content.setVisibility(View.VISIBLE);
            sv_cd_overall.setVisibility(View.VISIBLE);
            if (result != null) {
                // Only a Result of "1" counts as success; any other value shows the server message
                // and the data-error view while the content stays visible.
                if (!StringUtils.isNullOrEmpty(result.getResult()) && "1".equals(result.getResult())) {
                    setVoluation(result);
                } else {
                    Utils.toast(mContext, result.getMessage());
                    getDataErrorVisible();
                }
            } else {
                rl_content.setVisibility(View.GONE);
                sv_cd_overall.setVisibility(View.GONE);
                Utils.toast(mContext, "网络连接异常，请稍后重试！");
                getNetErrorVisible();
            }
        }
    }

    class CompletePhoneSignAsy extends AsyncTask<String, Void, CustomerCompletePhone> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown for the duration of the confirmation request and dismissed in onPostExecute.
            mProcessDialog = Utils.showProcessDialog(mContext, "正在提交数据，请稍后...");
        }

        @Override
        protected CustomerCompletePhone doInBackground(String... arg0) {
            HashMap<String, String> map = new HashMap<String, String>();
            // Confirms the phone for this customer and the logged-in seller; only the string
            // "true" in the response counts as success.
            map.put("customerpassportid", customerid);
            map.put("sellerpassportid", mApp.getUserInfo().getPassportID());
            return HttpApi.HttpGet(DOMAINURL, "xft/check/UpMyCustomer", false, map, CustomerCompletePhone.class);
        }

        @Override
        protected void onPostExecute(CustomerCompletePhone result) {
            super.onPostExecute(result);
            if (mProcessDialog != null && mProcessDialog.isShowing()) {
                mProcessDialog.dismiss();
            }
            if (result != null) {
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
     * 重写Adapter
     */
    private class YAdapter extends BaseListAdapter {
        private List<EB_CallLogList> mCalList = new ArrayList<EB_CallLogList>();

        public YAdapter(Context context, List<?> values) {
            super(context, values);
            mCalList = (List<EB_CallLogList>) values;
        }

        /**
         * Swaps the backing list without creating a new adapter and redraws the rows.
         */
        public void yUpDates(List<?> values) {
            mCalList = (List<EB_CallLogList>) values;
            notifyDataSetChanged();
        }

        @Override
        protected View getItemView(View convertView, final int position) {
            final ViewHolder holder;
            // Rows are recycled through the holder stored in the view tag, so every field is
            // rewritten on each bind to avoid showing an older entry's values.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.txy_activity_cd_record, null);
                holder.tv_record_name = (TextView) convertView.findViewById(R.id.tv_record_name);
                holder.tv_record_time = (TextView) convertView.findViewById(R.id.tv_record_time);
                holder.tv_record_result = (TextView) convertView.findViewById(R.id.tv_record_result);
                holder.tv_record_date = (TextView) convertView.findViewById(R.id.tv_record_date);
                holder.iv_record_player = (ImageView) convertView.findViewById(R.id.iv_record_player);
                holder.music_progress = (SeekBar) convertView.findViewById(R.id.music_progress);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final EB_CallLogList info = mCalList.get(position);
            if (!StringUtils.isNullOrEmpty(info.getCallType())) {
                holder.tv_record_name.setText(info.getCallType());
            } else {
                holder.tv_record_name.setText("");
            }
            if (!StringUtils.isNullOrEmpty(info.getCallLen())) {
                // The call length is shown with an "s" suffix, for example "42" becomes "42s".
                holder.tv_record_time.setText(info.getCallLen() + "s");
            } else {
                holder.tv_record_time.setText("");
            }
            if (!StringUtils.isNullOrEmpty(info.getCallResult())) {
                holder.tv_record_result.setText("结果：" + info.getCallResult());
            } else {
                holder.tv_record_result.setText("");
            }
            if (!StringUtils.isNullOrEmpty(info.getDTCallStartTime())) {
                holder.tv_record_date.setText(info.getDTCallStartTime());
            } else {
                holder.tv_record_date.setText("");
            }
            // Each bind resets the button to the play icon, whichever row is playing.
            holder.iv_record_player.setImageResource(R.drawable.mxf_cd_player);
            holder.iv_record_player.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rows without a recording URL ignore taps.
                    if (!StringUtils.isNullOrEmpty(info.getCallRecord())) {
                        // Nothing playing: this row becomes current, and a Player bound to its
                        // progress bar and icon starts the URL on a background thread so loading
                        // does not block the UI thread.
                        if (playPos < 0) {
                            playPos = position;
                            playHolder = holder;
                            player = new Player(playHolder.music_progress, playHolder.iv_record_player);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    player.playUrl(info.getCallRecord());
                                }
                            }).start();
                            holder.iv_record_player.setImageResource(R.drawable.mxf_cd_pause);
                        } else if (playPos == position) {
                            player.pause();
                            holder.iv_record_player.setImageResource(R.drawable.mxf_cd_player);
                            playPos = -1;
                        } else {
                            player.pause();
                            playHolder.iv_record_player.setImageResource(R.drawable.mxf_cd_player);
                            playPos = position;
                            playHolder = holder;
                            player = new Player(playHolder.music_progress, playHolder.iv_record_player);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    player.playUrl(info.getCallRecord());
                                }
                            }).start();
                            holder.iv_record_player.setImageResource(R.drawable.mxf_cd_pause);
                        }
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            private TextView tv_record_name, tv_record_time, tv_record_result, tv_record_date;
            private ImageView iv_record_player;
            private SeekBar music_progress;
        }
    }

    /**
     * 重写Adapter
     */
    private class ZAdapter extends BaseListAdapter {
        private List<EB_CustomerOrder> mOrderRecordList = new ArrayList<EB_CustomerOrder>();

        public ZAdapter(Context context, List<?> values) {
            super(context, values);
            mOrderRecordList = (List<EB_CustomerOrder>) values;
        }

        /**
         * Replaces the backing list and redraws the rows.
         */
        public void zUpDates(List<?> values) {
            mOrderRecordList = (List<EB_CustomerOrder>) values;
            notifyDataSetChanged();
        }

        @Override
        protected View getItemView(View convertView, int position) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.eb_activity_cd_order_record, null);
                holder.rl_cd_item_order = (RelativeLayout) convertView.findViewById(R.id.rl_cd_item_order);
                holder.tv_cd_proj_name = (TextView) convertView.findViewById(R.id.tv_cd_proj_name);
                holder.tv_cd_order_time = (TextView) convertView.findViewById(R.id.tv_cd_order_time);
                holder.tv_order_state = (TextView) convertView.findViewById(R.id.tv_order_state);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Empty project, time or state values show as blank text through setContent.
            final EB_CustomerOrder info = (EB_CustomerOrder) mOrderRecordList.get(position);
            setContent(holder.tv_cd_proj_name, info.getProjname(), "");
            setContent(holder.tv_cd_order_time, info.getOrdertime(), "");
            setContent(holder.tv_order_state, info.getOrderstate(), "");
            holder.rl_cd_item_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The order object goes into the intent directly, which requires
                    // EB_CustomerOrder to be Serializable or Parcelable; the origin flag is
                    // forwarded too.
                    Intent intent = new Intent();
                    intent.setClass(mContext, EB_FollowUpDetailsActivity.class);
                    intent.putExtra("customerOrder", info);
                    intent.putExtra("from", dataFrom);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        class ViewHolder {
            private RelativeLayout rl_cd_item_order;
            private TextView tv_cd_proj_name, tv_cd_order_time, tv_order_state;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a still-showing progress dialog here stops its window from outliving the
        // activity.
        if (mProcessDialog != null && mProcessDialog.isShowing()) {
            mProcessDialog.dismiss();
            mProcessDialog = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops playback when the screen leaves the foreground and clears playPos, so the next tap
        // on a row starts a fresh player.
        if (player != null) {
            player.stop();
        }
        playPos = -1;
    }
}
