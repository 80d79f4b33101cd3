package com.pelmetro.KFSCloud.activity;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.open;
import static com.pelmetro.KFSCloud.Screens.serverAnswers;
import static com.pelmetro.KFSCloud.Screens.text;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.pelmetro.KFSCloud.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;

/** 广告首页：楼盘的广告效果和广告工单来自后台，换一个工单 */
@RunWith(RobolectricTestRunner.class)
public class ADHomeActivityTest {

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
	public void adsAndWorkOrdersOfTheCity() throws Exception {
		Intent intent = new Intent().putExtra("title", "广告").putExtra("ActionGroupCode", "1052");
		ADHomeActivity home = Robolectric.buildActivity(ADHomeActivity.class, intent).setup().get();
		waitFor(() -> text(home).contains("第3名"));
		String shown = text(home);
		assertTrue(shown, shown.contains("本楼盘的昨日排名（北京）") && shown.contains("1286") && shown.contains("40213")
				&& shown.contains("广告下单") && shown.contains("2026-12-01~2026-12-31"));
		assertFalse(shown, shown.contains("重新加载"));
		assertEquals("AD20261101000321", ADHomeActivity.currentOrder.OrderId);

		home.findViewById(R.id.ll_headline).performClick();
		ADOrderListActivity orders = (ADOrderListActivity) open(nextStarted(home));
		ListView list = orders.findViewById(R.id.lv_ad_order_list);
		waitFor(() -> list.getAdapter() != null);
		assertTrue(text(orders).contains("2027-01-05~2027-01-20"));
		list.performItemClick(null, 1, 1);
		assertEquals("AD20261211000456", ADHomeActivity.currentOrder.OrderId);
		assertTrue(orders.isFinishing());
	}

	@Test
	public void aBuildingWithoutWorkOrders() throws Exception {
		serverAnswers("api.example_xf_OrderContract_OrderList.json", "{\"Result\":1,\"Message\":\"成功\",\"TotalCount\":0,\"Data\":[]}");
		Intent intent = new Intent().putExtra("title", "广告").putExtra("ActionGroupCode", "1052");
		ADHomeActivity home = Robolectric.buildActivity(ADHomeActivity.class, intent).setup().get();
		waitFor(() -> text(home).contains("第3名"));
		assertTrue(text(home).contains("广告下单"));
		assertNull(ADHomeActivity.currentOrder);
	}
}
