package com.pelmetro.KFSCloud.activity;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TabHost;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.Screens;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.activity.zygw.ZYGWHomeActivity;
import com.pelmetro.KFSCloud.entity.Userinfo;
import com.pelmetro.KFSCloud.net.Apn;
import com.pelmetro.KFSCloud.utils.ShareUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/**
 * 登录：有账户的用户经切换账户进入其角色的首页，没有账户的先注册身份；空输入和服务器拒绝时提示
 */
@RunWith(RobolectricTestRunner.class)
public class LoginNewActivityTest {
	private LoginNewActivity login;

	@Before
	public void setUp() throws Exception {
		BackendStandIn.start();
		login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		BackendStandIn.stop();
		System.clearProperty("standin.basedir");
	}

	private void logIn(String username, String password) {
		((EditText) login.findViewById(R.id.et_username)).setText(username);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void aUserWithAnAccountChoosesItAndLandsOnItsHome() throws Exception {
		logIn("wangfang", "secret");
		waitFor(() -> login.isFinishing());
		Intent choice = nextStarted(login);
		assertEquals(SelBCompanyActivity.class.getName(), choice.getComponent().getClassName());
		assertEquals("login", choice.getStringExtra("from"));
		assertEquals("60021188", SouFunApplication.getSelf().getUserInfo().PassportID);
		assertEquals(Apn.version, new ShareUtils(login).getStringForShare("last_login_version", "version"));

		Activity accounts = Screens.open(choice);
		assertFalse(Screens.text(accounts).contains("返回")); // 登录后选账户：没有返回
		Screens.chooseAccount(accounts, 1); // 置业顾问
		Userinfo user = SouFunApplication.getSelf().getUserInfo();
		assertEquals("1 3 88003 sfyt-88003", user.identityTypeVosId + " " + user.BStatus + " " + user.customerId + " " + user.sfyt);
		Activity main = Screens.open(nextStarted(accounts));
		TabHost tabs = main.findViewById(android.R.id.tabhost);
		assertEquals(ZYGWHomeActivity.class.getName(),
				shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName());
	}

	@Test
	public void aUserWithoutAnAccountRegistersARole() throws Exception {
		logIn("zhaolei", "secret");
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent register = nextStarted(login);
		assertEquals(RoleRigisterActivity.class.getName(), register.getComponent().getClassName());
		assertNull(SouFunApplication.getSelf().getUserInfo());

		Activity roles = Screens.open(register);
		roles.findViewById(R.id.tv_kfs).performClick(); // 开发商
		waitFor(() -> shadowOf(roles).peekNextStartedActivity() != null);
		assertEquals(MainTabActivity.class.getName(), nextStarted(roles).getComponent().getClassName());
		Userinfo user = SouFunApplication.getSelf().getUserInfo();
		assertEquals("6 88101 sfyt-88101 60021199", user.identityTypeVosId + " " + user.customerId + " " + user.sfyt + " " + user.PassportID);
	}

	@Test
	public void anEmptyFieldIsRefused() {
		logIn("wangfang", " ");

		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(login));
	}

	@Test
	public void aRefusalFromTheServerShowsItsMessage() throws Exception {
		File base = Files.createTempDirectory("standin").toFile();
		File responses = new File(base, "stubs/responses");
		responses.mkdirs();
		Files.write(new File(responses, "api.example_xf_interface_interface_login_forbusiness_2015.aspx.xml").toPath(),
				"<root><return_result>002</return_result><error_reason>用户名或密码错误</error_reason></root>".getBytes("UTF-8"));
		BackendStandIn.stop();
		System.setProperty("standin.basedir", base.getPath());
		BackendStandIn.start();

		logIn("wangfang", "wrong");
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(nextStarted(login));
		assertNull(SouFunApplication.getSelf().getUserInfo());
	}
}
