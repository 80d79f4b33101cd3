package com.pelmetro.KFSCloud.activity;

import com.pelmetro.KFSCloud.Screens;
import com.pelmetro.KFSCloud.SouFunApplication;

/** 客户管理各测试共用：先经后台替身登录(后台替身已启动) */
class CrmLogin {
	static void logIn() throws Exception {
		Screens.logIn();
		// 登录后所选的楼盘
		SouFunApplication.getSelf().getUserInfo().NewCode = "1010123456";
	}
}
