package com.calderel.telvivel.service;

import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calderel.telvivel.activity.ChatContactsTestBase;
import com.calderel.telvivel.activity.ChatContactsTestBase.OtherUser;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.chatmanager.tools.Tools;
import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.entity.ImChatGroup;
import com.calderel.telvivel.manager.ImDbManager;
import com.calderel.telvivel.module.SocketMsgObervableManager;
import com.pelmetro.KFSCloud.SouFunApplication;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import standin.BackendStandIn;
import standin.ChatServerStandIn;

/**
 * 聊天连接：登录后启动聊天服务，连接聊天服务器替身，收发消息，同步联系人和群
 */
@RunWith(RobolectricTestRunner.class)
public class ZXPreChat_ChatServiceTest {
	private final SouFunApplication app = SouFunApplication.getSelf();
	private ServiceController<ZXPreChat_ChatService> service;

	@Before
	public void setUp() throws Exception {
		service = ChatContactsTestBase.logInAlice(app);
	}

	@After
	public void tearDown() {
		app.stopChatService(app);
		service.destroy();
		ChatServerStandIn.stop();
		BackendStandIn.stop();
	}

	@Test
	public void messagesArriveAndAreSentThroughTheConnection() throws Exception {
		final List<Object> arrived = new CopyOnWriteArrayList<Object>();
		SocketMsgObervableManager.getInstance().getObservable().addObserver((o, msg) -> arrived.add(msg));
		OtherUser bob = new OtherUser("gw:bob", "bob");

		bob.send("{\"command\":\"chat\",\"form\":\"gw:bob\",\"sendto\":\"gw:alice\",\"message\":\""
				+ URLEncoder.encode("你好", "UTF-8") + "\",\"messagekey\":\"kb1\"}");
		waitFor(() -> arrived.stream().anyMatch(m -> String.valueOf(m).contains("\"kb1\"")));
		TelviVel chat = new TelviVel((String) arrived.stream().filter(m -> String.valueOf(m).contains("\"kb1\"")).findFirst().get());
		assertEquals("你好", chat.message);

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command", "chat");
		map.put("form", "");
		map.put("sendto", "gw:bob");
		map.put("message", "hi bob");
		map.put("messagekey", "ka1");
		ChatManager.getInstance().sendSocketMessage(Tools.getJsonForMap(map), "chat");
		String received = bob.receive("ka1");
		assertTrue(received, received.contains("gw%3Aalice") && received.contains("hi+bob"));
	}

	@Test
	public void synchImServiceStoresTheGroupsTheServerKnows() throws Exception {
		OtherUser bob = new OtherUser("gw:bob", "bob");
		bob.send("{\"command\":\"batchInviteCreate\",\"form\":\"gw:bob\",\"message\":\"" + URLEncoder.encode("项目群", "UTF-8")
				+ "\",\"msgContent\":\"gw%3Aalice\",\"messagekey\":\"kg1\"}");
		final String group = bob.receive("batchInviteCreate_ret").replaceAll(".*\"houseid\":\"([0-9]+)\".*", "$1");

		Robolectric.buildService(SynchImService.class).create();
		final ImDbManager db = new ImDbManager(app);
		waitFor(() -> db.getChatGroupByID(group) != null && db.getChatGroupByID(group).name != null);
		ImChatGroup stored = db.getChatGroupByID(group);
		assertEquals("项目群", stored.name);
	}

	@Test
	public void aServiceStartedWithNoUserLoggedInStopsItself() {
		app.stopChatService(app);
		new ConnectionChangeReceiver().onReceive(app, new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		ServiceController<ZXPreChat_ChatService> restarted = Robolectric
				.buildService(ZXPreChat_ChatService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		assertNull(restarted.get().client);
		assertTrue(shadowOf(restarted.get()).isStoppedBySelf());
	}
}
