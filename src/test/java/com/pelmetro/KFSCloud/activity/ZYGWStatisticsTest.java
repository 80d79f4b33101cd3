package com.pelmetro.KFSCloud.activity;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.open;
import static com.pelmetro.KFSCloud.Screens.text;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.ZygwListEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;

/** 置业顾问排行（开发商首页 -> 天下云 -> 置业顾问）点一位顾问：他的线索统计；没有账号的一行不打开 */
@RunWith(RobolectricTestRunner.class)
public class ZYGWStatisticsTest {

	@Before
	public void setUp() throws Exception {
		BackendStandIn.start();
	}

	@After
	public void tearDown() {
		BackendStandIn.stop();
	}

	@Test
	public void consultantsRankingOpensTheirStatistics() throws Exception {
		Intent consultants = HomeScreensTest.tianXiaYunMenu(HomeScreensTest.home("1012", HomeActivity.class), "置业顾问");
		assertEquals(ConsultantActivity.class.getName(), consultants.getComponent().getClassName());
		Activity ranking = open(consultants);
		ListView list = ranking.findViewById(R.id.lv);
		waitFor(() -> list.getAdapter() != null);
		assertFalse(text(ranking), text(ranking).contains("重新加载"));
		assertEquals(6, list.getAdapter().getCount());
		ZygwListEntity.ZygwEntity first = (ZygwListEntity.ZygwEntity) list.getAdapter().getItem(0);
		assertEquals("李明 46", first.username + " " + first.count);

		list.performItemClick(null, 5, 5); // 自然到访：userid为0
		assertNull(nextStarted(ranking));
		list.performItemClick(null, 0, 0);
		Activity stats = open(nextStarted(ranking));
		waitFor(() -> text(stats).contains("天下云线索：28"));
		String shown = text(stats);
		assertTrue(shown, shown.contains("李明线索统计"));
		assertTrue(shown, shown.contains("2026.10\n2026.11\n2026.12\n当月"));
		assertTrue(shown, shown.contains("接待客户\n报备\n带看\n认筹\n认购\n签约\n46\n31\n18\n9\n5\n3"));
		View chart = stats.findViewById(R.id.line_chart);
		waitFor(() -> chart.getVisibility() == View.VISIBLE);
	}
}
