package com.pelmetro.KFSCloud.statistics;

import static com.pelmetro.KFSCloud.Screens.text;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.Screens;
import com.pelmetro.KFSCloud.activity.FirstSecondContactActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendStandIn;

/** 一二手联动（项目总览的400611项打开）：报备页的各项总数和报备客户列表 */
@RunWith(RobolectricTestRunner.class)
public class FirstSecondContactTest {

	@Before
	public void setUp() throws Exception {
		BackendStandIn.start();
		Screens.logIn();
	}

	@After
	public void tearDown() {
		BackendStandIn.stop();
	}

	@Test
	public void showsTheTotalsAndTheReportedClients() throws Exception {
		Activity screen = Screens.open(new Intent(RuntimeEnvironment.getApplication(), FirstSecondContactActivity.class));
		waitFor(() -> text(screen).contains("吴芳"));
		String shown = text(screen);
		assertTrue(shown, shown.contains("链家 王晓\n赵磊\n138****2231"));
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, screen.findViewById(R.id.horizontalSceollView).getLayoutParams().width);   // 日期条仍占满屏宽
		TextView visits = screen.findViewById(R.id.tv_followGentVisitClientTotal);
		waitFor(() -> visits.isShown());
		assertEquals("47", visits.getText().toString());
		assertEquals("57", ((TextView) screen.findViewById(R.id.tv_cooperationAgentNumberTotal)).getText().toString());

		// 拖日期条到上个月，松手后再取一次各项总数
		visits.setText("");
		Screens.dragDateBar(screen, -1);
		waitFor(() -> "47".equals(visits.getText().toString()) && text(screen).contains("吴芳"));
		assertTrue(visits.isShown());
	}

	@Test
	public void theTypeButtonsSwitchThePagerAndTheList() throws Exception {
		Activity screen = Screens.open(new Intent(RuntimeEnvironment.getApplication(), FirstSecondContactActivity.class));
		waitFor(() -> text(screen).contains("吴芳"));
		RadioButton daikan = (RadioButton) screen.findViewById(R.id.rb_check_1);
		assertEquals("带看", daikan.getText().toString());
		daikan.performClick();
		assertEquals(1, ((ViewPager) screen.findViewById(R.id.vp_clientTotal)).getCurrentItem());
		waitFor(() -> !text(screen).contains("吴芳"));
		screen.findViewById(R.id.rb_check_0).performClick();
		waitFor(() -> text(screen).contains("吴芳"));
	}
}
