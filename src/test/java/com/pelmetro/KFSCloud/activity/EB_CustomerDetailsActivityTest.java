package com.pelmetro.KFSCloud.activity;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.open;
import static com.pelmetro.KFSCloud.Screens.text;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.activity.xsjl.eb.EB_CustomerDetailsActivity;
import com.pelmetro.KFSCloud.activity.xsjl.eb.EB_CustomerGenjinWebActivity;
import com.pelmetro.KFSCloud.activity.xsjl.eb.EB_CustomerManagerActivity;
import com.pelmetro.KFSCloud.activity.xsjl.eb.EB_FollowUpDetailsActivity;
import com.pelmetro.KFSCloud.activity.zygw.ZYGW_CustomerManagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.BackendStandIn;

/** 电商客户列表点一个客户：详情（电话、来源、关注、认购、通话记录），打电话经外呼拨虚拟号，点认购打开它的跟进详情，语音跟进点开播放；置业顾问添加跟进的网页只在跟进站内打开链接，经 app 接口弹的提示能显示 */
@RunWith(RobolectricTestRunner.class)
public class EB_CustomerDetailsActivityTest {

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
	public void detailsTheOutboundCallAndTheOrdersFollowUps() throws Exception {
		EB_CustomerManagerActivity list = Robolectric.buildActivity(EB_CustomerManagerActivity.class).setup().get();
		ListView lv = list.findViewById(R.id.lv_detail);
		waitFor(() -> text(list).contains("137****0301"));
		while (nextStarted(list) != null) {
			// 登录后打开的主界面
		}
		for (int i = 0; i < lv.getAdapter().getCount(); i++) { // 下拉刷新的头之后第一个客户
			View row = lv.getAdapter().getView(i, null, lv);
			if (textOf(row).contains("137****0301")) {
				row.performClick();
				break;
			}
		}
		Intent intent = nextStarted(list);
		assertEquals(EB_CustomerDetailsActivity.class.getName(), intent.getComponent().getClassName());
		Activity details = open(intent);
		waitFor(() -> text(details).contains("电商云·房天下APP"));
		String shown = text(details);
		assertTrue(shown, shown.contains("137****0301"));
		assertTrue(shown, shown.contains("通话成功"));
		assertTrue(shown, shown.contains("朝阳 望京"));
		assertTrue(shown, shown.contains("600-700万"));
		ListView calls = details.findViewById(R.id.lv_record);
		String call = textOf(calls.getAdapter().getView(0, null, calls));
		assertTrue(call, call.contains("400呼入\n结果：已接通\n186s\n2026-12-06 11:02:10"));
		details.findViewById(R.id.ll_cd_bottom_call).performClick();    // 外呼，拨客户的虚拟号
		waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
		assertEquals("tel:17088880439", nextStarted(details).getDataString());

		ListView orders = details.findViewById(R.id.lv_order_record);
		View order = orders.getAdapter().getView(0, null, orders);
		assertTrue(textOf(order), textOf(order).contains("翠湖天地\n2026-12-08 15:30\n已认购"));
		order.findViewById(R.id.rl_cd_item_order).performClick();
		Intent followUps = nextStarted(details);
		assertEquals(EB_FollowUpDetailsActivity.class.getName(), followUps.getComponent().getClassName());
		Activity genjin = open(followUps);
		ListView lvGenjin = genjin.findViewById(R.id.lv_genjin);
		waitFor(() -> lvGenjin.getAdapter().getCount() == 3);
		assertFalse(text(genjin), text(genjin).contains("添加跟进")); // 呼叫、添加跟进只在置业顾问的跟进详情里
		String first = textOf(lvGenjin.getAdapter().getView(0, null, lvGenjin));
		assertTrue(first, first.contains("认购") && first.contains("操作人：李伟") && first.contains("客户认购12号楼1单元1802"));

		// 语音跟进：点开下载后播放，图标随播放变化，再点停下
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		EB_FollowUpDetailsActivity followUp = (EB_FollowUpDetailsActivity) genjin;
		View voice = lvGenjin.getAdapter().getView(2, null, lvGenjin).findViewById(R.id.ll_voice_play);
		voice.performClick();
		ImageView icon = voice.findViewById(R.id.iv_voice);
		waitFor(() -> followUp.voiceDecoder != null && icon.getDrawable() != null);
		assertEquals(R.drawable.xfb_yuyind01, shadowOf(icon.getDrawable()).getCreatedFromResId());
		voice.performClick();
		assertEquals(null, followUp.voiceDecoder);
	}

	@Test
	public void theConsultantsFollowUpPageKeepsToItsSiteAndAlertsFromTheBridge() throws Exception {
		// 置业顾问的客户列表打开电商客户，认购的跟进详情里添加跟进
		ZYGW_CustomerManagerActivity list = Robolectric.buildActivity(ZYGW_CustomerManagerActivity.class).setup().get();
		ListView lv = list.findViewById(R.id.lv_detail);
		waitFor(() -> text(list).contains("139****0202"));
		lv.getAdapter().getView(2, null, lv).performClick();
		Activity details = open(nextStarted(list));
		waitFor(() -> text(details).contains("电商云·房天下APP"));
		ListView orders = details.findViewById(R.id.lv_order_record);
		orders.getAdapter().getView(0, null, orders).findViewById(R.id.rl_cd_item_order).performClick();
		Activity followUps = open(nextStarted(details));
		ListView lvGenjin = followUps.findViewById(R.id.lv_genjin);
		waitFor(() -> lvGenjin.getAdapter().getCount() == 3);
		followUps.findViewById(R.id.tv_cd_bottom_addgenjin).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_normal_genjin).performClick();
		Intent intent = nextStarted(followUps);
		assertEquals(EB_CustomerGenjinWebActivity.class.getName(), intent.getComponent().getClassName());

		Activity genjin = open(intent);
		String page = AppBridgeWebPagesTest.linksStayOnTheSite(genjin, genjin.findViewById(R.id.wv),
				"https://m.crm-portal.example/CustomerFollowUp/Report.html?ordersource=3"); // 跟进站内的链接照常在本页打开
		assertTrue(page, page.startsWith("https://m.crm-portal.example/CustomerFollowUp/FollowUp.html?ordersource=3&"));
		AppBridgeWebPagesTest.alertFromTheBridgeThreadIsShown(genjin.findViewById(R.id.wv));
	}

	private static String textOf(View view) {
		StringBuilder out = new StringBuilder();
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(textOf(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}
}
