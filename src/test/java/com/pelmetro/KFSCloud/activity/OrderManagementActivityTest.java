package com.pelmetro.KFSCloud.activity;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.open;
import static com.pelmetro.KFSCloud.Screens.text;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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

/** 订单管理：用户的订单列表来自后台，点一个订单看详情 */
@RunWith(RobolectricTestRunner.class)
public class OrderManagementActivityTest {

	@Before
	public void setUp() throws Exception {
		BackendStandIn.start();
		BuyerLogin.logIn();
	}

	@After
	public void tearDown() {
		BackendStandIn.stop();
	}

	@Test
	public void theUsersOrdersAndOneOfThem() throws Exception {
		Intent intent = new Intent().putExtra("isMine", true); // 个人中心进入
		OrderManagementActivity orders = Robolectric.buildActivity(OrderManagementActivity.class, intent).setup().get();
		ListView list = orders.findViewById(R.id.lv_order_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		String shown = text(orders);
		assertTrue(shown, shown.contains("天下潜客\n等待支付\n订单号：TXY20261211000123") && shown.contains("已取消"));

		list.performItemClick(null, 1, 1);
		Intent detail = nextStarted(orders);
		assertEquals("AD20261211000456", detail.getStringExtra("orderid"));
		assertTrue(detail.getBooleanExtra("isMine", false));
		Activity order = open(detail);
		waitFor(() -> text(order).contains("AD20261211000456"));
		shown = text(order);
		assertTrue(shown, shown.contains("支付成功") && shown.contains("5027.40元") && shown.contains("再次购买"));
	}
}
