/*
 * Shows the user's account balance and relabels the screen with a balance name sent by the server.
 * onResume starts two independent tasks on the thread pool. One sends a GET for the balance with
 * the customer id and today's date. The other fetches the name used in the title and the balance
 * label. Only the balance task uses the shared mProcessDialog and the retry strip, and the strip
 * reruns only that task. The header's right button opens the billing details screen, and the pay
 * text opens the recharge screen.
 */
package com.pelmetro.KFSCloud.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmetro.KFSCloud.BaseActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.ManageaccountEntity;
import com.pelmetro.KFSCloud.net.Apn;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.view.FlexibleRoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的>余额管理
 */
@SuppressWarnings("deprecation")
public class MineFangWalletActivity extends BaseActivity implements View.OnClickListener {
    public static final String RETURN_SUCCESS = "1";
    private RelativeLayout mRlTop;
    private TextView mTvBalanceNum;//余额
    private TextView mTvPay;//充值button
    private LinearLayout ll_report_error;
    private Dialog mProcessDialog;
    /**
     * The caption above the balance number. GetShowWordsInterfaceTask rewrites it when the server
     * returns a name.
     */
    private TextView tv_mine_wallet_balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_mine_fang_wallet, true);
        // Labels the header's right button. Taps on it reach handleHeaderEventRight1 below.
        setRight1("明细");
        initView();
        registerListeners();
    }

    @Override
    protected void handleHeaderEventRight1(View v) {
        super.handleHeaderEventRight1(v);
        startActivity(new Intent(this, BillingDetailsActivity.class));
    }

    private void registerListeners() {
        ll_report_error.setOnClickListener(this);
        mTvPay.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        new GetAgentAccountBalanceAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Runs beside the balance task, so the two may finish in either order. Neither one reads
        // the other's result.
        new GetShowWordsInterfaceTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initView() {
        ll_report_error = (LinearLayout) findViewById(R.id.ll_report_error);
        mRlTop = (RelativeLayout) findViewById(R.id.rl_mine_wallet_top);
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.bg_mine_fang_wallet);
        mRlTop.setBackground(new FlexibleRoundedBitmapDisplayer.FlexibleRoundedDrawable(b, dip2px(6), 15));
        mTvBalanceNum = (TextView) findViewById(R.id.tv_mine_wallet_balance_num);
        mTvPay = (TextView) findViewById(R.id.tv_mine_wallet_pay);
        tv_mine_wallet_balance = (TextView) findViewById(R.id.tv_mine_wallet_balance);
    }

    public int dip2px(float dipValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_report_error:
                // Retries only the balance. The title and caption are fetched again only on the
                // next onResume.
                new GetAgentAccountBalanceAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case R.id.tv_mine_wallet_pay:
                Intent intent = new Intent(mContext, FBRechargeActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mProcessDialog != null && mProcessDialog.isShowing()) {
            mProcessDialog.dismiss();
        }
        mProcessDialog = null;
    }

    /**
     * 获取账户余额信息
     */
    private class GetAgentAccountBalanceAsyncTask extends AsyncTask<Void, Void, ManageaccountEntity> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if ((mProcessDialog == null || !mProcessDialog.isShowing())
                    && !MineFangWalletActivity.this.isFinishing()) {
                mProcessDialog = Utils.showProcessDialog(MineFangWalletActivity.this, "正在加载");
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (mProcessDialog != null && mProcessDialog.isShowing()) {
                mProcessDialog.dismiss();
            }
        }

        @Override
        protected ManageaccountEntity doInBackground(Void... params) {
            try {
                HashMap<String, String> httpParams = new HashMap<String, String>();
                // A new formatter for each run, because SimpleDateFormat is not thread-safe. It
                // formats the date only, as yyyy-MM-dd, in the device's default time zone.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                httpParams.put("customerId", mApp.getUserInfo().customerId);
                httpParams.put("callTime", format.format(new Date()));
                Map<String, String> headParams = Apn.getHeads();
                headParams.put("sfut", mApp.getUserInfo().SfutCookie);
                headParams.put("sfyt", mApp.getUserInfo().sfyt);
                return HttpApi.HttpGet("balance/account/manageaccount", httpParams,
                        headParams, ManageaccountEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ManageaccountEntity result) {
            super.onPostExecute(result);
            if (mProcessDialog != null && mProcessDialog.isShowing()) {
                mProcessDialog.dismiss();
            }
            if (result != null) {
                ll_report_error.setVisibility(View.GONE);
                // Only the code "1" counts as success. Any other code shows "0.00" with no unit
                // and toasts the server's message.
                if (RETURN_SUCCESS.equals(result.code)) {
                    ManageaccountEntity.data data = result.data;
                    ManageaccountEntity.data.content content = data.content;
                    // A missing content object and an empty balance both fall back to "--".
                    if (content != null
                            && !StringUtils.isNullOrEmpty(content.balance)) {
                        String balance = content.balance;
                        mTvBalanceNum.setText(balance + "元");
                    } else {
                        mTvBalanceNum.setText("--");
                    }
                } else {
                    mTvBalanceNum.setText("0.00");
                    Utils.toast(MineFangWalletActivity.this, result.message);
                }
            } else {
                // A null result means the request threw. The strip then offers a retry, and the
                // last shown balance stays as it was.
                ll_report_error.setVisibility(View.VISIBLE);
                Utils.toast(mContext, "网络连接失败，请稍后再试！");
            }
        }
    }

    class GetShowWordsInterfaceTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // Stays null when the request throws, so onPostExecute falls back to the default
            // title.
            String result = null;
            // This map fills HttpGet's request-parameter argument, the same position httpParams
            // takes in the balance request. The session tokens travel in the separate headers map.
            Map<String, String> headMap = Apn.getHeads();
            headMap.put("test", "0");
            Map<String, String> headers = Apn.getHeads();
            headers.put("sfut", mApp.getUserInfo().getSfutCookie());
            headers.put("sfyt", mApp.getUserInfo().getSfyt());
            try {
                // Asks for the raw response body as a String, so the whole body is used as the
                // name.
                result = HttpApi.HttpGet("/fund/getBalanceAlias",
                        headMap, headers, String.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String showWords) {
            super.onPostExecute(showWords);
            // A name X gives the title "X管理" and the caption "我的X". With a null or empty name, the
            // title is "余额管理" and the caption keeps its layout text.
            if(!StringUtils.isNullOrEmpty(showWords)){
                setTitle(showWords + "管理");
                tv_mine_wallet_balance.setText("我的" + showWords);
            }else{
                setTitle("余额管理");
            }
        }
    }
}
