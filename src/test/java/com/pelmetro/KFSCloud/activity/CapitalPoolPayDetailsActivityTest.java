package com.pelmetro.KFSCloud.activity;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.text;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.Screens;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.view.TouchViewPager;
import com.pelmetro.KFSCloud.view.ZoomImageView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 资金池付款详情：付款信息和凭证图片来自后台，点图片放大看；审核不通过时填写原因提交 */
@RunWith(RobolectricTestRunner.class)
public class CapitalPoolPayDetailsActivityTest {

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
	public void paymentDetailsWithTheirPictures() throws Exception {
		// 销售认领列表(SalePay_NEW)打开付款详情的方式
		Intent intent = new Intent().putExtra("payId", "880231").putExtra("payStatus", "待审核");
		CapitalPoolPayDetailsActivity details = Robolectric.buildActivity(CapitalPoolPayDetailsActivity.class, intent).setup().get();
		GridView receipts = details.findViewById(R.id.gv_receipt);
		waitFor(() -> receipts.getAdapter() != null);
		String shown = text(details);
		assertTrue(shown, shown.contains("万科翡翠公园") && shown.contains("待审核 2026-12-01") && shown.contains("HT-2026-0087")
				&& shown.contains("2026-01-01至2026-12-31"));
		assertEquals(1, receipts.getAdapter().getCount());
		assertEquals(1, ((GridView) details.findViewById(R.id.gv_PaySureLetter)).getAdapter().getCount());
		assertEquals(0, ((GridView) details.findViewById(R.id.gv_dealVouchert)).getAdapter().getCount());

		receipts.performItemClick(receipts.getAdapter().getView(0, null, receipts), 0, 0);
		Field field = CapitalPoolPayDetailsActivity.class.getDeclaredField("pager_capital_pool_look_pic");
		field.setAccessible(true);
		TouchViewPager pager = (TouchViewPager) field.get(details);
		assertEquals(1, pager.getAdapter().getCount());
		assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof ZoomImageView);
	}

	@Test
	public void aPaymentThatDoesNotPassShowsTheReasonSent() throws Exception {
		Intent intent = new Intent().putExtra("payId", "880231").putExtra("payStatus", "待审核");
		CapitalPoolPayDetailsActivity details = Robolectric.buildActivity(CapitalPoolPayDetailsActivity.class, intent).setup().get();
		waitFor(() -> text(details).contains("HT-2026-0087"));
		assertTrue(details.findViewById(R.id.btn_Pass_pay_details).isShown());
		details.findViewById(R.id.btn_noPass_pay_details).performClick();
		Intent asked = nextStarted(details);
		String reviewer = SouFunApplication.getSelf().getUserInfo().getPassportID();
		assertNotNull(reviewer);
		assertEquals(reviewer, asked.getStringExtra("userId")); // 审核人：登录的用户
		Activity reason = Screens.open(asked);
		((EditText) reason.findViewById(R.id.ed_reason_no_pass)).setText("付款凭证不清晰");
		reason.findViewById(R.id.tv_submit_no_pass).performClick();
		waitFor(reason::isFinishing);
		assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());
		shadowOf(details).receiveResult(asked, shadowOf(reason).getResultCode(), shadowOf(reason).getResultIntent());
		assertEquals("付款凭证不清晰", ((TextView) details.findViewById(R.id.tv_noPassReason_pay_details)).getText().toString());
		assertFalse(details.findViewById(R.id.btn_Pass_pay_details).isShown() || details.findViewById(R.id.btn_noPass_pay_details).isShown());
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // 详情重新加载完，不留给下一个测试
	}
}
