/*
 * Shows the logged-in user's available credit amount. Each onResume, and each tap on the error
 * strip, starts a background task that sends a GET to "credits/detail" with the session headers
 * taken from the app's user info. A loading dialog shows while the task runs. That dialog lives in
 * the shared field mProcessDialog, which the task callbacks and onDestroy show, dismiss or clear.
 * The recharge button is hidden, so the error strip is the only click target registered here.
 */
package com.pelmetro.KFSCloud.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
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
import com.pelmetro.KFSCloud.entity.MineCreditAccountEntity;
import com.pelmetro.KFSCloud.net.Apn;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.view.FlexibleRoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的>授信管理
 */
@SuppressWarnings("deprecation")
public class MineCreditActivity extends BaseActivity implements View.OnClickListener {
    public static final String RETURN_SUCCESS = "1";
    private RelativeLayout mRlTop;
    private TextView tv_mine_credit_num;//可用信息额度
    private TextView tv_mine_credit_pay;//充值button
    private LinearLayout ll_report_error;
    /**
     * Shared by every task run and by onDestroy. A new dialog is made only when none is showing,
     * so overlapping loads reuse the one already on screen.
     */
    private Dialog mProcessDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, because findViewById only finds views once this layout has
        // been inflated.
        setView(R.layout.activity_mine_credit, true);
        setTitle("授信管理");
        initView();
        registerListeners();
    }

    private void registerListeners() {
        ll_report_error.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, so the amount is refreshed after other
        // screens change it.
        new GetAgentAccountBalanceAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * View.setBackground(Drawable) needs API 16, which this annotation covers.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initView() {
        ll_report_error = (LinearLayout) findViewById(R.id.ll_report_error);
        mRlTop = (RelativeLayout) findViewById(R.id.rl_mine_wallet_top);
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.bg_mine_fang_wallet);
        // The corner radius is 6 dp, turned into pixels for this screen. The 15 is passed on to
        // the drawable unchanged.
        mRlTop.setBackground(new FlexibleRoundedBitmapDisplayer.FlexibleRoundedDrawable(b, dip2px(6), 15));
        tv_mine_credit_num = (TextView) findViewById(R.id.tv_mine_credit_num);
        tv_mine_credit_pay = (TextView) findViewById(R.id.tv_mine_credit_pay);
        // INVISIBLE rather than GONE keeps the button's space in the layout, so the views around
        // it do not move.
        tv_mine_credit_pay.setVisibility(View.INVISIBLE);
    }

    /**
     * Scales by screen density and adds 0.5 before the int cast, so positive values round to the
     * nearest pixel. For example, 6 dp at density 2.75 gives 16.5 + 0.5 = 17.0, which becomes 17.
     */
    public int dip2px(float dipValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_report_error:
                // Retry from the error strip. It starts a fresh task, because an AsyncTask
                // instance can run only once.
                new GetAgentAccountBalanceAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a showing dialog before the reference is dropped, so it is not left attached
        // to the destroyed activity's window.
        if (mProcessDialog != null && mProcessDialog.isShowing()) {
            mProcessDialog.dismiss();
        }
        mProcessDialog = null;
    }

    /**
     * 获取授信账户额度信息
     */
    private class GetAgentAccountBalanceAsyncTask extends AsyncTask<Void, Void, MineCreditAccountEntity> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The isFinishing check stops a dialog from being shown on an activity that is already
            // closing.
            if ((mProcessDialog == null || !mProcessDialog.isShowing())
                    && !MineCreditActivity.this.isFinishing()) {
                mProcessDialog = Utils.showProcessDialog(MineCreditActivity.this, "正在加载");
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
        protected MineCreditAccountEntity doInBackground(Void... params) {
            try {
                HashMap<String, String> httpParams = new HashMap<String, String>();
                httpParams.put("test", "0");
                Map<String, String> headParams = Apn.getHeads();
                headParams.put("sfyt", mApp.getUserInfo().sfyt);
                headParams.put("sfut", mApp.getUserInfo().SfutCookie);
                // Any exception from building the request or from the call ends in null, which
                // onPostExecute treats as a network failure.
                return HttpApi.HttpGet("credits/detail", httpParams,
                        headParams, MineCreditAccountEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(MineCreditAccountEntity result) {
            super.onPostExecute(result);
            if (mProcessDialog != null && mProcessDialog.isShowing()) {
                mProcessDialog.dismiss();
            }
            // A null result shows the retry strip and a toast. Any non-null reply hides the strip,
            // even when the server's code is not success.
            if (result != null) {
                ll_report_error.setVisibility(View.GONE);
                // Only the code "1" counts as success. Any other code shows "0.00元" and toasts the
                // server's message.
                if (RETURN_SUCCESS.equals(result.code)) {
                    MineCreditAccountEntity.data data = result.data;
                    String availableamoun = data.availableamount;
                    // A null or empty amount shows "--" instead of a number.
                    if (!StringUtils.isNullOrEmpty(availableamoun)) {
                        tv_mine_credit_num.setText(availableamoun + "元");
                    } else {
                        tv_mine_credit_num.setText("--");
                    }
                } else {
                    tv_mine_credit_num.setText("0.00元");
                    Utils.toast(MineCreditActivity.this, result.message);
                }
            } else {
                ll_report_error.setVisibility(View.VISIBLE);
                Utils.toast(mContext, "网络连接失败，请稍后再试！");
            }
        }
    }
}
