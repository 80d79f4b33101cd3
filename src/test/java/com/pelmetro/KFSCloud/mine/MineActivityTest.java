package com.pelmetro.KFSCloud.mine;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.open;
import static com.pelmetro.KFSCloud.Screens.text;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.Screens;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.activity.MainTabActivity;
import com.pelmetro.KFSCloud.activity.MineActivity;
import com.pelmetro.KFSCloud.activity.MineInfoActivity;
import com.pelmetro.KFSCloud.activity.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;

/**
 * 我的（主界面第4个标签）：显示后台给的用户、公司、项目，打开个人资料和设置
 */
@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {
	@Before
	public void setUp() throws Exception {
		BackendStandIn.start();
		Account.logIn();
	}

	@After
	public void tearDown() {
		BackendStandIn.stop();
	}

	@Test
	public void mineTabShowsTheAccountAndOpensItsScreens() throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
		Intent intent = Screens.tabIntent(host, "mine");
		assertEquals(MineActivity.class.getName(), intent.getComponent().getClassName());

		Activity mine = open(intent);
		waitFor(() -> "已认证".equals(((TextView) mine.findViewById(R.id.tv_confirm)).getText().toString()));
		String shown = text(mine);
		assertTrue(shown, shown.contains("北京翡翠置业有限公司"));   // 公司
		assertTrue(shown, shown.contains("已通过"));   // 项目审核状态
		assertTrue(shown, shown.contains("1280.00"));
		assertEquals("翡翠城", SouFunApplication.getSelf().getUserInfo().ProjName);   // 项目存入当前用户

		mine.findViewById(R.id.tv_company).performClick();
		Intent info = nextStarted(mine);
		assertEquals(MineInfoActivity.class.getName(), info.getComponent().getClassName());
		assertTrue(text(open(info)).contains("13800001111"));   // 用户
		mine.findViewById(R.id.rl_setting).performClick();
		assertEquals(SettingActivity.class.getName(), nextStarted(mine).getComponent().getClassName());
	}
}
