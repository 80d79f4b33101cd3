package com.pelmetro.KFSCloud.mine;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.open;
import static com.pelmetro.KFSCloud.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.Screens;
import com.pelmetro.KFSCloud.activity.HomeActivity;
import com.pelmetro.KFSCloud.activity.MainTabActivity;
import com.pelmetro.KFSCloud.gesturelock.UnlockGesturePasswordActivity;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/**
 * 手势密码：在首页离开应用、再回到应用时解锁；第一次先设置（太短的图案被拒绝，两次一致才保存），错误的图案计数并拒绝
 */
@RunWith(RobolectricTestRunner.class)
public class GesturePasswordTest {

	@Before
	public void setUp() throws Exception {
		BackendStandIn.start();
		mainTabs = nextStarted(Screens.logIn());   // 登录后的主界面（首页）
	}

	private Intent mainTabs;

	@After
	public void tearDown() {
		BackendStandIn.stop();
	}

	/** 手指依次划过九宫格的点（0-8，按行） */
	private static void draw(View lock, int... cells) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < cells.length; i++) {
			float x = lock.getWidth() * (cells[i] % 3 * 2 + 1) / 6f;
			float y = lock.getHeight() * (cells[i] / 3 * 2 + 1) / 6f;
			lock.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
			if (i == cells.length - 1) {
				lock.dispatchTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
	}

	@Test
	public void comingBackToTheAppAsksForThePatternSetTheFirstTime() throws Exception {
		MainTabActivity main = (MainTabActivity) open(mainTabs);
		ActivityController<HomeActivity> front = Robolectric.buildActivity(HomeActivity.class, Screens.tabIntent((TabHost) main.findViewById(android.R.id.tabhost), "home"));
		shadowOf(front.get()).setParent(main);   // 首页标签
		front.setup();
		ActivityManager.RunningAppProcessInfo away = new ActivityManager.RunningAppProcessInfo(front.get().getPackageName(), 0, null);
		away.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(front.get().getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(away));
		front.pause().stop();   // 离开应用
		front.restart().resume();   // 回到应用
		UnlockGesturePasswordActivity unlock = (UnlockGesturePasswordActivity) open(nextStarted(front.get()));

		Activity guide = open(nextStarted(unlock));   // 还没有手势密码：先设置
		guide.findViewById(R.id.gesturepwd_guide_btn).performClick();   // 开启手势密码
		Activity create = open(nextStarted(guide));
		View lock = create.findViewById(R.id.gesturepwd_create_lockview);
		assertTrue(lock.getWidth() > 0);

		draw(lock, 0, 1, 2);
		assertTrue(text(create).contains("至少连接4个点，请重新绘制"));
		draw(lock, 0, 1, 2, 5, 8);
		assertTrue(text(create).contains("请再次绘制手势密码"));
		draw(lock, 0, 1, 2, 5, 8);
		assertTrue(create.isFinishing());
		assertEquals("手势密码设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(SouFunApplication.getSelf().getmLockPatternUtils().savedPatternExists());

		View unlockView = unlock.findViewById(R.id.gesturepwd_unlock_lockview);
		draw(unlockView, 0, 3, 6, 7);
		assertTrue(text(unlock).contains("手势密码错误，还剩4次机会"));
		assertFalse(unlock.isFinishing());
		draw(unlockView, 0, 1, 2, 5, 8);
		assertTrue(unlock.isFinishing());
	}
}
