package com.calderel.telvivel.activity;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.open;
import static com.pelmetro.KFSCloud.Screens.text;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soufun.chat.comment.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * 聊天标签的消息列表：收到的消息出现在列表中（最后一条消息、未读数）；网络断开时显示网络错误入口；
 * 标签的标题栏（搜索、“+”菜单）；搜索好友没有结果时说没有搜索结果；长按会话的查看、删除
 */
@RunWith(RobolectricTestRunner.class)
public class ChatListActivityTest extends ChatTestBase {

	@Test
	public void aMessageFromTheChatServerShowsUpInTheList() throws Exception {
		ChatListActivity list = openInTab(openChatTab(), ChatListActivity.class, ChatTabCoustomerListActivity.TAB_MONTH_VIEW);
		// 还没有会话：只有小秘书、智能客服这些固定的行
		assertTrue(text(list), text(list).contains("工作台小秘书") && !text(list).contains("bob"));

		bob.say("明天看房吗", "kb1");
		bob.say("在售楼处等你", "kb2");
		waitFor(() -> text(list).contains("在售楼处等你"));
		String shown = text(list);
		// 名字、时间、最后一条消息、未读数
		assertTrue(shown, shown.contains("bob\n") && shown.contains("在售楼处等你\n2\n") && !shown.contains("您暂时没有消息"));
	}

	@Test
	public void withTheNetworkDownTheListShowsTheNetworkErrorEntry() throws Exception {
		ChatListActivity list = openInTab(openChatTab(), ChatListActivity.class, ChatTabCoustomerListActivity.TAB_MONTH_VIEW);
		View error = list.findViewById(R.id.error_view);
		assertEquals(View.GONE, error.getVisibility());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> error.getVisibility() == View.VISIBLE);
		list.findViewById(R.id.btn_detail).performClick();
		assertEquals(NetErrorActivity.class.getName(), nextStarted(list).getComponent().getClassName());
	}

	@Test
	public void theChatTabShowsItsHeaderWithSearchAndTheMenu() throws Exception {
		ChatTabCoustomerListActivity tab = openChatTab();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.header_bar).getVisibility());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_header_right).getVisibility());
		tab.findViewById(R.id.ll_header_right2).performClick();
		assertEquals(ChatSearchFriendsActivity.class.getName(), nextStarted(tab).getComponent().getClassName());
	}

	@Test
	public void aFriendSearchWithNoResultSaysSo() throws Exception {
		ChatTabCoustomerListActivity tab = openChatTab();
		tab.findViewById(R.id.ll_header_right2).performClick();
		Activity search = open(nextStarted(tab));
		((EditText) search.findViewById(R.id.et_search)).setText("没有这个人");
		assertFalse(search.findViewById(R.id.lv_search).isShown());
		assertTrue(text(search), text(search).contains("没有搜索结果"));
	}

	@Test
	public void thePlusMenuRowsShowTheirTitlesAndOpenAddFriend() throws Exception {
		ChatTabCoustomerListActivity tab = openChatTab();
		tab.findViewById(R.id.ll_header_right).performClick();
		ListView menu = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_refresh_pop);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			View row = menu.getAdapter().getView(i, null, menu);
			assertTrue(row.findViewById(R.id.iv_pop_add_icon) instanceof ImageView);
			rows.append(((TextView) row.findViewById(R.id.iv_pop_add_title)).getText()).append(';');
		}
		assertEquals("添加好友;发起群聊;发送通知;", rows.toString());
		menu.performItemClick(null, 0, 0);
		assertEquals(com.telvivel.activity.ChatAddFriendActivity.class.getName(), nextStarted(tab).getComponent().getClassName());
	}

	@Test
	public void aLongPressedConversationOffersViewAndDelete() throws Exception {
		ChatListActivity list = openInTab(openChatTab(), ChatListActivity.class, ChatTabCoustomerListActivity.TAB_MONTH_VIEW);
		bob.say("明天看房吗", "kb1");
		waitFor(() -> text(list).contains("明天看房吗"));
		ListView lv = (ListView) list.findViewById(R.id.lv);
		int row = 0;
		while (!"gw:bob".equals(((com.calderel.telvivel.chatmanager.tools.TelviVel) lv.getAdapter().getItem(row)).tousername)) row++;
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, row, row);
		android.view.Window dialog = ShadowDialog.getLatestDialog().getWindow();
		assertEquals("查看", ((TextView) dialog.findViewById(R.id.tv_dialog_read)).getText().toString());
		assertEquals("删除", ((TextView) dialog.findViewById(R.id.tv_dialog_delete)).getText().toString());
		dialog.findViewById(R.id.tv_dialog_delete).performClick();
		assertFalse(text(list), text(list).contains("明天看房吗"));
	}
}
