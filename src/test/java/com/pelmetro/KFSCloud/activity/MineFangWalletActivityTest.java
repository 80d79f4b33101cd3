package com.pelmetro.KFSCloud.activity;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.open;
import static com.pelmetro.KFSCloud.Screens.text;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.pelmetro.KFSCloud.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 钱包：余额、授信额度和账单明细来自后台；充值时空金额和0被拒绝，支付宝替身答未支付；关掉的充值页不再收“关闭”广播 */
@RunWith(RobolectricTestRunner.class)
public class MineFangWalletActivityTest {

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
	public void balanceAndARechargeThatIsRefusedOrLeftUnpaid() throws Exception {
		MineFangWalletActivity wallet = Robolectric.buildActivity(MineFangWalletActivity.class).setup().get();
		waitFor(() -> text(wallet).contains("12000.00元") && text(wallet).contains("房币管理"));
		assertTrue(text(wallet).contains("我的房币"));

		wallet.findViewById(R.id.tv_mine_wallet_pay).performClick();
		FBRechargeActivity recharge = (FBRechargeActivity) open(nextStarted(wallet));
		EditText amount = recharge.findViewById(R.id.activity_fb_recharge_count);
		amount.requestFocus(); // 填其他金额
		recharge.findViewById(R.id.activity_fb_recharge_charge).performClick();
		assertEquals("请输入正确的购买金额", ShadowToast.getTextOfLatestToast());
		amount.setText("0");
		ShadowToast.reset();
		recharge.findViewById(R.id.activity_fb_recharge_charge).performClick();
		assertEquals("请输入正确的购买金额", ShadowToast.getTextOfLatestToast());

		amount.setText("");
		recharge.findViewById(R.id.rl_money500).performClick();
		recharge.findViewById(R.id.activity_fb_recharge_charge).performClick();
		waitFor(() -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(PayTask.lastOrderInfo().contains("total_fee=\"500.00\""));
		assertNull(nextStarted(recharge));
	}

	@Test
	public void theClosedRechargeScreenNoLongerListens() throws Exception {
		MineFangWalletActivity wallet = Robolectric.buildActivity(MineFangWalletActivity.class).setup().get();
		waitFor(() -> text(wallet).contains("12000.00元"));
		wallet.findViewById(R.id.tv_mine_wallet_pay).performClick();
		ActivityController<FBRechargeActivity> recharge = Robolectric.buildActivity(FBRechargeActivity.class, nextStarted(wallet)).setup();
		assertEquals(1, closeReceivers());
		recharge.pause().stop().destroy(); // 关掉充值页，支付成功的广播不再收
		assertEquals(0, closeReceivers());
	}

	/** 还登记着的充值页“关闭”广播接收者 */
	private static long closeReceivers() {
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(w -> w.broadcastReceiver instanceof FBRechargeActivity.CloseSelfCastReceiver).count();
	}

	@Test
	public void creditAndBillingDetailsByType() throws Exception {
		MineCreditActivity credit = Robolectric.buildActivity(MineCreditActivity.class).setup().get();
		waitFor(() -> text(credit).contains("32000.00元"));

		MineFangWalletActivity wallet = Robolectric.buildActivity(MineFangWalletActivity.class).setup().get();
		wallet.findViewById(R.id.base_right1).performClick(); // 明细
		BillingDetailsActivity bills = (BillingDetailsActivity) open(nextStarted(wallet));
		waitFor(() -> text(bills).contains("广告订单AD20261211000456"));
		// 三个标签页：全部有三条，收入和支出还没取
		assertEquals(2, text(bills).split("暂无数据", -1).length - 1);
		assertTrue(text(bills).contains("+10000.0") && text(bills).contains("-5027.4"));

		bills.findViewById(R.id.tv_billing_out).performClick(); // 支出：一条
		waitFor(() -> text(bills).split("-5027.4", -1).length - 1 == 2);
		assertEquals(1, text(bills).split("\\+10000.0", -1).length - 1);
		assertEquals(1, text(bills).split("暂无数据", -1).length - 1);
	}
}
