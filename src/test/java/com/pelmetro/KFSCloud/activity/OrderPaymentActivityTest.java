package com.pelmetro.KFSCloud.activity;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.open;
import static com.pelmetro.KFSCloud.Screens.text;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.alipay.sdk.app.PayTask;
import com.pelmetro.KFSCloud.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 收银台：广告和产品订单的余额支付经后台，成功后查看订单；支付宝替身答未支付时留在收银台 */
@RunWith(RobolectricTestRunner.class)
public class OrderPaymentActivityTest {

	@Before
	public void setUp() throws Exception {
		BackendStandIn.start();
		BuyerLogin.logIn();
	}

	@After
	public void tearDown() {
		BackendStandIn.stop();
		PayTask.answer(null);
	}

	/** 填写订单提交后打开收银台的方式 */
	private OrderPaymentActivity cashier(String category, String tradecode, double price) throws Exception {
		return cashier(new Intent().putExtra("tradecode", tradecode).putExtra("price", price)
				.putExtra("category", category).putExtra("orderid", tradecode).putExtra("producttype", "商业广告"));
	}

	/** 按intent打开收银台，等余额显示出来 */
	private OrderPaymentActivity cashier(Intent intent) throws Exception {
		OrderPaymentActivity pay = Robolectric.buildActivity(OrderPaymentActivity.class, intent).setup().get();
		waitFor(() -> text(pay).contains("12000.00") && text(pay).contains("房币支付"));
		return pay;
	}

	/** 余额支付：交易成功后点查看订单，打开该订单的详情界面 */
	private static Activity paidByBalance(OrderPaymentActivity pay, Class<? extends Activity> details) throws Exception {
		pay.findViewById(R.id.activity_checkstand_person_sure).performClick();
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		Activity success = open(nextStarted(pay));
		assertTrue(text(success).contains("交易成功\n查看订单\n返回首页"));

		success.findViewById(R.id.drop_order_list_view).performClick();
		Intent order = nextStarted(success);
		assertEquals(details.getName(), order.getComponent().getClassName());
		return open(order);
	}

	@Test
	public void balancePaymentLeadsToTheOrder() throws Exception {
		OrderPaymentActivity pay = cashier("ad", "AD20261211000456", 5027.40);
		assertTrue(text(pay).contains("￥5027.40"));

		Activity details = paidByBalance(pay, ADOrderDetailsActivity.class);
		waitFor(() -> text(details).contains("北京,廊坊"));
		assertTrue(text(details).contains("AD20261211000456") && text(details).contains("支付成功")
				&& text(details).contains("5027.40元"));
	}

	@Test
	public void aProductOrderPaidByBalanceLeadsToItsOrder() throws Exception {
		// 天下云：选版本、立刻购买，下单后到收银台
		ProductDetailActivity product = Robolectric.buildActivity(ProductDetailActivity.class, new Intent().putExtra("category", "txy")).setup().get();
		waitFor(() -> ((GridView) product.findViewById(R.id.gv_version)).getAdapter() != null);
		product.findViewById(R.id.ll_gotobuy).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_popup_buy_product_buy).performClick();
		waitFor(() -> shadowOf(product).peekNextStartedActivity() != null);
		OrderPaymentActivity pay = cashier(nextStarted(product));
		Activity details = paidByBalance(pay, OrderDetailsActivity.class);
		waitFor(() -> text(details).contains("TXY20261211000123"));
		assertTrue(text(details).contains("天下潜客") && text(details).contains("支付成功"));
	}

	@Test
	public void alipayAnswersUnpaidUntilTheTestSaysOtherwise() throws Exception {
		OrderPaymentActivity pay = cashier("txy", "TXY20261211000123", 3000);
		pay.findViewById(R.id.activity_checkstand_person_sanfang_pay).performClick();
		pay.findViewById(R.id.activity_checkstand_person_sure).performClick();
		waitFor(() -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(PayTask.lastOrderInfo().contains("out_trade_no=\"TXY20261211000123\""));
		assertNull(nextStarted(pay));

		PayTask.answer("9000");
		pay.findViewById(R.id.activity_checkstand_person_sure).performClick();
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		assertEquals("订单支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(PaySuccessActivity.class.getName(), nextStarted(pay).getComponent().getClassName());
	}
}
