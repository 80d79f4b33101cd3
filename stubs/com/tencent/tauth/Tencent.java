// Stand-in for the QQ open SDK's Tencent (share / sign-in service, not rebuilt here). It just lets the code run:
// there is no QQ client on this machine, so a share request is answered with the SDK's "QQ not installed" error,
// and onActivityResultData hands a result the app receives to the listener as the SDK does.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
	/** the SDK's request codes for QQ share and QZone share */
	public static final int REQUEST_QQ_SHARE = 10103;
	public static final int REQUEST_QZONE_SHARE = 10104;

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public String getAppId() {
		return appId;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(new UiError(-6, "QQ not installed", null));
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(new UiError(-6, "QQ not installed", null));
	}

	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE || listener == null) {
			return false;
		}
		if (resultCode == Activity.RESULT_OK) {
			listener.onComplete(data == null ? null : data.getStringExtra("key_response"));
		} else {
			listener.onCancel();
		}
		return true;
	}
}
