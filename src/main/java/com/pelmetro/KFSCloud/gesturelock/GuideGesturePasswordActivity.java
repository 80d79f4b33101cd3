/*
 * Shows a gesture-password guide screen and hands off to CreateGesturePasswordActivity, at once
 * when the stored "GuideGesturePassword" flag is false, otherwise when the guide button is tapped.
 * Both paths use toCreateGesturePwd, which clears the lock, stores the flag as false and finishes
 * this screen.
 */
package com.pelmetro.KFSCloud.gesturelock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.pelmetro.KFSCloud.BaseActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.utils.ShareUtils;

/**
 * 开启手势密码引导界面
 */
public class GuideGesturePasswordActivity extends BaseActivity{
    private RelativeLayout rootView;
    private Button gesturepwd_guide_btn;
    private ShareUtils share = new ShareUtils(mContext);
    private SouFunApplication app ;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesturepassword_guide);
        app = SouFunApplication.getSelf();
        // The views below are still bound after this hand-off, since finish does not return from
        // onCreate.
        if(!share.getBooleanForShare("GesturePassword", "GuideGesturePassword")){
            toCreateGesturePwd();
        }
        rootView = (RelativeLayout) findViewById(R.id.rootView);
        gesturepwd_guide_btn = (Button) findViewById(R.id.gesturepwd_guide_btn);
        gesturepwd_guide_btn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
               toCreateGesturePwd();
            }
        });
    }
    private void toCreateGesturePwd(){
        app.getmLockPatternUtils().clearLock();
        // Storing false makes later launches skip the guide.
        share.setBooleanForShare("GesturePassword", "GuideGesturePassword", false);
        
        Intent intent = new Intent(this,CreateGesturePasswordActivity.class);
        intent.putExtra("IntentFormFragmentSetting", false);
        startActivity(intent);
        // Finishing drops the guide from the back stack.
        finish();
    }
}
