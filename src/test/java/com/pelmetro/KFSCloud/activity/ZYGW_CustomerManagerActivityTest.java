package com.pelmetro.KFSCloud.activity;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.serverAnswers;
import static com.pelmetro.KFSCloud.Screens.text;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.activity.xsjl.txy.TXY_CustomerDetailsActivity;
import com.pelmetro.KFSCloud.activity.zygw.ZYGW_CustomerManagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendStandIn;

/** 置业顾问的客户：列表、按呼叫状态筛选、打开客户、外呼后拨号 */
@RunWith(RobolectricTestRunner.class)
public class ZYGW_CustomerManagerActivityTest {

	@Before
	public void setUp() throws Exception {
		BackendStandIn.start();
		CrmLogin.logIn();
	}

	@After
	public void tearDown() {
		BackendStandIn.stop();
		System.clearProperty("standin.basedir");
	}

	@Test
	public void filterOpenAndCallACustomer() throws Exception {
		ZYGW_CustomerManagerActivity list = Robolectric.buildActivity(ZYGW_CustomerManagerActivity.class).setup().get();
		ListView lv = list.findViewById(R.id.lv_detail);
		waitFor(() -> text(list).contains("13912340201") && text(list).contains("139****0202"));

		list.findViewById(R.id.ll_cm_call).performClick();
		ListView calls = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv);
		calls.performItemClick(null, 2, 2);
		assertEquals("被叫忙", ((TextView) list.findViewById(R.id.tv_cm_call)).getText().toString());
		waitFor(() -> text(list).contains("13912340201"));

		View row = lv.getAdapter().getView(1, null, lv);
		row.performClick();
		Intent details = nextStarted(list);
		assertEquals(TXY_CustomerDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("70201", details.getStringExtra("CustomerID"));

		row.findViewById(R.id.iv_item_phone).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent dial = nextStarted(list);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13912340201", dial.getDataString());
	}

	@Test
	public void callingALandlineAsksForItsMissingDigits() throws Exception {
		String customers = "api.example_XFT_Customer_MyCustomerList.json";
		serverAnswers(customers, new String(Files.readAllBytes(Paths.get("stubs/responses", customers)), "UTF-8")
				.replace("13912340202", "62340202"));
		ZYGW_CustomerManagerActivity list = Robolectric.buildActivity(ZYGW_CustomerManagerActivity.class).setup().get();
		ListView lv = list.findViewById(R.id.lv_detail);
		waitFor(() -> text(list).contains("139****0202"));

		lv.getAdapter().getView(2, null, lv).findViewById(R.id.iv_item_phone).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(Intent.ACTION_DIAL, nextStarted(list).getAction());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
