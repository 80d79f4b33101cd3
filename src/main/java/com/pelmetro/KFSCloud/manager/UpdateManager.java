package com.pelmetro.KFSCloud.manager;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.activity.UpdateActivity;
import com.pelmetro.KFSCloud.entity.Upgrade;
import com.pelmetro.KFSCloud.net.Apn;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.net.downloader.UpdateDownloadManager;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.utils.UtilsLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 检查新版本：向升级接口询问最新版本，有新版本时打开升级页(UpdateActivity)
 */
public class UpdateManager {

	private final Context context;
	private boolean checking = false;

	public UpdateManager(Context context) {
		this.context = context.getApplicationContext();
	}

	/** 自动检查（首页），没有新版本时不提示 */
	public void checkForUpDate() {
		checkForUpDate(false);
	}

	/**
	 * 检查新版本
	 *
	 * @param byUser 用户手动检查：没有新版本或检查失败时提示
	 */
	public void checkForUpDate(boolean byUser) {
		if (checking) {
			return;
		}
		checking = true;
		new CheckTask(byUser).execute();
	}

	private static String currentVersion(Context context) {
		String version = Apn.version;
		if (StringUtils.isNullOrEmpty(version)) {
			try {
				version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (Exception e) {
				version = "";
			}
		}
		return version;
	}

	private class CheckTask extends AsyncTask<Void, Void, Upgrade> {
		private final boolean byUser;

		CheckTask(boolean byUser) {
			this.byUser = byUser;
		}

		@Override
		protected Upgrade doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("os", "android");
			map.put("sv", Build.VERSION.RELEASE);
			map.put("av", currentVersion(context));
			map.put("an", UtilsLog.isTest ? "开发商工作台测试" : "开发商工作台");
			try {
				return HttpApi.getUpdateBeanByPullXml(map, Upgrade.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Upgrade upgrade) {
			checking = false;
			if (upgrade == null) {
				if (byUser) {
					Utils.toast(context, "网络连接失败,请稍后再试");
				}
				return;
			}
			SouFunApplication.getSelf().setUpgrade(upgrade);
			String current = currentVersion(context);
			if (StringUtils.isNullOrEmpty(upgrade.NewVersion) || StringUtils.isNullOrEmpty(upgrade.Url)
					|| upgrade.NewVersion.equals(current)) {
				if (byUser) {
					Utils.toast(context, "已是最新版本");
				}
				return;
			}
			Intent intent = new Intent(context, UpdateActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("force_update", "1".equals(upgrade.IsUpdate));
			intent.putExtra("update_url", upgrade.Url);
			intent.putExtra("xfxft", UpdateDownloadManager.getFileName(upgrade.Url));
			intent.putExtra("apk_app_version", upgrade.NewVersion);
			intent.putExtra("apk_app_old_version", current);
			intent.putExtra("update_describe", upgrade.Description == null ? "" : upgrade.Description);
			intent.putExtra("app_size", upgrade.Size == null ? "" : upgrade.Size);
			context.startActivity(intent);
		}
	}
}
