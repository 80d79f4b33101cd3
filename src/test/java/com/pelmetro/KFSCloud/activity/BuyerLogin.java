package com.pelmetro.KFSCloud.activity;

import static com.pelmetro.KFSCloud.Screens.nextStarted;

import android.app.Activity;

import com.pelmetro.KFSCloud.Screens;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.entity.Userinfo;

/** 产品、订单、钱包各测试共用：经后台替身登录（后台替身已启动），用户已通过企业认证并绑定项目 */
class BuyerLogin {
	static Userinfo logIn() throws Exception {
		Activity login = Screens.logIn();
		nextStarted(login); // 主界面
		Userinfo user = SouFunApplication.getSelf().getUserInfo();
		// 企业认证、绑定项目之后的用户状态（认证和绑定是账户的任务）
		user.BStatus = 3;
		user.ProjectStatus = "2";
		user.customerId = "30021188";
		user.BCity = "北京";
		user.ProjName = "万科翡翠公园";
		user.sfyt = "sfyt-60021188";
		user.NewCode = "1010123456";
		return user;
	}
}
