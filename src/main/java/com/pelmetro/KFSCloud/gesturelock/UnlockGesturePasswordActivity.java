/*
 * Gesture unlock screen: the user draws a pattern, which is checked against the saved one kept by
 * the application's lock pattern utilities. A correct pattern either closes this screen or, in
 * reset mode, opens the create-pattern screen; a wrong one counts a failure and after five sends
 * the user to a fresh login. If no pattern is saved, resume redirects to the guide screen, and
 * with no network a drawn pattern is simply cleared. Other screens open it through the static
 * showUnLockGesturePassword, which also records the calling context.
 */
package com.pelmetro.KFSCloud.gesturelock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetro.KFSCloud.BaseActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.activity.InteractionActivity;
import com.pelmetro.KFSCloud.activity.LoginNewActivity;
import com.pelmetro.KFSCloud.activity.MainTabActivity;
import com.pelmetro.KFSCloud.activity.SelBCompanyActivity;
import com.pelmetro.KFSCloud.utils.ShareUtils;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.utils.UtilsLog;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class UnlockGesturePasswordActivity extends BaseActivity implements View.OnClickListener{
    private TextView mHeadTextView;
    private LockPatternView mLockPatternView;
    /**
     * Counts wrong patterns of at least two cells; the countdown's onFinish resets it to zero.
     */
    private int mFailedPatternAttemptsSinceLastTimeout = 0;
    private CountDownTimer mCountdownTimer = null;
    private Animation mShakeAnim;
    private SouFunApplication app ;
    private ShareUtils share = new ShareUtils(this); 
    private Intent intent;
    /**
     * Static, so it is shared by every instance and set before the activity is started.
     */
    private static Context callContext;

    private TextView tv_change_userinfo_load;
    private LinearLayout ll_bottom_menu;
    private Context mContext;
    public static final int LOGINTYPE_HAND = 1;
    /**
     * Holds the "reset" intent extra; the value "reset" hides the re-login link and makes a
     * correct pattern open the create screen instead of finishing.
     */
    String reset;
    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesturepassword_unlock);
        intent = new Intent();
        mContext = UnlockGesturePasswordActivity.this;
        reset = getIntent().getStringExtra("reset");
        mHeadTextView = (TextView) findViewById(R.id.gesturepwd_unlock_text);
        ll_bottom_menu = (LinearLayout) findViewById(R.id.ll_bottom_menu);
        tv_change_userinfo_load = (TextView) findViewById(R.id.tv_change_userinfo_load);
        // In reset mode the re-login link is hidden, so the user must unlock or leave.
        if(!StringUtils.isNullOrEmpty(reset) && "reset".equals(reset)){
            tv_change_userinfo_load.setVisibility(View.GONE);
        }else {
            tv_change_userinfo_load.setVisibility(View.VISIBLE);
        }
        tv_change_userinfo_load.setOnClickListener(this);
        app = SouFunApplication.getSelf();
        mLockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_unlock_lockview);
        mLockPatternView.setOnPatternListener(mChooseNewLockPatternListener);
        mLockPatternView.setTactileFeedbackEnabled(true);
        mShakeAnim =AnimationUtils.loadAnimation(this, R.anim.shake_x);
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_change_userinfo_load:
            toLoginActivity();
            break;
        default:
            break;
        }

    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        // Back tears down the application's activities through the application object, then falls
        // through to the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SouFunApplication.getSelf().ActivitysDestroy();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Removed whenever a pattern starts or is cleared, so a delayed clear never wipes a pattern
     * that is still being drawn.
     */
    private Runnable mClearPatternRunnable = new Runnable() {
        public void run() {
            mLockPatternView.clearPattern();
        }
    };
    protected void onResume() {
        
        super.onResume();
        // Checked on every resume rather than once in onCreate, so a pattern deleted while this
        // screen was in the background still sends the user to the guide screen.
        if(!app.getmLockPatternUtils().savedPatternExists()){
            toCreateGesturePasswordActivity();
        }
    }
    private void toCreateGesturePasswordActivity(){
        startActivity(new Intent(this, GuideGesturePasswordActivity.class));
        AnimationUtil.finishActivityAnimation(this);

    }
    protected LockPatternView.OnPatternListener mChooseNewLockPatternListener = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternStart() {
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
            patternInProgress();
        }

        @Override
        public void onPatternCleared() {
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            // Without a network the attempt is discarded before checking, so it neither unlocks
            // nor counts as a failure.
            if(!Utils.isNetworkAvailable(UnlockGesturePasswordActivity.this)){
                mLockPatternView.clearPattern();
                return;
            }
            if (pattern != null) {
                if (app.getmLockPatternUtils().checkPattern(pattern)) {
                    mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                    unLockSucceedToLogin();
                } else {
                    mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    // A pattern of one cell gets only a toast and is not counted against the five
                    // tries.
                    if (pattern.size() >= 2) {
                        mFailedPatternAttemptsSinceLastTimeout++;
                        // Five tries in all: after the third wrong pattern retry is 5 - 3 = 2;
                        // after the fifth it reaches 0 and the else branch forces a new login.
                        int retry = 5 - mFailedPatternAttemptsSinceLastTimeout;
                        if (retry > 0) {
                            
                            // 显示重新登录的操作菜单
                            ll_bottom_menu.setVisibility(View.VISIBLE);
                            if (retry == 0) {
                                Utils.toast(mContext,mContext.getString(R.string.toastlock));
                            }

                            mHeadTextView.setText("手势密码错误，还剩"+retry+"次机会");
                            mHeadTextView.setTextColor(Color.RED);
                            mHeadTextView.startAnimation(mShakeAnim);
                        } else {
                            toLoginActivity();
                        }
                    } else {
                        Utils.toast(mContext,"输入长度不够，请重试");

                    }
                    // Runs for every wrong pattern, whether or not it was counted, so the grid is
                    // ready for the next try.
                    mLockPatternView.clearPattern();
                }
            }
        }

        private void patternInProgress() {
        }

        
    };
    private void toLoginActivity() {
        // The app exit runs before the login screen starts, and CLEAR_TASK with NEW_TASK makes
        // login the only activity in a new task.
        mApp.exitApp();
        intent.setClass(mContext, LoginNewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        AnimationUtil.finishActivityAnimation(UnlockGesturePasswordActivity.this);
        finish();
    }
    /**
     * Clears and disables the grid, then runs a 30-second countdown that re-enables it and resets
     * the failure counter when it finishes.
     */
    Runnable attemptLockout = new Runnable() {
        @Override
        public void run() {
            mLockPatternView.clearPattern();
            mLockPatternView.setEnabled(false);
            mCountdownTimer = new CountDownTimer(30001L, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // One is subtracted so the text reaches the draw prompt before the finish; a
                    // first tick near 30001 ms shows 30 - 1 = 29 seconds.
                    int secondsRemaining = (int) (millisUntilFinished / 1000) - 1;
                    if (secondsRemaining > 0) {
                        mHeadTextView.setText(secondsRemaining+" 秒后重试");
                    } else {
                        mHeadTextView.setText(getString(R.string.gesture_drawPwd));
                        mHeadTextView.setTextColor(Color.WHITE);
                    }
                }

                @Override
                public void onFinish() {
                    mLockPatternView.setEnabled(true);
                    mFailedPatternAttemptsSinceLastTimeout = 0;
                }
            }.start();
        }
    };
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only after the lockout runnable ran, hence the null check before
        // cancelling.
        if(mCountdownTimer != null){
            mCountdownTimer.cancel();
        
        }
    }
    
    /**手势弹出模式**/
    public static void showUnLockGesturePassword(Context c){
        // If there is no main tab instance and the caller is neither of these two activities, a
        // new MainTabActivity object becomes the call context; otherwise the caller itself does.
        // Both branches start this screen.
        if(MainTabActivity.mMainTabActivity == null
                && c.getClass() != InteractionActivity.class
                && c.getClass() != SelBCompanyActivity.class)
        {
            callContext = new MainTabActivity();
            Intent intent = new Intent(c,UnlockGesturePasswordActivity.class);
            c.startActivity(intent);
            
        }
        else{
            callContext = c;
            UtilsLog.e("", "---callContext.getClass()"+callContext.getClass());
            Intent intent = new Intent(c,UnlockGesturePasswordActivity.class);
            c.startActivity(intent);
        }
    }
    
    private void unLockSucceedToLogin(){
        // A correct pattern is accepted only if the application still has a user with a passport
        // ID; without one the user is sent to log in again.
        if(mApp.getUserInfo()!=null&&mApp.getUserInfo().getPassportID()!=null)
        {
            if(!StringUtils.isNullOrEmpty(reset) && "reset".equals(reset)){
                // In reset mode the create screen is started and this activity is not finished
                // here.
                Intent intent = new Intent(this,CreateGesturePasswordActivity.class);
                startActivity(intent);
            }else {
                finish();
            }

        }
        else
        {
            toLoginActivity();
        }
    }
}
