package com.pelmetro.KFSCloud.activity;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.open;
import static com.pelmetro.KFSCloud.Screens.text;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.activity.xsjl.txy.TXY_AddFollowUpActivity;
import com.pelmetro.KFSCloud.activity.xsjl.txy.TXY_CustomerDetailsActivity;
import com.pelmetro.KFSCloud.activity.xsjl.txy.TXY_CustomerManagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;

import standin.BackendStandIn;

/** 天下云客户：列表、详情和通话记录、添加跟进(空内容被拒) */
@RunWith(RobolectricTestRunner.class)
public class TXY_CustomerManagerActivityTest {

	@Before
	public void setUp() throws Exception {
		BackendStandIn.start();
		CrmLogin.logIn();
	}

	@After
	public void tearDown() {
		BackendStandIn.stop();
	}

	@Test
	public void listDetailsAndAFollowUpWithoutTextRefused() throws Exception {
		TXY_CustomerManagerActivity list = Robolectric.buildActivity(TXY_CustomerManagerActivity.class).setup().get();
		ListView lv = list.findViewById(R.id.lv_detail);
		waitFor(() -> text(list).contains("17012340021"));

		lv.getAdapter().getView(1, null, lv).performClick();
		Intent detailIntent = nextStarted(list);
		assertEquals(TXY_CustomerDetailsActivity.class.getName(), detailIntent.getComponent().getClassName());
		Activity details = open(detailIntent);
		waitFor(() -> text(details).contains("客户周末来售楼处看样板间"));

		details.findViewById(R.id.btn_record).performClick();
		assertTrue(details.findViewById(R.id.lv_record).isShown());
		assertFalse(details.findViewById(R.id.lv_genjin).isShown());
		assertTrue(text(details).contains("已接通"));
		details.findViewById(R.id.btn_genjin).performClick();
		assertTrue(details.findViewById(R.id.lv_genjin).isShown());
		assertFalse(details.findViewById(R.id.lv_record).isShown());

		details.findViewById(R.id.tv_cd_bottom_addgenjin).performClick();
		Intent addIntent = nextStarted(details);
		assertEquals("70021", addIntent.getStringExtra("CustomerID"));
		Activity add = open(addIntent);
		add.findViewById(R.id.btn_add_followup).performClick();
		PopupWindow prompt = latestPopup();
		assertEquals("未添加跟进内容", ((TextView) prompt.getContentView().findViewById(R.id.tv_pop_prompt)).getText().toString());
		prompt.dismiss();

		((EditText) add.findViewById(R.id.et_add_followup)).setText("电话回访，客户约周六看房");
		add.findViewById(R.id.btn_add_followup).performClick();
		waitFor(() -> "添加跟进成功".equals(((TextView) latestPopup().getContentView()
				.findViewById(R.id.tv_pop_prompt)).getText().toString()));
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}
}
