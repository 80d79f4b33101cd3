package com.pelmetro.KFSCloud.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.calderel.telvivel.activity.ChatTabCoustomerListActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.activity.zygw.ZYGWHomeActivity;
import com.pelmetro.KFSCloud.entity.Userinfo;

import fang.transaction.activity.ESFTurnoverRecordActivity;

/**
 * 主界面：底部标签切换各功能界面
 */
public class MainTabActivity extends TabActivity {
	/** 当前的主界面，其他界面通过它切换标签、重建标签 */
	public static MainTabActivity mMainTabActivity;

	private TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);
		mMainTabActivity = this;
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		initHost();
	}

	@Override
	protected void onDestroy() {
		if (mMainTabActivity == this) {
			mMainTabActivity = null;
		}
		super.onDestroy();
	}

	/**
	 * 按当前用户重建标签（切换公司、项目后调用）
	 */
	public void initHost() {
		tabHost.setCurrentTab(0);
		tabHost.clearAllTabs();
		addTab("home", "首页", homeIntent()); // 标签0
		addTab("chat", "消息", new Intent(this, ChatTabCoustomerListActivity.class).putExtra("ishome", "home")); // 标签1
		// 第3个标签（index 2）：二手房成交数据，首页用switchTab(2)打开
		addTab(TAB_DEAL, "成交", new Intent(this, ESFTurnoverRecordActivity.class)
				.putExtra("city", userCity()));
		addTab("mine", "我的", new Intent(this, MineActivity.class)); // 标签3
	}

	/** 成交数据标签 */
	public static final String TAB_DEAL = "deal";

	/** 当前用户项目所在城市 */
	private String userCity() {
		Userinfo user = SouFunApplication.getSelf().getUserInfo();
		return user == null ? "" : user.getProjectCity();
	}

	/**
	 * 加一个标签：标签名、显示的文字、打开的界面
	 */
	private void addTab(String tag, String label, Intent intent) {
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(label).setContent(intent));
	}

	/**
	 * 切换到第index个标签
	 */
	public void switchTab(int index) {
		tabHost.setCurrentTab(index);
	}

	/**
	 * 首页按保存的用户身份：置业顾问(1)为置业顾问首页，其余为开发商首页
	 */
	private Intent homeIntent() {
		Userinfo user = SouFunApplication.getSelf().getUserInfo();
		if (user != null && "1".equals(user.identityTypeVosId)) {
			return new Intent(this, ZYGWHomeActivity.class);
		}
		return new Intent(this, HomeActivity.class);
	}
}
