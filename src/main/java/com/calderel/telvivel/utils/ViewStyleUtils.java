package com.calderel.telvivel.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 界面样式工具：沉浸模式（状态栏背景颜色和文字颜色）
 */
public class ViewStyleUtils {

	/**
	 * 设置 Activity 的沉浸模式
	 *
	 * @param activity  界面
	 * @param textColor 状态栏文字颜色（深色文字时用深色图标）
	 * @param bgColor   沉浸模式背景颜色
	 */
	public static void setActivityStyle(Activity activity, int textColor, int bgColor) {
		if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		Window window = activity.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(bgColor);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View decor = window.getDecorView();
			int flags = decor.getSystemUiVisibility();
			if (isDark(textColor)) {
				flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			} else {
				flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			}
			decor.setSystemUiVisibility(flags);
		}
	}

	/** 颜色的亮度低于一半算深色 */
	private static boolean isDark(int color) {
		int r = (color >> 16) & 0xff, g = (color >> 8) & 0xff, b = color & 0xff;
		return (r * 299 + g * 587 + b * 114) / 1000 < 128;
	}
}
