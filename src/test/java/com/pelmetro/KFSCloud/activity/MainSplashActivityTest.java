package com.pelmetro.KFSCloud.activity;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.open;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.calderel.telvivel.service.ZXPreChat_ChatService;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.entity.Userinfo;
import com.pelmetro.KFSCloud.net.Apn;
import com.pelmetro.KFSCloud.utils.ShareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 启动页：首次运行进向导，之后进登录，已登录且版本未变直接进主界面并启动聊天服务
 */
@RunWith(RobolectricTestRunner.class)
public class MainSplashActivityTest {
	private final SouFunApplication app = SouFunApplication.getSelf();
	private final ShareUtils share = new ShareUtils(app);

	/** 启动页动画结束后打开的界面 */
	private Intent afterSplash() throws Exception {
		final Activity splash = Robolectric.buildActivity(MainSplashActivity.class).setup().get();
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return nextStarted(splash);
	}

	@Test
	public void firstRunOpensTheGuideWhoseLastPageGoesToLogin() throws Exception {
		Intent next = afterSplash();
		assertEquals(IntroductActivity.class.getName(), next.getComponent().getClassName());

		Activity guide = open(next);
		AdapterView<?> gallery = (AdapterView<?>) guide.findViewById(R.id.pg_introduct);
		Adapter pages = gallery.getAdapter();
		View lastPage = pages.getView(pages.getCount() - 1, null, gallery);
		lastPage.findViewById(R.id.iv_image).performClick();
		assertEquals(LoginNewActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
	}

	@Test
	public void laterRunWithoutUserGoesToLogin() throws Exception {
		share.setBooleanForShare("appGuide", "isFirstRun18.1.0", false);
		assertEquals(LoginNewActivity.class.getName(), afterSplash().getComponent().getClassName());
	}

	@Test
	public void userLoggedInWithThisVersionGoesToTheMainTabsAndTheChat() throws Exception {
		share.setBooleanForShare("appGuide", "isFirstRun18.1.0", false);
		Userinfo user = new Userinfo();
		user.PassportUserName = "wangfang";
		app.setUserInfo(user);
		Apn.init();
		share.setStringForShare("login", "logintime", String.valueOf(System.currentTimeMillis()));
		share.setStringForShare("last_login_version", "version", Apn.version);

		Intent next = afterSplash();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(ZXPreChat_ChatService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertSame(open(next), MainTabActivity.mMainTabActivity);
	}
}
