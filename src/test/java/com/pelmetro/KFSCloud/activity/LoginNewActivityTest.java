package com.pelmetro.KFSCloud.activity;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;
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
 * 登录：经后台替身登录、保存用户、进入主界面；空输入和服务器拒绝时提示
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
	public void loginStoresTheUserAndOpensTheMainTabs() throws Exception {
		logIn("wangfang", "secret");
		waitFor(() -> login.isFinishing());

		assertEquals(MainTabActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		assertEquals("60021188", SouFunApplication.getSelf().getUserInfo().PassportID);
		assertEquals(Apn.version, new ShareUtils(login).getStringForShare("last_login_version", "version"));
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
