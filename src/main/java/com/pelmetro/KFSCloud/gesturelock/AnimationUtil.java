package com.pelmetro.KFSCloud.gesturelock;

import android.app.Activity;

/**
 * 页面切换动画
 */
public class AnimationUtil {

	/** 关闭页面时的淡出动画 */
	public static void finishActivityAnimation(Activity activity) {
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
