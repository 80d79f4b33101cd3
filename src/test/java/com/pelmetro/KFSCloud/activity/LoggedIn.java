package com.pelmetro.KFSCloud.activity;

import com.pelmetro.KFSCloud.Screens;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.entity.Userinfo;

/**
 * 测试的起点：经登录界面和后台替身登录（issue 12 的测试共用）
 */
class LoggedIn {

	/** 以wangfang登录；role不为空时按选公司、项目时保存的用户角色（ActionGroupCode）、公司和项目 */
	static Userinfo logIn(String role) throws Exception {
		LoginNewActivity login = Screens.logIn();
		Screens.nextStarted(login); // 主界面（MainTabActivity）
		SouFunApplication app = SouFunApplication.getSelf();
		Userinfo user = app.getUserInfo();
		user.NewCode = "3110123456";
		user.ProjName = "翠湖天地";
		user.ProjectCity = "北京";
		user.ActionGroupCode = role;
		user.customerId = "88001";
		user.identityTypeVosId = "1";
		app.setUserInfo(user);
		return user;
	}
}
