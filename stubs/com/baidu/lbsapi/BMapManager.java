/*
 * STAND-IN for the Baidu panorama SDK (com.baidu.lbsapi), a renderer that no registry serves: a plain
 * replacement with only the members the app calls.
 *
 * init() reports the key check to its listener: the key is the application's manifest meta-data
 * "com.baidu.lbsapi.API_KEY"; none declared gives 300 (KEY验证失败), as the SDK does. The stand-in
 * cannot ask Baidu's key server, so a declared key is taken as valid (0).
 */
package com.baidu.lbsapi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class BMapManager {
	private final Context context;

	public BMapManager(Context context) {
		this.context = context;
	}

	public boolean init(MKGeneralListener listener) {
		String key = null;
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				key = info.metaData.getString("com.baidu.lbsapi.API_KEY");
			}
		} catch (PackageManager.NameNotFoundException e) {
			// 没有应用信息：当作没有KEY
		}
		if (listener != null) {
			listener.onGetPermissionState(key == null || key.length() == 0 ? 300 : 0);
		}
		return true;
	}
}
