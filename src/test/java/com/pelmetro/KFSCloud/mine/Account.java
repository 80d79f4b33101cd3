package com.pelmetro.KFSCloud.mine;

import static com.pelmetro.KFSCloud.Screens.nextStarted;

import com.pelmetro.KFSCloud.Screens;
import com.pelmetro.KFSCloud.activity.LoginNewActivity;

/** 测试用：经登录页和后台替身登录（wangfang） */
class Account {
	static void logIn() throws Exception {
		LoginNewActivity login = Screens.logIn();
		nextStarted(login);   // 主界面，不打开
	}
}
