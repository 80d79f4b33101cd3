package com.calderel.telvivel.activity;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.open;
import static com.pelmetro.KFSCloud.Screens.text;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.zxchatz.command.CommandZMap;
import com.soufun.chat.comment.R;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * 位置消息：在和 bob 的聊天里从“+”打开位置，搜到一个地点发给 bob；
 * 点开收到的位置看地址，再看街景；没有定位时发出地图的中心
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1600dp")
public class ChatLocationTest extends ChatTestBase {

	private org.robolectric.android.controller.ActivityController<ChatActivity> chatScreen;

	@After
	public void noLocation() {
		if (chatScreen != null) chatScreen.pause().stop().destroy();
		System.clearProperty("baidu.location");
		System.clearProperty("baidu.location.city");
	}

	@Test
	public void aPickedPlaceIsSentAndAReceivedOneOpensWithItsStreetView() throws Exception {
		bob.socket.setSoTimeout(20000);
		// 手机的定位（替身的设置）
		System.setProperty("baidu.location", "39.98765,116.47321");
		System.setProperty("baidu.location.city", "北京市");
		chatScreen = chatWithBob("你在哪儿？");
		ChatActivity chat = chatScreen.get();
		tapMore(chat, CommandZMap.class);
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		MapSendActivity map = Robolectric.buildActivity(MapSendActivity.class, pick).setup().get();
		ListView nearby = (ListView) map.findViewById(R.id.sendmap_list);
		waitFor(() -> nearby.getAdapter().getCount() > 0);
		((EditText) map.findViewById(R.id.et_search)).setText("望京SOHO");
		ListView found = (ListView) map.findViewById(R.id.sendmap_searchlist);
		waitFor(() -> found.getAdapter().getCount() == 1);
		found.performItemClick(null, 0, 0);
		waitFor(() -> "望京SOHO".equals(((PoiInfo) nearby.getAdapter().getItem(0)).name));
		map.findViewById(R.id.tv_header_right).performClick(); // 标题栏的“发送”
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(map).getResultIntent());

		ListView talk = (ListView) chat.findViewById(R.id.lv);
		TelviVel sent = (TelviVel) talk.getAdapter().getItem(talk.getAdapter().getCount() - 1);
		waitFor(() -> sent.msgContent != null && sent.msgContent.contains("pic")); // 地图截图已上传
		JSONObject got = new JSONObject(bob.receive("\"location\""));
		assertEquals("116.47321;39.98765", URLDecoder.decode(got.getString("message"), "UTF-8"));
		JSONObject content = new JSONObject(URLDecoder.decode(got.getString("msgContent"), "UTF-8"));
		assertEquals("望京SOHO;北京市望京SOHO", content.getString("title"));
		assertTrue(content.getString("pic").startsWith("https://chatclient.example/file/"));

		// bob 把这个位置发回来：点开看地址和街景
		bob.send("{\"command\":\"location\",\"form\":\"gw:bob\",\"sendto\":\"gw:alice\",\"agentname\":\"bob\",\"message\":\""
				+ URLEncoder.encode("116.47321;39.98765", "UTF-8") + "\",\"msgContent\":\""
				+ URLEncoder.encode(content.toString(), "UTF-8") + "\",\"messagekey\":\"kl2\"}");
		waitFor(() -> "kl2".equals(((TelviVel) talk.getAdapter()
				.getItem(talk.getAdapter().getCount() - 1)).messagekey));
		talk.getChildAt(talk.getChildCount() - 1).findViewById(R.id.mmiv_img).performClick();
		Activity read = open(nextStarted(chat));
		assertTrue(text(read), read instanceof MapReadActivity && text(read).contains("望京SOHO\n北京市望京SOHO"));
		read.findViewById(R.id.mapread_street).performClick();
		Intent street = nextStarted(read);
		assertEquals("39.98765,116.47321", street.getDoubleExtra("lat", 0) + "," + street.getDoubleExtra("lng", 0));
		Activity pano = open(street);
		assertTrue(pano instanceof LBSShowPanoAcitivy && text(pano).contains("街景"));
		// 没有百度KEY：授权检查报告失败
		assertEquals("百度地图KEY验证失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withNoFixTheMapsCentreIsSent() throws Exception {
		bob.socket.setSoTimeout(20000);
		chatScreen = chatWithBob("你在哪儿？");
		ChatActivity chat = chatScreen.get();
		tapMore(chat, CommandZMap.class);
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		MapSendActivity map = Robolectric.buildActivity(MapSendActivity.class, pick).setup().get();
		map.findViewById(R.id.tv_header_right).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast(), map.isFinishing());
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(map).getResultIntent());
		ListView talk = (ListView) chat.findViewById(R.id.lv);
		TelviVel sent = (TelviVel) talk.getAdapter().getItem(talk.getAdapter().getCount() - 1);
		waitFor(() -> sent.msgContent != null && sent.msgContent.contains("pic")); // 地图截图已上传
		JSONObject got = new JSONObject(bob.receive("\"location\""));
		assertEquals("116.404;39.915", URLDecoder.decode(got.getString("message"), "UTF-8"));
		assertTrue(URLDecoder.decode(got.getString("msgContent"), "UTF-8").contains("附近没有热点"));
	}
}
