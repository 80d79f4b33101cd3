/*
 * Lets the user buy the account balance currency by picking a preset amount (300, 500 or 1000) or
 * typing one, choosing Alipay or WeChat, and pressing charge. The shared field price always
 * follows the latest choice and is read once when the charge button starts PayAsycTask, which
 * posts an encrypted order request and decrypts the order string returned. An Alipay order is paid
 * on a worker thread whose result reaches payHandler on the UI thread, and a WeChat order is
 * parsed into a BuyResult and handed to WXPay. PaySuccessActivity is opened and this page finished
 * on Alipay success or on any "close" broadcast while the page is alive.
 */
package com.pelmetro.KFSCloud.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.BuyResult;
import com.pelmetro.KFSCloud.entity.FBRechargeEntity;
import com.pelmetro.KFSCloud.net.Apn;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.net.NetManager;
import com.pelmetro.KFSCloud.pay.PayResult;
import com.pelmetro.KFSCloud.pay.WXPay;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.utils.UtilsLog;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * FB充值页面
 */
public class FBRechargeActivity extends MainActivity {
    /**
     * Message "what" code that tags the Alipay result sent from the pay thread to payHandler.
     */
    private static final int ALI_PAY_FLAG = 10001;

    private RelativeLayout rl_money300;
    private RelativeLayout rl_money500;
    private RelativeLayout rl_money1000;

    private TextView tv_money300;
    private TextView tv_money500;
    private TextView tv_money1000;
    private ImageView iv_select_money300;
    private ImageView iv_select_money500;
    private ImageView iv_select_money1000;

    private EditText rechargeCount;
    /**
     * Amount to buy as text: a preset value, whatever is typed in rechargeCount, or "" right after
     * the field gains focus; PayAsycTask parses it with Integer.valueOf.
     */
    private String price = "500";
    private LinearLayout alipayLayout;
    private ImageView alipaySelect;
    private LinearLayout weichatpayLayout;
    private ImageView weichatSelect;
    private Button chargeButton;

    String strsUrl = "10.2.135.151:8080/uniformInterface";

    private CloseSelfCastReceiver closeSelfCastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.layout_activity_fb_recharge);
        // Fetches the balance name in the background; the title is set only when the task
        // finishes, with a fallback if the request fails.
        new GetWordShowAsy().execute();
        initView();
        // 广播监听支付是否成功关闭本页面
        closeSelfCastReceiver = new CloseSelfCastReceiver();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("close");
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity; registering it more than once per instance would unbalance that pair.
        registerReceiver(closeSelfCastReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(closeSelfCastReceiver);
        super.onDestroy();
    }

    /**
     * Binds the views, makes Alipay the default method and wires every click to onClick; the
     * method is kept as a Boolean tag on each select icon.
     */
    private void initView() {
        rl_money300 = (RelativeLayout) findViewById(R.id.rl_money300);
        rl_money500 = (RelativeLayout) findViewById(R.id.rl_money500);
        rl_money1000 = (RelativeLayout) findViewById(R.id.rl_money1000);
        tv_money300 = (TextView) findViewById(R.id.tv_money300);
        tv_money500 = (TextView) findViewById(R.id.tv_money500);
        tv_money1000 = (TextView) findViewById(R.id.tv_money1000);
        iv_select_money300 = (ImageView) findViewById(R.id.iv_select_money300);
        iv_select_money500 = (ImageView) findViewById(R.id.iv_select_money500);
        iv_select_money1000 = (ImageView) findViewById(R.id.iv_select_money1000);
        rechargeCount = (EditText) findViewById(R.id.activity_fb_recharge_count);
        alipayLayout = (LinearLayout) findViewById(R.id.activity_fb_recharge_alipay_layout);
        alipaySelect = (ImageView) findViewById(R.id.activity_fb_recharge_alipay);
        weichatpayLayout = (LinearLayout) findViewById(R.id.activity_fb_recharge_weichatpay_layout);
        weichatSelect = (ImageView) findViewById(R.id.activity_fb_recharge_weichatpay);
        chargeButton = (Button) findViewById(R.id.activity_fb_recharge_charge);

        // 支付宝默认选中
        alipaySelect.setBackgroundResource(R.drawable.fb_recharge_selected);
        weichatSelect.setBackgroundResource(R.drawable.fb_recharge_unselected);
        // The tag, not the drawable, is what PayAsycTask reads to choose the payment path, so tag
        // and image must be changed together.
        alipaySelect.setTag(true);
        weichatSelect.setTag(false);

        alipayLayout.setOnClickListener(this);
        weichatpayLayout.setOnClickListener(this);
        chargeButton.setOnClickListener(this);
        rl_money300.setOnClickListener(this);
        rl_money500.setOnClickListener(this);
        rl_money1000.setOnClickListener(this);

        // Focus on the typed field and a preset click exclude each other: focus hides all preset
        // marks, and each preset click clears focus, which hides the keyboard through the else
        // branch.
        rechargeCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Price is cleared so a preset value does not linger; until something is
                    // typed, charging is rejected as empty.
                    price = "";
                    rechargeCount.setTextColor(Color.parseColor("#008AFF"));
                    iv_select_money300.setVisibility(View.GONE);
                    iv_select_money500.setVisibility(View.GONE);
                    iv_select_money1000.setVisibility(View.GONE);
                    tv_money300.setTextColor(Color.parseColor("#394043"));
                    tv_money500.setTextColor(Color.parseColor("#394043"));
                    tv_money1000.setTextColor(Color.parseColor("#394043"));
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(rechargeCount.getWindowToken(), 0);
                }
            }
        });

        rechargeCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit overwrites price with the raw text, including the rewrite done in
                // afterTextChanged below.
                price = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (!StringUtils.isNullOrEmpty(str)) {
                    // 如果第一个数字为0，跳过0，继续检查第二个（删掉原来的第一个0后，新的第一个数字再进行相同判断）
                    if (str.startsWith("0") && str.length() > 1) {
                        // Clearing and appending re-enters this watcher, so zeros are stripped one
                        // at a time: "007" becomes "07", then "7", and price ends as "7". A lone
                        // "0" stays, which the charge check rejects.
                        str = str.substring(1);
                        s.clear();
                        s.append(str);
                    }
                }
            }
        });
    }

    /**
     * Preset clicks set price and the highlight together; method clicks flip the two tags; the
     * charge click validates and starts the order task.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_money300:
                iv_select_money300.setVisibility(View.VISIBLE);
                iv_select_money500.setVisibility(View.GONE);
                iv_select_money1000.setVisibility(View.GONE);
                tv_money300.setTextColor(Color.parseColor("#008AFF"));
                tv_money500.setTextColor(Color.parseColor("#394043"));
                tv_money1000.setTextColor(Color.parseColor("#394043"));
                rechargeCount.setTextColor(Color.parseColor("#394043"));
                // The typed text is only greyed, not erased; price comes from the preset until the
                // field is focused again.
                rechargeCount.clearFocus();
                price = "300";
                break;
            case R.id.rl_money500:
                iv_select_money300.setVisibility(View.GONE);
                iv_select_money500.setVisibility(View.VISIBLE);
                iv_select_money1000.setVisibility(View.GONE);
                tv_money300.setTextColor(Color.parseColor("#394043"));
                tv_money500.setTextColor(Color.parseColor("#008AFF"));
                tv_money1000.setTextColor(Color.parseColor("#394043"));
                rechargeCount.setTextColor(Color.parseColor("#394043"));
                rechargeCount.clearFocus();
                price = "500";
                break;
            case R.id.rl_money1000:
                iv_select_money300.setVisibility(View.GONE);
                iv_select_money500.setVisibility(View.GONE);
                iv_select_money1000.setVisibility(View.VISIBLE);
                tv_money300.setTextColor(Color.parseColor("#394043"));
                tv_money500.setTextColor(Color.parseColor("#394043"));
                tv_money1000.setTextColor(Color.parseColor("#008AFF"));
                rechargeCount.setTextColor(Color.parseColor("#394043"));
                rechargeCount.clearFocus();
                price = "1000";
                break;
            case R.id.activity_fb_recharge_alipay_layout:
                alipaySelect.setBackgroundResource(R.drawable.fb_recharge_selected);
                alipaySelect.setTag(true);
                weichatSelect.setBackgroundResource(R.drawable.fb_recharge_unselected);
                weichatSelect.setTag(false);
                break;
            case R.id.activity_fb_recharge_weichatpay_layout:
                alipaySelect.setBackgroundResource(R.drawable.fb_recharge_unselected);
                alipaySelect.setTag(false);
                weichatSelect.setBackgroundResource(R.drawable.fb_recharge_selected);
                weichatSelect.setTag(true);
                break;
            case R.id.activity_fb_recharge_charge:
                // Rejects an empty price or a field holding exactly "0"; any other price goes to
                // Integer.valueOf in PayAsycTask.onPreExecute.
                if (StringUtils.isNullOrEmpty(price) || "0".equals(rechargeCount.getText().toString())) {
                    Utils.toast(this, "请输入正确的购买金额");
                } else {
                    new PayAsycTask().execute();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Created on the UI thread with the default looper, so the Alipay result posted from the pay
     * thread is handled here on the UI thread, where toasts and starting activities are allowed.
     */
    private Handler payHandler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case ALI_PAY_FLAG:
                    UtilsLog.e("msg", "msg=="+msg.obj);
                    // The raw string from PayTask.pay is parsed by PayResult; only its status is
                    // used to pick the branch below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(getApplicationContext(), "充值成功",Toast.LENGTH_LONG).show();

                        Intent intent1 = new Intent(FBRechargeActivity.this, PaySuccessActivity.class);
                        intent1.putExtra("flag", 1);
                        startActivity(intent1);
                        finish();

                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        if (TextUtils.equals(resultStatus, "6001")) {
                            Utils.toast(FBRechargeActivity.this, "用户中途取消");
                        } else if (TextUtils.equals(resultStatus, "4000")) {
                            Utils.toast(FBRechargeActivity.this, "充值失败");
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                        } else {
                            // Status "6001" shows a cancel toast, "4000" a failure toast, "6002"
                            // falls into an empty branch and shows nothing, and any other
                            // non-success status gets this toast.
                            Utils.toast(FBRechargeActivity.this, "结果未知，请查询商户订单列表中订单的支付状态");
                        }
                    }
                    break;
            }
        };
    };

    /**
     * 支付宝支付业务
     */
    private void secureAliPay(final String orderIf) {
        // PayTask.pay blocks until the Alipay flow returns, so it runs on a new thread and the
        // result is handed back through payHandler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(FBRechargeActivity.this);
                // 调用支付接口，获取支付结果
                final String result = alipay.pay(orderIf, true);
                Message msg = new Message();
                msg.what = ALI_PAY_FLAG;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Turns an "&"-separated list of key=value pairs into a BuyResult, e.g.
     * "appid=abc&noncestr=x1" gives appid "abc" and noncestr "x1".
     */
    private BuyResult getWXPayInfo(String wxOrderInfo) {
        BuyResult bs = new BuyResult();
        String[] pars = wxOrderInfo.split("&");
        for (String p : pars) {
            // Value starts after the first "="; with no "=" indexOf gives -1, so posi is 0 and the
            // whole pair is taken.
            int posi = p.indexOf("=") + 1;
            // Matching uses contains on the whole pair, key and value, so one pair can fill
            // several fields, and a later matching pair overwrites an earlier one.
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
     * 支付提交订单任务
     */
    private class PayAsycTask extends AsyncTask<Void, Void, FBRechargeEntity> {
        private Dialog mDialog;
        /**
         * Set only in onCancelled; when true, doInBackground returns at once and onPostExecute
         * does nothing.
         */
        private boolean isCancel;
        /**
         * Read on the UI thread in onPreExecute so the later background and post steps use the
         * method chosen at click time even if the user switches afterwards.
         */
        private boolean payType;    // true 支付宝，false微信
        private String param;
        String json;
        private String urlNet;
        /**
         * Parsed from price on the UI thread before the background step; a non-numeric price
         * throws here, before any request is sent.
         */
        private int priceNum;

        @Override
        protected void onPreExecute() {
            if (!isFinishing()) {
                mDialog = Utils.showProcessDialog(FBRechargeActivity.this, "订单获取中,请稍候...");
            }
            // 获取支付方式
            payType = (boolean) alipaySelect.getTag();
            priceNum = Integer.valueOf(price);
        }


        @Override
        protected FBRechargeEntity doInBackground(Void... params) {
            // This check runs only once, before the request is built; cancelling later is caught
            // in onPostExecute.
            if (isCancel) {
                return null;
            }
            HashMap<String, String> map = new HashMap<String, String>();
            HashMap<String, Object> pairs = new HashMap<String, Object>();
            pairs.put("AccreditID", "YOUR_ACCREDIT_ID");
            pairs.put("CallTime", StringUtils.getStringDate());
            // The account id is sent with a "b" prefix, e.g. customerId 123 becomes "b123".
            pairs.put("PassportID", "b" + mApp.getUserInfo().customerId);
            pairs.put("BrandType", 1);
            pairs.put("Type", 1);
            pairs.put("MoneyQuantity", priceNum);
            pairs.put("CityName",mApp.getUserInfo().getProjectCity());
            pairs.put("TradeSymbol", "1");
            pairs.put("Title", "APP端充值");
            pairs.put("Description", "APP端充值");
            // The request fields become one JSON object that is 3DES-encoded in GB2312; if
            // encoding throws, param keeps its previous value, null on first use.
            json = new Gson().toJson(pairs);
            try {
                param = Utils.des3EncodeECB(json, "YOUR_DES_KEY", "GB2312");
            } catch (Exception e) {
                e.printStackTrace();
            }
            map.put("returntype", "1");
            map.put("param", param);
            try {
                NetManager manager = new NetManager();
                // The wirelesscode is computed from the same returntype and param values that go
                // into the query string, so the two must stay in step.
                String str = manager.wirelesscodeStr(map);

                urlNet = UtilsLog.RECHARGE_URL + "?returntype=1&param=" + param + "&wirelesscode=" + str;

                String json = manager.getContentByString(manager.getRequest(urlNet));

                UtilsLog.e("msg", "str=="+json);

                // Any failure in building, sending or parsing the request is caught below and
                // turned into a null result, which onPostExecute reports as a network error.
                FBRechargeEntity entity = new Gson().fromJson(json, FBRechargeEntity.class);
                return entity;
            } catch (Exception e) {
                UtilsLog.e(getClass().getSimpleName(), e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(FBRechargeEntity result) {
            // The dialog is dismissed before any branch so it never stays over a toast or a pay
            // screen.
            if (!isCancel) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (result != null) {
                    try {
                        // The literal Content "error" means the server refused the order and
                        // Message carries the text to show; any other non-empty Content is the
                        // encrypted order string.
                        if ("error".equals(result.Content)) {
                            Utils.toast(FBRechargeActivity.this, result.Message);
                        } else {
                            if (!StringUtils.isNullOrEmpty(result.Content)) {
                                // The decoded string is handed unchanged to Alipay, or split into
                                // key=value pairs for WeChat; a decode failure lands in the catch
                                // and shows the data error toast.
                                String strContent = Utils.decodeDES(result.Content, "YOUR_DES_KEY", "YOUR_DES_KEY", "GB2312");
                                UtilsLog.e("msg", "strContent===" + strContent);
                                //订单信息
                                if (payType) {// 支付宝
                                    String orderInfo = strContent;
                                    secureAliPay(orderInfo);
                                } else {// 微信
                                    String wxOrderInfo = strContent;
                                    // getWXPayInfo fills the fields WXPay needs from the decoded
                                    // pairs; any pair missing from the string leaves that field
                                    // unset.
                                    WXPay wxpay = new WXPay(FBRechargeActivity.this, getWXPayInfo(wxOrderInfo));
                                    wxpay.toPayByWX();
                                }
                            } else {
                                Utils.toast(FBRechargeActivity.this, "获取订单失败！");
                            }
                        }
                    } catch (Exception e) {
                        Utils.toast(FBRechargeActivity.this, "数据异常");
                    }
                } else {
                    Utils.toast(mContext, "网络连接异常，请稍后重试！");
                }

            }
        }

        /**
         * Dismisses the progress dialog and raises isCancel, the only signal that stops
         * onPostExecute from acting.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            cancel(true);
            isCancel = true;
        }
    }

    /**
     * Loads the balance currency name for the page title; it has no cancel handling and its title
     * update runs whenever it finishes.
     */
    class GetWordShowAsy extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // 获取余额名称，用于页面标题
            Map<String, String> argvs = new HashMap<String, String>();
            argvs.put("test", "0");
            Map<String, String> header = Apn.getHeads();
            // The user's session values go in the request headers on top of the common ones from
            // Apn.getHeads.
            header.put("sfut", mApp.getUserInfo().getSfutCookie());
            header.put("sfyt", mApp.getUserInfo().getSfyt());

            String s = null;
            try {
                s = HttpApi.HttpGet("/fund/getBalanceAlias", argvs, header, String.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return s;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null result, from a failed or empty request, gives the fixed title instead of "购买"
            // plus the fetched name.
            if (s != null) {
                setTitle("购买" + s);
            } else {
                setTitle("购买房币");
            }
        }
    }

    /**
     * Reacts to any broadcast with action "close" the same way Alipay success does in payHandler:
     * opens PaySuccessActivity with flag 1 and finishes this page.
     */
    public class CloseSelfCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent intent1 = new Intent(FBRechargeActivity.this, PaySuccessActivity.class);
            intent1.putExtra("flag", 1);
            startActivity(intent1);
            finish();
        }
    }


}
