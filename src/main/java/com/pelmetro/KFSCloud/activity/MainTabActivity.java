package com.pelmetro.KFSCloud.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.calderel.telvivel.activity.ChatTabCoustomerListActivity;
import com.pelmetro.KFSCloud.R;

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
		addTab("chat", "消息", new Intent(this, ChatTabCoustomerListActivity.class)); // issue 4: 标签1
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
}
