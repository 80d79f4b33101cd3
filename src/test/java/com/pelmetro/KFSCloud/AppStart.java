package com.pelmetro.KFSCloud;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.open;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TabHost;

import com.pelmetro.KFSCloud.activity.LoginNewActivity;
import com.pelmetro.KFSCloud.activity.SelBCompanyActivity;
import com.pelmetro.KFSCloud.activity.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;
import standin.ChatServerStandIn;

/**
 * 启动程序（README的启动命令）：启动后台和聊天服务器替身，在Robolectric中打开清单里的启动界面，
 * 依次进入它打开的界面并打印每个界面显示的文字。登录页填入 -Dlogin.user / -Dlogin.password。
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void run() throws Exception {
		BackendStandIn.start();
		ChatServerStandIn.start();
		try {
			SouFunApplication app = SouFunApplication.getSelf();
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
			Intent next = new Intent(launcher).setClassName(app,
					app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name);
			while (next != null) {
				final Activity screen = open(next);
				waitFor(() -> true);
				System.out.println("=== " + screen.getClass().getSimpleName() + "\n" + Screens.text(screen));
				if (screen instanceof MainTabActivity) {
					showTabs((TabHost) screen.findViewById(android.R.id.tabhost));
					break;
				}
				leave(screen);
				waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
				next = nextStarted(screen);
				startServices(app);
			}
		} finally {
			ChatServerStandIn.stop();
			BackendStandIn.stop();
		}
	}

	/** 主界面的每个标签：打开它的界面并打印（Robolectric的TabHost不自己打开标签内容） */
	private static void showTabs(TabHost host) throws Exception {
		for (String tag : new String[] { "home", "chat", MainTabActivity.TAB_DEAL, "mine" }) {
			Activity tab = open(Screens.tabIntent(host, tag));
			waitFor(() -> true);
			System.out.println("=== " + tag + ": " + tab.getClass().getSimpleName() + "\n" + Screens.text(tab));
		}
	}

	/** 运行程序启动的服务（Robolectric只记录startService） */
	@SuppressWarnings("unchecked")
	private static void startServices(SouFunApplication app) throws Exception {
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
			Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			Robolectric.buildService(service, intent).create().startCommand(0, 1);
			System.out.println("--- started " + service.getSimpleName());
		}
	}

	/** 像用户一样离开界面：向导翻到最后一页并点击，登录页填写并登录，切换账户选第 -Dlogin.account 个（默认第一个） */
	private static void leave(Activity screen) throws Exception {
		if (screen.findViewById(R.id.pg_introduct) != null) {
			AdapterView<?> gallery = (AdapterView<?>) screen.findViewById(R.id.pg_introduct);
			Adapter pages = gallery.getAdapter();
			View lastPage = pages.getView(pages.getCount() - 1, null, gallery);
			lastPage.findViewById(R.id.iv_image).performClick();
		} else if (screen instanceof LoginNewActivity) {
			((EditText) screen.findViewById(R.id.et_username)).setText(System.getProperty("login.user", "wangfang"));
			((EditText) screen.findViewById(R.id.et_password)).setText(System.getProperty("login.password", "123456"));
			screen.findViewById(R.id.btn_login).performClick();
		} else if (screen instanceof SelBCompanyActivity) {
			Screens.chooseAccount(screen, Integer.getInteger("login.account", 0));
		}
	}
}
