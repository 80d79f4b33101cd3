package com.pelmetro.KFSCloud.mine;

import static com.pelmetro.KFSCloud.Screens.nextStarted;

import android.app.Activity;

import com.pelmetro.KFSCloud.Screens;

/** 测试用：经登录页和后台替身登录（wangfang） */
class Account {
	static void logIn() throws Exception {
		Activity login = Screens.logIn();
		nextStarted(login);   // 主界面，不打开
	}
}
