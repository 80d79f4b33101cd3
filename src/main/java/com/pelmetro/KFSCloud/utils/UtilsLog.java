package com.pelmetro.KFSCloud.utils;

import android.util.Log;

/**
 * 日志工具及服务器地址配置
 */
public class UtilsLog {

	/** 是否测试环境（测试环境走http和测试地址） */
	public static boolean isTest = false;

	/** 新房接口域名 */
	public static final String HTTP_HOST_XF = "api.example";

	/** 新房工作台接口域名 */
	public static final String HTTP_HOST_XFGZT = "api.example";

	/** 房币充值地址 */
	public static final String RECHARGE_URL = "https://api.example/recharge.aspx";

	/** 文件（图片、语音）上传地址 */
	public static final String UPLOAD_URL = "https://api.example/upload.aspx";

	public static void d(String tag, String msg) {
		Log.d(safe(tag), safe(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(safe(tag), safe(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(safe(tag), safe(msg));
	}

	/** android.util.Log不接受null的tag/msg */
	private static String safe(String s) {
		return s == null ? "null" : s;
	}
}
