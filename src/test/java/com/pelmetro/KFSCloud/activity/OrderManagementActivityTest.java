package com.pelmetro.KFSCloud.activity;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.open;
import static com.pelmetro.KFSCloud.Screens.text;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.pelmetro.KFSCloud.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 订单管理：用户的订单列表来自后台，点等待支付的订单看详情并取消它 */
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

		list.performItemClick(null, 0, 0);   // 等待支付的订单
		Intent detail = nextStarted(orders);
		assertEquals("TXY20261211000123", detail.getStringExtra("orderid"));
		assertTrue(detail.getBooleanExtra("isMine", false));
		Activity order = open(detail);
		waitFor(() -> text(order).contains("TXY20261211000123"));
		shown = text(order);
		assertTrue(shown, shown.contains("等待支付") && shown.contains("3000.00元") && shown.contains("取消订单") && shown.contains("付款"));

		order.findViewById(R.id.button_cancel).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // 是
		waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
	}
}
