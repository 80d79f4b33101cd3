package com.pelmetro.KFSCloud.statistics;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.text;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.Screens;
import com.pelmetro.KFSCloud.activity.CallStatisticsActivity;
import com.pelmetro.KFSCloud.activity.ProjectOverviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendStandIn;

/** 项目总览（首页4006项打开）：合作期和各项数字；点来电一项打开来电统计，页上是来电总数和每日来电 */
@RunWith(RobolectricTestRunner.class)
public class ProjectOverviewTest {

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
	public void showsTheFiguresAndOpensTheirStatistics() throws Exception {
		Activity overview = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ProjectOverviewActivity.class));
		ListView figures = overview.findViewById(R.id.lv);
		waitFor(() -> figures.getAdapter() != null);
		String shown = text(overview);
		assertTrue(shown, shown.contains("2024-03-01 00:00:00一2025-02-28 23:59:59"));
		assertTrue(shown, shown.contains("7\n今日来电\n1033\n累计来电"));
		assertFalse(shown, shown.contains("重新加载"));

		figures.performItemClick(null, 1, 1);
		Intent opened = nextStarted(overview);
		assertEquals(CallStatisticsActivity.class.getName(), opened.getComponent().getClassName());
		Activity calls = Screens.open(opened);
		waitFor(() -> text(calls).contains("累计\n154"));
		assertTrue(text(calls), text(calls).contains("2026-12-10\n20\n2026-12-09\n16"));
	}

	@Test
	public void backOnTheLoadingDialogOfAPullToRefreshOfTheCallsEndsTheRefreshAndKeepsTheCharts() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallStatisticsActivity.class);
		intent.putExtra("from", 1);
		Activity calls = Screens.open(intent);
		View pie = calls.findViewById(R.id.customer_pie_all), bars = calls.findViewById(R.id.call_histograme_city);
		waitFor(() -> pie.getVisibility() == View.VISIBLE && bars.getVisibility() == View.VISIBLE);
		Screens.pullAndBackOnTheLoading(calls, R.id.scrollview_pc);
		waitFor(() -> pie.getVisibility() == View.VISIBLE && bars.getVisibility() == View.VISIBLE);
		assertFalse(text(calls), text(calls).contains("正在刷新..."));
	}
}
