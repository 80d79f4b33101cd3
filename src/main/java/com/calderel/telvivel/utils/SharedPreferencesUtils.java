package com.calderel.telvivel.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 聊天模块的本地设置（如"不再提醒打开通知"）
 */
public class SharedPreferencesUtils {
	private static final String NAME = "telvivel_setting";
	private SharedPreferences sp;

	public SharedPreferencesUtils(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public boolean PreferenceGetBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void PreferenceSetBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).apply();
	}
}
