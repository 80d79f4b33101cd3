/*
 * Settings screen that opens the change-company, password, phone and about screens, logs the user
 * out, and shows whether a newer app version exists. onCreate wires the views and listeners, then
 * calls checkUploadState, which reads the Upgrade cached on the application object. If nothing is
 * cached, it starts CheckVersionTask once; that task queries the server, caches any result it
 * gets, and calls checkUploadState again to refresh the marker. Every click branch reuses the
 * single lazily created intent field and only changes its target class before launching.
 */
package com.pelmetro.KFSCloud.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.entity.MessageInfo;
import com.pelmetro.KFSCloud.entity.QueryResultComit;
import com.pelmetro.KFSCloud.entity.Upgrade;
import com.pelmetro.KFSCloud.gesturelock.AnimationUtil;
import com.pelmetro.KFSCloud.net.Apn;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.ShareUtils;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.UtilsLog;

import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends MainActivity {

    RelativeLayout rl_clear_cache;

    RelativeLayout rl_resettel;

    RelativeLayout rl_setpassword;

    RelativeLayout rl_selcompany;

    private SouFunApplication mApp;

    private RelativeLayout rl_update;

    private TextView tv_name;

    private Button btn_unload;
    private ImageView iv_new;
    private TextView tv_latest;

    private ShareUtils share;

    /**
     * Last Upgrade read from the application; null until one has been fetched and cached.
     */
    private Upgrade upgrade = null;

    /**
     * Number of version checks this activity has started. It stops a failed check, which leaves
     * upgrade null, from starting another check every time checkUploadState runs again.
     */
    private int count = 0;

    /**
     * Shared by every launch from this screen. It is created on the first click, and each branch
     * only swaps its target class, so extras and flags set earlier stay on it.
     */
    private Intent intent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = SouFunApplication.getSelf();
        share = new ShareUtils(mContext);
        setView(R.layout.activity_setting_layout, true);
        initView();
        registerListeners();
        checkUploadState();
        setTitle("设置");
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Clears the three stored preference groups, tears down all tracked activities and the chat
     * service, then opens login with NEW_TASK|CLEAR_TASK so that Back cannot return to any earlier
     * screen.
     */
    private void toLoginActivity() {
        share.clearShare("xft_userinfo");
        share.clearShare("xft_project");
        share.clearShare("loadTypeShare");
        SouFunApplication.getSelf().ActivitysDestroy();
        mApp.stopChatService(mContext);
        intent.setClass(mContext, LoginNewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        AnimationUtil.finishActivityAnimation(this);
        finish();
    }

    private View.OnClickListener OnClicker = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passes the click to the base class first, then runs the settings-specific branch
            // below.
            SettingActivity.super.onClick(v);
            if (intent == null) intent = new Intent();
            switch (v.getId()) {
                case R.id.rl_update:// 检查升级
                    // 显示为最新版本
                    if (View.GONE == iv_new.getVisibility()) {
                        tv_latest.setVisibility(View.VISIBLE);
                        rl_update.setClickable(false);
                    } else {// 需要升级
                        // The true argument is passed to the update manager's check only from this
                        // branch.
                        mApp.getUpdateManager().checkForUpDate(true);
                    }
                    break;
                case R.id.rl_selcompany:// 切换公司
                    intent.setClass(SettingActivity.this, SelBCompanyActivity.class);
                    // Tells the company picker it was opened with the "login" marker. The extra
                    // stays on the shared intent for later launches.
                    intent.putExtra("from", "login");
                    startActivity(intent);

                    break;
                case R.id.rl_setpassword:// 修改密码
                    intent.setClass(SettingActivity.this, ResetPasswordNewActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_resettel:// 修改手机号
                    intent.setClass(SettingActivity.this, ChangePhoneActivity.class);
                    startActivity(intent);
                    break;
                // This row opens the about screen.
                case R.id.rl_clear_cache:// 关于我们
                    intent.setClass(SettingActivity.this, AboutActivity.class);
                    startActivity(intent);
                    break;
                case R.id.btn_unload:// 退出登录
                    new AlertDialog.Builder(mContext)
                            .setTitle("确定要退出吗？")
                            .setPositiveButton("确定",

                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Shuts the app down through the application object
                                            // before login is shown. The new-task and clear-task
                                            // flags remove the settings screen and every screen
                                            // behind it.
                                            mApp.exitApp();
                                            intent.setClass(mContext, LoginNewActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);
                                            SettingActivity.this.finish();
                                        }
                                    })

                                    .setNegativeButton("取消",

                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            })

                                    .show();
                    break;
            }
        }
    };

    private void initView() {
        rl_clear_cache = (RelativeLayout) findViewById(R.id.rl_clear_cache);
        rl_update = (RelativeLayout) findViewById(R.id.rl_update);
        iv_new = (ImageView) findViewById(R.id.iv_new);
        // Default state until checkUploadState runs: the new-version marker is hidden and the
        // latest label is shown.
        iv_new.setVisibility(View.GONE);
        tv_latest = (TextView) findViewById(R.id.tv_latest);
        tv_latest.setVisibility(View.VISIBLE);
        btn_unload = (Button) findViewById(R.id.btn_unload);
        rl_resettel = (RelativeLayout) findViewById(R.id.rl_resettel);
        rl_setpassword = (RelativeLayout) findViewById(R.id.rl_setpassword);
        rl_selcompany = (RelativeLayout) findViewById(R.id.rl_selcompany);
    }

    private void registerListeners() {
        rl_update.setOnClickListener(OnClicker);
        btn_unload.setOnClickListener(OnClicker);
        rl_clear_cache.setOnClickListener(OnClicker);
        rl_resettel.setOnClickListener(OnClicker);
        rl_setpassword.setOnClickListener(OnClicker);
        rl_selcompany.setOnClickListener(OnClicker);

    }

    /**
     * 版本标识显示
     */
    private void checkUploadState() {
        upgrade = mApp.getUpgrade();
        // The first call with nothing cached starts the check. When the task finishes with null,
        // the callback arrives with count at 1, so only the latest label is set and no new request
        // starts.
        if (upgrade == null) {
            iv_new.setVisibility(View.GONE);
            tv_latest.setVisibility(View.VISIBLE);
            if (count == 0) {
                new CheckVersionTask().execute();
                count++;
            }

        } else if (!StringUtils.isNullOrEmpty(upgrade.NewVersion) && !Apn.version.equals(upgrade.NewVersion)) {
            iv_new.setVisibility(View.VISIBLE);
            tv_latest.setVisibility(View.GONE);
        } else {
            tv_latest.setVisibility(View.VISIBLE);
            iv_new.setVisibility(View.GONE);
        }
    }

    /**
     * Background fetch of the first page of messages from the URL passed as the first argument,
     * used to refresh the unread count the application holds.
     */
    private class GetMessage extends AsyncTask<String, Void, QueryResultComit<MessageInfo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected QueryResultComit<MessageInfo> doInBackground(String... arg0) {
            QueryResultComit<MessageInfo> responseData = null;
            HashMap<String, String> params = new HashMap<String, String>();
            // Requests page 1 with 20 items per page and the read-filter value -1. The server's
            // reply is parsed from its item elements into MessageInfo objects.
            params.put("pageIndex", "1");
            params.put("pageSize", "20");
            params.put("isAppRead", "-1");

            try {

                responseData = HttpApi.getQueryResultByPullXmll(arg0[0], params, "item", MessageInfo.class);
            } catch (Exception e) {
                // Any request or parse failure is swallowed here, and null is returned instead.
                e.printStackTrace();
            }
            return responseData;
        }

        @Override
        protected void onPostExecute(QueryResultComit<MessageInfo> result) {
            super.onPostExecute(result);

            // The stored count changes only when the server returned a non-empty unread total. A
            // null or empty total leaves the previous value in place.
            if (result != null && !StringUtils.isNullOrEmpty(result.unReadTotalNum)) {

                SouFunApplication.getSelf().setMessageCount(result.unReadTotalNum);
                Message message = new Message();
                message.what = 1;
            }
        }
    }

    /**
     * Asks the update service whether a newer build exists. Each call to execute is a single
     * request, and the guard in checkUploadState limits it to one per activity instance.
     */
    class CheckVersionTask extends AsyncTask<Void, Void, Upgrade> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Upgrade doInBackground(Void... params) {
            Map<String, String> hashMap = null;
            Upgrade upgrade = null;
            try {
                hashMap = new HashMap<>();
                hashMap.put("os", "android");
                // Sends the platform name, the Android release string, the app's own version and
                // the app name as the query parameters.
                String v = Build.VERSION.RELEASE;
                hashMap.put("sv", v);
                String version = Apn.version;
                // Falls back to the installed package's versionName when Apn.version is empty, so
                // av is never sent blank.
                if (StringUtils.isNullOrEmpty(version)) {
                    Context app = SouFunApplication.getSelf();
                    version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
                }
                hashMap.put("av", version);
                // The test build and the production build differ only in the app-name parameter,
                // so the server can answer each one separately. Both branches make the same call.
                if (UtilsLog.isTest) {
                    hashMap.put("an", "开发商工作台测试");
                    upgrade = HttpApi.getUpdateBeanByPullXml(hashMap, Upgrade.class);
                } else {
                    hashMap.put("an", "开发商工作台");
                    upgrade = HttpApi.getUpdateBeanByPullXml(hashMap, Upgrade.class);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return upgrade;
        }

        @Override
        protected void onPostExecute(Upgrade result) {
            if (result != null) {
                // A null result is not cached, which keeps any earlier cached Upgrade.
                // checkUploadState still runs so the screen shows the latest state.
                SouFunApplication.getSelf().setUpgrade(result);
            }
            checkUploadState();
        }

    }

}
