package com.pelmetro.KFSCloud.activity;

import com.pelmetro.KFSCloud.Screens;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.entity.Userinfo;

/**
 * 测试的起点：经登录界面、切换账户和后台替身登录（首页各测试共用）
 */
class LoggedIn {

	/** 以wangfang登录，选开发商账户（role为2013时选置业顾问账户）；再给用户角色（ActionGroupCode）和选项目时保存的项目 */
	static Userinfo logIn(String role) throws Exception {
		Screens.nextStarted(Screens.logIn("2013".equals(role) ? 1 : 0)); // 主界面（MainTabActivity）
		SouFunApplication app = SouFunApplication.getSelf();
		Userinfo user = app.getUserInfo();
		user.NewCode = "3110123456";
		user.ProjName = "翠湖天地";
		user.ProjectCity = "北京";
		user.ActionGroupCode = role;
		app.setUserInfo(user);
		return user;
	}
}
