package com.calderel.telvivel.activity;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.text;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TabHost;

import com.calderel.telvivel.manager.ChatDbManager;
import com.calderel.telvivel.service.ZXPreChat_ChatService;
import com.pelmetro.KFSCloud.Screens;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.activity.MainTabActivity;

import java.net.URLEncoder;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import standin.BackendStandIn;
import standin.ChatServerStandIn;

/**
 * 聊天测试的起点：alice 登录、聊天服务连上聊天服务器替身；bob 是直接连到替身的另一个聊天用户
 */
public abstract class ChatTestBase {
	protected final SouFunApplication app = SouFunApplication.getSelf();
	protected ServiceController<ZXPreChat_ChatService> service;
	protected Bob bob;

	/** 另一个聊天用户 */
	protected static class Bob extends ChatContactsTestBase.OtherUser {
		Bob() throws Exception {
			this("gw:bob");
		}

		/** 以另一个聊天用户名连上（如问答服务） */
		Bob(String user) throws Exception {
			super(user, user.substring(user.indexOf(':') + 1));
		}

		/** 给 alice 发一条文字消息 */
		public void say(String text, String key) throws Exception {
			send("{\"command\":\"chat\",\"form\":\"gw:bob\",\"sendto\":\"gw:alice\",\"agentname\":\"bob\",\"message\":\""
					+ URLEncoder.encode(text, "UTF-8") + "\",\"messagekey\":\"" + key + "\"}");
		}
	}

	@Before
	public void logInAndConnect() throws Exception {
		service = ChatContactsTestBase.logInAlice(app);
		// 之前测试留下的界面还观察着消息（没有销毁）：去掉它们
		com.calderel.telvivel.comment.manage.ChatManager.getInstance().getChatMsgManager().deleteObservers();
		com.calderel.telvivel.module.SocketMsgObervableManager.getInstance().getObservable().deleteObservers();
		bob = new Bob();
		// 聊天库在一次运行中一直打开着：去掉之前测试留下的会话
		new ChatDbManager(app).deleteUserChat("gw:alice_gw:bobchat_");
	}

	@After
	public void disconnect() throws Exception {
		bob.socket.close();
		service.destroy();
		ChatServerStandIn.stop();
		BackendStandIn.stop();
		leaveNothingRunning();
	}

	/** 测试留下的聊天界面不再收消息；它们发消息后 22 秒查回执，下个测试删掉会话后会报"发送失败"到别的测试里：停掉 */
	static void leaveNothingRunning() {
		com.calderel.telvivel.comment.manage.ChatManager.getInstance().getChatMsgManager().deleteObservers();
		com.calderel.telvivel.module.SocketMsgObervableManager.getInstance().getObservable().deleteObservers();
		com.calderel.telvivel.eventbus.EventBus.map.clear();
		for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			StackTraceElement[] s = t.getValue(); // 只停界面自己开的、正在 sleep 的线程：Thread.run -> ChatActivity$n.run -> sleep
			int n = s.length;
			if (n >= 3 && s[n - 2].getClassName().startsWith(ChatActivity.class.getName() + "$")
					&& java.util.Arrays.stream(s).anyMatch(e -> e.getMethodName().startsWith("sleep"))) {
				t.getKey().interrupt();
			}
		}
	}

	/** 主界面的聊天标签（标签的界面由 TabHost 打开，这里按标签的 intent 打开） */
	protected ChatTabCoustomerListActivity openChatTab() throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
		return (ChatTabCoustomerListActivity) Robolectric
				.buildActivity(ChatTabCoustomerListActivity.class, Screens.tabIntent(host, "chat")).setup().get();
	}

	/** 聊天标签中的一个标签界面（父界面为聊天标签） */
	protected <T extends Activity> T openInTab(ChatTabCoustomerListActivity tab, Class<T> screen, String tag)
			throws Exception {
		ActivityController<T> controller = Robolectric.buildActivity(screen, Screens.tabIntent(tab.getTabHost(), tag));
		shadowOf(controller.get()).setParent(tab);
		return controller.setup().get();
	}

	/** 点开消息列表中的一行（列表最前面是小秘书、智能客服这些固定的行） */
	protected static void openRow(android.widget.ListView lv, java.util.function.Predicate<com.calderel.telvivel.chatmanager.tools.TelviVel> which) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			if (item instanceof com.calderel.telvivel.chatmanager.tools.TelviVel
					&& which.test((com.calderel.telvivel.chatmanager.tools.TelviVel) item)) {
				lv.performItemClick(lv.getChildAt(i - lv.getFirstVisiblePosition()), i, i);
				return;
			}
		}
		throw new AssertionError("no such row");
	}

	/** 点开与 bob 的会话 */
	protected static void openChatWithBob(android.widget.ListView lv) {
		openRow(lv, c -> "gw:bob".equals(c.tousername));
	}

	/** 从消息列表点开 bob 的会话 */
	protected ChatActivity openChatWithBobFromTheList() throws Exception {
		ChatListActivity list = openInTab(openChatTab(), ChatListActivity.class, ChatTabCoustomerListActivity.TAB_MONTH_VIEW);
		bob.say("明天看房吗", "kb1");
		waitFor(() -> text(list).contains("明天看房吗"));
		openChatWithBob((android.widget.ListView) list.findViewById(com.soufun.chat.comment.R.id.lv));
		ChatActivity chat = (ChatActivity) Screens.open(nextStarted(list));
		waitFor(() -> text(chat).contains("明天看房吗"));
		portraitRow(chat);
		return chat;
	}

	/** 手机相册（媒体库）：查询时给出 rows 中的各行 */
	public static class Album extends android.content.ContentProvider {
		static final java.util.ArrayList<Object[]> rows = new java.util.ArrayList<Object[]>();

		@Override public boolean onCreate() { return true; }
		@Override public android.database.Cursor query(android.net.Uri uri, String[] p, String s, String[] a, String o) {
			android.database.MatrixCursor c = new android.database.MatrixCursor(p);
			for (Object[] row : rows) c.addRow(row);
			return c;
		}
		@Override public String getType(android.net.Uri uri) { return null; }
		@Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) { return null; }
		@Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
		@Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
	}

	/** 相册里只有这一项（各列按相册界面查询的顺序） */
	protected static void album(Object... row) {
		Album.rows.clear();
		Album.rows.add(row);
		Robolectric.setupContentProvider(Album.class, android.provider.MediaStore.AUTHORITY);
	}

	/** 媒体消息的起点：存储卡在（缓存目录在这次测试的存储卡上），bob 说了 bobSays，从消息列表打开和 bob 的聊天 */
	protected ActivityController<ChatActivity> chatWithBob(String bobSays) throws Exception {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setDeviceId("860000000000001");
		java.lang.reflect.Field cache = com.calderel.telvivel.chatmanager.tools.ChatFileCacheManager.class.getDeclaredField("chatImgCache");
		cache.setAccessible(true);
		cache.set(null, null);
		ChatListActivity list = openInTab(openChatTab(), ChatListActivity.class, ChatTabCoustomerListActivity.TAB_MONTH_VIEW);
		bob.say(bobSays, "kb1");
		waitFor(() -> text(list).contains(bobSays));
		openChatWithBob((android.widget.ListView) list.findViewById(com.soufun.chat.comment.R.id.lv));
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, nextStarted(list)).setup();
		portraitRow(chat.get());
		return chat;
	}

	/** 等到和 bob 的聊天底部加上客户画像（打开聊天后另外取来），返回它在会话中的位置：之后的消息都排在它后面 */
	protected static int portraitRow(ChatActivity chat) throws Exception {
		android.widget.ListView lv = (android.widget.ListView) chat.findViewById(com.soufun.chat.comment.R.id.lv);
		int[] row = { -1 };
		waitFor(() -> {
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				if ("portrait_ret".equals(((com.calderel.telvivel.chatmanager.tools.TelviVel) lv.getAdapter().getItem(i)).command)) row[0] = i;
			}
			return row[0] >= 0;
		});
		return row[0];
	}

	/** 聊天的“+”面板里点 command 这一功能（按页找到它的格子），返回它的命令 */
	protected static com.calderel.zxchatz.command.Command tapMore(ChatActivity chat, Class<?> command) {
		int p = 0;
		while (!command.isInstance(com.calderel.zxchatz.command.CommandControl.getCommandEntityByPositonForChatActivityGrid(p))) p++;
		int pageSize = com.calderel.telvivel.comment.manage.ChatManager.getInstance().getChatInterFaces().getchatActivityGridViewItemCount();
		chat.findViewById(com.soufun.chat.comment.R.id.ib_chat_add).performClick();
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) chat.findViewById(com.soufun.chat.comment.R.id.my_mroe_type_view_pager);
		((android.widget.GridView) pager.getAdapter().instantiateItem(pager, p / pageSize)).performItemClick(null, p % pageSize, p);
		return com.calderel.zxchatz.command.CommandControl.getCommandEntityByPositonForChatActivityGrid(p);
	}
}
