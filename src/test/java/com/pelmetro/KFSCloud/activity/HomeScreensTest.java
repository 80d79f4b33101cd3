package com.pelmetro.KFSCloud.activity;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.text;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.TabHost;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.Screens;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.activity.xsjl.eb.EB_CustomerManagerActivity;
import com.pelmetro.KFSCloud.activity.xsjl.eb.EB_HomeActivity;
import com.pelmetro.KFSCloud.activity.xsjl.txy.TXY_CustomerManagerActivity;
import com.pelmetro.KFSCloud.activity.zygw.ZYGWHomeActivity;
import com.pelmetro.KFSCloud.activity.zygw.ZYGW_CustomerManagerActivity;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/**
 * 首页：主界面按保存的用户角色给出开发商、置业顾问或电商首页，首页的菜单项打开各自的界面
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

	@Before
	public void setUp() throws Exception {
		BackendStandIn.start();
	}

	@After
	public void tearDown() {
		BackendStandIn.stop();
		System.clearProperty("standin.basedir");
	}

	/** 以role登录，进入主界面，打开首页标签的界面 */
	static Activity home(String role, Class<?> expected) throws Exception {
		LoggedIn.logIn(role);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		TabHost tabs = main.findViewById(android.R.id.tabhost);
		assertEquals(0, tabs.getCurrentTab());
		Intent intent = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Screens.open(intent);
	}

	/** 点菜单里名为name的一项 */
	private static void tapMenu(Activity home, String name) {
		tap((GridView) ((ViewGroup) home.findViewById(R.id.eb_bottom_pager)).getChildAt(0), name);
	}

	/** 开发商首页点天下云，等菜单出来，打开天下云首页里名为name的一项 */
	static Intent tianXiaYunMenu(Activity home, String name) throws Exception {
		waitFor(() -> text(home).contains("天下云"));
		tapMenu(home, "天下云");
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent project = nextStarted(home);
		assertEquals(ProjectHomeActivity.class.getName(), project.getComponent().getClassName());
		Activity projectHome = Screens.open(project);
		GridView menu = projectHome.findViewById(R.id.gv_project_home_menu);
		waitFor(() -> menu.getAdapter() != null && text(projectHome).contains("精准线索: 186"));
		assertTrue(text(projectHome), text(projectHome).contains("天下云·精准线索 2026-04-01 至 2026-09-30"));
		tap(menu, name);
		return nextStarted(projectHome);
	}

	private static void tap(GridView grid, String name) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View item = grid.getAdapter().getView(i, null, grid);
			if (textOf(item).contains(name)) {
				grid.performItemClick(item, i, i);
				return;
			}
		}
		throw new AssertionError("no menu item " + name);
	}

	private static String textOf(View view) {
		StringBuilder out = new StringBuilder();
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				out.append(textOf(group.getChildAt(i)));
			}
		}
		return out.toString();
	}

	@Test
	public void theDeveloperHomeShowsTheMenuAndFiguresAndItsEntriesOpenTheirScreens() throws Exception {
		Activity home = home("1012", HomeActivity.class);
		waitFor(() -> text(home).contains("000213"));
		String shown = text(home);
		assertTrue(shown, shown.contains("客户管理\n抢客户\n消息\n天下云\n电商云\n楼盘动态"));
		assertTrue(shown, shown.contains("12-10 14:21  138****2231  来自400电话"));
		assertTrue(shown, shown.contains("46.5%\n三居"));
		assertTrue(shown, shown.contains("北京11月新房成交回升 改善型住房占比过半"));
		assertTrue(shown, shown.contains("58620\n昨日新房成交均价"));
		home.findViewById(R.id.iv_tip_2).performClick();   // 新房成交旁的提示
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
		assertEquals("新房成交：本市新房网签成交的套数和均价，每日更新前一日数据",
				((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

		tapMenu(home, "消息");
		assertEquals(ActivityMessage.class.getName(), nextStarted(home).getComponent().getClassName());
		home.findViewById(R.id.ll_header_left).performClick();
		assertEquals(CaptureActivity.class.getName(), nextStarted(home).getComponent().getClassName());
		assertEquals(TXY_CustomerManagerActivity.class.getName(),
				tianXiaYunMenu(home, "客户管理").getComponent().getClassName());
		assertEquals("2003", SouFunApplication.getSelf().getUserInfo().ActionGroupCode);
	}

	@Test
	public void theMenuStaysWhenTheHomeLoadsAgainUnderAnEarlierAnswer() throws Exception {
		LoggedIn.logIn("1012");
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		Activity home = controller.get();
		waitFor(() -> text(home).contains("客户管理\n抢客户"));
		controller.pause().resume();   // 回到首页：重新取菜单
		home.findViewById(R.id.ll_content).setVisibility(View.VISIBLE);   // 上一次加载的统计数据这时才到
		View pager = home.findViewById(R.id.eb_bottom_pager);
		pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		waitFor(() -> text(home).contains("客户管理\n抢客户"));
	}

	@Test
	public void theConsultantHomeShowsTheRingAndOpensTheCustomers() throws Exception {
		Activity home = home("2013", ZYGWHomeActivity.class);
		waitFor(() -> text(home).contains("到访率  50%"));
		String shown = text(home);
		assertTrue(shown, shown.contains("我的客户\n40\n本月新增\n12"));

		tapMenu(home, "客户管理");
		assertEquals(ZYGW_CustomerManagerActivity.class.getName(), nextStarted(home).getComponent().getClassName());
		home.findViewById(R.id.ll_header_left).performClick();
		assertEquals(CaptureActivity.class.getName(), nextStarted(home).getComponent().getClassName());
	}

	@Test
	public void aConsultantWithoutABoundProjectIsToldToBindOne() throws Exception {
		Screens.serverAnswers("api.example_xf_xft_zygw_GetGWNewcode.json", "{\"status\":\"002\",\"message\":\"未绑定楼盘\"}");
		LoggedIn.logIn("2013").NewCode = null;
		Activity home = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ZYGWHomeActivity.class));
		waitFor(() -> text(home).contains("到访率  50%"));

		tapMenu(home, "消息");
		assertEquals("您还未绑定楼盘，请联系您的销售经理扫码绑定", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(home));
	}

	@Test
	public void theEBusinessHomeShowsItsCloudAndAnEntryNotInUseOpensTheOrder() throws Exception {
		Activity developer = home("1012", HomeActivity.class);
		waitFor(() -> text(developer).contains("电商云"));
		tapMenu(developer, "电商云");
		waitFor(() -> shadowOf(developer).peekNextStartedActivity() != null);
		Intent eb = nextStarted(developer);
		assertEquals(EB_HomeActivity.class.getName(), eb.getComponent().getClassName());
		Activity home = Screens.open(eb);
		waitFor(() -> text(home).contains("电商云·翠湖天地"));
		String shown = text(home);
		assertTrue(shown, shown.contains("2026.10.01-2027.03.31(剩余111天)"));
		assertTrue(shown, shown.contains("128\n今日新增客户"));
		assertFalse(shown, shown.contains("重新加载"));

		tapMenu(home, "客户管理");
		assertEquals(EB_CustomerManagerActivity.class.getName(), nextStarted(home).getComponent().getClassName());
		tapMenu(home, "置业顾问");
		Intent order = nextStarted(home);
		assertEquals(EB_OrderInfoActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(2, order.getIntExtra("flag", 0));
	}

	/** 偏好数据只有户型、没有总价：点总价，列表是空的 */
	@Test
	public void thePriceTabWithoutPricesShowsAnEmptyList() throws Exception {
		String data = new String(Files.readAllBytes(Paths.get("stubs/responses/api.example_xf_DeveloperApi_ProjectStatistics_GetData.json")), "UTF-8");
		Screens.serverAnswers("api.example_xf_DeveloperApi_ProjectStatistics_GetData.json", data.replace("\"totalPrices\"", "\"otherPrices\""));
		Activity home = home("1012", HomeActivity.class);
		waitFor(() -> text(home).contains("46.5%\n三居"));
		home.findViewById(R.id.tv_price).performClick();
		assertEquals(0, ((GridView) home.findViewById(R.id.gv_bottom)).getAdapter().getCount());
	}

	/** 刚划过广告图就离开首页：广告图不再自己翻 */
	@Test
	public void theAdsStopTurningWhenTheHomeClosesRightAfterASwipe() throws Exception {
		LoggedIn.logIn("1012");
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		long t = SystemClock.uptimeMillis();
		controller.get().findViewById(R.id.ad_gallery).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 10, 0));
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		Field handler = HomeActivity.class.getDeclaredField("mHandler");
		handler.setAccessible(true);
		assertFalse(((Handler) handler.get(controller.get())).hasMessages(1));
	}
}
