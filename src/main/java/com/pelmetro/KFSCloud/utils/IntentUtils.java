package com.pelmetro.KFSCloud.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.ArrayList;

/**
 * 相册选图与分享(微信/朋友圈/短信/QQ/QQ空间)用的Intent
 */
public class IntentUtils {

	/** QQ互联应用id */
	private static final String QQ_APP_ID = "100371282";

	/** 从相册选图 */
	public static Intent createAlbumIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		return intent;
	}

	/**
	 * 分享
	 *
	 * @param target 包名，微信为"包名;3"(好友)或"包名;4"(朋友圈)，短信为"sms"
	 */
	public static void shareUtil(Context context, String target, String title, String content, String imageUrl,
			String shareUrl) {
		if ("sms".equals(target)) {
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			intent.putExtra("sms_body", content);
			startSafely(context, intent);
			return;
		}
		String[] parts = target.split(";");
		String packageName = parts[0];
		if (!isInstalled(context, packageName)) {
			Utils.toast(context, "com.tencent.mm".equals(packageName) ? "您还没有安装微信" : "您还没有安装该应用");
			return;
		}
		String text = content;
		if (!StringUtils.isNullOrEmpty(shareUrl)) {
			text = (StringUtils.isNullOrEmpty(content) ? "" : content) + shareUrl;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage(packageName);
		if (parts.length > 1 && "com.tencent.mm".equals(packageName)) {
			// 3 微信好友  4 朋友圈
			intent.setComponent(new ComponentName(packageName, "4".equals(parts[1])
					? "com.tencent.mm.ui.tools.ShareToTimeLineUI" : "com.tencent.mm.ui.tools.ShareImgUI"));
		}
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TITLE, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		if (!StringUtils.isNullOrEmpty(imageUrl) && !imageUrl.startsWith("http")) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imageUrl)));
			intent.putExtra("Kdescription", text);
		}
		startSafely(context, intent);
	}

	/** 分享给QQ好友 */
	public static void shareToQQ(Activity activity, String title, String content, String imageUrl, String shareUrl) {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", content);
		params.putString("targetUrl", shareUrl);
		params.putString("imageUrl", imageUrl);
		Tencent.createInstance(QQ_APP_ID, activity).shareToQQ(activity, params, new BaseUIListener(activity));
	}

	/** 分享到QQ空间 */
	public static void shareToQZ(Activity activity, String title, String content, String imageUrl, String shareUrl) {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", content);
		params.putString("targetUrl", shareUrl);
		ArrayList<String> images = new ArrayList<String>();
		if (!StringUtils.isNullOrEmpty(imageUrl)) {
			images.add(imageUrl);
		}
		params.putStringArrayList("imageUrl", images);
		Tencent.createInstance(QQ_APP_ID, activity).shareToQzone(activity, params, new BaseUIListener(activity));
	}

	private static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private static void startSafely(Context context, Intent intent) {
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Utils.toast(context, "分享失败");
		}
	}
}
