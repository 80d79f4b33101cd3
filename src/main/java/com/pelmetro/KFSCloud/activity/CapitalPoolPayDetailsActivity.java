/*
 * Shows the details of one capital pool payment and lets the reviewer approve or reject it.
 * onCreate takes the pay id and status from the intent, or from values onStop saved earlier, then
 * builds the views and popups and starts GetPayDetailsTask. That task fills the text fields and
 * stores five semicolon-separated image URL strings; a background thread downloads them into
 * bitmap lists and posts GetPicSuccess to mHandler, which binds the five grids. Tapping a grid
 * image opens a full-screen pager that auto-advances on a ScheduledExecutorService, whose
 * ScrollTask changes the shared currentItem and asks the UI handler to apply it. Approving runs
 * CommitPassTask, and rejecting opens a separate screen whose result reloads this page.
 */
package com.pelmetro.KFSCloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.adapter.CapitalPoolPayGridAdapter;
import com.pelmetro.KFSCloud.entity.PayDetailModelOut;
import com.pelmetro.KFSCloud.entity.QueryResultCapitalPool;
import com.pelmetro.KFSCloud.entity.Userinfo;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.ImageUtils;
import com.pelmetro.KFSCloud.utils.ShareUtils;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.view.NoScrollGridView;
import com.pelmetro.KFSCloud.view.TouchViewPager;
import com.pelmetro.KFSCloud.view.ZoomImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 资金池的付款详情页面
 */
public class CapitalPoolPayDetailsActivity extends MainActivity {
    private ImageView img_return_pay_details;
    private TextView tv_return_pay_details;
    private TextView tv_prjName_pay_details;//楼盘名称
    private TextView tv_payState_pay_details;//付款状态
    private TextView tv_noPassReason_pay_details;//未通过的原因
    private TextView tv_payTime_pay_details;//付款时间
    private TextView tv_payType_pay_details;//付款类型
    private TextView tv_payName_pay_details;//付款名称
    /**
     * These two rows start in the layout's default state and are set visible in
     * GetPayDetailsTask.onPostExecute: the first only when the response has an agreement code, the
     * second only when it has both agreement start and end times.
     */
    private LinearLayout ll1_agreeAttachment, ll2_agreeAttachment;
    private TextView tv_agreeAttachment_NO;//协议附件的编号
    private TextView tv_agreeAttachment_date;//协议的起止日期
    private TextView tv_payCount_pay_details;//付款金额
    private TextView tv_remark_pay_details;//付款备注
    private RelativeLayout relativeLayout_return_pay_details;
    //审核弹出框
    private View popView_makeSure_pay_details;
    /**
     * Full-screen focusable popup from capital_pool_verify; its cancel button and a successful
     * CommitPassTask both dismiss it.
     */
    private PopupWindow popupWindow_makeSure_pay_details;
    private Button btn_sure_popView_makeSure_pay_details;
    private Button btn_cancel_popView_makeSure_pay_details;
    //审核成功的弹出框
    private View popView_sure_pay_details;
    /**
     * Success popup with a fixed 320 by 240 pixel size; CommitPassTask shows it and a delayed
     * runnable closes it 3000 ms later.
     */
    private PopupWindow popupWindow_sure_pay_details;
    //查看图片的弹出框
    private View popView_look_pic_pay_details;
    /**
     * Full-screen image viewer that holds the TouchViewPager and its row of indicator dots.
     */
    private PopupWindow popupWindow_look_pic_pay_details;
    //GridView
    private NoScrollGridView gv_PaySureLetter;
    private NoScrollGridView gv_agreeAttachment;
    private NoScrollGridView gv_dealVouchert;
    private NoScrollGridView gv_getOrPayVouchert;
    private NoScrollGridView gv_receipt;
    /**
     * TouchViewPager passes raw touch events to the listener registered in initViews, which pauses
     * and resumes auto-scroll.
     */
    private TouchViewPager pager_capital_pool_look_pic;
    /**
     * Holds one dot per viewer page, rebuilt by getViewPagerList; the single enabled dot marks the
     * page on screen.
     */
    private LinearLayout capital_pool_look_pic_point_group;
    //未通过的原因
    private RelativeLayout relativeLayout_noPassReason_pay_details;
    private Button btn_noPass_pay_details;
    private Button btn_Pass_pay_details;
    private LinearLayout linearLayout_passOrNopass_pay_details;
    /**
     * Kept as a field so the anonymous listeners and the AsyncTask inner classes can reach the
     * activity for dialogs, inflaters, toasts and intents.
     */
    private Context currentContext = this;
    //进度条的Dialog
    private Dialog mProcessDialog;
    //用户信息
    private Userinfo userInfo;
    //获取传递过来的付款Id
    private String currentPayId;
    /**
     * The status text is compared with literal status strings in initViews to choose which
     * sections stay visible.
     */
    private String currentPayStatus;
    /**
     * The user's passport id, sent as the reviewer both to the reject screen and in the approval
     * request.
     */
    private String currentUserId;
    //存放看图片的List集合
    private List<Bitmap> current_List_bitmap_look_pic;
    //付款确认函
    private List<Bitmap> paySureLetterBitmapList = new ArrayList<Bitmap>();
    //协议附件
    private List<Bitmap> attachmentBitmapList = new ArrayList<Bitmap>();
    //交易凭证
    private List<Bitmap> dealVouchertBitmapList = new ArrayList<Bitmap>();
    //领用或转款凭证
    private List<Bitmap> getOrPayVouchertBitmapList = new ArrayList<Bitmap>();
    //发票
    private List<Bitmap> receiptBitmapList = new ArrayList<Bitmap>();
    //付款确认函图片路径数组(url;)
    private String payensureLetter;
    //协议附件图片路径数组(url;)
    private String agreementUrl;
    //交易凭证图片路径数组(url;)
    private String dealCertificate;
    //领用或转款凭证图片路径数组(url;)
    private String payCertificate;
    //发票图片路径数组(url;)
    private String invoice;
    //上一张图片被选中
    private int previousEnabledPosition = 0;
    //定位当前图片
    private int currentItem;
    //定义定时器
    private ScheduledExecutorService scheduledExecutorService;
    //图片加载完成的消息
    private final int GetPicSuccess = 0;
    /**
     * Stores and restores payId and payStatus under the Argument name, so the page can be rebuilt
     * when it is launched without extras.
     */
    private ShareUtils share = new ShareUtils(this);
    public static final String Argument = "CapitalPoolPayDetailsActivityArgument";
    //issueType 决定审核通过后提交的付款状态
    private String issueType;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and initGVPic can touch the grid views safely after the download thread signals.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GetPicSuccess: {
                    initGVPic();
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capital_pool_pay_details);
        Intent intent = getIntent();
        // A missing payId extra means the activity was started without arguments, so the id and
        // status that onStop last saved are used instead.
        if (intent.getStringExtra("payId") == null) {
            currentPayId = share.getStringForShare(Argument, "payId");
            currentPayStatus = share.getStringForShare(Argument, "payStatus");
        } else {
            currentPayId = intent.getStringExtra("payId");
            currentPayStatus = intent.getStringExtra("payStatus");
        }
        // Order matters: initViews reads currentPayStatus to hide sections, setEvents needs the
        // buttons initViews finds, and the task sends currentPayId.
        initViews();
        setEvents();
        new GetPayDetailsTask().execute();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only on the first back-key event (repeat count 0), closing with the slide-right
        // animation; the event is still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initViews() {
        userInfo = SouFunApplication.getSelf().getUserInfo();
        // Assumes the application already holds a logged-in Userinfo; the passport id becomes
        // currentUserId.
        currentUserId = userInfo.getPassportID();// 审核人
        img_return_pay_details = (ImageView) findViewById(R.id.img_return_pay_details);
        tv_return_pay_details = (TextView) findViewById(R.id.tv_return_pay_details);
        tv_prjName_pay_details = (TextView) findViewById(R.id.tv_prjName_pay_details);
        tv_payState_pay_details = (TextView) findViewById(R.id.tv_payState_pay_details);
        tv_noPassReason_pay_details = (TextView) findViewById(R.id.tv_noPassReason_pay_details);
        tv_payTime_pay_details = (TextView) findViewById(R.id.tv_payTime_pay_details);
        tv_payType_pay_details = (TextView) findViewById(R.id.tv_payType_pay_details);
        tv_payName_pay_details = (TextView) findViewById(R.id.tv_payName_pay_details);
        tv_payCount_pay_details = (TextView) findViewById(R.id.tv_payCount_pay_details);
        tv_remark_pay_details = (TextView) findViewById(R.id.tv_remark_pay_details);
        ll1_agreeAttachment = (LinearLayout) findViewById(R.id.ll1_agreeAttachment);
        ll2_agreeAttachment = (LinearLayout) findViewById(R.id.ll2_agreeAttachment);
        tv_agreeAttachment_NO = (TextView) findViewById(R.id.tv_agreeAttachment_NO);
        btn_noPass_pay_details = (Button) findViewById(R.id.btn_noPass_pay_details);
        tv_agreeAttachment_date = (TextView) findViewById(R.id.tv_agreeAttachment_date);
        btn_Pass_pay_details = (Button) findViewById(R.id.btn_Pass_pay_details);
        relativeLayout_noPassReason_pay_details = (RelativeLayout) findViewById(R.id.relativeLayout_noPassReason_pay_details);
        // The reason row stays only for the status "审核未通过" (not passed). For example, the status
        // "待审核" hides it.
        if (!"审核未通过".equals(currentPayStatus)){
            relativeLayout_noPassReason_pay_details.setVisibility(View.GONE);
        }
        linearLayout_passOrNopass_pay_details = (LinearLayout) findViewById(R.id.linearLayout_passOrNopass_pay_details);
        // The approve and reject buttons stay only for the status "待审核" (pending review). Any
        // other status, including null, hides them.
        if (!"待审核".equals(currentPayStatus)){
            linearLayout_passOrNopass_pay_details.setVisibility(View.GONE);
        }
        gv_PaySureLetter = (NoScrollGridView) findViewById(R.id.gv_PaySureLetter);
        gv_agreeAttachment = (NoScrollGridView) findViewById(R.id.gv_agreeAttachment);
        gv_dealVouchert = (NoScrollGridView) findViewById(R.id.gv_dealVouchert);
        gv_getOrPayVouchert = (NoScrollGridView) findViewById(R.id.gv_getOrPayVouchert);
        gv_receipt = (NoScrollGridView) findViewById(R.id.gv_receipt);
        relativeLayout_return_pay_details = (RelativeLayout) findViewById(R.id.relativeLayout_return_pay_details);
//*******************审核提交的弹出框************************//
        popView_makeSure_pay_details = LayoutInflater.from(currentContext).inflate(R.layout.capital_pool_verify, null);
        // Created with focusable true so it can take key events while shown; MATCH sizes make it
        // cover the window.
        popupWindow_makeSure_pay_details = new PopupWindow(popView_makeSure_pay_details,
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, true);
        popupWindow_makeSure_pay_details.setAnimationStyle(R.style.popupAnimation);
        btn_sure_popView_makeSure_pay_details = (Button) popView_makeSure_pay_details.findViewById(R.id.btn_sure_popView_makeSure_pay_details);
        btn_cancel_popView_makeSure_pay_details = (Button) popView_makeSure_pay_details.findViewById(R.id.btn_cancel_popView_makeSure_pay_details);
//*******************审核提交成功的弹出框************************//
        popView_sure_pay_details = LayoutInflater.from(currentContext).inflate(R.layout.capital_pool_verify_success, null);
        popupWindow_sure_pay_details = new PopupWindow(popView_sure_pay_details, 320, 240, true);
        popupWindow_sure_pay_details.setAnimationStyle(R.style.popupAnimation);
        // The content view must be focusable in touch mode for its OnKeyListener to receive the
        // back key while the popup is up.
        popView_sure_pay_details.setFocusable(true);
        popView_sure_pay_details.setFocusableInTouchMode(true);
        popView_sure_pay_details.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (popupWindow_sure_pay_details != null && popupWindow_sure_pay_details.isShowing()) {
                        popupWindow_sure_pay_details.dismiss();
                    }
                }
                // Returns false even after dismissing, so the key event keeps propagating.
                return false;
            }
        });
        // Any ACTION_DOWN anywhere on the success popup dismisses it and consumes the touch; other
        // actions fall through.
        popView_sure_pay_details.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                if (popupWindow_sure_pay_details != null && popupWindow_sure_pay_details.isShowing()) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        popupWindow_sure_pay_details.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });
//*******************查看图片弹出框************************//
        popView_look_pic_pay_details = LayoutInflater.from(currentContext).inflate(R.layout.capital_pool_look_pic_pager, null);
        popupWindow_look_pic_pay_details = new PopupWindow(popView_look_pic_pay_details,
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, true);
        popupWindow_look_pic_pay_details.setAnimationStyle(R.style.popupAnimation);
        pager_capital_pool_look_pic = (TouchViewPager) popView_look_pic_pay_details.findViewById(R.id.pager_capital_pool_look_pic);
        capital_pool_look_pic_point_group = (LinearLayout) popView_look_pic_pay_details.findViewById(R.id.capital_pool_look_pic_point_group);
        //设置焦点
        popView_look_pic_pay_details.setFocusable(true);
        popView_look_pic_pay_details.setFocusableInTouchMode(true);
        //点击消失
        popView_look_pic_pay_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow_look_pic_pay_details != null && popupWindow_look_pic_pay_details.isShowing()) {
                    stopScoll();
                    popupWindow_look_pic_pay_details.dismiss();
                }
            }
        });
        //按键消失
        popView_look_pic_pay_details.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back key closes the viewer the same way as a click: the timer stops first, then
                // the popup is dismissed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (popupWindow_look_pic_pay_details != null && popupWindow_look_pic_pay_details.isShowing()) {
                        stopScoll();
                        popupWindow_look_pic_pay_details.dismiss();
                    }
                }
                return false;
            }
        });
        //切换页面时更新指示点
        pager_capital_pool_look_pic.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentItem = position;
                // The adapter count equals the list size, so for 3 images position 2 gives dot 2.
                // The modulo keeps the dot index in range. The old dot is disabled before the new
                // one is enabled, then remembered for the next change.
                int newPosition = position % current_List_bitmap_look_pic.size();
                capital_pool_look_pic_point_group.getChildAt(previousEnabledPosition).setEnabled(false);
                capital_pool_look_pic_point_group.getChildAt(newPosition).setEnabled(true);
                previousEnabledPosition = newPosition;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pager_capital_pool_look_pic.setOnDispatchTouch(new TouchViewPager.DispatchTouchListener() {
            @Override
            public void ondispatchTouch(MotionEvent ev) {
                //根据ACTION_UP、ACTION_DOWN 控制页面自动循环滚动
                Log.v("viewpager", "viewpager action" + ev.getAction());
                // ACTION_UP restarts the timer, and every other action (down, move, cancel) stops
                // it, so auto-advance pauses while a finger is on the pager. Each ACTION_UP
                // creates a new executor through startScoll.
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_UP:
                        startScoll();
                        break;
                    default:
                        stopScoll();
                        break;
                }
            }
        });

    }

    private void setEvents() {
        // Every clickable control routes to the single onClickListener, which switches on the view
        // id.
        img_return_pay_details.setOnClickListener(onClickListener);
        tv_return_pay_details.setOnClickListener(onClickListener);
        relativeLayout_return_pay_details.setOnClickListener(onClickListener);
        btn_noPass_pay_details.setOnClickListener(onClickListener);
        btn_Pass_pay_details.setOnClickListener(onClickListener);
        btn_cancel_popView_makeSure_pay_details.setOnClickListener(onClickListener);
        btn_sure_popView_makeSure_pay_details.setOnClickListener(onClickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the one used when the reject screen is opened, and result code 100
        // is what that screen returns on success. data is read without a null check.
        if (requestCode == 100 && resultCode == 100) {
            final String reason = data.getStringExtra("reason");
            tv_noPassReason_pay_details.setText(reason);
            linearLayout_passOrNopass_pay_details.setVisibility(View.GONE);
            relativeLayout_noPassReason_pay_details.setVisibility(View.VISIBLE);
            // Reloads the details so the status line reflects the rejection, and passes result
            // code 100 back to whichever screen opened this one.
            new GetPayDetailsTask().execute();
            Intent intent = new Intent();
            setResult(100, intent);
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_noPass_pay_details:
                    // Marks the review as a rejection for CommitPassTask before the reject screen
                    // opens.
                    flag = false;
                    //跳转到 "审核未通过"页面
                    final Intent intent = new Intent();
                    intent.putExtra("payId", currentPayId);
                    intent.putExtra("userId", currentUserId);
                    intent.setClass(currentContext, CapitalPoolNoPassReasonActivity.class);
                    // The request code must stay 100 to match the check in onActivityResult.
                    startActivityForResult(intent, 100);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    break;
                case R.id.btn_Pass_pay_details:
                    // Marks the review as an approval, which CommitPassTask reads in
                    // doInBackground to choose the PayStatus it sends.
                    flag = true;
                    //请求服务器，上传通过的状态
                    new CommitPassTask().execute();
                    break;
                case R.id.btn_cancel_popView_makeSure_pay_details:
                    popupWindow_makeSure_pay_details.dismiss();
                    break;
                // All three back controls fall through to the same close with the slide-right
                // animation.
                case R.id.img_return_pay_details:
                case R.id.relativeLayout_return_pay_details:
                case R.id.tv_return_pay_details:
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    break;
            }
        }
    };


    /**
     * 请求服务器，获取付款的数据
     */
    class GetPayDetailsTask extends AsyncTask<Void, Void, QueryResultCapitalPool<PayDetailModelOut>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProcessDialog = Utils.showProcessDialog(currentContext, "正在获取数据,请稍后...");
            mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Lets the user abort the load by dismissing the progress dialog; a cancelled
                    // task then runs onCancelled instead of onPostExecute.
                    cancel(true);
                }
            });
        }

        @Override
        protected QueryResultCapitalPool<PayDetailModelOut> doInBackground(Void... params) {
            QueryResultCapitalPool<PayDetailModelOut> result = null;
            try {
                HashMap<String, String> parames = new HashMap<>();
                parames.put("id", currentPayId);
                // Requests the detail endpoint with the pay id and parses elements named
                // PayDetailModelOut into the result list.
                result = HttpApi.getQueryResultCapitalPoolByPullXml("xft/paydetailNew/index", parames, "PayDetailModelOut", PayDetailModelOut.class);
                // On success, the URL strings and issueType are copied into fields here, off the
                // UI thread, and the first list element is taken without a size check.
                if (result != null && "true".equals(result.getSuccess())) {
                    final PayDetailModelOut temp = result.getList().get(0);
                    payensureLetter = temp.getEnsureLetter();
                    agreementUrl = temp.getAgreementUrl();
                    dealCertificate = temp.getDealCertificate();
                    payCertificate = temp.getPayCertificate();
                    invoice = temp.getInvoice();
                    issueType = temp.getIssueType();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, parsing included, becomes null, which onPostExecute reports as a
                // network error.
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(QueryResultCapitalPool<PayDetailModelOut> result) {
            super.onPostExecute(result);
            // A null result dismisses the dialog and shows a toast; the page stays open with empty
            // fields.
            if (result == null) {
                mProcessDialog.dismiss();
                Utils.toast(currentContext, "网络连接异常，请重试");
            } else if (!isCancelled()) {
                if (mProcessDialog != null && mProcessDialog.isShowing()) mProcessDialog.dismiss();
                if ("true".equals(result.getSuccess())) {
                    final PayDetailModelOut temp = result.getList().get(0);
                    tv_prjName_pay_details.setText(temp.getPayObject());
                    if (!TextUtils.isEmpty(temp.getAddTime())) {
                        // Only the part before the first space is appended to the status, so a
                        // time written as date, space, clock time shows just the date next to the
                        // status.
                        String[] addTimes = temp.getAddTime().split(" ");
                        tv_payState_pay_details.setText(temp.getPayStatus() + " " + addTimes[0]);
                    } else {
                        tv_payState_pay_details.setText(temp.getPayStatus());
                    }
                    tv_noPassReason_pay_details.setText(temp.getDeclineNote());
                    tv_payType_pay_details.setText(temp.getPayType());
                    tv_payTime_pay_details.setText(temp.getAddTime());
                    tv_payName_pay_details.setText(temp.getPayCName());
                    if (!TextUtils.isEmpty(temp.getAgreementCode())) {
                        ll1_agreeAttachment.setVisibility(View.VISIBLE);
                        tv_agreeAttachment_NO.setText(temp.getAgreementCode());
                    }
                    if (!TextUtils.isEmpty(temp.getAgreementBtime()) && !TextUtils.isEmpty(temp.getAgreementEtime())) {
                        ll2_agreeAttachment.setVisibility(View.VISIBLE);
                        tv_agreeAttachment_date.setText(temp.getAgreementBtime() + "至" + temp.getAgreementEtime());
                    }
                    // Formats the amount in red followed by the unit character in white, using
                    // HTML font tags.
                    tv_payCount_pay_details.setText(Html.fromHtml("<hr><font color=\"#ff0000\">" + temp.getPayMoney() + "</hr>" +
                            "<hr><font color=\"#ffffff\">" + "元" + "</hr>"));
                    tv_remark_pay_details.setText(temp.getRemark());
                    // Downloads the five groups one after another on a plain thread, assigning
                    // each list field, then signals mHandler so initGVPic builds the grids on the
                    // UI thread.
                    new Thread() {
                        public void run() {
                            paySureLetterBitmapList = getBitmapList(payensureLetter);
                            attachmentBitmapList = getBitmapList(agreementUrl);
                            dealVouchertBitmapList = getBitmapList(dealCertificate);
                            getOrPayVouchertBitmapList = getBitmapList(payCertificate);
                            receiptBitmapList = getBitmapList(invoice);
                            mHandler.sendEmptyMessage(GetPicSuccess);
                        }

                        ;
                    }.start();
                } else {
                    //没有数据返回上一级
                    Utils.toast(currentContext, result.getMsg());
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }
            }

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Runs instead of onPostExecute when the task was cancelled, so the dialog is closed
            // here as well.
            if (mProcessDialog != null && mProcessDialog.isShowing()) {
                mProcessDialog.dismiss();
            }
        }
    }

    /**
     * 弹出看图页面
     *
     * @param position
     * @param currentGVMessage
     * @param parent
     */
    private void showlookPicPopwindow(int position, List<Bitmap> currentGVMessage, View parent) {
        // The viewer's list, dot index and page index are set first because the page listener and
        // ScrollTask read them.
        current_List_bitmap_look_pic = currentGVMessage;
        previousEnabledPosition = position;
        currentItem = position;
        // getViewPagerList also clears and recreates the dots, so it must run before the
        // getChildAt call below.
        final ViewPagerAdapter adapter = new ViewPagerAdapter(getViewPagerList(currentGVMessage));
        pager_capital_pool_look_pic.setAdapter(adapter);
        popupWindow_look_pic_pay_details.showAtLocation(parent, Gravity.CENTER, 0, 0);
        // Jumps to the tapped image, then enables its dot and starts the 5-second auto-advance
        // timer.
        pager_capital_pool_look_pic.setCurrentItem(position);
        capital_pool_look_pic_point_group.getChildAt(previousEnabledPosition).setEnabled(true);
        startScoll();
    }

    /**
     * Submits the review decision: the id, reviewer and a PayStatus chosen from flag and issueType
     * are posted to the approval endpoint.
     */
    class CommitPassTask extends AsyncTask<Void, Void, QueryResultCapitalPool> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProcessDialog = Utils.showProcessDialog(currentContext, "正在提交数据,请稍后...");
            mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected QueryResultCapitalPool doInBackground(Void... params) {
            QueryResultCapitalPool result = null;
            try {
                HashMap<String, String> parames = new HashMap<>();
                // The payment id is sent with a literal "d" placed before it.
                parames.put("id", "d" + currentPayId);
                parames.put("userid", currentUserId);
                // PayStatus is added only when issueType is non-empty. Approval sends 4 when
                // issueType equals the literal compared here and 3 otherwise, and rejection sends
                // 2.
                if (!StringUtils.isNullOrEmpty(issueType)) {
                    if (flag) {
                        if ("搜房".equals(issueType)) {
                            parames.put("PayStatus", "4");//转资金调拨状态
                        } else {
                            parames.put("PayStatus", "3");//转付款状态
                        }
                    } else {
                        parames.put("PayStatus", "2");//审核未通过状态
                    }

                }

                parames.put("DeclineNote", "");//未通过的原因
                // The response is parsed into a QueryResultCapitalPool bean. Any exception leaves
                // result null, which onPostExecute reports as a network error.
                result = HttpApi.getBeanByPullXml("xft/ApprovalNew/update", parames, QueryResultCapitalPool.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(QueryResultCapitalPool result) {
            super.onPostExecute(result);
            if (result == null) {
                mProcessDialog.dismiss();
                Utils.toast(currentContext, "网络连接异常，请重试");
            } else if (!isCancelled()) {
                if (mProcessDialog != null && mProcessDialog.isShowing())
                    mProcessDialog.dismiss();
                if ("true".equals(result.getSuccess())) {
                    // On success the status line is set locally to "待支付" (awaiting payment)
                    // instead of reloading, and the review buttons are hidden.
                    tv_payState_pay_details.setText("待支付");
                    linearLayout_passOrNopass_pay_details.setVisibility(View.GONE);
                    popupWindow_makeSure_pay_details.dismiss();
                    popupWindow_sure_pay_details.showAtLocation(popView_sure_pay_details, Gravity.CENTER, 0, 0);
                    // A Handler created here runs on the main thread, so the delayed runnable can
                    // dismiss the success popup directly if it is still showing.
                    final Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (popupWindow_sure_pay_details.isShowing()) {
                                popupWindow_sure_pay_details.dismiss();
                            }
                        }

                        ;
                    };
                    //延迟3s执行
                    handler.postDelayed(runnable, 3000);
                } else {
                    // success not "true" shows the server message and leaves the review buttons in
                    // place.
                    Utils.toast(currentContext, result.getMsg());
                }
            }

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (mProcessDialog != null && mProcessDialog.isShowing()) {
                mProcessDialog.dismiss();
            }
        }
    }

    /**
     * true means approve and false means reject. Set by the click handler just before
     * CommitPassTask runs, and read in its doInBackground.
     */
    private boolean flag = false;
    /**
     * @param bitmapList
     * @return viewList
     * 轮询gridview的图
     */
    private List<View> getViewPagerList(List<Bitmap> bitmapList) {
        // Builds one ZoomImageView page per bitmap and one disabled 10 by 10 pixel dot with a 10
        // pixel left margin, after clearing the old dots. Page count and dot count therefore
        // always match; an empty list gives no pages and no dots.
        final List<View> viewList = new ArrayList<>();
        capital_pool_look_pic_point_group.removeAllViews();
        for (int i = 0; i < bitmapList.size(); i++) {
            final ZoomImageView imageView = new ZoomImageView(currentContext);
            imageView.setImageBitmap(bitmapList.get(i));
            viewList.add(imageView);
            //创建过程中创建点
            final View view = new View(currentContext);
            view.setBackgroundResource(R.drawable.point_background);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
            params.leftMargin = 10;
            view.setEnabled(false);
            view.setLayoutParams(params);
            capital_pool_look_pic_point_group.addView(view);
        }
        return viewList;
    }

    /**
     * @param urltemp
     * @return List<Bitmap>
     */
    private List<Bitmap> getBitmapList(String urltemp) {
        // Blocking network work, so it must run off the UI thread. For example "a;b;;c" splits
        // into four parts, and the empty part is skipped by getBitMapByUrl. Failed downloads are
        // dropped, so the list can be shorter than the URL count. Null or empty input gives an
        // empty list.
        final List<Bitmap> bitmapList = new ArrayList<>();
        if (urltemp != null && !"".equals(urltemp)) {
            String sep = ";";
            List<String> urlListTemp = new ArrayList<>();
            if (urltemp.contains(sep)) {
                // The fixed-size list from Arrays.asList is only read below, never added to.
                urlListTemp = Arrays.asList(urltemp.split(sep));
            } else {
                urlListTemp.add(urltemp);
            }
            for (int i = 0; i < urlListTemp.size(); i++) {
                final Bitmap bitmapTemp = getBitMapByUrl(urlListTemp.get(i));
                if (bitmapTemp != null) {
                    bitmapList.add(bitmapTemp);
                }
            }
        }
        return bitmapList;
    }

    /**
     * @param bitMapUrl
     * @return 根据url返回Bitmap对象
     */
    private Bitmap getBitMapByUrl(String bitMapUrl) {
        // Wraps getBitMap and turns any exception, including runtime ones, into null, so one bad
        // URL does not stop the other downloads.
        Bitmap bitmap = null;
        try {
            if (bitMapUrl != null && !"".equals(bitMapUrl)) {
                bitmap = getBitMap(bitMapUrl);
            }
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * @param url
     * @return Bitmap
     */
    public Bitmap getBitMap(String url) {
        // The URL is first rewritten by ImageUtils.getImgPath with 800 and 600. A malformed URL
        // leaves myFileUrl null, so openConnection throws, and getBitMapByUrl's catch turns that
        // into null. An IOException or an undecodable stream also returns null.
        URL myFileUrl = null;
        Bitmap bitmap = null;
        url = ImageUtils.getImgPath(url, 800, 600);
        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 初始化控件GridView
     */
    private void initGVPic() {
        // Each of the five grids gets a new adapter over its current list and a click listener
        // that opens the viewer. The listeners read the list field when clicked, so they see the
        // list the download thread assigned.
        final CapitalPoolPayGridAdapter CapitalPoolPayGridAdapteragreeAttachment = new CapitalPoolPayGridAdapter(currentContext, attachmentBitmapList);
        gv_agreeAttachment.setAdapter(CapitalPoolPayGridAdapteragreeAttachment);
        CapitalPoolPayGridAdapteragreeAttachment.notifyDataSetChanged();
        gv_agreeAttachment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showlookPicPopwindow(position, attachmentBitmapList, view);
            }
        });
        final CapitalPoolPayGridAdapter CapitalPoolPayGridAdapterPaySureLetter = new CapitalPoolPayGridAdapter(currentContext, paySureLetterBitmapList);
        gv_PaySureLetter.setAdapter(CapitalPoolPayGridAdapterPaySureLetter);
        CapitalPoolPayGridAdapteragreeAttachment.notifyDataSetChanged();
        gv_PaySureLetter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showlookPicPopwindow(position, paySureLetterBitmapList, view);
            }
        });
        final CapitalPoolPayGridAdapter CapitalPoolPayGridAdapterDealVouchert = new CapitalPoolPayGridAdapter(currentContext, dealVouchertBitmapList);
        gv_dealVouchert.setAdapter(CapitalPoolPayGridAdapterDealVouchert);
        CapitalPoolPayGridAdapterDealVouchert.notifyDataSetChanged();
        gv_dealVouchert.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showlookPicPopwindow(position, dealVouchertBitmapList, view);
            }
        });
        final CapitalPoolPayGridAdapter CapitalPoolPayGridAdapterGetOrPayVouchert = new CapitalPoolPayGridAdapter(currentContext, getOrPayVouchertBitmapList);
        gv_getOrPayVouchert.setAdapter(CapitalPoolPayGridAdapterGetOrPayVouchert);
        CapitalPoolPayGridAdapterGetOrPayVouchert.notifyDataSetChanged();
        gv_getOrPayVouchert.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showlookPicPopwindow(position, getOrPayVouchertBitmapList, view);
            }
        });
        final CapitalPoolPayGridAdapter CapitalPoolPayGridAdapterReceipt = new CapitalPoolPayGridAdapter(currentContext, receiptBitmapList);
        gv_receipt.setAdapter(CapitalPoolPayGridAdapterReceipt);
        CapitalPoolPayGridAdapterReceipt.notifyDataSetChanged();
        gv_receipt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showlookPicPopwindow(position, receiptBitmapList, view);
            }
        });
    }// end initGVPic


    /**
     * @description 开始滚动
     * @params []
     * @return void
     */
    private void startScoll() {
        // First advance comes 5 seconds after start, then every 5 seconds, on a new single-thread
        // executor.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 5, 5, TimeUnit.SECONDS);
    }// end startScoll


    /**
     * Runs on the executor thread. It advances currentItem with wrap-around, so with 3 images item
     * 2 becomes 0. It then posts an empty message so the page change happens on the UI thread.
     */
    private class ScrollTask implements Runnable {

        @Override
        public void run() {
            synchronized (pager_capital_pool_look_pic) {
                System.out.println("currentItem: " + currentItem);
                currentItem = (currentItem + 1) % current_List_bitmap_look_pic.size();
                handler.obtainMessage().sendToTarget();
            }
        }// end run
    }

    /**
     * 停止定时任务
     */
    private void stopScoll() {
        // shutdown stops further periodic runs only on the executor currently stored in the field;
        // an earlier executor that was replaced keeps its schedule.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }
    }// end stopScoll

    /**
     * @description onStop的时候保存付款Id和付款状态
     * @params []
     * @return void
     */
    @Override
    protected void onStop() {
        // Saves the id and status each time the page stops, so a later launch without extras in
        // onCreate restores this payment.
        super.onStop();
        share.setStringForShare(Argument, "payId", currentPayId);
        share.setStringForShare(Argument, "payStatus", currentPayStatus);
    }

    /**
     * @description 利用handler异步更新ui界面，实现定时轮训
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 更新界面
            pager_capital_pool_look_pic.setCurrentItem(currentItem);
        }
    };

    /**
     * Pages over a fixed list of prebuilt views. Each view is its own key object, so
     * isViewFromObject compares by identity, and destroyItem removes the same view that
     * instantiateItem added.
     */
    class ViewPagerAdapter extends PagerAdapter {
        private List<View> viewPagerList;

        public ViewPagerAdapter(List<View> viewList) {
            this.viewPagerList = viewList;
        }

        @Override
        public int getCount() {
            return viewPagerList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == (View) obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view at the requested position is added to fill the pager and returned as the
            // page's key.
            final View iv = viewPagerList.get(position);
            container.addView(iv, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
