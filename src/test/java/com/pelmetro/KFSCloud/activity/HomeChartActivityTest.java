package com.pelmetro.KFSCloud.activity;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.view.LineChartView;
import standin.BackendStandIn;

/** 开发商首页的走势图点开项目走势图界面：画出后台给的线索、400来电、到访三条线，点"线索"只剩线索一条 */
@RunWith(RobolectricTestRunner.class)
public class HomeChartActivityTest {

	@Before
	public void setUp() throws Exception {
		BackendStandIn.start();
	}

	@After
	public void tearDown() {
		BackendStandIn.stop();
	}

	private static boolean drawn(LineChartView chart, int lines) {
		LineChartData data = chart.getLineChartData();
		return data.getLines().size() == lines && data.getLines().get(0).getValues().size() == 10;
	}

	@Test
	public void theChartDrawsTheServedFigures() throws Exception {
		LoggedIn.logIn("1012");
		Activity home = Screens.open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
		LineChartView homeChart = home.findViewById(R.id.lcv_home);
		waitFor(() -> homeChart.hasOnClickListeners());
		homeChart.performClick();
		Intent opened = nextStarted(home);
		assertEquals(HomeChartActivity.class.getName(), opened.getComponent().getClassName());

		Activity screen = Screens.open(opened);
		LineChartView chart = screen.findViewById(R.id.lcv_home);
		waitFor(() -> drawn(chart, 3));
		LineChartData data = chart.getLineChartData();
		assertEquals("12-01", new String(data.getAxisXBottom().getValues().get(0).getLabelAsChars()));
		assertEquals("12-10", new String(data.getAxisXBottom().getValues().get(9).getLabelAsChars()));
		// 最大值33不到45，纵轴按45分：大于5的数画在 10 + (数 - 5)
		List<Line> lines = data.getLines();
		assertEquals(38f, lines.get(0).getValues().get(9).getY(), 0f); // 线索 33
		assertEquals(16f, lines.get(1).getValues().get(9).getY(), 0f); // 400来电 11
		assertEquals(6f, lines.get(2).getValues().get(0).getY(), 0f);  // 到访 3 (不到5：2 × 3)

		screen.findViewById(R.id.ll_1).performClick();
		waitFor(() -> drawn(chart, 1));
		assertEquals(0xFF56A2F4, chart.getLineChartData().getLines().get(0).getColor());
	}
}
