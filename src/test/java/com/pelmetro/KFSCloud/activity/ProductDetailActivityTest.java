package com.pelmetro.KFSCloud.activity;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.text;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;

/** 产品详情：广告产品的介绍来自后台，购买进入填写订单；电商产品的介绍来自后台，购买列出各版本和价格 */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {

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
	public void adProductShowsItsIntroductionAndBuyingWritesAnOrder() throws Exception {
		Intent intent = new Intent().putExtra("category", "ad");
		ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
		waitFor(() -> text(detail).contains("房天下新房频道") && text(detail).contains("一站式智能推广平台"));
		assertTrue(text(detail).contains("李明"));

		detail.findViewById(R.id.ll_gotobuy).performClick();
		assertEquals(WriteOrderActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
	}

	@Test
	public void eBusinessProductShowsItsIntroductionAndBuyingListsItsVersionsWithPrices() throws Exception {
		Intent intent = new Intent().putExtra("category", "ds");
		ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
		waitFor(() -> text(detail).contains("报备扣费：按有效报备扣费"));
		detail.findViewById(R.id.ll_gotobuy).performClick();
		Activity order = Screens.open(nextStarted(detail));
		ListView versions = order.findViewById(R.id.lv_product_list);
		waitFor(() -> versions.getAdapter() != null);
		View row = versions.getAdapter().getView(0, null, versions);
		assertEquals("电商云·报备扣费", ((TextView) row.findViewById(R.id.tv_product_name)).getText().toString());
		assertEquals("￥3000.00", ((TextView) row.findViewById(R.id.tv_money)).getText().toString());
	}
}
