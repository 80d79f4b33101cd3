package com.calderel.telvivel.activity;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.open;
import static com.pelmetro.KFSCloud.Screens.text;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calderel.telvivel.manager.ImDbManager;
import com.pelmetro.KFSCloud.R;
import com.telvivel.activity.ChatUserDetailDataActivity;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendStandIn;

/**
 * 黑名单和临时客户：列出、打开资料、移出黑名单；临时客户是聊过天但不是好友的人（getRecentContacts），取不到时已存的不删
 */
@RunWith(RobolectricTestRunner.class)
public class ChatAdressBlackListActivityTest extends ChatContactsTestBase {

	@Test
	public void blackListAndTemporaryCustomersAreListedOpenedAndRemoved() throws Exception {
		new OtherUser("gw:bob", "Bob");
		OtherUser carol = new OtherUser("gw:carol", "卡罗");
		send("addbuddy", "sendto", "gw:bob");
		send("movetoteam", "sendto", "gw:bob", "message", "黑名单");
		synch();
		ImDbManager db = new ImDbManager(app);
		// 同步先存好友行，再另取昵称：等昵称到了再开黑名单（它只在打开时读一次库）
		waitFor(() -> db.getListBlackContact().size() == 1 && "Bob".equals(db.getListBlackContact().get(0).nickname));

		ChatAdressBlackListActivity black = Robolectric.buildActivity(ChatAdressBlackListActivity.class).setup().get();
		waitFor(() -> text(black).contains("Bob"));
		ListView blackList = black.findViewById(R.id.lv_blacklist);
		blackList.performItemClick(null, 0, 0);
		Intent opened = nextStarted(black);
		assertEquals("gw:bob", opened.getStringExtra("agentName"));

		ChatUserDetailDataActivity detail = (ChatUserDetailDataActivity) open(opened);
		waitFor(() -> "取消黑名单".equals(textOf(detail, R.id.tv_jiahei)));
		detail.onClick(jiahei(detail));
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> db.getListBlackContact().isEmpty());

		carol.send("{\"command\":\"chat\",\"form\":\"gw:carol\",\"sendto\":\"gw:alice\",\"message\":\""
				+ URLEncoder.encode("请问还有房吗", "UTF-8") + "\",\"messagekey\":\"kc1\"}");
		carol.receive("messagekey=kc1");
		ChatAdressTemporaryCustomersActivity temporary = Robolectric.buildActivity(ChatAdressTemporaryCustomersActivity.class)
				.setup().get();
		waitFor(() -> text(temporary).contains("卡罗"));
		assertTrue(text(temporary), text(temporary).contains("今天"));
		((ListView) temporary.findViewById(R.id.lv_TemporaryCustomers)).performItemClick(null, 0, 0);
		assertEquals("gw:carol", nextStarted(temporary).getStringExtra("agentName"));
	}

	/** 再取最近联系人失败时（聊天的 HTTP 接口不回答）：上次存下的最近联系人不删，仍列出 */
	@Test
	public void storedTemporaryCustomersStayWhenTheListCannotBeFetched() throws Exception {
		OtherUser carol = new OtherUser("gw:carol", "卡罗");
		carol.send("{\"command\":\"chat\",\"form\":\"gw:carol\",\"sendto\":\"gw:alice\",\"message\":\""
				+ URLEncoder.encode("请问还有房吗", "UTF-8") + "\",\"messagekey\":\"kc1\"}");
		carol.receive("messagekey=kc1");
		Robolectric.buildActivity(ChatAdressTemporaryCustomersActivity.class).setup();
		Dialog first = ShadowDialog.getLatestDialog();
		waitFor(() -> !first.isShowing()); // 取到了，存入库
		BackendStandIn.setHostHandler("chatclient.example", null); // 之后请求得到 404
		ChatAdressTemporaryCustomersActivity temporary = Robolectric.buildActivity(ChatAdressTemporaryCustomersActivity.class)
				.setup().get();
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		assertTrue("库中仍存着卡罗", new ImDbManager(app).getAllImRecentContact().stream().anyMatch(c -> "gw:carol".equals(c.userName)));
		waitFor(() -> text(temporary).contains("卡罗"));
	}

	private static View jiahei(ChatUserDetailDataActivity detail) throws Exception {
		java.lang.reflect.Field f = ChatUserDetailDataActivity.class.getDeclaredField("ll_jiahei");
		f.setAccessible(true);
		return (View) f.get(detail);
	}

	private static String textOf(ChatUserDetailDataActivity detail, int id) throws Exception {
		java.lang.reflect.Field f = ChatUserDetailDataActivity.class.getDeclaredField("tv_jiahei");
		f.setAccessible(true);
		return ((TextView) f.get(detail)).getText().toString();
	}
}
