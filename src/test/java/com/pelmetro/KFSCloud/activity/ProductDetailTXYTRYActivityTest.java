package com.pelmetro.KFSCloud.activity;

import static com.pelmetro.KFSCloud.Screens.text;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 天下潜客试用申请：版本来自后台，提交后等客户经理确认；没有联系电话时后台拒绝 */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTXYTRYActivityTest {

	@Before
	public void setUp() throws Exception {
		BackendStandIn.start();
	}

	@After
	public void tearDown() {
		BackendStandIn.stop();
		System.clearProperty("standin.basedir");
	}

	private ProductDetailTXYTRYActivity openTrial() throws Exception {
		Intent intent = new Intent().putExtra("category", "txytry");
		ProductDetailTXYTRYActivity trial = Robolectric.buildActivity(ProductDetailTXYTRYActivity.class, intent).setup().get();
		waitFor(() -> text(trial).contains("天下云试用：7"));
		return trial;
	}

	@Test
	public void theTrialFormIsSent() throws Exception {
		BuyerLogin.logIn();
		ProductDetailTXYTRYActivity trial = openTrial();
		assertTrue(text(trial).contains("试用版"));

		trial.findViewById(R.id.layout_popup_buy_product_buy).performClick();
		waitFor(() -> trial.isFinishing());
		assertEquals("提交成功，客户经理确认后开通", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTrialWithoutPhoneIsRefused() throws Exception {
		BuyerLogin.logIn().PassportPhone = "";
		Screens.serverAnswers("api.example_order_addOrderTXYun.json", "{\"code\":\"0\",\"message\":\"联系电话不能为空\"}");
		ProductDetailTXYTRYActivity trial = openTrial();

		trial.findViewById(R.id.layout_popup_buy_product_buy).performClick();
		waitFor(() -> "联系电话不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(trial.isFinishing());
	}
}
