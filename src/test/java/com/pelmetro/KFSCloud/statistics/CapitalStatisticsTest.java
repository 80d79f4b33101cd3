package com.pelmetro.KFSCloud.statistics;

import static com.pelmetro.KFSCloud.Screens.text;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.Screens;
import com.pelmetro.KFSCloud.activity.CapitalPoolActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendStandIn;

/** 资金池（项目总览的资金统计打开）：统计页的总金额、回签金额、可用金额；销售页的支出分类和支出列表；成交页的资金明细 */
@RunWith(RobolectricTestRunner.class)
public class CapitalStatisticsTest {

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
	public void showsTheCapitalFigures() throws Exception {
		Activity pool = Screens.open(new Intent(RuntimeEnvironment.getApplication(), CapitalPoolActivity.class));
		waitFor(() -> text(pool).contains("122,500"));
		String shown = text(pool);
		assertTrue(shown, shown.contains("122,500\n365,000\n") && shown.contains("\n380,000\n")); // 分项（在relativeLayout_capital_statistics里）排在两者之间
		assertTrue(shown, shown.contains("截止到" + com.pelmetro.KFSCloud.utils.DateUtils.currentTime()));

		pool.findViewById(R.id.rad_salePay_capital_pool).performClick();
		waitFor(() -> text(pool).contains("30,000\n2026.12.08\n营销支持\n已支付"));
		assertTrue(text(pool), text(pool).contains("92,500.00\n营销支持: \n退房: \n退房保证金: \n交易手续费: \n60,000"));

		pool.findViewById(R.id.rad_salePaydetail_capital_pool).performClick();
		ListView deals = ((PullToRefreshListView) pool.findViewById(R.id.pull_refresh_listview)).getRefreshableView();
		waitFor(() -> deals.getAdapter() != null && deals.getAdapter().getCount() == 3);
		View first = deals.getAdapter().getView(0, null, deals);
		assertEquals("赵磊 - 138****2231", ((TextView) first.findViewById(R.id.captial_pool_delist_item_object)).getText().toString());
		View third = deals.getAdapter().getView(2, null, deals);
		assertEquals("搜房网", ((TextView) third.findViewById(R.id.captial_pool_delist_item_object)).getText().toString());
	}

	@Test
	public void aProjectWithoutCapitalRecords() throws Exception {
		Screens.serverAnswers("api.example_xf_xft_CapitalNew_Capital.xml", "<root><success>true</success><msg>暂无数据</msg></root>");
		Activity pool = Screens.open(new Intent(RuntimeEnvironment.getApplication(), CapitalPoolActivity.class));
		waitFor(() -> pool.findViewById(R.id.tv_noData_capital_statistics).isShown());
	}
}
