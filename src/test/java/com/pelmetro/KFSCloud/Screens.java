package com.pelmetro.KFSCloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

import standin.BackendStandIn;

/**
 * 测试与启动程序共用：运行主线程、打开下一个界面、读出界面上的文字
 */
public class Screens {

	/** 以 wangfang 经后台替身登录，在切换账户里选第一个账户（开发商） */
	public static Activity logIn() throws Exception {
		return logIn(0);
	}

	/** 以 wangfang 经后台替身登录，在切换账户里选第account个账户（0起）；返回切换账户界面（它打开的主界面在 nextStarted 里） */
	public static Activity logIn(int account) throws Exception {
		return logIn("wangfang", account);
	}

	/** 以user经后台替身登录，在切换账户里选第account个账户 */
	public static Activity logIn(String user, int account) throws Exception {
		com.pelmetro.KFSCloud.activity.LoginNewActivity login = Robolectric
				.buildActivity(com.pelmetro.KFSCloud.activity.LoginNewActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_username)).setText(user);
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> login.isFinishing());
		return chooseAccount(open(nextStarted(login)), account);
	}

	/** 在切换账户界面等账户列表出来，选第account个 */
	public static Activity chooseAccount(Activity accounts, int account) throws Exception {
		ListView list = accounts.findViewById(R.id.lv);
		waitFor(() -> list.getAdapter() != null);
		list.performItemClick(null, account, account);
		return accounts;
	}

	/** 运行主线程（含后台任务的回调），直到条件成立，最多约10秒 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** 手指按住统计页底部的日期条，拖过months个月（正数往后），停一下再松手 */
	public static void dragDateBar(Activity activity, int months) {
		ViewGroup bar = activity.findViewById(R.id.horizontalSceollView);
		float step = ((ViewGroup) bar.getChildAt(0)).getChildAt(1).getWidth() * months / 10f;
		float x = bar.getWidth() / 2f, y = bar.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 25; i++) {   // 第一步只算起步；之后停住不动再松手，不甩出去
			bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x - step * Math.min(i, 11), y, 0));
		}
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 520, MotionEvent.ACTION_UP, x - step * 11, y, 0));
	}

	/** 在下拉刷新的滚动区pull上往下拉再松手，刷新开始、加载框出来时按返回 */
	public static void pullAndBackOnTheLoading(Activity activity, int pull) {
		View view = activity.findViewById(pull);
		float x = view.getWidth() / 2f, y = 10, dy = 200 * activity.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
		if (!text(activity).contains("正在刷新...") || !ShadowDialog.getLatestDialog().isShowing()) {
			throw new AssertionError("no refresh with its loading dialog:\n" + text(activity));
		}
		ShadowDialog.getLatestDialog().onBackPressed();
	}

	/** 后台替身改用一份临时的回答：其他回答照旧，file这一个换成content（测试结束时清掉standin.basedir） */
	public static void serverAnswers(String file, String content) throws Exception {
		File base = Files.createTempDirectory("standin").toFile();
		File responses = new File(base, "stubs/responses");
		responses.mkdirs();
		for (File f : new File("stubs/responses").listFiles()) {
			Files.copy(f.toPath(), new File(responses, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		Files.write(new File(responses, file).toPath(), content.getBytes("UTF-8"));
		BackendStandIn.stop();
		System.setProperty("standin.basedir", base.getPath());
		BackendStandIn.start();
	}

	/** 界面打开的下一个界面，没有时为null */
	public static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** 标签界面中一个标签的intent（Robolectric的TabHost不自己打开标签内容） */
	public static Intent tabIntent(TabHost host, String tag) {
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadowOf(host).getSpecByTag(tag));
		return spec.getContentAsIntent();
	}

	/** 按intent打开界面 */
	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** 界面上可见的文字，一行一个 */
	public static String text(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			CharSequence text = tv.getText().length() > 0 || !(view instanceof EditText) ? tv.getText() : tv.getHint();
			if (text != null && text.length() > 0) {
				out.append(text).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
