package com.pelmetro.KFSCloud.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.UtilsLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 设备及网络信息，用于组装请求头
 * 
 */
public class Apn {

	/** 手机型号 */
	public static String model;
	/** 系统版本 */
	public static String osVersion;
	/** 客户端版本号 */
	public static String version;
	/** 设备号 */
	public static String imei;
	/** 联网方式(wifi、cmnet、none等) */
	public static String conn_mode;

	/**
	 * 读取设备信息
	 */
	public static void init() {
		model = Build.MODEL;
		osVersion = Build.VERSION.RELEASE;
		Context context = SouFunApplication.getSelf();
		if (context == null) {
			return;
		}
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			version = info.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		imei = getImei(context);
		conn_mode = getConnMode(context);
	}

	/**
	 * 请求头(要求服务器gzip压缩返回)
	 */
	public static Map<String, String> getHeads() {
		Map<String, String> heads = getHeadsNoZip();
		heads.put("Accept-Encoding", "gzip");
		return heads;
	}

	/**
	 * 请求头(不要求压缩)
	 */
	public static Map<String, String> getHeadsNoZip() {
		if (version == null) {
			init();
		}
		Map<String, String> heads = new HashMap<String, String>();
		heads.put("user-agent", "KFSCloud~android~" + version + "~" + model + "~" + osVersion);
		heads.put("version", version);
		heads.put("imei", imei);
		heads.put("model", model);
		heads.put("os", "android");
		heads.put("osversion", osVersion);
		heads.put("connmode", conn_mode);
		return heads;
	}

	/**
	 * 设备号，无权限读取时用ANDROID_ID代替
	 */
	private static String getImei(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				id = tm.getDeviceId();
			}
		} catch (SecurityException e) {
			UtilsLog.e("Apn", "getDeviceId: " + e.getMessage());
		}
		if (StringUtils.isNullOrEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return id;
	}

	/**
	 * 联网方式：wifi，移动网络为接入点名称(如cmnet)，无网络为none
	 */
	private static String getConnMode(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				return "none";
			}
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return "wifi";
			}
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				String apn = info.getExtraInfo();
				if (!StringUtils.isNullOrEmpty(apn)) {
					return apn.toLowerCase(Locale.US);
				}
				return info.getSubtypeName();
			}
			return info.getTypeName();
		} catch (SecurityException e) {
			UtilsLog.e("Apn", "getActiveNetworkInfo: " + e.getMessage());
			return null;
		}
	}
}
