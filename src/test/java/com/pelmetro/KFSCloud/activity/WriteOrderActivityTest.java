package com.pelmetro.KFSCloud.activity;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.open;
import static com.pelmetro.KFSCloud.Screens.text;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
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

/** 填写广告订单：选平台、页面、广告位、日期和城市，看算出的价格，提交到后台后去付款；少选一项时拒绝 */
@RunWith(RobolectricTestRunner.class)
public class WriteOrderActivityTest {

	@Before
	public void setUp() throws Exception {
		BackendStandIn.start();
		BuyerLogin.logIn();
	}

	@After
	public void tearDown() {
		BackendStandIn.stop();
	}

	/** 点开选择框并选第which项 */
	private void choose(Activity screen, int row, int which) throws Exception {
		ShadowDialog.reset();
		screen.findViewById(row).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		items.performItemClick(null, which, which);
	}

	/** 日历12月的某一天 */
	private View december(WriteOrderActivity write, int day) {
		ListView months = write.findViewById(R.id.listview_calender);
		GridView grid = months.getAdapter().getView(0, null, months).findViewById(R.id.gridview_calender);
		int i = 0;
		while (!String.valueOf(day).equals(String.valueOf(grid.getAdapter().getItem(i)))) {
			i++;
		}
		return grid.getAdapter().getView(i, null, grid).findViewById(R.id.rl_calender_square);
	}

	@Test
	public void anAdOrderIsWrittenPricedAndSubmitted() throws Exception {
		WriteOrderActivity write = Robolectric.buildActivity(WriteOrderActivity.class).setup().get();
		waitFor(() -> text(write).contains("2026年12月"));

		write.findViewById(R.id.tv_save).performClick();
		assertEquals("请选择投放页面", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(write));

		choose(write, R.id.rl_platform, 0);
		choose(write, R.id.rl_page, 0);
		choose(write, R.id.rl_ads, 1);
		assertTrue(text(write).contains("投放平台\nAPP\n投放页面\n新房首页\n投放广告位\n首页通栏"));

		// 返回键：排期未保存时先问，不直接离开
		write.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		write.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(write.isFinishing());
		ShadowDialog.getLatestDialog().dismiss();

		// 日历：已被预订的12月18日不能选，选12月20日
		waitFor(() -> !december(write, 18).isEnabled());
		december(write, 20).performClick();

		// 投放城市：北京之外加选廊坊
		write.findViewById(R.id.rl_city).performClick();
		Intent pick = nextStarted(write);
		SelectCityActivity cities = (SelectCityActivity) open(pick);
		ListView cityList = cities.findViewById(R.id.lv_citylist);
		waitFor(() -> cityList.getAdapter() != null && cityList.getAdapter().getCount() == 5);
		cityList.performItemClick(null, 2, 2); // 廊坊
		cities.findViewById(R.id.base_right1).performClick();
		shadowOf(write).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		assertTrue(text(write).contains("北京,廊坊"));

		write.findViewById(R.id.tv_save).performClick();
		Intent edit = nextStarted(write);
		assertEquals("[2026/12/20]", edit.getStringExtra("time"));
		AdOrderEditActivity order = (AdOrderEditActivity) open(edit);
		waitFor(() -> text(order).contains("￥5027.40"));
		String shown = text(order);
		assertTrue(shown, shown.contains("APP-新房首页-首页通栏") && shown.contains("WAP-楼盘列表页-列表页通栏")
				&& shown.contains("20.00%") && shown.contains("90%"));

		order.findViewById(R.id.adorder_submit).performClick();
		waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
		Intent pay = nextStarted(order);
		assertEquals(OrderPaymentActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("AD20261211000456", pay.getStringExtra("tradecode"));
		assertEquals(5027.40, pay.getDoubleExtra("price", 0), 0.001);
	}
}
