package com.pelmetro.KFSCloud.activity;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.open;
import static com.pelmetro.KFSCloud.Screens.text;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.view.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 抢客设置的顾问开关存到后台；顾问管理→绑定顾问→绑定记录列出后台的记录 */
@RunWith(RobolectricTestRunner.class)
public class ConsultantSettingsAndRecordsTest {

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
	public void aConsultantSwitchIsSavedAndTheListReloaded() throws Exception {
		ConsultantSettingActivity settings = Robolectric.buildActivity(ConsultantSettingActivity.class).setup().get();
		ListView list = settings.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertFalse(settings.findViewById(R.id.bt_bind).isShown()); // 有顾问：不显示绑定置业顾问
		View second = list.getAdapter().getView(1, null, list);
		assertTrue(textOf(second), textOf(second).contains("周婷"));
		SwitchButton off = second.findViewById(R.id.switch_consultant);
		assertFalse(off.isChecked()); // Disable 1：关
		ShadowToast.reset();
		off.performClick();
		assertTrue(off.isChecked());
		waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 2);
	}

	@Test
	public void theBindingRecordsListTheServedBindings() throws Exception {
		ConsultantManageActivity manage = Robolectric.buildActivity(ConsultantManageActivity.class).setup().get();
		manage.findViewById(R.id.base_right1).performClick();
		Activity bind = open(nextStarted(manage));
		bind.findViewById(R.id.base_right1).performClick();
		Intent records = nextStarted(bind);
		assertEquals(ConsultantBindingRecordActivity.class.getName(), records.getComponent().getClassName());
		Activity screen = open(records);
		waitFor(() -> text(screen).contains("陈晨"));
		String shown = text(screen);
		assertTrue(shown, shown.contains("陈晨\n13900001192\n滨江壹号院\n2026-12-09 10:12:00\n周婷"));
	}

	private static String textOf(View view) {
		StringBuilder out = new StringBuilder();
		if (view instanceof android.widget.TextView) {
			out.append(((android.widget.TextView) view).getText()).append('\n');
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				out.append(textOf(group.getChildAt(i)));
			}
		}
		return out.toString();
	}
}
