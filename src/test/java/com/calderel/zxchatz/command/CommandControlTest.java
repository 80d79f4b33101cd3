package com.calderel.zxchatz.command;

import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.calderel.telvivel.activity.ChatTestBase;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.zxchatz.command.basechatitem.BaseChatItemViewChatLeft;
import com.calderel.zxchatz.command.basechatitem.BaseChatItemViewChatRight;
import com.calderel.zxchatz.command.basechatitem.BaseChatItemViewMiddle;
import com.calderel.zxchatz.command.basechatlistitem.BaseChatListItemViewChat;
import com.calderel.zxchatz.command.basechatlistitem.BaseChatListItemViewMiddle;
import com.calderel.zxchatz.command.basechatmessageitem.BaseChatMessageItemViewChat;
import com.telvivel.command.CommandZPush;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 消息命令：每种消息由哪个命令处理、用哪个视图画；聊天不在前台时收到消息发通知
 */
@RunWith(RobolectricTestRunner.class)
public class CommandControlTest extends ChatTestBase {

	private static TelviVel message(String json) throws Exception {
		return new TelviVel(json);
	}

	@Test
	public void eachMessageTypeGoesToItsCommandAndItemViews() throws Exception {
		TelviVel text = message("{\"command\":\"chat\",\"form\":\"gw:bob\",\"sendto\":\"gw:alice\",\"message\":\"hi\"}");
		Command chat = CommandControl.getCommandEntityByCommand(text);
		assertEquals(CommandZChat.class, chat.getClass());
		assertEquals("gw:alice_gw:bobchat_", text.user_key);
		assertEquals(BaseChatItemViewChatLeft.class, chat.getChatActivityItem(text));
		assertEquals(BaseChatListItemViewChat.class, chat.getListActivityItem());
		assertEquals(BaseChatMessageItemViewChat.class, chat.getchatMessageListActivityItem());
		TelviVel sent = message("{\"command\":\"chat\",\"form\":\"gw:alice\",\"sendto\":\"gw:bob\",\"message\":\"hi\"}");
		assertEquals(BaseChatItemViewChatRight.class, CommandControl.getCommandEntityByCommand(sent).getChatActivityItem(sent));

		TelviVel tip = message("{\"command\":\"addbuddy_ret\",\"form\":\"gw:bob\",\"sendto\":\"gw:alice\",\"message\":\"gw:bob,1\"}");
		Command middle = CommandControl.getCommandEntityByCommand(tip);
		assertEquals(CommandZMiddle.class, middle.getClass());
		assertEquals(BaseChatItemViewMiddle.class, middle.getChatActivityItem(tip));
		assertEquals(BaseChatListItemViewMiddle.class, middle.getListActivityItem());

		TelviVel push = message("{\"command\":\"notice\",\"form\":\"gw:bob\",\"sendto\":\"gw:alice\",\"message\":\"x\"}");
		assertEquals(CommandZPush.class, CommandControl.getCommandEntityByCommand(push).getClass());
		assertNull(CommandControl.getCommandEntityByCommand(message("{\"command\":\"unknown\",\"form\":\"gw:bob\"}")));
		// 聊天界面的视图类型：收到的在前，发出的在后，每个命令各一个
		assertEquals(CommandControl.getChatActivityTypeInt(text) + com.calderel.telvivel.comment.manage.ChatManager.getInstance().commandList.size(),
				CommandControl.getChatActivityTypeInt(sent));
	}

	@Test
	public void aMessageArrivingWhileTheChatIsNotOpenRaisesANotification() throws Exception {
		ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 0, null);
		background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(background));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		bob.say("房子还在吗", "kb1");
		waitFor(() -> shadowOf(nm).size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("bob", shadowOf(n).getContentTitle().toString());
		assertEquals("bob:房子还在吗", shadowOf(n).getContentText().toString());
	}
}
