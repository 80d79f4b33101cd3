package com.pelmetro.KFSCloud.statistics;

import static com.pelmetro.KFSCloud.Screens.waitFor;

import android.widget.EditText;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.activity.LoginNewActivity;

import org.robolectric.Robolectric;

/** 统计页测试的起点：经后台替身登录 */
class LoggedIn {
	static void logIn() throws Exception {
		LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_username)).setText("wangfang");
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> login.isFinishing());
	}
}
