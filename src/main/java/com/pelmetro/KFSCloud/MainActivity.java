package com.pelmetro.KFSCloud;

import android.view.View;
import android.widget.RelativeLayout;

import com.pelmetro.KFSCloud.view.ErrorLayout;

/**
 * 业务界面基类
 */
public class MainActivity extends BaseActivity {
	/** 内容区，无数据提示放在其中 */
	protected RelativeLayout rl_content;
	/** 内容区里的网络错误/无数据提示层 */
	protected ErrorLayout errorLayout;
	/** 无数据提示文字 */
	private String errorNullMessage = "暂无数据";
	// 界面建了 errorLayout 时(无标题栏的界面)，提示放在内容区的 errorLayout 中

	@Override
	protected void initError(String message) {
		super.initError(message);
		errorNullMessage = message;
	}

	@Override
	protected void getDataNullVisible() {
		if (errorLayout != null) {
			errorLayout.show(errorNullMessage);
		} else {
			super.getDataNullVisible();
		}
	}

	@Override
	protected void getNetErrorVisible() {
		if (errorLayout != null) {
			errorLayout.show("网络连接失败，点击重试");
		} else {
			super.getNetErrorVisible();
		}
	}

	@Override
	protected void getDataErrorVisible() {
		if (errorLayout != null) {
			errorLayout.show("数据加载失败，点击重试");
		} else {
			super.getDataErrorVisible();
		}
	}

	@Override
	protected void getAllErrorGone() {
		if (errorLayout != null) {
			errorLayout.setVisibility(View.GONE);
		} else {
			super.getAllErrorGone();
		}
	}
}
