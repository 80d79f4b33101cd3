package com.soufun.xinfang.xfkfs.wxapi;

import android.app.Activity;
import android.os.Bundle;

/**
 * 微信回调页：微信分享返回时由微信启动，errCode为0表示分享成功
 */
public class WXEntryActivity extends Activity {

	/** 微信SDK回传结果的字段 */
	static final String KEY_ERRCODE = "_wxapi_baseresp_errcode";

	/** 微信分享成功 */
	public static boolean isShared = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null && getIntent().hasExtra(KEY_ERRCODE)) {
			isShared = getIntent().getIntExtra(KEY_ERRCODE, -1) == 0;
		}
		finish();
	}
}
