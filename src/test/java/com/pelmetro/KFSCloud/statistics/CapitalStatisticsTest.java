package com.pelmetro.KFSCloud.statistics;

import static com.pelmetro.KFSCloud.Screens.text;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.pelmetro.KFSCloud.Screens;
import com.pelmetro.KFSCloud.activity.CapitalPoolActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendStandIn;

/** 资金池（项目总览的资金统计打开）的统计页：总金额、回签金额、可用金额 */
@RunWith(RobolectricTestRunner.class)
public class CapitalStatisticsTest {

	@Before
	public void setUp() throws Exception {
		BackendStandIn.start();
		LoggedIn.logIn();
	}

	@After
	public void tearDown() {
		BackendStandIn.stop();
	}

	@Test
	public void showsTheCapitalFigures() throws Exception {
		Activity pool = Screens.open(new Intent(RuntimeEnvironment.getApplication(), CapitalPoolActivity.class));
		waitFor(() -> text(pool).contains("122,500"));
		String shown = text(pool);
		assertTrue(shown, shown.contains("122,500\n365,000\n380,000"));
		assertTrue(shown, shown.contains("截止到" + com.pelmetro.KFSCloud.utils.DateUtils.currentTime()));
	}
}
