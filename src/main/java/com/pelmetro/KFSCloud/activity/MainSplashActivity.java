/*
 * Splash screen that records screen size, fades in the logo over three seconds, and when the fade
 * ends decides where the app starts. At that point it first adds a launcher shortcut once, if none
 * is found. It then picks the first-run guide (IntroductActivity), the main tabs or the login
 * screen. The choice rests on a first-run flag, the age of the last login time, the cached user
 * info and whether the version saved at last login equals Apn.version. The shortcut flag is kept
 * in the "ShortCut" preferences, and screen size in "screen".
 */
package com.pelmetro.KFSCloud.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.pelmetro.KFSCloud.BaseActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.Userinfo;
import com.pelmetro.KFSCloud.net.Apn;
import com.pelmetro.KFSCloud.utils.ShareUtils;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.UtilsLog;
import com.pelmetro.KFSCloud.utils.UtilsVar;
import com.umeng.analytics.MobclickAgent;

/**
 * 欢迎界面
 */

public class MainSplashActivity extends BaseActivity {
    private SharedPreferences sharedPreferences;
    private SharedPreferences screenSharedPreferences;
    private Intent intent;
    /**
     * Preference helper that holds the first-run flag, the last login time and version, and the
     * cached user and project data cleared after 30 days.
     */
    ShareUtils share=new ShareUtils(mContext);
    /**
     * Stays null when the last login is older than 30 days, which sends the user to login.
     */
    private Userinfo userInfo=null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Apn.init();
        initUMeng();
        intent = new Intent();
        setImmersionView(R.layout.splash);

        // Display size is handed to the application object before metrics are read, using the
        // older getWidth and getHeight accessors.
        Display display = getWindowManager().getDefaultDisplay();
        mApp.setDisplay(display.getWidth(), display.getHeight());
        sharedPreferences = getSharedPreferences("ShortCut", 0);
        ImageView logo = (ImageView) findViewById(R.id.iv_logo);

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        UtilsVar.screenWidth = metric.widthPixels;     // 屏幕宽度（像素）
        UtilsVar.screenHeight = metric.heightPixels;   // 屏幕高度（像素）
        UtilsVar.screendensityDpi = metric.densityDpi; // 屏幕密度（dpi）

        // If the metrics report a zero dimension, both values are read again from the display
        // directly.
        if (UtilsVar.screenWidth == 0 || UtilsVar.screenHeight == 0) {
            UtilsVar.screenWidth = getWindowManager().getDefaultDisplay()
                    .getWidth();
            UtilsVar.screenHeight = getWindowManager().getDefaultDisplay()
                    .getHeight();
        }
        // Last fallback when the width is still zero: 640 by 800 pixels is assumed.
        if (UtilsVar.screenWidth == 0) {
            UtilsVar.screenWidth = 640;
            UtilsVar.screenHeight = 800;
        }
        UtilsLog.e("XFT_LOG","屏幕分辨率信息        " + "高度:" + UtilsVar.screenHeight + "  宽度:"
                + UtilsVar.screenWidth + "  屏幕密度:"
                + UtilsVar.screendensityDpi);

        // Persists the resolved height and width in the "screen" preferences so they outlive this
        // process.
        screenSharedPreferences = getSharedPreferences("screen", 0);
        SharedPreferences.Editor editor = screenSharedPreferences.edit();
        editor.putInt("screenHeight", UtilsVar.screenHeight);
        editor.putInt("screenWidth", UtilsVar.screenWidth);
        editor.commit();

        // Opacity goes from 0.1 to 1.0 over 3000 ms, and all routing waits for the end of this
        // animation.
        AlphaAnimation anima = new AlphaAnimation(0.1f, 1.0f);
        anima.setDuration(3000);// 设置动画显示时间
        anima.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                // The "ok" preference is set by addShortCut, so once set, the launcher query is
                // skipped on later launches.
                if (!sharedPreferences.getBoolean("ok", false)) {// 判断是否已经添加了快捷方式
                    if (!IfaddShortCut()) {
                        addShortCut();
                    }
                }
                /*是否显示向导页*/
                boolean isFirstRun = share.getBooleanForShare("appGuide","isFirstRun18.1.0");
                // On first run the guide is shown and the flag is cleared right after starting it,
                // so the next launch skips the guide.
                if (isFirstRun) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, IntroductActivity.class);
                    intent.putExtra("new_install", true);
                    startActivityForAnima(intent);
                    share.setBooleanForShare("appGuide","isFirstRun18.1.0",false);
                    finish();
                }else{
                    /*首页*/
                    //当前时间减去最后1次登录的时间，得出的相隔毫秒数
                    String commLoginTime=share.getStringForShare("login", "logintime");
                    // With no stored login time, currentTime stays 0, which is below the limit and
                    // keeps the cached user.
                    long currentTime=0L;
                    if(!StringUtils.isNullOrEmpty(commLoginTime)){
                        // Age in milliseconds since the last login, taken from the stored time
                        // value.
                        currentTime=System.currentTimeMillis()-Long.parseLong(commLoginTime);
                    }

                    //大于30天清空用户信息和项目信息
                    if(currentTime>1000L * 60 * 60 * 24 * 30){
                        // The limit is 1000*60*60*24*30 = 2,592,000,000 ms; once a login is older
                        // than that, cached user and project data are wiped and userInfo stays
                        // null.
                        share.clearShare("xft_userinfo");
                        share.clearShare("xft_project");
                    }else{
                        userInfo=mApp.getUserInfo();
                    }
                    if(userInfo!=null){
                        //如果登录的版本和当前版本一致验证通过,否则跳转到登录
                        String newVersion= Apn.version;
                        String oldVersion=share.getStringForShare("last_login_version", "version");
                        // The saved version must be non-empty and equal to Apn.version; after a
                        // version change the user goes to login even when cached user info exists.
                        if(!StringUtils.isNullOrEmpty(oldVersion) && newVersion.equals(oldVersion)){
                            //启动聊天服务
                            mApp.startChatService(mContext);
                            intent.setClass(MainSplashActivity.this, MainTabActivity.class);
                            // The auto-load extras are added only while the application still
                            // holds user info.
                            if(mApp.getUserInfo()!=null){
                                intent.putExtra("loadType",0);
                                intent.putExtra("project_auto",1);
                            }
                            startActivity(intent);
                            finish();
                        }else{
                            intent.setClass(MainSplashActivity.this, LoginNewActivity.class);
                            startActivityForAnima(intent);
                            finish();
                        }
                    }else{
                        intent.setClass(MainSplashActivity.this, LoginNewActivity.class);
                        startActivityForAnima(intent);
                        finish();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
            }
        });
        logo.startAnimation(anima);

    }

    /**
     * 初始化 友盟
     */
    private void initUMeng() {
        MobclickAgent.setDebugMode(false); //关闭debug信息
        MobclickAgent.openActivityDurationTrack(false);
    }

    // 添加快捷方式
    private void addShortCut() {
        // Asks the launcher through its install-shortcut broadcast for an icon named after the
        // app, using the app icon.
        Intent shortcut = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                getString(R.string.app_name));
        // The "duplicate" extra set to false asks the launcher not to add a second icon with the
        // same name.
        shortcut.putExtra("duplicate", false);
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource
                .fromContext(this, R.mipmap.icon);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        // The shortcut opens this splash activity as a MAIN/LAUNCHER entry, so launching from the
        // icon goes through the same routing.
        Intent intent = new Intent(this, getClass());
        intent.setAction("android.intent.action.MAIN");
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        intent.addCategory("android.intent.category.LAUNCHER");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        sendBroadcast(shortcut);
        // Marks the shortcut as added right after the broadcast; onAnimationEnd checks this flag
        // first on later launches.
        sharedPreferences.edit().putBoolean("ok", true).commit();
    }

    // 判断是否存在快捷方式
    private boolean IfaddShortCut() {
        boolean isInstallShortcut = false;
        final ContentResolver cr = getContentResolver();
        String AUTHORITY;
        // The launcher settings provider authority is picked by SDK level, with levels below 8
        // using the older name.
        if (Build.VERSION.SDK_INT < 8) {
            AUTHORITY = "com.android.launcher.settings";
        } else {
            AUTHORITY = "com.android.launcher2.settings";
        }
        final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
                + "/favorites?notify=true");
        // Looks for a launcher favorite whose title equals the app name; a null cursor or zero
        // rows counts as no shortcut.
        Cursor c = cr.query(CONTENT_URI, new String[] { "title", "iconResource" },
                "title=?", new String[] { getString(R.string.app_name)}, null);
        if (c != null && c.getCount()>0) {
            isInstallShortcut = true;
        }
        if (c != null) {
            c.close();
        }
        return isInstallShortcut;
    }

}
