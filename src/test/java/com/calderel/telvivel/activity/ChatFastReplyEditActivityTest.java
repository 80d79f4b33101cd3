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

import com.soufun.chat.comment.R;

import java.net.URLDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * 快捷回复：从聊天进入快捷回复编辑，看到并修改自动回复；添加（超过120字的被拒绝）、编辑、删除，回到聊天选一条发给 bob
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFastReplyEditActivityTest extends ChatTestBase {

	/** 聊天里的"添加快捷回复"打开快捷回复编辑 */
	private static ChatFastReplyEditActivity openReplies(ChatActivity chat) throws Exception {
		chat.findViewById(R.id.tv_chat_add_fastreply).performClick();
		return (ChatFastReplyEditActivity) open(nextStarted(chat));
	}

	@Test
	public void theAutoReplyIsShownAndChanged() throws Exception {
		ChatActivity chat = openChatWithBobFromTheList();
		ChatFastReplyEditActivity replies = openReplies(chat);
		waitFor(() -> text(replies).contains("自动回复\n您好，我现在不方便回复，稍后联系您"));
		replies.findViewById(R.id.telvivel_auto_replay).performClick();
		FastRpEditActivity edit = (FastRpEditActivity) open(nextStarted(replies));
		((EditText) edit.findViewById(R.id.dialog_reply_et)).setText("正在开会，稍后回复您");
		edit.findViewById(R.id.fastrp_switch_im).performClick();   // 开启
		edit.findViewById(R.id.ll_header_right).performClick();
		waitFor(() -> edit.isFinishing());
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

		ChatFastReplyEditActivity again = openReplies(chat);
		waitFor(() -> text(again).contains("自动回复\n正在开会，稍后回复您"));
	}

	@Test
	public void repliesAreAddedEditedDeletedAndOneIsSent() throws Exception {
		ChatActivity chat = openChatWithBobFromTheList();
		ChatFastReplyEditActivity replies = openReplies(chat);
		assertTrue(text(replies), text(replies).contains("您好，现在方便么？"));

		replies.findViewById(R.id.chat_fast_reply_btn_add).performClick();
		Intent addIntent = nextStarted(replies);
		FastRpEditActivity add = (FastRpEditActivity) open(addIntent);
		EditText input = add.findViewById(R.id.dialog_reply_et);
		input.setText(new String(new char[121]).replace('\0', '好'));
		add.findViewById(R.id.ll_header_right).performClick();
		assertEquals("您设置的快捷回复不规范", ShadowToast.getTextOfLatestToast());
		input.setText("周末有团购优惠");
		add.findViewById(R.id.ll_header_right).performClick();
		shadowOf(replies).receiveResult(addIntent, Activity.RESULT_OK,
				shadowOf(add).getResultIntent());

		// 编辑第二条（原第一条），删除最后一条
		ListView items = replies.findViewById(R.id.telvivel_edit_fast_reply_lv);
		items.getAdapter().getView(1, null, items).findViewById(R.id.telvivel_edit_fast_reply_ll1).performClick();
		ListView menu = replies.bottomPopWindow.getContentView().findViewById(R.id.bottom_pop_lv);
		menu.performItemClick(null, 0, 0);
		Intent editIntent = shadowOf(replies).getNextStartedActivity();
		FastRpEditActivity edit = (FastRpEditActivity) open(editIntent);
		assertEquals("您好，现在方便么？", ((EditText) edit.findViewById(R.id.dialog_reply_et)).getText().toString());
		((EditText) edit.findViewById(R.id.dialog_reply_et)).setText("您好，今天方便么？");
		edit.findViewById(R.id.ll_header_right).performClick();
		shadowOf(replies).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		items.getAdapter().getView(3, null, items).findViewById(R.id.telvivel_edit_fast_reply_ll1).performClick();
		menu = replies.bottomPopWindow.getContentView().findViewById(R.id.bottom_pop_lv);
		menu.performItemClick(null, 1, 1);
		assertEquals("周末有团购优惠|您好，今天方便么？|可以留下您的联系方式么？", app.getSharedPreferences("fast_reply", 0)
				.getString("reply_strings", ""));

		// 回到聊天界面：重新显示时读取快捷回复
		java.lang.reflect.Method onResume = ChatActivity.class.getDeclaredMethod("onResume");
		onResume.setAccessible(true);
		onResume.invoke(chat);
		chat.findViewById(R.id.ib_chat_fastreply).performClick();
		ListView shortcuts = chat.findViewById(R.id.lv_chat_fastreply);
		waitFor(() -> shortcuts.getAdapter() != null && shortcuts.getAdapter().getCount() == 4);
		shortcuts.performItemClick(null, 0, 0);
		chat.findViewById(R.id.btn_sub).performClick();
		String received = URLDecoder.decode(bob.receive("chat"), "UTF-8");
		assertTrue(received, received.contains("周末有团购优惠"));
	}
}
