package com.pelmetro.KFSCloud.mine;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.waitFor;

import android.widget.EditText;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.activity.LoginNewActivity;

import org.robolectric.Robolectric;

/** 测试用：经登录页和后台替身登录（wangfang） */
class Account {
	static void logIn() throws Exception {
		LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_username)).setText("wangfang");
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> login.isFinishing());
		nextStarted(login);   // 主界面，不打开
	}
}
