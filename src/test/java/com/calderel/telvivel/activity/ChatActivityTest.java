package com.calderel.telvivel.activity;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.open;
import static com.pelmetro.KFSCloud.Screens.text;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.manager.ChatDbManager;
import com.calderel.telvivel.manager.ImDbManager;
import com.calderel.telvivel.widget.EmojiView;
import com.soufun.chat.comment.R;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * 文字聊天：从消息列表打开和 bob 的聊天，看到历史消息，发出输入的文字和表情，收到 bob 的回复；空消息不发；快捷回复面板；
 * 聊天设置里给好友标星、取消星标；聊天窗口底部的客户画像；连着收到的几条消息都按顺序显示
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest extends ChatTestBase {

	@Test
	public void aTypedMessageWithEmojiIsSentAndTheReplyShows() throws Exception {
		ChatActivity chat = openChatWithBobFromTheList();
		assertEquals("标题栏用布局自己的颜色", 0xFF3F4A5D, ((android.graphics.drawable.ColorDrawable)
				chat.findViewById(com.soufun.chat.comment.R.id.rl_head).getBackground()).getColor());
		EditText input = (EditText) chat.findViewById(R.id.et_keywored);
		input.setText("好的，明天见");
		chat.findViewById(R.id.ib_chat_emoji).performClick();
		ViewGroup bottom = chat.findViewById(R.id.rl_bottom);
		EmojiView emoji = (EmojiView) bottom.getChildAt(bottom.getChildCount() - 1);   // 表情面板加在底栏最后
		waitFor(() -> emoji.findViewById(R.id.chat_emoji_grid) != null);
		GridView faces = (GridView) emoji.findViewById(R.id.chat_emoji_grid);
		faces.performItemClick(null, 0, 0);
		assertEquals("好的，明天见[微笑]", input.getText().toString());
		chat.findViewById(R.id.btn_sub).performClick();

		String received = URLDecoder.decode(bob.receive("chat"), "UTF-8");
		assertTrue(received, received.contains("\"gw:alice\"") && received.contains("好的，明天见[微笑]"));
		bob.say("不见不散", "kb2");
		waitFor(() -> text(chat).contains("不见不散"));
		// 会话中：bob 的消息、发出的消息、bob 的回复（客户画像之外）；发出的消息在库中记为已送达
		ListView lv = (ListView) chat.findViewById(R.id.lv);
		StringBuilder shown = new StringBuilder();
		TelviVel sent = null;
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			TelviVel item = (TelviVel) lv.getAdapter().getItem(i);
			if (item.message != null && !"portrait_ret".equals(item.command)) shown.append(item.message).append(';');
			if (item.message != null && item.isComMsg == 0) sent = item;
		}
		assertEquals("明天看房吗;好的，明天见[微笑];不见不散;", shown.toString());
		assertFalse(new ChatDbManager(app).isFail(sent.messagekey));
	}

	@Test
	public void aLongPressedMessageIsCopied() throws Exception {
		ChatActivity chat = openChatWithBobFromTheList();
		ListView lv = (ListView) chat.findViewById(R.id.lv);
		lv.setSelection(0);
		TextView[] message = new TextView[1];
		waitFor(() -> {
			for (int i = 0; i < lv.getChildCount() && message[0] == null; i++) {
				TextView found = lv.getChildAt(i).findViewById(R.id.tv_chatcontent);
				message[0] = found != null && "明天看房吗".equals(found.getText().toString()) ? found : null;
			}
			return message[0] != null;
		});
		message[0].performLongClick();
		View copy = chat.mCopyPopTextAction.getContentView().findViewById(R.id.telvivel_chat_pop_text_op);
		copy.performClick();
		assertEquals("明天看房吗", chat.mTextClipboardManager.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void anEmptyMessageIsNotSent() throws Exception {
		ChatActivity chat = openChatWithBobFromTheList();
		((EditText) chat.findViewById(R.id.et_keywored)).setText("   ");
		chat.findViewById(R.id.btn_sub).performClick();
		assertEquals("不能发送空消息！", ShadowToast.getTextOfLatestToast());
		bob.say("在吗", "kb3");
		waitFor(() -> text(chat).contains("在吗"));
		// 会话中只有 bob 的两条消息
		assertEquals(2, new ChatDbManager(app).getChatsList("gw:alice_gw:bobchat_").size());
	}

	@Test
	public void aLinkInAMessageOpensTheChatWebPage() throws Exception {
		ChatActivity chat = openChatWithBobFromTheList();
		bob.send("{\"command\":\"chat\",\"form\":\"gw:bob\",\"sendto\":\"gw:alice\",\"agentname\":\"bob\",\"message\":\""
				+ URLEncoder.encode("http://www.fang.example/house/1.htm", "UTF-8") + "\",\"msgContent\":\""
				+ URLEncoder.encode("{\"title\":\"和平里两居\",\"pic\":\"\",\"desc\":\"南北通透\"}", "UTF-8") + "\",\"messagekey\":\"kb4\"}");
		waitFor(() -> text(chat).contains("南北通透"));
		ListView lv = (ListView) chat.findViewById(R.id.lv);
		View card = null;
		for (int i = 0; i < lv.getChildCount() && card == null; i++) {
			View found = lv.getChildAt(i).findViewById(R.id.ll_chat_link_info);
			card = found != null && found.getVisibility() == View.VISIBLE ? found : null;
		}
		card.performClick();
		Intent web = nextStarted(chat);
		assertEquals(ChatCommonWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.fang.example/house/1.htm", web.getStringExtra("chatCommonUrl"));
		assertTrue(text(open(web)).contains("和平里两居"));
	}

	@Test
	public void theFastReplyListShowsEachReplyAndARowFillsTheInput() throws Exception {
		ChatActivity chat = openChatWithBobFromTheList();
		ListView replies = chat.findViewById(R.id.lv_chat_fastreply);
		waitFor(() -> replies.getAdapter() != null);
		chat.findViewById(R.id.ib_chat_fastreply).performClick();
		assertTrue(replies.isShown());
		assertEquals("您好，现在方便么？", ((TextView) replies.getAdapter().getView(0, null, replies)).getText().toString());
		replies.performItemClick(null, 0, 0);
		assertEquals("您好，现在方便么？", ((TextView) chat.findViewById(R.id.et_keywored)).getText().toString());
	}

	/** 快捷回复打开时和 onResume 各读一次：手机读偏好慢、两次都读完在后时，每条也只列一次 */
	@Test
	public void eachFastReplyIsListedOnceWhenTheRepliesAreReadLate() throws Exception {
		ChatListActivity list = openInTab(openChatTab(), ChatListActivity.class, ChatTabCoustomerListActivity.TAB_MONTH_VIEW);
		bob.say("明天看房吗", "kb1");
		waitFor(() -> text(list).contains("明天看房吗"));
		openChatWithBob((ListView) list.findViewById(R.id.lv));
		SharedPreferences replies = app.getSharedPreferences("fast_reply", Context.MODE_PRIVATE);
		replies.contains("reply_strings"); // 先读入一次，锁住时界面只等锁
		Field lock = replies.getClass().getDeclaredField("mLock"); // 偏好忙着（如正从存储读入）：界面打开期间读不到
		lock.setAccessible(true);
		ChatActivity chat;
		synchronized (lock.get(replies)) {
			chat = (ChatActivity) open(nextStarted(list));
		}
		ListView lv = chat.findViewById(R.id.lv_chat_fastreply);
		Thread.sleep(200); // 两次读取都已完成
		waitFor(() -> lv.getAdapter() != null);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) shown.append(lv.getAdapter().getItem(i)).append('|');
		assertEquals("您好，现在方便么？|可以留下您的联系方式么？|您的心理价位是多少？喜欢几居呢？|", shown.toString());
	}

	@Test
	public void aFriendIsStarredAndUnstarredInTheChatSettings() throws Exception {
		ChatContactsTestBase.send("addbuddy", "sendto", "gw:bob");
		ChatContactsTestBase.synch();
		waitFor(() -> new ImDbManager(app).isMyContact("gw:bob", "我的好友"));
		ChatActivity chat = openChatWithBobFromTheList();
		chat.findViewById(R.id.iv_header).performClick();
		ChatSettingActivity setting = (ChatSettingActivity) open(nextStarted(chat));
		TextView star = setting.findViewById(R.id.tv_header_right);
		star.performClick();
		waitFor(() -> "标星成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.zxchatstar_settingon, shadowOf(star.getCompoundDrawables()[0]).getCreatedFromResId());
		star.performClick();
		waitFor(() -> "取消星标".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.zxchatstar_settingoff, shadowOf(star.getCompoundDrawables()[0]).getCreatedFromResId());
		new ImDbManager(app).daleteContactByUserName("gw:bob"); // 聊天库在测试之间保留
	}

	@Test
	public void theCustomersPortraitShowsAtTheBottomOfTheChat() throws Exception {
		ChatActivity chat = openChatWithBobFromTheList();
		ListView lv = (ListView) chat.findViewById(R.id.lv);
		ListView portrait = lv.getAdapter().getView(portraitRow(chat), null, lv).findViewById(R.id.lv_portrait);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < portrait.getAdapter().getCount(); i++) {
			View row = portrait.getAdapter().getView(i, null, portrait);
			rows.append(((TextView) row.findViewById(R.id.tv_portrait_name)).getText())
					.append(((TextView) row.findViewById(R.id.tv_portrait_content)).getText()).append('\n');
		}
		assertEquals("关注区域:朝阳、海淀\n关注户型:两居\n最佳致电时间:工作日晚上\n", rows.toString());
	}

	@Test
	public void threeMessagesInABurstAreEachShownInOrder() throws Exception {
		ChatActivity chat = openChatWithBobFromTheList();
		bob.say("一", "kb5");
		bob.say("二", "kb6");
		bob.say("三", "kb7");
		ChatDbManager db = new ChatDbManager(app);
		while (db.getChatsList("gw:alice_gw:bobchat_").size() < 4) Thread.sleep(20); // 三条都已入库，通知还在主线程排队
		ListView lv = (ListView) chat.findViewById(R.id.lv);
		waitFor(() -> lv.getAdapter().getCount() >= 5);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			TelviVel item = (TelviVel) lv.getAdapter().getItem(i);
			if ("chat".equals(item.command)) shown.append(item.message).append(';');
		}
		assertEquals("明天看房吗;一;二;三;", shown.toString());
	}

	/** 发出的消息没收到回执，22 秒内界面暂停又回来（会话重读）：查回执后各行不变，这条消息标为发送失败 */
	@Test
	public void aMessageWithoutReceiptIsMarkedFailedAfterTheChatIsReread() throws Exception {
		ActivityController<ChatActivity> controller = chatWithBob("明天看房吗");
		ChatActivity chat = controller.get();
		service.destroy(); // 聊天连接断了：消息留在待发队列里，没有回执
		((EditText) chat.findViewById(R.id.et_keywored)).setText("好的");
		chat.findViewById(R.id.btn_sub).performClick();
		long sent = System.currentTimeMillis();
		controller.pause().resume();
		ListView lv = (ListView) chat.findViewById(R.id.lv);
		waitFor(() -> lv.getAdapter().getCount() >= 3 && "好的".equals(((TelviVel) lv.getAdapter().getItem(1)).message));
		portraitRow(chat);
		Thread.sleep(Math.max(0, sent + 23000 - System.currentTimeMillis())); // 发出 22 秒后查回执
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Field queue = ChatManager.class.getDeclaredField("socketMessages"); // 待发的消息不留给后面的测试
		queue.setAccessible(true);
		((java.util.Collection<?>) queue.get(ChatManager.getInstance())).clear();
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			TelviVel item = (TelviVel) lv.getAdapter().getItem(i);
			rows.append("chat".equals(item.command) ? item.message : item.command).append(';');
		}
		assertEquals("明天看房吗;好的;report_ret;portrait_ret;", rows.toString());
		assertEquals("2", ((TelviVel) lv.getAdapter().getItem(1)).falg);
	}

	/** 别的会话的禁言通知：打开着的会话不被换掉，也不显示那条通知 */
	@Test
	public void aForbiddenNoticeForAnotherChatLeavesThisChat() throws Exception {
		ChatActivity chat = openChatWithBobFromTheList();
		boolean[] noticed = { false };
		ChatManager.getInstance().getChatMsgManager().addObserver((o, data) ->
				noticed[0] |= data instanceof TelviVel && "forbidden".equals(((TelviVel) data).command));
		ChatContactsTestBase.OtherUser carol = new ChatContactsTestBase.OtherUser("gw:carol", "卡罗");
		carol.send("{\"command\":\"forbidden\",\"form\":\"gw:carol\",\"sendto\":\"gw:alice\",\"message\":\"x\",\"messagekey\":\"kc1\"}");
		waitFor(() -> noticed[0]);
		carol.socket.close();
		new ChatDbManager(app).deleteUserChat("gw:alice_gw:carolchat_"); // 聊天库在测试之间保留
		new ImDbManager(app).daleteContactByUserName("gw:carol");
		assertEquals("gw:alice_gw:bobchat_", chat.chat.user_key);
		ListView lv = (ListView) chat.findViewById(R.id.lv);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			assertFalse(((TelviVel) lv.getAdapter().getItem(i)).messagekey, "kc1_forbidden".equals(((TelviVel) lv.getAdapter().getItem(i)).messagekey));
		}
	}
}
