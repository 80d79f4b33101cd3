package com.pelmetro.KFSCloud.statistics;

import static com.pelmetro.KFSCloud.Screens.text;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.Screens;
import com.pelmetro.KFSCloud.activity.TrafficStatisticsActivity;
import com.pelmetro.KFSCloud.entity.CustomerValue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendStandIn;

/** 流量统计（项目总览的400601项打开）：合作期月份、当月总数、趋势图和每日列表；累计时"查看更多"只加长本页的列表 */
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
		System.clearProperty("standin.basedir");
	}

	@Test
	public void showsTheMonthsTotalChartAndDailyList() throws Exception {
		TrafficStatisticsActivity screen = (TrafficStatisticsActivity) Screens.open(
				new Intent(RuntimeEnvironment.getApplication(), TrafficStatisticsActivity.class));
		TextView total = screen.getWindow().getDecorView().findViewById(R.id.trallic_web_allnumber);
		waitFor(() -> "734".equals(total.getText().toString()));

		String shown = text(screen);
		assertTrue(shown, shown.contains("2026.10\n2026.11\n2026.12\n累计"));
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, screen.findViewById(R.id.horizontalSceollView).getLayoutParams().width);   // 日期条仍占满屏宽
		ListView days = screen.getWindow().getDecorView().findViewById(R.id.traffic_list_all);
		assertEquals(10, days.getAdapter().getCount());
		assertTrue(shown, shown.contains("2026-12-10\n128\n2026-12-09\n75"));
		View chart = screen.getWindow().getDecorView().findViewById(R.id.polaygonall);
		waitFor(() -> chart.getVisibility() == View.VISIBLE);
	}

	@Test
	public void backOnTheLoadingDialogOfAPullToRefreshEndsTheRefreshAndKeepsTheChart() throws Exception {
		Activity screen = Screens.open(new Intent(RuntimeEnvironment.getApplication(), TrafficStatisticsActivity.class));
		TextView total = screen.findViewById(R.id.trallic_web_allnumber);
		waitFor(() -> "734".equals(total.getText().toString()));
		View chart = screen.findViewById(R.id.polaygonall);
		Screens.pullAndBackOnTheLoading(screen, R.id.scrollview_all);
		waitFor(() -> chart.getVisibility() == View.VISIBLE);
		assertFalse(text(screen), text(screen).contains("正在刷新..."));
	}

	/** n天的流量，一天一行 */
	private static byte[] days(int n) throws Exception {
		StringBuilder xml = new StringBuilder("<root><success>true</success><total_all>" + n + "</total_all>");
		for (int d = 1; d <= n; d++) {
			xml.append(String.format("<item><date>2020-02-%02d</date><total_pv>%d</total_pv><app_pv>1</app_pv><pc_pv>1</pc_pv></item>", d, d));
		}
		return xml.append("</root>").toString().getBytes("UTF-8");
	}

	/** 画一帧：翻页的滑动在绘制时才往前走（Robolectric 不自己画） */
	private static void drawFrame(Activity screen) {
		View root = screen.getWindow().getDecorView();
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void seeMoreOnAllStillExtendsAllAfterAnotherTabLoaded() throws Exception {
		// 合作期已过，页面打开在"累计"：全部25行、PC端22行，各先显示20行和"查看更多"
		Screens.serverAnswers("api.example_xf_ECCloud_Project_GetTimeByNewCode.api.xml",
				"<root><ResultCode>100</ResultCode><items><day>2020.01</day></items><items><day>2020.02</day></items></root>");
		File answers = new File(System.getProperty("standin.basedir"), "stubs/responses");
		Files.write(new File(answers, "api.example_xf_AppGetPvUvDetailsServlet__source_all.xml").toPath(), days(25));
		Files.write(new File(answers, "api.example_xf_AppGetPvUvDetailsServlet__source_pc.xml").toPath(), days(22));
		TrafficStatisticsActivity screen = (TrafficStatisticsActivity) Screens.open(
				new Intent(RuntimeEnvironment.getApplication(), TrafficStatisticsActivity.class));
		ListView all = screen.findViewById(R.id.traffic_list_all);
		View moreAll = screen.findViewById(R.id.traffic_see_all);
		waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() == 20);

		// 切到PC端，加载它的累计数据，再回到全部页点"查看更多"：全部页接着显示其余5行，PC端不变
		screen.findViewById(R.id.select_traffic_pc).performClick();
		waitFor(() -> {
			drawFrame(screen);
			ListView shown = screen.findViewById(R.id.traffic_list_pc);
			return shown != null && shown.getAdapter() != null && shown.getAdapter().getCount() == 20;
		});
		ListView pc = screen.findViewById(R.id.traffic_list_pc);
		screen.findViewById(R.id.select_traffic_all).performClick();
		moreAll.performClick();
		assertEquals(25, all.getAdapter().getCount());
		assertEquals("2020-02-05", ((CustomerValue) all.getAdapter().getItem(20)).getText());
		assertEquals(20, pc.getAdapter().getCount());
	}
}
