package com.pelmetro.KFSCloud.activity;

import static com.pelmetro.KFSCloud.Screens.text;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.activity.xsjl.eb.EB_CustomerManagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendStandIn;

/** 电商客户：列表，选客户流转给置业顾问 */
@RunWith(RobolectricTestRunner.class)
public class EB_CustomerManagerActivityTest {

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
	public void transferACustomerToAConsultant() throws Exception {
		EB_CustomerManagerActivity list = Robolectric.buildActivity(EB_CustomerManagerActivity.class).setup().get();
		ListView lv = list.findViewById(R.id.lv_detail);
		waitFor(() -> text(list).contains("137****0301"));

		lv.getAdapter().getView(1, null, lv).findViewById(R.id.cb_item_check).performClick();
		list.findViewById(R.id.tv_cm_bottom_roam).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView consultants = find(dialog.getWindow().getDecorView(), ListView.class, null);
		consultants.getAdapter().getView(0, null, consultants).performClick();
		find(dialog.getWindow().getDecorView(), TextView.class, "确定").performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& "客户流转成功".equals(((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
						.getContentView().findViewById(R.id.tv_pop_prompt)).getText().toString()));
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View view, Class<T> type, String text) {
		if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
			return (T) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
