package com.pelmetro.KFSCloud.utils;

import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * QQ分享回调：成功时记下已分享
 */
public class BaseUIListener implements IUiListener {

	/** QQ/QQ空间分享成功 */
	public static boolean isShared = false;

	private Context mContext;

	public BaseUIListener(Context context) {
		mContext = context;
	}

	@Override
	public void onComplete(Object response) {
		isShared = true;
		Utils.toast(mContext, "分享成功");
	}

	@Override
	public void onError(UiError e) {
		Utils.toast(mContext, "分享失败：" + e.errorMessage);
	}

	@Override
	public void onCancel() {
		Utils.toast(mContext, "取消分享");
	}
}
