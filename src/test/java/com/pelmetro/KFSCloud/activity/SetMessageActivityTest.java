package com.pelmetro.KFSCloud.activity;

import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.view.SwitchButton;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;

/**
 * 消息设置：开关显示后台保存的设置，改后点"完成"提交给后台
 */
@RunWith(RobolectricTestRunner.class)
public class SetMessageActivityTest {

	@Before
	public void setUp() throws Exception {
		BackendStandIn.start();
		LoggedIn.logIn("1012");
	}

	@After
	public void tearDown() {
		BackendStandIn.setHostHandler("api.example", null);
		BackendStandIn.stop();
	}

	@Test
	public void theSwitchesShowTheStoredSettingsAndAreSaved() throws Exception {
		SetMessageActivity set = Robolectric.buildActivity(SetMessageActivity.class).setup().get();
		SwitchButton fu = set.findViewById(R.id.set_message_fu);
		SwitchButton zhi = set.findViewById(R.id.set_message_zhi);
		waitFor(() -> fu.isChecked());
		assertFalse(zhi.isChecked());

		zhi.performClick();
		String[] sent = new String[1];
		BackendStandIn.setHostHandler("api.example", exchange -> {
			if (!exchange.getRequestURI().getPath().contains("SetUserConfigServlet")) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			sent[0] = exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery();
			byte[] answer = Files.readAllBytes(Paths.get("stubs/responses/api.example_xf_XTF1_4_1SetUserConfigServlet.xml"));
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		set.findViewById(R.id.right_button).performClick();
		waitFor(() -> set.isFinishing());
		assertTrue(zhi.isChecked());
		assertTrue(sent[0], sent[0].startsWith("/xf/XTF1_4_1SetUserConfigServlet?"));
		assertTrue(sent[0], sent[0].contains("config=1,1"));
	}
}
