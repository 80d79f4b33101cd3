package com.calderel.telvivel.activity;

import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import com.calderel.telvivel.chatmanager.tools.Tools;
import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.service.SynchImService;
import com.calderel.telvivel.service.ZXPreChat_ChatService;
import com.pelmetro.KFSCloud.Screens;
import com.pelmetro.KFSCloud.SouFunApplication;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import standin.BackendStandIn;
import standin.ChatServerStandIn;

/**
 * 通讯录各界面测试的共同准备：爱丽丝登录、连上聊天服务器替身；其他用户直接连替身
 */
public abstract class ChatContactsTestBase {
	protected final SouFunApplication app = SouFunApplication.getSelf();
	private ServiceController<ZXPreChat_ChatService> service;

	/** 另一个聊天用户，直接连接聊天服务器替身 */
	public static class OtherUser {
		public final Socket socket;
		final BufferedReader in;
		final Writer out;

		public OtherUser(String user, String nickname) throws Exception {
			socket = new Socket("chat.client.example", 8010);
			in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
			send("{\"command\":\"login\",\"form\":\"" + user + "\",\"agentname\":\"" + nickname
					+ "\",\"type\":\"consultant\",\"messagekey\":\"k0\"}");
			receive("login_ret");
		}

		public void send(String line) throws Exception {
			out.write(line + "\n");
			out.flush();
		}

		public String receive(String part) throws Exception {
			String line;
			while ((line = in.readLine()) != null && !line.contains(part)) {
			}
			return line;
		}
	}

	/** 两个替身启动，爱丽丝登录，聊天服务连上聊天服务器替身 */
	public static ServiceController<ZXPreChat_ChatService> logInAlice(SouFunApplication app) throws Exception {
		BackendStandIn.start();
		ChatServerStandIn.start();
		Screens.nextStarted(Screens.logIn("alice", 0)); // 选了账户，主界面不打开；聊天服务已启动
		ServiceController<ZXPreChat_ChatService> service = Robolectric
				.buildService(ZXPreChat_ChatService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		waitFor(() -> service.get().client.getConnectState());
		return service;
	}

	@Before
	public void logInAndConnect() throws Exception {
		// 聊天模块是单例：前一个测试的好友操作管理器（连同它的界面观察者）不留给这个测试
		java.lang.reflect.Field callBacks = ChatManager.class.getDeclaredField("chatSendCallBackManager");
		callBacks.setAccessible(true);
		callBacks.set(ChatManager.getInstance(), null);
		service = logInAlice(app);
	}

	@After
	public void disconnect() {
		app.stopChatService(app);
		service.destroy();
		ChatServerStandIn.stop();
		BackendStandIn.stop();
		ChatTestBase.leaveNothingRunning();
	}

	/** 爱丽丝通过聊天连接发一条请求，如加好友 */
	protected static void send(String command, String... keyValues) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command", command);
		map.put("form", "gw:alice");
		map.put("messagekey", command + System.nanoTime());
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put(keyValues[i], keyValues[i + 1]);
		}
		ChatManager.getInstance().sendSocketMessage(Tools.getJsonForMap(map), command);
	}

	/** 同步通讯录（SynchImService 从聊天服务器取好友、群） */
	protected static void synch() throws Exception {
		Robolectric.buildService(SynchImService.class).create();
	}
}
