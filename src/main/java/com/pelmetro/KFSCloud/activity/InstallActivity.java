package com.pelmetro.KFSCloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.pelmetro.KFSCloud.utils.Utils;

import java.io.File;

/**
 * 安装下载好的新版本
 */
public class InstallActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = getIntent();
		String name = data.getStringExtra("XFT_1.0.0.apk ");
		String dir = data.getStringExtra("update_apk_path");
		File apk = new File(dir, name == null ? "" : name);
		if (name == null || !apk.exists()) {
			Utils.toast(this, "安装包不存在，请重新下载");
			finish();
			return;
		}
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(install);
		finish();
	}
}
