package com.pelmetro.KFSCloud;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.open;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelmetro.KFSCloud.activity.MainSplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.BackendStandIn;

/**
 * 在 360x740dp 的手机上从启动页一路点进去（向导、登录、切换账户、四个标签、首页菜单）：
 * 每个界面上有字或有图的控件都不为0像素、不出屏幕，点到的控件由触摸（按下、抬起）点中
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class StartWalkTest {

	@After
	public void tearDown() {
		BackendStandIn.stop();
	}

	@Test
	public void everyScreenOnTheWayInShowsItsControlsAndTakesTouches() throws Exception {
		BackendStandIn.start();
		Activity splash = Robolectric.buildActivity(MainSplashActivity.class).setup().get();
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Activity guide = shown(open(nextStarted(splash)));
		AdapterView<?> pages = guide.findViewById(R.id.pg_introduct);
		pages.setSelection(pages.getCount() - 1);
		waitFor(() -> pages.getSelectedView() != null);
		Activity login = shown(next(guide, pages.getSelectedView()));

		((EditText) login.findViewById(R.id.et_username)).setText("wangfang");
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		Activity accounts = shown(next(login, login.findViewById(R.id.btn_login)));
		ListView list = accounts.findViewById(R.id.lv);
		waitFor(() -> list.getChildCount() > 0);
		Activity main = shown(next(accounts, list.getChildAt(0)));

		TabHost tabs = main.findViewById(android.R.id.tabhost);
		Activity home = null;
		for (String tag : new String[] { "chat", "deal", "mine", "home" }) {   // Robolectric的TabHost不画标签，按标签名打开
			home = shown(open(Screens.tabIntent(tabs, tag)));
		}
		View menu = ((ViewGroup) ((ViewGroup) home.findViewById(R.id.eb_bottom_pager)).getChildAt(0)).getChildAt(2);
		assertEquals("消息", ((TextView) menu.findViewById(R.id.tv_function_name)).getText().toString());
		assertEquals("ActivityMessage", shown(next(home, menu)).getClass().getSimpleName());
	}

	/** 用手指点view的中心，返回它打开的界面 */
	private static Activity next(Activity screen, View view) throws Exception {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		View window = screen.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		Intent opened;
		do {   // 首页自己弹出的更新提示不是点出来的
			waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
			opened = nextStarted(screen);
		} while (opened.getComponent().getClassName().endsWith(".UpdateActivity"));
		return open(opened);
	}

	/** 等界面加载完，查它的每个控件：有字、有图或有内容的不被挤成0像素，不在滚动区之外出屏幕 */
	private static Activity shown(Activity screen) throws Exception {
		int[] rounds = { 0 };
		waitFor(() -> ++rounds[0] > 20);
		View window = screen.getWindow().getDecorView();
		check(window, window, screen.getClass().getSimpleName());
		return screen;
	}

	private static void check(View view, View window, String screen) {
		if (!view.isShown()) {
			return;
		}
		String name = screen + " " + describe(view);
		if (view.getWidth() == 0 || view.getHeight() == 0) {   // 没有内容时为0像素没关系：看它放开了有多大
			view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			assertFalse(name + " is 0 px", view.getMeasuredWidth() > 0 && view.getMeasuredHeight() > 0);
		} else if (!(view instanceof ViewGroup) || view.isClickable()) {
			int[] at = new int[2];
			view.getLocationInWindow(at);
			assertTrue(name + " is off the screen at " + at[0] + "," + at[1], scrolls(view)
					|| at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				check(((ViewGroup) view).getChildAt(i), window, screen);
			}
		}
	}

	/** 在可滚动的部分里（滚动区、列表、左右翻页） */
	private static boolean scrolls(View view) {
		for (ViewParent p = view.getParent(); p instanceof View; p = p.getParent()) {
			if (p instanceof ScrollView || p instanceof HorizontalScrollView || p instanceof AdapterView
					|| p instanceof ViewPager) {
				return true;
			}
		}
		return false;
	}

	private static String describe(View view) {
		String text = view instanceof TextView ? " '" + ((TextView) view).getText() + "'" : "";
		return (view.getId() > 0xffffff ? view.getResources().getResourceEntryName(view.getId()) : view.getClass().getSimpleName()) + text;
	}
}
