package com.pelmetro.KFSCloud.statistics;

import static com.pelmetro.KFSCloud.Screens.text;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.Screens;
import com.pelmetro.KFSCloud.activity.TrafficStatisticsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendStandIn;

/** 流量统计（项目总览的400601项打开）：合作期月份、当月总数、趋势图和每日列表 */
@RunWith(RobolectricTestRunner.class)
public class TrafficStatisticsTest {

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
	public void showsTheMonthsTotalChartAndDailyList() throws Exception {
		TrafficStatisticsActivity screen = (TrafficStatisticsActivity) Screens.open(
				new Intent(RuntimeEnvironment.getApplication(), TrafficStatisticsActivity.class));
		TextView total = screen.getWindow().getDecorView().findViewById(R.id.trallic_web_allnumber);
		waitFor(() -> "734".equals(total.getText().toString()));

		String shown = text(screen);
		assertTrue(shown, shown.contains("2026.10\n2026.11\n2026.12\n累计"));
		ListView days = screen.getWindow().getDecorView().findViewById(R.id.traffic_list_all);
		assertEquals(10, days.getAdapter().getCount());
		assertTrue(shown, shown.contains("2026-12-10\n128\n2026-12-09\n75"));
		View chart = screen.getWindow().getDecorView().findViewById(R.id.polaygonall);
		waitFor(() -> chart.getVisibility() == View.VISIBLE);
	}
}
