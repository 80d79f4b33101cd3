package com.pelmetro.KFSCloud.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelmetro.KFSCloud.SouFunApplication;

/**
 * SharedPreferences读写封装：第一个参数为文件名，第二个为键
 * <p>
 * 构造时只保存传入的context（可能为null，如在Activity的字段初始化中创建），
 * 读写时才取SharedPreferences；context为null时使用Application。
 */
public class ShareUtils {
	private static final String TAG = "ShareUtils";

	private final Context mContext;

	public ShareUtils(Context context) {
		mContext = context;
	}

	/**
	 * 读取字符串，不存在时返回""
	 */
	public String getStringForShare(String fileName, String key) {
		SharedPreferences share = getShare(fileName);
		if (share == null) {
			return "";
		}
		return share.getString(key, "");
	}

	/**
	 * 保存字符串
	 */
	public void setStringForShare(String fileName, String key, String value) {
		SharedPreferences share = getShare(fileName);
		if (share != null) {
			share.edit().putString(key, value).commit();
		}
	}

	/**
	 * 读取boolean，不存在时返回true（如首次运行标记、首次引导标记）
	 */
	public boolean getBooleanForShare(String fileName, String key) {
		SharedPreferences share = getShare(fileName);
		if (share == null) {
			return true;
		}
		return share.getBoolean(key, true);
	}

	/**
	 * 保存boolean
	 */
	public void setBooleanForShare(String fileName, String key, boolean value) {
		SharedPreferences share = getShare(fileName);
		if (share != null) {
			share.edit().putBoolean(key, value).commit();
		}
	}

	/**
	 * 清空整个文件
	 */
	public void clearShare(String fileName) {
		SharedPreferences share = getShare(fileName);
		if (share != null) {
			share.edit().clear().commit();
		}
	}

	private SharedPreferences getShare(String fileName) {
		Context context = mContext != null ? mContext : SouFunApplication.getSelf();
		if (context == null) {
			UtilsLog.e(TAG, "no context, cannot open " + fileName);
			return null;
		}
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}
}
