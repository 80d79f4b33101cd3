package com.pelmetro.KFSCloud.mine;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.open;
import static com.pelmetro.KFSCloud.Screens.text;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.activity.LoginNewActivity;
import com.pelmetro.KFSCloud.activity.SettingActivity;
import com.pelmetro.KFSCloud.entity.Upgrade;
import com.calderel.telvivel.service.ZXPreChat_ChatService;
import com.pelmetro.KFSCloud.net.Apn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/**
 * 设置：关于（版本）、检查升级（已是最新版本）、修改手机号（空的或错误的验证码被拒绝）、修改密码、退出登录（停止聊天服务）
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	private SettingActivity settings;

	@Before
	public void setUp() throws Exception {
		BackendStandIn.start();
		Account.logIn();
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		BackendStandIn.stop();
	}

	private Activity openFrom(int id) throws Exception {
		settings.findViewById(id).performClick();
		return open(nextStarted(settings));
	}

	private void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		assertTrue(text(openFrom(R.id.rl_clear_cache)).contains(Apn.version + " for android"));
	}

	@Test
	public void checkingForAnUpdateOnTheLatestVersionSaysSo() throws Exception {
		waitFor(() -> settings.findViewById(R.id.iv_new).getVisibility() == View.VISIBLE); // 打开设置时的检查已回来：有新版本
		assertFalse(text(settings).contains("已是最新版本"));
		Upgrade latest = new Upgrade();
		latest.NewVersion = Apn.version; // 后台的最新版本就是这一版
		SouFunApplication.getSelf().setUpgrade(latest);
		SettingActivity current = Robolectric.buildActivity(SettingActivity.class).setup().get();
		current.findViewById(R.id.rl_update).performClick();
		assertTrue(current.findViewById(R.id.tv_latest).isShown());
		assertTrue(text(current), text(current).contains("检查升级\n已是最新版本"));
	}

	@Test
	public void changePhoneRefusesAnEmptyOrWrongCode() throws Exception {
		Activity change = openFrom(R.id.rl_resettel);
		type(change, R.id.et_new_phone, "13900002222");
		change.findViewById(R.id.btn_get_code).performClick();
		waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));

		change.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		type(change, R.id.et_code, "12a");
		change.findViewById(R.id.btn_submit).performClick();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

		type(change, R.id.et_code, "385021");
		change.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> change.isFinishing());
		assertEquals("13900002222", SouFunApplication.getSelf().getUserInfo().PassportPhone);
	}

	@Test
	public void resetPasswordChecksTheNewPassword() throws Exception {
		Activity reset = openFrom(R.id.rl_setpassword);
		type(reset, R.id.et_code, "385021");
		type(reset, R.id.et_new_password, "abc12345");
		type(reset, R.id.et_confirm_password, "abc1234");
		reset.findViewById(R.id.btn_submit).performClick();
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

		type(reset, R.id.et_confirm_password, "abc12345");
		reset.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> reset.isFinishing());
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logOutStopsTheChatAndReturnsToLogin() {
		settings.findViewById(R.id.btn_unload).performClick();
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(LoginNewActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
		assertEquals(ZXPreChat_ChatService.class.getName(),
				shadowOf(settings.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertNull(SouFunApplication.getSelf().getUserInfo());
	}
}
