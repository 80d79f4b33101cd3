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
import com.pelmetro.KFSCloud.activity.TianXiaYunActivity;
import com.pelmetro.KFSCloud.activity.TxyStatisticsActivity;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendStandIn;

/** 天下云（首页4006项打开）：各类线索及数量；点一类打开它的统计页，页上是那一类的线索数和每日明细 */
@RunWith(RobolectricTestRunner.class)
public class TianXiaYunTest {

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
	public void showsTheCluesAndOpensTheStatisticsOfOne() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TianXiaYunActivity.class);
		intent.putExtra("actionCode", "4006");
		Activity txy = Screens.open(intent);
		ListView kinds = txy.findViewById(R.id.lv_bottom);
		waitFor(() -> kinds.getAdapter() != null);
		String shown = text(txy);
		assertTrue(shown, shown.contains("2026-10-01一2026-12-10"));
		assertTrue(shown, shown.contains("41\n预约看房\n5\n今日"));
		assertFalse(shown, shown.contains("重新加载"));
		assertFalse(txy.findViewById(R.id.tv_tip).isShown()); // 加载失败的提示在ll_withOutData里，数据到了就不显示

		// 统计页打开在当前月（月份表的最后一个是当前月时），所以月份表按今天给出
		String months = "", items = "";
		for (int back = 2; back >= 0; back--) {
			String month = YearMonth.now().minusMonths(back).format(DateTimeFormatter.ofPattern("yyyy.MM"));
			months += month + "\n";
			items += "<items><day>" + month + "</day></items>";
		}
		Screens.serverAnswers("api.example_xf_ECCloud_Project_GetTimeByNewCode.api.xml", "<root><ResultCode>100</ResultCode>" + items + "</root>");
		kinds.performItemClick(null, 2, 2);
		Intent opened = nextStarted(txy);
		assertEquals(TxyStatisticsActivity.class.getName(), opened.getComponent().getClassName());
		Activity stats = Screens.open(opened);
		waitFor(() -> text(stats).contains("154\n预约看房明细"));
		assertTrue(text(stats), text(stats).startsWith("返回\n预约看房统计\n" + months + "累计\n2026-12-10\n20\n2026-12-09\n16"));

		// 拖到累计：25行先显示20行和查看更多，点它显示其余5行
		Screens.dragDateBar(stats, 1);
		View more = stats.findViewById(R.id.traffic_see_all);
		waitFor(() -> more.isShown());
		ListView days = stats.findViewById(R.id.traffic_list_all);
		assertEquals(20, days.getAdapter().getCount());
		more.performClick();
		assertEquals(25, days.getAdapter().getCount());
		assertFalse(more.isShown());
	}

	@Test
	public void backOnTheLoadingDialogOfAPullToRefreshEndsTheRefreshAndKeepsTheChart() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TxyStatisticsActivity.class);
		intent.putExtra("type", 2);
		intent.putExtra("title", "预约看房");
		Activity stats = Screens.open(intent);
		ListView days = stats.findViewById(R.id.traffic_list_all);
		waitFor(() -> days.getAdapter() != null);
		View chart = stats.findViewById(R.id.polaygonall);

		Screens.pullAndBackOnTheLoading(stats, R.id.scrollview_all);
		waitFor(() -> chart.getVisibility() == View.VISIBLE);
		assertFalse(text(stats), text(stats).contains("正在刷新..."));
	}
}
