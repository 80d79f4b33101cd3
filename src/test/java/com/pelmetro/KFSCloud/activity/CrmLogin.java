package com.pelmetro.KFSCloud.activity;

import static com.pelmetro.KFSCloud.Screens.waitFor;

import android.widget.EditText;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;

import org.robolectric.Robolectric;

/** 客户管理各测试共用：先经后台替身登录(后台替身已启动) */
class CrmLogin {
	static void logIn() throws Exception {
		LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_username)).setText("wangfang");
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> login.isFinishing());
		// 登录后所选的楼盘
		SouFunApplication.getSelf().getUserInfo().NewCode = "1010123456";
	}
}
