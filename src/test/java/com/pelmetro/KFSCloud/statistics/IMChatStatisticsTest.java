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
import com.pelmetro.KFSCloud.activity.ProjectOverviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendStandIn;

/** 项目总览的IM一项（400603）：IM聊天统计的当月条数和人数、折线图、每日列表（新的在前；行为条数、人数、日期）；最近的月份不是本月时先显示累计 */
@RunWith(RobolectricTestRunner.class)
public class IMChatStatisticsTest {

	@Before
	public void setUp() throws Exception {
		BackendStandIn.start();
		Screens.logIn();
	}

	@After
	public void tearDown() {
		BackendStandIn.stop();
		System.clearProperty("standin.basedir");
	}

	/** 从项目总览打开IM聊天统计，等当月条数和人数、折线图出来 */
	private static Activity openIMChat() throws Exception {
		Activity overview = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ProjectOverviewActivity.class));
		ListView figures = overview.findViewById(R.id.lv);
		waitFor(() -> figures.getAdapter() != null);
		figures.performItemClick(null, 2, 2);
		Activity im = Screens.open(nextStarted(overview));
		View chart = im.findViewById(R.id.polaygonall);
		waitFor(() -> text(im).contains("条数1707，人数262") && chart.getVisibility() == View.VISIBLE);
		return im;
	}

	@Test
	public void showsTheMonthsTotalsChartAndDailyList() throws Exception {
		Activity im = openIMChat();
		String shown = text(im);
		assertTrue(shown, shown.contains("2026.10\n2026.11\n2026.12\n累计"));
		ListView days = im.findViewById(R.id.traffic_list_all);
		assertEquals(10, days.getAdapter().getCount());
		assertTrue(shown, shown.contains("232\n36\n2026-12-10\n168\n26\n2026-12-09"));
	}

	@Test
	public void theTotalOfTwentyDaysOrFewerShowsNoSeeMore() throws Exception {
		Screens.serverAnswers("api.example_xf_ECCloud_Project_GetTimeByNewCode.api.xml",
				"<root><ResultCode>100</ResultCode><items><day>2025.01</day></items></root>");
		Activity im = openIMChat();
		assertEquals(10, ((ListView) im.findViewById(R.id.traffic_list_all)).getAdapter().getCount());
		assertFalse(im.findViewById(R.id.traffic_see_all).isShown());
	}

	@Test
	public void backOnTheLoadingDialogOfAPullToRefreshEndsTheRefreshAndKeepsTheChart() throws Exception {
		Activity im = openIMChat();
		View chart = im.findViewById(R.id.polaygonall);
		Screens.pullAndBackOnTheLoading(im, R.id.scrollview_all);
		waitFor(() -> chart.getVisibility() == View.VISIBLE);
		assertFalse(text(im), text(im).contains("正在刷新..."));
	}
}
