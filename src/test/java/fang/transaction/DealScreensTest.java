package fang.transaction;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.SoufunLineGraphView;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.Screens;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.activity.MainTabActivity;

import fang.transaction.activity.ESFTurnoverRecordActivity;
import fang.transaction.activity.PingGuTransDetailInfoActivity;
import fang.transaction.activity.XFDealListActivity;
import fang.transaction.view.PinnedSectionListView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/**
 * 成交数据：新房成交（首页打开）、二手房成交（主界面的成交标签）、成交明细，数据来自后台替身
 */
@RunWith(RobolectricTestRunner.class)
public class DealScreensTest {

	@Before
	public void setUp() throws Exception {
		BackendStandIn.start();
		Screens.logIn();
	}

	@After
	public void tearDown() {
		BackendStandIn.stop();
		System.clearProperty("standin.basedir");
	}

	private static void backendFrom(File base) throws Exception {
		BackendStandIn.stop();
		if (base == null) {
			System.clearProperty("standin.basedir");
		} else {
			System.setProperty("standin.basedir", base.getPath());
		}
		BackendStandIn.start();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 主界面的成交标签打开的界面 */
	private Intent dealTab() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
		host.setCurrentTabByTag(MainTabActivity.TAB_DEAL);
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(((ShadowTabHost) Shadow.extract(host)).getCurrentTabSpec());
		return spec.getContentAsIntent();
	}

	private Activity openDealTab() throws Exception {
		Activity esf = Screens.open(dealTab());
		waitFor(() -> text(esf, R.id.tv_amount).length() > 0 && ((ListView) esf.findViewById(R.id.lv_deal_list)).getAdapter() != null);
		return esf;
	}

	@Test
	public void homeOpensTheCitysNewHouseDeals() throws Exception {
		// 首页（HomeActivity / ZYGWHomeActivity）点新房成交时的intent
		Intent intent = new Intent(SouFunApplication.getSelf(), XFDealListActivity.class)
				.putExtra("city", SouFunApplication.getSelf().getUserInfo().getProjectCity());
		Activity xf = Screens.open(intent);
		ListView list = (ListView) xf.findViewById(R.id.lv_xf_district);
		waitFor(() -> text(xf, R.id.tv_xf_count).length() > 0 && list.getAdapter().getCount() > 2);

		assertEquals("北京新房成交", xf.getTitle().toString());
		assertEquals("4126套", text(xf, R.id.tv_xf_count));
		assertEquals("环比↑12.35%", text(xf, R.id.tv_xf_count_scale));
		assertEquals("61235元/㎡", text(xf, R.id.tv_xf_price));
		SoufunLineGraphView graph = (SoufunLineGraphView) xf.findViewById(R.id.slg_xf_trend);
		graph.getGraphView().layout(0, 0, 480, 300);
		graph.getGraphView().draw(new Canvas(Bitmap.createBitmap(480, 300, Bitmap.Config.ARGB_8888)));
		assertTrue(graph.getVerticalLabelsWidth() > 0);
		List<GraphViewSeries> chart = graph.getGraphView().getSeries();
		assertEquals(12, chart.get(0).values.length);
		assertEquals("25-12", chart.get(0).values[0].getX().getValue());
		assertEquals("3", chart.get(0).values[8].getState());   // 2026.08 无数据
		assertEquals(5 + 2, list.getAdapter().getCount());      // 排行先显示5个（加头尾）
		xf.findViewById(R.id.tv_xf_show_all).performClick();
		assertEquals(7 + 2, list.getAdapter().getCount());

		list.performItemClick(null, 1, 0);
		Intent detail = nextStarted(xf);
		assertEquals(PingGuTransDetailInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("xf", detail.getStringExtra("from"));
		assertEquals("朝阳", detail.getStringExtra("district"));
	}

	@Test
	public void theDealTabShowsSecondHandDealsByDayAndDistrict() throws Exception {
		Activity esf = openDealTab();

		assertEquals(ESFTurnoverRecordActivity.class, esf.getClass());
		assertEquals("北京二手房成交", esf.getTitle().toString());
		assertEquals("583", text(esf, R.id.tv_amount));
		assertEquals("环比↓6.23%", text(esf, R.id.tv_amount_rate));
		ListView ranking = (ListView) esf.findViewById(R.id.lv_deal_list);
		assertEquals(4, ranking.getAdapter().getCount());       // 延庆无成交，不列
		assertEquals("11月各区二手房成交排行", text(esf, R.id.tv_deal_list_title));
		SoufunLineGraphView graph = (SoufunLineGraphView) esf.findViewById(R.id.slg_deal_trend);
		waitFor(() -> graph.getGraphView() != null && graph.getGraphView().getSeries().size() == 2);
		assertEquals(30, graph.getValuesMaxLength());
		assertEquals("11-10", graph.getGraphView().getSeries().get(0).values[0].getX().getValue());
		// 点图上可见的第一天（第16个点，2026-11-25），弹出当天的成交
		View plot = graph.getGraphView();
		waitFor(() -> plot.getHeight() > 0);
		plot.draw(new Canvas(Bitmap.createBitmap(plot.getWidth(), plot.getHeight(), Bitmap.Config.ARGB_8888)));
		float x = graph.getVerticalLabelsWidth() + 5, y = plot.getHeight() / 2f;
		plot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		plot.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals(15, graph.getTouchPosition());
		View pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("2026-11-25", ((TextView) pop.findViewById(R.id.tv_time)).getText().toString());
		pop.performClick();                                     // 点弹窗，看该区的成交明细
		assertEquals("esf", nextStarted(esf).getStringExtra("from"));

		RadioGroup toggle = (RadioGroup) esf.findViewById(R.id.rg);
		assertEquals(3, toggle.getChildCount());
		toggle.check(2);                                        // 月
		assertEquals("16204", text(esf, R.id.tv_amount));

		ranking.performItemClick(null, 0, 0);
		Intent detail = nextStarted(esf);
		assertEquals(PingGuTransDetailInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("朝阳", detail.getStringExtra("district"));
	}

	@Test
	public void theDealCardOpensTheDetailsInPinnedYearSections() throws Exception {
		Activity esf = openDealTab();
		esf.findViewById(R.id.ll_deal_card).performClick();
		Activity detail = Screens.open(nextStarted(esf));
		PinnedSectionListView list = (PinnedSectionListView) detail.findViewById(R.id.lv_data);
		waitFor(() -> list.getAdapter() != null);

		assertEquals("北京二手房成交明细", detail.getTitle().toString());
		ListAdapter months = list.getAdapter();
		assertEquals(4 + 2, months.getCount());                 // 2026年 3个月，2025年 1个月
		assertTrue(((PinnedSectionListView.PinnedSectionListAdapter) months).isItemViewTypePinned(months.getItemViewType(0)));
		assertEquals("2026年", ((TextView) months.getView(0, null, list).findViewById(R.id.tv_year)).getText().toString());
		View november = months.getView(1, null, list);
		assertEquals("11月", ((TextView) november.findViewById(R.id.tv_month)).getText().toString());
		assertEquals("↑ 9.6%", ((TextView) november.findViewById(R.id.tv_add)).getText().toString());
		assertEquals("2025年", ((TextView) months.getView(4, null, list).findViewById(R.id.tv_year)).getText().toString());

		((RadioGroup) detail.findViewById(R.id.rg)).check(0);   // 日
		assertEquals("12月09日", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_day)).getText().toString());
	}

	@Test
	public void aDistrictWithoutCardDataShowsNoCityFigures() throws Exception {
		Activity esf = openDealTab();
		assertTrue(esf.findViewById(R.id.tv_amount).isShown());
		Screens.serverAnswers("cloud.example_http_sfservice.jsp__esf_CityDistrictDealInfo.xml",
				"<root><ListInfo><Type>day</Type><DealAmount>暂无数据</DealAmount></ListInfo></root>");

		esf.findViewById(R.id.ll_district_choose).performClick();
		ListView districts = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv_districts);
		int haidian = 0;
		while (!"海淀".equals(districts.getAdapter().getItem(haidian))) {
			haidian++;
		}
		districts.performItemClick(null, haidian, 0);
		waitFor(() -> !esf.findViewById(R.id.ll_deal_card).isShown());
		assertEquals("海淀", text(esf, R.id.tv_district_choose));
		assertFalse(esf.findViewById(R.id.tv_amount).isShown());
		assertFalse(esf.findViewById(R.id.tv_price).isShown());
	}

	@Test
	public void withoutAnAnswerTheDealTabOffersToReload() throws Exception {
		File empty = Files.createTempDirectory("standin").toFile();
		new File(empty, "stubs/responses").mkdirs();
		backendFrom(empty);
		Activity esf = Screens.open(dealTab());
		View reload = esf.findViewById(R.id.ll_no_data);
		waitFor(() -> reload.getVisibility() == View.VISIBLE);

		assertEquals("加载数据失败，请重新加载", ShadowToast.getTextOfLatestToast());
		assertEquals("点击屏幕重新加载", text(esf, R.id.tv_esf_no_data));
		assertEquals(View.GONE, esf.findViewById(R.id.sv_root).getVisibility());
		assertFalse(Screens.text(esf), Screens.text(esf).contains("成交明细")); // 成交卡片在sv_root里，随它隐藏

		backendFrom(null);
		reload.performClick();
		waitFor(() -> "583".equals(text(esf, R.id.tv_amount)));
		assertEquals(View.VISIBLE, esf.findViewById(R.id.sv_root).getVisibility());
		assertFalse(Screens.text(esf).contains("点击屏幕重新加载"));
	}
}
