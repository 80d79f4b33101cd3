/*
 * Runs the order checkout screen: it shows the product, months and amount passed in by the Intent,
 * lets the user pick one of three ways to pay, checks whether the chosen account can cover the
 * price, and then submits the payment. payMethod (1 balance, 2 credit, 3 third party) and the
 * background colour of the confirm button together hold the screen's state. The balance and credit
 * lookups paint the button #DDDDDD when funds fall short, and the confirm handler will not start
 * methods 1 and 2 while it has that colour. Each network step is an AsyncTask whose onPostExecute
 * either starts the next step or reports the failure and calls refreshFB to re-check funds. Every
 * successful path ends in dosuccess, which opens the success screen and finishes this one. The
 * close-time lookup only feeds the warning shown when the user tries to leave.
 */
package com.pelmetro.KFSCloud.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.ADIntroduceEntity;
import com.pelmetro.KFSCloud.entity.BalanceEntiy;
import com.pelmetro.KFSCloud.entity.BuyResult;
import com.pelmetro.KFSCloud.entity.CloseOrderTimeEntity;
import com.pelmetro.KFSCloud.entity.ShouXinEntity;
import com.pelmetro.KFSCloud.entity.ShouXinPayEntity;
import com.pelmetro.KFSCloud.entity.ThirdPartyPaymentEntity;
import com.pelmetro.KFSCloud.net.Apn;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.pay.PayResult;
import com.pelmetro.KFSCloud.pay.WXPay;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.utils.UtilsLog;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Description : "订单支付"的收银台
 * Comment : 订单支付方式使用总结：
 *          1）客户端使用接口settleOrderAndThirdPay，支付宝传的参数是alipay，微信传的参数是wxpay,然后接口返回trade_param里面即代表了全部的参数
 *          2）客户端得到上面trade_param后，去支付，支付宝直接使用，微信支付需要把字符串解析成键值对
 */
public class OrderPaymentActivity extends MainActivity{

    /**
     * Views looked up in initView; initData and the tasks write into them, so initView must run
     * before either.
     */
    private TextView productName, productMonths, accountFb, accountFbCount, dusAmount,
            tv_hint,tv_name_flag,tv_loupan;
    private TextView fangbiAccount, shouxinAccount,sanfangAccount, surePay, buy,protocol;
    private LinearLayout accountFbLayout, bugFbLayout, alipayLayout,ll_txy_buy_months,
            wxpayLayout,ll_checkstand_protocol;
    private ImageView alipayImage, wxpayImage;
    private View loupan_view_line;

    /**
     * tradecode is the order code sent with every request and passed to the success screen. priceD
     * is price fixed to two decimals, e.g. 12.5 becomes "12.50", and is what the third-party
     * request sends; the balance and credit requests send String.valueOf(price) instead, i.e.
     * "12.5".
     */
    private String tradecode,priceD;
    private String months, producttype;
    /**
     * Amount due from the Intent, 0 when absent; compared with the fetched balance or credit limit
     * to decide whether the confirm button stays enabled.
     */
    private double price = 0;
    /**
     * Picks the channel for payMethod 3: true sends alipay and runs the Alipay SDK, false sends
     * wxpay and parses the returned parameters for WXPay.
     */
    private boolean isAliPay = true;
    /**
     * 1 = balance tile, 2 = credit tile, 3 = third-party tile. It starts at 1 to match the tile
     * initData marks selected, and both refreshFB and the confirm handler branch on it.
     */
    private int payMethod = 1;
    /**
     * Intent flag; when false, leaving through the back dialog opens the order list before
     * finishing.
     */
    private boolean isMine;

    /**
     * Message.what used to route the Alipay result from the worker thread to payHandler.
     */
    private static final int ALI_PAY_FLAG = 10001;

    /**
     * Progress dialog shared by the four payment tasks. Each task replaces it in onPreExecute and
     * hooks its dismissal to cancel that task, so dismissing it before the result arrives stops
     * the task.
     */
    private Dialog mDialog;

    /**
     * category (txy, ad or ds) decides which options and agreement text appear and which tracking
     * name getPageName returns. wordStr is the balance label fetched by GetWordShowAsy and stays
     * null until that request succeeds.
     */
    private String category ,wordStr;

    private CloseSelfCastReceiver closeSelfCastReceiver;

    private RefreshReceiver refreshReceiver;

    /**
     * setView must come before initView so the views exist, and initView before initData because
     * initData writes into them. The close-time and label requests run in parallel and only fill
     * day and wordStr. The first balance lookup comes from onResume, which follows onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.layout_activity_checkstand_person, true);
        setTitle("订单支付");
        initView();
        initData();
        registerListener();
        new GetCloseOrderTimeAsy().execute();
        new GetWordShowAsy().execute();
    }

    /**
     * Re-reads balance or credit each time the screen comes back to the front, e.g. after the
     * top-up screen opened by the buy link, so the button state follows the new amount.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshFB();
    }

    /**
     * Maps category to a page name for the base class; any other category, including null, gives
     * an empty string.
     */
    @Override
    public String getPageName() {
        return "txy".equals(category) ? "txqk_xzzffs_kfyapp": "ad".equals(category) ? "gg_xzzffs_kfyapp": "ds".equals(category)? "zxrc_xzzffs_kfyapp":"";
    }

    /**
     * Reads the order from the Intent and hides options per category. txy hides credit. ad hides
     * the months row, its divider and third-party, and shows the display name under a
     * customer-name label when the project name is empty. ds hides months, divider, third-party
     * and credit, leaving balance only. Any other category keeps every row. The closing lines set
     * the tags so balance and Alipay start selected, matching payMethod 1 and isAliPay true.
     */
    private void initData() {
        isMine = getIntent().getBooleanExtra("isMine", false);
        tradecode = getIntent().getStringExtra("tradecode");
        price = getIntent().getDoubleExtra("price", 0);
        // DecimalFormat rounds with HALF_EVEN by default and always keeps two fraction digits,
        // e.g. 99.9 becomes "99.90" and 0 becomes "0.00".
        DecimalFormat df = new DecimalFormat("0.00");
        priceD=df.format(price);
        months = getIntent().getStringExtra("months");
        category = getIntent().getStringExtra("category");
        producttype = getIntent().getStringExtra("producttype");
        productName.setText(producttype);
        productMonths.setText(months);
        // Shows the two-decimal text, e.g. price 8 is displayed as ￥8.00.
        dusAmount.setText("￥"+priceD);
        if("txy".equals(category)){
            shouxinAccount.setVisibility(View.GONE);
            protocol.setText(getClickableSpan());
        }else if("ad".equals(category)){
            ll_txy_buy_months.setVisibility(View.GONE);
            loupan_view_line.setVisibility(View.GONE);
            sanfangAccount.setVisibility(View.GONE);
            // When ProjName is null or empty the row shows displayName instead; otherwise it keeps
            // the ProjName set in initView.
            if(StringUtils.isNullOrEmpty(mApp.getUserInfo().ProjName)){
                tv_loupan.setText(mApp.getUserInfo().displayName);
                tv_name_flag.setText("客户名称");
            }
            protocol.setText(getClickableSpan_AD());
        }else if("ds".equals(category)){
            ll_txy_buy_months.setVisibility(View.GONE);
            loupan_view_line.setVisibility(View.GONE);
            sanfangAccount.setVisibility(View.GONE);
            shouxinAccount.setVisibility(View.GONE);
            protocol.setText(getClickableSpan_EB());
        }
        // Tags mirror which tile and channel are selected; onClick keeps exactly one of the three
        // tiles tagged true.
        fangbiAccount.setTag(true);
        shouxinAccount.setTag(false);
        sanfangAccount.setTag(false);
        alipayImage.setBackgroundResource(R.drawable.fb_recharge_selected);
        wxpayImage.setBackgroundResource(R.drawable.fb_recharge_unselected);
        alipayImage.setTag(true);
        isAliPay = true;
        wxpayImage.setTag(false);
    }

    /**
     * Binds views from the layout set in onCreate. For the ad category, initData may replace the
     * project name shown here.
     */
    private void initView() {
        tv_name_flag=(TextView) findViewById(R.id.tv_name_flag);
        ll_checkstand_protocol=(LinearLayout) findViewById(R.id.ll_checkstand_protocol);
        ll_txy_buy_months=(LinearLayout) findViewById(R.id.ll_txy_buy_months);
        loupan_view_line=findViewById(R.id.loupan_view_line);
        tv_loupan=(TextView) findViewById(R.id.tv_loupan);
        productName = (TextView) findViewById(R.id.activity_checkstand_person_product_name);
        productMonths = (TextView) findViewById(R.id.activity_checkstand_person_product_months);
        fangbiAccount = (TextView) findViewById(R.id.activity_checkstand_person_fangbi_pay);
        shouxinAccount = (TextView) findViewById(R.id.activity_checkstand_person_shouxin_pay);
        sanfangAccount = (TextView) findViewById(R.id.activity_checkstand_person_sanfang_pay);
        accountFb = (TextView) findViewById(R.id.activity_checkstand_person_person_account_name);
        accountFbCount = (TextView) findViewById(R.id.activity_checkstand_person_person_account_fb);
        accountFbLayout = (LinearLayout) findViewById(R.id.activity_checkstand_person_account_fb_layout);
        bugFbLayout = (LinearLayout) findViewById(R.id.activity_checkstand_person_fangbi_buy_layout);
        alipayLayout = (LinearLayout) findViewById(R.id.activity_checkstand_person_person_alipay_layout);
        wxpayLayout = (LinearLayout) findViewById(R.id.activity_checkstand_person_person_wxpay_layout);
        alipayImage = (ImageView) findViewById(R.id.activity_checkstand_person_person_alipay_image);
        wxpayImage = (ImageView) findViewById(R.id.activity_checkstand_person_person_wxpay_image);
        buy = (TextView) findViewById(R.id.activity_checkstand_buy);
        dusAmount = (TextView) findViewById(R.id.activity_checkstand_person_due_amount);
        surePay = (TextView) findViewById(R.id.activity_checkstand_person_sure);
        protocol = (TextView) findViewById(R.id.activity_checkstand_protocol);
        // Without LinkMovementMethod the ClickableSpan set in initData would not receive taps.
        protocol.setMovementMethod(LinkMovementMethod.getInstance());
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        tv_loupan.setText(mApp.getUserInfo().ProjName);

    }

    /**
     * Builds the txy agreement line. The six-character prefix stays plain, and the bracketed title
     * from index 6 to the end of the 17-character text gets an underline, the link colour and a
     * click that opens BaseWebActivity with the title and page address.
     */
    private SpannableString getClickableSpan() {
        SpannableString spanableInfo = new SpannableString("已阅读并同意《天下云线索服务协议》");
        spanableInfo.setSpan(new UnderlineSpan(), 6, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, BaseWebActivity.class);
                intent.putExtra("title", "天下云线索服务协议");
                intent.putExtra("url", "http://static.example/esf/agentcloud/agreement/Product_service_open_platform1.html");
                startActivity(intent);
            }
        }, 6, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#228ce2")), 6, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    /**
     * Same layout for the ds category; the longer title makes the text 19 characters long, so all
     * three spans end at 19.
     */
    private SpannableString getClickableSpan_EB() {
        SpannableString spanableInfo = new SpannableString("已阅读并同意《房天下新房交易服务协议》");
        spanableInfo.setSpan(new UnderlineSpan(), 6, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, BaseWebActivity.class);
                intent.putExtra("title", "房天下新房交易服务协议");
                intent.putExtra("url", "http://static.example/esf/agentcloud/agreement/Product_service_open_platform1.html");
                startActivity(intent);
            }
        }, 6, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#228ce2")), 6, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    /**
     * Agreement line for the ad category; the spans start at index 6, right after the prefix, and
     * the click opens BaseWebActivity like the other two.
     */
    private SpannableString getClickableSpan_AD() {
        SpannableString spanableInfo = new SpannableString("已阅读并同意《房天下技术服务协议》");
        spanableInfo.setSpan(new UnderlineSpan(), 6, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, BaseWebActivity.class);
                intent.putExtra("title", "房天下技术服务协议");
                intent.putExtra("url", "http://static.example/esf/agentcloud/agreement/Product_service_open_platform1.html");
                startActivity(intent);
            }
        }, 6, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#228ce2")), 6, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    /**
     * Routes taps on the three tiles, the buy link, the confirm button and both channel rows to
     * onClick.
     */
    private void registerListener() {
        fangbiAccount.setOnClickListener(this);
        shouxinAccount.setOnClickListener(this);
        sanfangAccount.setOnClickListener(this);
        buy.setOnClickListener(this);
        surePay.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        wxpayLayout.setOnClickListener(this);
    }

    /**
     * super.onClick runs first so the base class still handles its own views; the switch handles
     * only the ids registered in registerListener.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Balance tile: shows the balance row and hides the buy prompt and channel rows.
            // GetBalanceAsy then decides whether the confirm button is enabled.
            case R.id.activity_checkstand_person_fangbi_pay:
                accountFbLayout.setVisibility(View.VISIBLE);
                // GetWordShowAsy also rewrites this label when it returns, so the fetched word
                // ends up here whichever finishes first.
                accountFb.setText("当前账户剩余"+wordStr);
                bugFbLayout.setVisibility(View.GONE);
                buy.setVisibility(View.GONE);
                alipayLayout.setVisibility(View.GONE);
                wxpayLayout.setVisibility(View.GONE);
                fangbiAccount.setBackgroundResource(R.drawable.fb_recharge_selected_background);
                fangbiAccount.setTextColor(Color.parseColor("#228ce2"));
                fangbiAccount.setTag(true);
                shouxinAccount.setBackgroundResource(R.drawable.fb_recharge_unselected_background);
                shouxinAccount.setTextColor(Color.parseColor("#757575"));
                shouxinAccount.setTag(false);
                sanfangAccount.setBackgroundResource(R.drawable.fb_recharge_unselected_background);
                sanfangAccount.setTextColor(Color.parseColor("#757575"));
                sanfangAccount.setTag(false);
                payMethod = 1;
                new GetBalanceAsy().execute();
                break;
            // Credit tile: same layout as balance but with the credit label. GetShouXinInfoAsy
            // fetches the limit and sets the button colour.
            case R.id.activity_checkstand_person_shouxin_pay:
                accountFbLayout.setVisibility(View.VISIBLE);
                bugFbLayout.setVisibility(View.GONE);
                buy.setVisibility(View.GONE);
                accountFb.setText("当前授信余额");
                alipayLayout.setVisibility(View.GONE);
                wxpayLayout.setVisibility(View.GONE);
                fangbiAccount.setBackgroundResource(R.drawable.fb_recharge_unselected_background);
                fangbiAccount.setTextColor(Color.parseColor("#757575"));
                fangbiAccount.setTag(false);
                shouxinAccount.setBackgroundResource(R.drawable.fb_recharge_selected_background);
                shouxinAccount.setTextColor(Color.parseColor("#228ce2"));
                shouxinAccount.setTag(true);
                sanfangAccount.setBackgroundResource(R.drawable.fb_recharge_unselected_background);
                sanfangAccount.setTextColor(Color.parseColor("#757575"));
                sanfangAccount.setTag(false);
                payMethod = 2;
                new GetShouXinInfoAsy().execute();
                break;
            // Third-party tile: hides the balance row and shows the Alipay row. The button is
            // painted with the enabled colour without any funds check, and the confirm case for
            // method 3 does not test the colour anyway.
            case R.id.activity_checkstand_person_sanfang_pay:
                accountFbLayout.setVisibility(View.GONE);
                bugFbLayout.setVisibility(View.GONE);
                buy.setVisibility(View.GONE);
                alipayLayout.setVisibility(View.VISIBLE);
                wxpayLayout.setVisibility(View.GONE);
                fangbiAccount.setBackgroundResource(R.drawable.fb_recharge_unselected_background);
                fangbiAccount.setTextColor(Color.parseColor("#757575"));
                fangbiAccount.setTag(false);
                shouxinAccount.setBackgroundResource(R.drawable.fb_recharge_unselected_background);
                shouxinAccount.setTextColor(Color.parseColor("#757575"));
                shouxinAccount.setTag(false);
                sanfangAccount.setBackgroundResource(R.drawable.fb_recharge_selected_background);
                sanfangAccount.setTextColor(Color.parseColor("#228ce2"));
                sanfangAccount.setTag(true);
                payMethod = 3;
                surePay.setBackgroundColor(Color.parseColor("#2F91F9"));
                break;
            // The channel rows only toggle isAliPay and the radio images; they leave payMethod
            // unchanged.
            case R.id.activity_checkstand_person_person_alipay_layout:
                alipayImage.setBackgroundResource(R.drawable.fb_recharge_selected);
                alipayImage.setTag(true);
                isAliPay = true;
                wxpayImage.setBackgroundResource(R.drawable.fb_recharge_unselected);
                wxpayImage.setTag(false);
                break;
            case R.id.activity_checkstand_person_person_wxpay_layout:
                alipayImage.setBackgroundResource(R.drawable.fb_recharge_unselected);
                alipayImage.setTag(false);
                isAliPay = false;
                wxpayImage.setBackgroundResource(R.drawable.fb_recharge_selected);
                wxpayImage.setTag(true);
                break;
            // Opens the top-up screen; onResume re-reads the balance when the user returns.
            case R.id.activity_checkstand_buy:
                Intent intent = new Intent(mContext, FBRechargeActivity.class);
                startActivity(intent);
                break;
            case R.id.activity_checkstand_person_sure:
                // The button's colour acts as the enable flag. The lookups set it with
                // setBackgroundColor, so it is read back as a ColorDrawable, and #DDDDDD means
                // funds were short or the lookup failed.
                ColorDrawable colorDrawable = (ColorDrawable) surePay.getBackground();
                if (payMethod == 1) {
                    if (colorDrawable.getColor() != Color.parseColor("#DDDDDD")) {
                        //txy/ad/ds
                        if("ad".equals(category)){
                            new GetCheckPlanStateAsy().execute();
                        }else{
                            new BanlancePayAsy().execute();
                        }
                    }

                } else if (payMethod == 2) {
                    // Credit payment always goes through the plan check, which then starts
                    // ShouXinPayAsy.
                    if (colorDrawable.getColor() != Color.parseColor("#DDDDDD")) {
                        new GetCheckPlanStateAsy().execute();
                    }
                } else if (payMethod == 3) {
                    // Method 3 ignores the colour and starts ThirdPatyPayTask directly.
                    new ThirdPatyPayTask().execute();
                }
                break;
        }
    }

    /**
     * Checks the order with checkPlanState.do before a freeze payment and, when success is "true",
     * starts the task that matches payMethod. Exceptions are swallowed, so any failure reaches
     * onPostExecute as null and shows the network toast.
     */
    class GetCheckPlanStateAsy extends AsyncTask<String, Void, ADIntroduceEntity> {
        private Dialog mProcessDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mProcessDialog == null) {
                mProcessDialog = com.pelmetro.KFSCloud.utils.Utils.showProcessDialog(mContext, "正在加载...");
            }
        }

        @Override
        protected ADIntroduceEntity doInBackground(String... strings) {
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("orderId",tradecode);
            ADIntroduceEntity entity = null;
            try {
                // Host overload without extra headers; orderId carries tradecode.
                entity = HttpApi.HttpGet(UtilsLog.HTTP_HOST_XF, "/KFYAPI/OrderService/checkPlanState.do", false, maps, ADIntroduceEntity.class);
            } catch (Exception e) {
            }
            return entity;
        }

        @Override
        protected void onPostExecute(ADIntroduceEntity result) {
            super.onPostExecute(result);
            if (mProcessDialog != null && mProcessDialog.isShowing()) {
                mProcessDialog.dismiss();
                mProcessDialog = null;
            }
            if (result != null) {
                if ("true".equals(result.success)) {
                    //代表可以支付成功
                    Utils.toast(mContext, "成功");
                    // Only methods 1 and 2 reach here, and for method 1 only ad orders do, as
                    // routed by onClick.
                    if (payMethod == 1) {
                        //房币
                        new AD_BanlancePayAsy().execute();
                    } else if(payMethod==2){
                        //授信
                        new ShouXinPayAsy().execute();
                    }

                }else{
                    //报错
                    Utils.toast(mContext, result.msg);

                }

            } else {
                Utils.toast(mContext, "网络连接异常，请稍后重试！");
            }
        }
    }

    /**
     * Re-runs the lookup for the selected tile. Method 3 has no account to read, so nothing
     * happens then. It is called on resume, by RefreshReceiver and after every failed payment, so
     * the button colour is recalculated each time.
     */
    private void refreshFB() {
        if (payMethod == 1) {
            new GetBalanceAsy().execute();
        } else if (payMethod == 2) {
            new GetShouXinInfoAsy().execute();
        }
    }

    /**
     * Fetches the word used for the balance currency and writes it into the tile text, the
     * shortfall hint and the account label. A null result, from an exception or the server, leaves
     * the existing texts unchanged.
     */
    class GetWordShowAsy extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("test", "0");
            // Each authenticated request adds the user's sfut and sfyt values to the common
            // headers from Apn.getHeads.
            Map<String, String> headMap = Apn.getHeads();
            headMap.put("sfut", mApp.getUserInfo().getSfutCookie());
            headMap.put("sfyt", mApp.getUserInfo().getSfyt());
            String s = null;
            try {
                s = HttpApi.HttpGet("/fund/getBalanceAlias", maps, headMap, String.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null) {
                wordStr=result;
                fangbiAccount.setText(result+"支付");
                tv_hint.setText("您的"+result+"不足,请立刻");
                accountFb.setText("当前账户剩余"+wordStr);
            }
        }
    }

    /**
     * Loads the credit detail for tradecode and sets the confirm button. It gets #2F91F9 when
     * availableamount covers price. It gets #DDDDDD when the limit is short, when the code is not
     * 1, when data is missing or when the request fails.
     */
    class GetShouXinInfoAsy extends AsyncTask<String, Void, ShouXinEntity> {
        private Dialog mProcessDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mProcessDialog == null) {
                mProcessDialog = com.pelmetro.KFSCloud.utils.Utils.showProcessDialog(mContext, "正在加载...");
            }
        }

        @Override
        protected ShouXinEntity doInBackground(String... strings) {
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("ordercode", tradecode);
            Map<String, String> headMap = Apn.getHeads();
            headMap.put("sfut", mApp.getUserInfo().getSfutCookie());
            headMap.put("sfyt", mApp.getUserInfo().getSfyt());
            ShouXinEntity entity = null;
            try {
                entity = HttpApi.HttpGet("/credits/detail", maps, headMap, ShouXinEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return entity;
        }

        @Override
        protected void onPostExecute(ShouXinEntity result) {
            super.onPostExecute(result);
            if (mProcessDialog != null && mProcessDialog.isShowing()) {
                mProcessDialog.dismiss();
                mProcessDialog = null;
            }
            if (result != null) {
                // String.valueOf lets the check match code 1 whatever its declared type.
                if ("1".equals(String.valueOf(result.code))) {
                    if (result.data != null) {
                        // Painted with the enabled colour first and overridden below, so only a
                        // sufficient, non-zero limit leaves it enabled.
                        surePay.setBackgroundColor(Color.parseColor("#2F91F9"));
                        accountFbCount.setText(result.data.availableamount);
                        // availableamount arrives as text and is parsed so it can be compared with
                        // price.
                        Double balance = Double.valueOf(result.data.availableamount);
                        // Disabled when the limit is below the price or is zero; e.g. price 100
                        // with availableamount "80" gives 100 > 80. The buy link stays hidden
                        // here, so the hint only asks for another method.
                        if (price > balance || balance==0) {
                            bugFbLayout.setVisibility(View.VISIBLE);
                            tv_hint.setText("授信不足，请选择其他支付方式");
                            buy.setVisibility(View.GONE);
                            surePay.setBackgroundColor(Color.parseColor("#DDDDDD"));
                        }
                    } else {
                        com.pelmetro.KFSCloud.utils.Utils.toast(mContext, result.message);
                        surePay.setBackgroundColor(Color.parseColor("#DDDDDD"));
                    }
                } else {
                    com.pelmetro.KFSCloud.utils.Utils.toast(mContext, result.message);
                    surePay.setBackgroundColor(Color.parseColor("#DDDDDD"));
                }
            } else {
                com.pelmetro.KFSCloud.utils.Utils.toast(mContext, "网络连接异常，请稍后重试！");
                surePay.setBackgroundColor(Color.parseColor("#DDDDDD"));
            }
        }
    }

    /**
     * Loads the account balance and sets the confirm button the same way as the credit lookup, but
     * also offers a top-up link when funds fall short.
     */
    class GetBalanceAsy extends AsyncTask<String, Void, BalanceEntiy> {
        private Dialog mProcessDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mProcessDialog == null) {
                mProcessDialog = com.pelmetro.KFSCloud.utils.Utils.showProcessDialog(mContext, "正在加载...");
            }

        }

        @Override
        protected BalanceEntiy doInBackground(String... strings) {
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("test", "0");
            Map<String, String> headMap = Apn.getHeads();
            headMap.put("sfut", mApp.getUserInfo().getSfutCookie());
            headMap.put("sfyt", mApp.getUserInfo().getSfyt());
            BalanceEntiy entiy = null;
            try {
                entiy = HttpApi.HttpGet("/balance/account/manageaccount", maps, headMap, BalanceEntiy.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return entiy;
        }

        @Override
        protected void onPostExecute(BalanceEntiy result) {
            super.onPostExecute(result);
            if (mProcessDialog != null && mProcessDialog.isShowing()) {
                mProcessDialog.dismiss();
                mProcessDialog = null;
            }
            if (result != null) {
                if ("1".equals(String.valueOf(result.code))) {
                    if (result.data != null) {
                        if (result.data.content != null) {
                            accountFbCount.setText(result.data.content.balance);
                            Double balance = Double.valueOf(result.data.content.balance);
                            surePay.setBackgroundColor(Color.parseColor("#2F91F9"));
                            // E.g. price 50 with balance "50" keeps the button enabled, since 50 >
                            // 50 is false. A zero balance always disables it, even for a zero
                            // price.
                            if ((price > balance) || balance==0) {
                                bugFbLayout.setVisibility(View.VISIBLE);
                                tv_hint.setText("您的"+wordStr+"不足,请立刻");
                                // Unlike the credit path, the buy link is shown so the user can
                                // top up and come back through onResume.
                                buy.setVisibility(View.VISIBLE);
                                surePay.setBackgroundColor(Color.parseColor("#DDDDDD"));
                            }
                        } else {
                            com.pelmetro.KFSCloud.utils.Utils.toast(mContext, result.data.message);
                            surePay.setBackgroundColor(Color.parseColor("#DDDDDD"));
                        }
                    } else {
                        com.pelmetro.KFSCloud.utils.Utils.toast(mContext, result.message);
                        surePay.setBackgroundColor(Color.parseColor("#DDDDDD"));
                    }
                } else {
                    com.pelmetro.KFSCloud.utils.Utils.toast(mContext, result.message);
                    surePay.setBackgroundColor(Color.parseColor("#DDDDDD"));
                }
            } else {
                com.pelmetro.KFSCloud.utils.Utils.toast(mContext, "网络连接异常，请稍后重试！");
                surePay.setBackgroundColor(Color.parseColor("#DDDDDD"));
            }
        }
    }

    /**
     * Pays a txy or ds order from the balance in one request; transactionAmount and dueAmount are
     * both the full price. Code 1 leads to dosuccess, while any other code or a null result shows
     * a toast and calls refreshFB.
     */
    class BanlancePayAsy extends AsyncTask<String, Void, ShouXinEntity> {
        String json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Assigns the shared mDialog; the listener cancels this task if the dialog is
            // dismissed before the result arrives, in which case AsyncTask skips onPostExecute.
            mDialog = Utils.showProcessDialog(mContext, "正在处理中...");
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    BanlancePayAsy.this.cancel(true);
                }
            });
        }

        @Override
        protected ShouXinEntity doInBackground(String... strings) {
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("test", "0");
            Map<String, String> param = new HashMap<String, String>();
            param.put("customerOrderRuno", tradecode);
            param.put("transactionAmount", String.valueOf(price));
            param.put("dueAmount", String.valueOf(price));
            param.put("platform", "APP");
            // The Gson body and the query map travel together through the host overload of
            // HttpGet.
            json = new Gson().toJson(param);
            Map<String, String> headMap = Apn.getHeads();
            headMap.put("sfut", mApp.getUserInfo().getSfutCookie());
            headMap.put("sfyt", mApp.getUserInfo().sfyt);
            ShouXinEntity entity = null;
            try {
                entity = HttpApi.HttpGet(UtilsLog.HTTP_HOST_XF, "/customer/order/settleOrderAndBalanceDirectPay", true, maps, headMap, json, ShouXinEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return entity;
        }

        @Override
        protected void onPostExecute(ShouXinEntity result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    if ("1".equals(result.code)) {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        dosuccess();
                    } else {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        com.pelmetro.KFSCloud.utils.Utils.toast(mContext, result.message);
                        refreshFB();
                    }
                } catch (Exception e) {
                    Utils.toast(mContext, "数据异常");
                }
            } else {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                com.pelmetro.KFSCloud.utils.Utils.toast(mContext, "网络连接异常，请稍后重试！");
                refreshFB();
            }
        }
    }

    //AD单独支付
    class AD_BanlancePayAsy extends AsyncTask<String, Void, ShouXinEntity> {
        /**
         * Balance payment for ad orders, reached only after GetCheckPlanStateAsy succeeds. It
         * posts amount, order number, platform and a fixed productId to /balance/account/frozen,
         * and handles the result like BanlancePayAsy.
         */
        String json;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog = Utils.showProcessDialog(mContext, "正在处理中...");
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AD_BanlancePayAsy.this.cancel(true);
                }
            });
        }

        @Override
        protected ShouXinEntity doInBackground(String... strings) {
            Map<String, String> maps = new HashMap<>();
            maps.put("test", "0");
            Map<String, String> param = new HashMap<>();
            param.put("amount", String.valueOf(price));
            param.put("orderRuno", tradecode);
            param.put("platform", "APP");
            param.put("productId", "50");
            json = new Gson().toJson(param);
            Map<String, String> headMap = Apn.getHeads();
            headMap.put("sfut", mApp.getUserInfo().getSfutCookie());
            headMap.put("sfyt", mApp.getUserInfo().sfyt);
            ShouXinEntity entity = null;
            try {
                entity = HttpApi.HttpGet(UtilsLog.HTTP_HOST_XF, "/balance/account/frozen", true, maps, headMap, json, ShouXinEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return entity;
        }

        @Override
        protected void onPostExecute(ShouXinEntity result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    if ("1".equals(result.code)) {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        dosuccess();
                    } else {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        com.pelmetro.KFSCloud.utils.Utils.toast(mContext, result.message);
                        refreshFB();
                    }
                } catch (Exception e) {
                    Utils.toast(mContext, "数据异常");
                }
            } else {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                com.pelmetro.KFSCloud.utils.Utils.toast(mContext, "网络连接异常，请稍后重试！");
                refreshFB();
            }
        }
    }

    /**
     * Credit payment, reached only after the plan check. It posts amount, order code, customer id
     * and the fixed productid to /credits/frozen. Here code is compared as a number, and 1 leads
     * to dosuccess.
     */
    class ShouXinPayAsy extends AsyncTask<String, Void, ShouXinPayEntity> {
        String json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog = Utils.showProcessDialog(mContext, "正在处理中...");
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ShouXinPayAsy.this.cancel(true);
                }
            });
        }

        @Override
        protected ShouXinPayEntity doInBackground(String... strings) {
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("test", "0");
            Map<String, String> param = new HashMap<String, String>();
            param.put("amount", String.valueOf(price));
            param.put("ordercode", tradecode);
            param.put("customerid", mApp.getUserInfo().customerId);
            param.put("productid", "50");
            json = new Gson().toJson(param);
            Map<String, String> headMap = Apn.getHeads();
            headMap.put("sfut", mApp.getUserInfo().getSfutCookie());
            headMap.put("sfyt", mApp.getUserInfo().sfyt);
            ShouXinPayEntity entity = null;
            try {
                entity = HttpApi.HttpGet(UtilsLog.HTTP_HOST_XF, "/credits/frozen", true, maps, headMap, json, ShouXinPayEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return entity;
        }

        @Override
        protected void onPostExecute(ShouXinPayEntity result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    if (result.code == 1) {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        // 支付成功
                        dosuccess();
                    } else {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        Utils.toast(mContext, result.message);
                        refreshFB();
                    }
                } catch (Exception e) {
                    Utils.toast(mContext, "数据异常");
                }
            } else {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                com.pelmetro.KFSCloud.utils.Utils.toast(mContext, "网络连接异常，请稍后重试！");
                refreshFB();
            }
        }
    }

    /**
     * Settles the order on the chosen channel and hands the returned trade_param to the payment
     * SDK. With both deductions at 0.0, dueAmount equals transactionAmount (both priceD), so the
     * full price goes to the channel.
     */
    private class ThirdPatyPayTask extends AsyncTask<Void, Void, ThirdPartyPaymentEntity> {
        String json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog = com.pelmetro.KFSCloud.utils.Utils.showProcessDialog(mContext, "正在处理中...");
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ThirdPatyPayTask.this.cancel(true);
                }
            });
        }

        @Override
        protected ThirdPartyPaymentEntity doInBackground(Void... params) {
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("test", "0");
            Map<String, String> param = new HashMap<String, String>();
            // The same isAliPay flag decides in onPostExecute how trade_param is used, so the
            // channel sent to the server and the SDK called match.
            if (!isAliPay) {
                param.put("payChannel", "wxpay");
            } else {
                param.put("payChannel", "alipay");
            }
            param.put("customerOrderRuno", tradecode);
            param.put("transactionAmount", priceD);
            //红包抵扣
            param.put("redpackDeductAmount", "0.0");
            //房币抵扣
            param.put("fbDeductAmount", "0.0");
            //三方支付金额
            param.put("dueAmount", priceD);
            param.put("fbFromCustomerId", "0");
            json = new Gson().toJson(param);
            Map<String, String> headMap = Apn.getHeads();
            headMap.put("sfut", mApp.getUserInfo().getSfutCookie());
            headMap.put("sfyt", mApp.getUserInfo().sfyt);
            ThirdPartyPaymentEntity entity = null;
            try {
                entity = HttpApi.HttpGet(UtilsLog.HTTP_HOST_XF, "/customer/order/settleOrderAndThirdPay", true, maps, headMap, json, ThirdPartyPaymentEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return entity;
        }

        @Override
        protected void onPostExecute(ThirdPartyPaymentEntity result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    if ("1".equals(result.getCode())) {
                        // For Alipay the dialog stays open until payHandler receives the SDK
                        // result; for WXPay it is dismissed right after the hand-off.
                        if (isAliPay) {
                            String aliOrderInfo = result.getData().getResults().getItem().getTrade_param();
                            secureAliPay(aliOrderInfo);
                        } else {
                            String wxOrderInfo = result.getData().getResults().getItem().getTrade_param();
                            // getWXPayInfo splits the query-style trade_param into the separate
                            // fields WXPay needs.
                            WXPay wxpay = new WXPay(OrderPaymentActivity.this, getWXPayInfo(wxOrderInfo));
                            wxpay.toPayByWX();
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                        }
                    } else {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        com.pelmetro.KFSCloud.utils.Utils.toast(mContext, result.getMessage());
                        refreshFB();
                    }
                } catch (Exception e) {
                    Utils.toast(mContext, "数据异常");
                }
            } else {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                com.pelmetro.KFSCloud.utils.Utils.toast(mContext, "网络连接异常，请稍后重试！");
                refreshFB();
            }
        }
    }


    /**
     * Opens PaySuccessActivity with flag 0, the category and tradecode, then finishes this screen
     * so back does not return to a paid order. Reached from every payment path and from
     * CloseSelfCastReceiver.
     */
    public void dosuccess() {
        Intent intent = new Intent(mContext, PaySuccessActivity.class);
        intent.putExtra("flag", 0);
        intent.putExtra("category", category);
        intent.putExtra("tradecode", tradecode);
        startActivity(intent);
        finish();
    }

    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs on the
     * UI thread, where dismissing the dialog and showing toasts work. Only ALI_PAY_FLAG messages
     * are handled. Status 9000 shows a success toast and calls dosuccess; 4000, 6001, 6002 and any
     * other status show their own toast and call refreshFB.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ALI_PAY_FLAG: {
                    // The raw string from PayTask.pay is wrapped in PayResult, and its status
                    // string selects the branch below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        com.pelmetro.KFSCloud.utils.Utils.toast(OrderPaymentActivity.this, "订单支付成功");

                        dosuccess();

                    } else if (TextUtils.equals(resultStatus, "4000")) {
                        refreshFB();
                        com.pelmetro.KFSCloud.utils.Utils.toast(OrderPaymentActivity.this, "订单支付失败");

                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        refreshFB();
                        com.pelmetro.KFSCloud.utils.Utils.toast(OrderPaymentActivity.this, "用户中途取消");

                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        refreshFB();
                        com.pelmetro.KFSCloud.utils.Utils.toast(OrderPaymentActivity.this, "网络连接出错");

                    } else {
                        refreshFB();
                        com.pelmetro.KFSCloud.utils.Utils.toast(OrderPaymentActivity.this, "支付结果未知，请查询商户订单列表中订单的支付状态");

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * PayTask.pay blocks until the user leaves the Alipay flow, so it runs on a new thread. The
     * result string goes back through payHandler as an ALI_PAY_FLAG message.
     */
    private void secureAliPay(final String aliOrderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderPaymentActivity.this);
                String result = alipay.pay(aliOrderInfo, true);
                Message msg = new Message();
                msg.what = ALI_PAY_FLAG;
                msg.obj = result;
                // sendMessage from the worker thread queues the result on the main looper, where
                // payHandler handles it.
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Splits trade_param on & and, for each piece, takes the text after the first = as the value
     * of every listed key name the piece contains. E.g. "prepayid=abc" gives posi 9 and prepayid
     * "abc". A piece with no = gives posi 0, so the whole piece is stored. Keys not listed are
     * ignored, and fields whose key never appears stay unset.
     */
    private BuyResult getWXPayInfo(String wxOrderInfo) {
        BuyResult bs = new BuyResult();
        String[] pars = wxOrderInfo.split("&");
        int posi;
        for (String p : pars) {
            posi = p.indexOf("=") + 1;
            if (p.contains("appid")) {
                bs.appid = p.substring(posi);
            }
            if (p.contains("partnerid")) {
                bs.partnerid = p.substring(posi);
            }
            if (p.contains("prepayid")) {
                bs.prepayid = p.substring(posi);
            }
            if (p.contains("package")) {
                bs.weixinpackage = p.substring(posi);
            }
            if (p.contains("noncestr")) {
                bs.noncestr = p.substring(posi);
            }
            if (p.contains("timestamp")) {
                bs.timestamp = p.substring(posi);
            }
            if (p.contains("sign")) {
                bs.sign = p.substring(posi);
            }
        }
        return bs;
    }


    /**
     * Fetches the close time of the order and stores it in day for the back dialog. Failures are
     * swallowed and leave day empty, so leaving the screen then finishes without a warning.
     */
    class GetCloseOrderTimeAsy extends AsyncTask<String, Void, CloseOrderTimeEntity> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected CloseOrderTimeEntity doInBackground(String... strings) {
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("orderid", tradecode);
            Map<String, String> headMap = Apn.getHeads();
            headMap.put("sfut", mApp.getUserInfo().getSfutCookie());
            headMap.put("sfyt", mApp.getUserInfo().sfyt);
            CloseOrderTimeEntity entity = null;
            try {
                entity = HttpApi.HttpGet("/order/orderCloseTime", maps, headMap, CloseOrderTimeEntity.class);
            } catch (Exception e) {
            }
            return entity;
        }

        @Override
        protected void onPostExecute(CloseOrderTimeEntity result) {
            super.onPostExecute(result);
            if (result != null) {
                if ("1".equals(result.code)) {
                    day = result.data;
                }
            }
        }
    }

    /**
     * Empty until GetCloseOrderTimeAsy succeeds; handleBack shows its warning only when this is
     * non-empty.
     */
    String day = "";

    /**
     * The header's left button takes the same path as the back key.
     */
    @Override
    protected void handleHeaderEventlift() {
        handleBack();
    }

    /**
     * When a close time is known, asks the user to confirm leaving. The give-up button opens the
     * order list if the screen was not opened with isMine true, then finishes in both cases;
     * continue only dismisses the dialog. Without a close time the screen finishes at once.
     */
    private void handleBack() {
        if (!StringUtils.isNullOrEmpty(day)) {
            new AlertDialog.Builder(mContext)
                    .setTitle("提示")
                    .setMessage("订单超过" + day + "后，订单将被取消，请尽快完成支付。")
                    .setPositiveButton("放弃", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (isMine == false) {
                                Intent intent = new Intent(mContext, OrderManagementActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                            // Finishing after startActivity leaves the order list, when opened, in
                            // front.
                            finish();
                        }
                    }).setNegativeButton("继续支付", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } else {
            finish();
        }
    }

    /**
     * Back is always consumed and routed to handleBack so the close-time warning can intercept it;
     * other keys keep the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Re-runs the funds lookup for the selected tile each time its broadcast arrives.
     */
    public class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshFB();
        }
    }

    /**
     * Treats its broadcast as a finished payment: it opens the success screen and finishes this
     * one.
     */
    public class CloseSelfCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            dosuccess();
        }
    }
}
