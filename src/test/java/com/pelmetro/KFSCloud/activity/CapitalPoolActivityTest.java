package com.pelmetro.KFSCloud.activity;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.open;
import static com.pelmetro.KFSCloud.Screens.serverAnswers;
import static com.pelmetro.KFSCloud.Screens.text;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.pelmetro.KFSCloud.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;

/** 资金池：三个标签切换页面，标题栏的帮助打开帮助中心，销售认领的付款打开详情 */
@RunWith(RobolectricTestRunner.class)
public class CapitalPoolActivityTest {

	@Before
	public void setUp() throws Exception {
		BackendStandIn.start();
		BuyerLogin.logIn();
	}

	@After
	public void tearDown() {
		BackendStandIn.stop();
		System.clearProperty("standin.basedir");
	}

	@Test
	public void tabsAndTheHelpCenter() throws Exception {
		CapitalPoolActivity pool = Robolectric.buildActivity(CapitalPoolActivity.class).setup().get();
		waitFor(() -> text(pool).contains("122,500"));
		assertTrue(text(pool).contains("资金池\n统计\n销售认领\n销售成交"));
		ViewPager pager = pool.findViewById(R.id.pager_capital_pool);
		assertEquals(3, pager.getAdapter().getCount());

		pool.findViewById(R.id.ll_header_right).performClick();
		Activity help = open(nextStarted(pool));
		assertTrue(text(help).contains("帮助中心\n什么是资金池？\n销售认领是什么？"));
		assertFalse(text(help).contains("资金池是项目收取的购房款"));
		((ViewGroup) help.findViewById(R.id.ll_support_questions)).getChildAt(0).performClick();
		assertTrue(text(help).contains("资金池是项目收取的购房款"));
	}

	@Test
	public void aSalePayRowOpensItsDetailsWhoseResultRefreshesTheTab() throws Exception {
		CapitalPoolActivity pool = Robolectric.buildActivity(CapitalPoolActivity.class).setup().get();
		pool.findViewById(R.id.rad_salePay_capital_pool).performClick();
		ViewGroup rows = pool.findViewById(R.id.relativeLayout4_capital_sale_pay);
		waitFor(() -> rows.getChildCount() > 0);
		rows.getChildAt(0).performClick();
		Intent details = nextStarted(pool);
		assertEquals(CapitalPoolPayDetailsActivity.class.getName(), details.getComponent().getClassName());
		rows.removeAllViews();
		shadowOf(pool).receiveResult(details, 100, new Intent());
		waitFor(() -> rows.getChildCount() > 0);
	}

	@Test
	public void salePayAmountsWithCents() throws Exception {
		serverAnswers("api.example_xf_xft_expenseNew_index.xml", "<root><success>true</success><msg>成功</msg>"
				+ "<PayPieModelOut><PayType>营销支持</PayType><TotalMoney>60000</TotalMoney></PayPieModelOut>"
				+ "<PayPieModelOut><PayType>交易手续费</PayType><TotalMoney>7500.50</TotalMoney></PayPieModelOut></root>");
		CapitalPoolActivity pool = Robolectric.buildActivity(CapitalPoolActivity.class).setup().get();
		pool.findViewById(R.id.rad_salePay_capital_pool).performClick();
		waitFor(() -> text(pool).contains("67,500.50"));
	}
}
