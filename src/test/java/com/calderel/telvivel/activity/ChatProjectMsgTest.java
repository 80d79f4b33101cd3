package com.calderel.telvivel.activity;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.open;
import static com.pelmetro.KFSCloud.Screens.text;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.pelmetro.KFSCloud.activity.BaseWebActivity;
import com.soufun.chat.comment.R;

import java.net.URLDecoder;
import java.net.URLEncoder;

import android.app.Activity;

import com.telvivel.activity.ChatProjListActivity;
import com.telvivel.command.CommandZBuildingRedPacketMsg;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 楼盘推荐消息：bob 推荐的楼盘在消息列表中显示为[推荐楼盘]，聊天中显示楼盘卡片，点卡片打开楼盘详情网页；从“+”打开楼盘列表推荐一个楼盘给 bob
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1600dp")
public class ChatProjectMsgTest extends ChatTestBase {

	@Test
	public void aRecommendedProjectShowsInTheListAndChatAndOpensItsPage() throws Exception {
		ChatListActivity list = openInTab(openChatTab(), ChatListActivity.class, ChatTabCoustomerListActivity.TAB_MONTH_VIEW);
		String card = "p1;北京;xfb_android;https://img.example/xf/fcgy.jpg;万科翡翠公园;5000;52000元/㎡;;;;https://m.example/xf/fcgy.htm";
		bob.send("{\"command\":\"newhouses\",\"purpose\":\"xfb_house\",\"form\":\"gw:bob\",\"sendto\":\"gw:alice\",\"agentname\":\"bob\",\"message\":\""
				+ URLEncoder.encode(card, "UTF-8") + "\",\"messagekey\":\"kp1\"}");
		waitFor(() -> text(list).contains("[推荐楼盘]"));
		ListView lv = (ListView) list.findViewById(R.id.lv);
		openChatWithBob(lv);
		ChatActivity chat = (ChatActivity) open(nextStarted(list));
		waitFor(() -> text(chat).contains("万科翡翠公园"));
		assertTrue(text(chat), text(chat).contains("置业顾问向您推荐楼盘") && text(chat).contains("52000元/㎡"));
		chat.findViewById(R.id.ll_telvivel_itemdetals).performClick();
		Intent web = nextStarted(chat);
		assertEquals(BaseWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("https://m.example/xf/fcgy.htm", web.getStringExtra("url"));
		assertEquals("推荐楼盘", web.getStringExtra("title"));

		// alice 回推荐一个楼盘：“+”里的推荐楼盘打开楼盘列表，选中的楼盘发给 bob
		tapMore(chat, CommandZBuildingRedPacketMsg.class);
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		ChatProjListActivity projs = Robolectric.buildActivity(ChatProjListActivity.class, pick).setup().get();
		ListView lp = (ListView) projs.findViewById(com.pelmetro.KFSCloud.R.id.lv_chat_proj);
		waitFor(() -> lp.getAdapter().getCount() == 2);
		lp.performItemClick(null, 1, 1);
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(projs).getResultIntent());
		String got = URLDecoder.decode(new JSONObject(bob.receive("newhouses")).getString("message"), "UTF-8");
		assertTrue(got, got.contains(";保利天悦;8000;61000元/㎡;") && got.endsWith("https://m.example/xf/bltw.htm"));
	}
}
