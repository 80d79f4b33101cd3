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
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calderel.telvivel.manager.ChatDbManager;
import com.calderel.telvivel.manager.ImDbManager;
import com.pelmetro.KFSCloud.R;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * 群聊：按群名搜到群（再搜没有的群只见“没有搜索结果”），进群聊；群详情显示成员；输入@选提醒的人，消息发到群成员；群主在群详情改群名（空名被拒绝）；
 * 点开本机已没有的群提示已退出；邀请失败的人不存为群成员
 */
@RunWith(RobolectricTestRunner.class)
public class QGroupChatTest extends ChatContactsTestBase {

	/** Bob 被拉进群“看房团”，群同步到聊天库 */
	private ImDbManager groupWithBob() throws Exception {
		send("batchInviteCreate", "message", "看房团", "msgContent", "gw:bob");
		synch();
		ImDbManager db = new ImDbManager(app);
		waitFor(() -> db.getListChatGroup().size() == 1 && "看房团".equals(db.getListChatGroup().get(0).name));
		return db;
	}

	@Test
	public void aGroupIsFoundItsMembersShownAndOneReminded() throws Exception {
		OtherUser bob = new OtherUser("gw:bob", "Bob");
		ImDbManager db = groupWithBob();

		QChatListActivity groups = Robolectric.buildActivity(QChatListActivity.class).setup().get();
		groups.findViewById(R.id.et_keyword).performClick();
		QSearchResultActivity search = (QSearchResultActivity) open(nextStarted(groups));
		((EditText) search.findViewById(R.id.et_keyword)).setText("看房");
		ListView found = search.findViewById(R.id.lv_result);
		waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
		assertTrue(text(search), text(search).contains("看房团"));
		// 再搜一个没有的群：只见“没有搜索结果”，上次的结果不再显示
		((EditText) search.findViewById(R.id.et_keyword)).setText("售楼处");
		waitFor(() -> search.findViewById(R.id.tv_no_result).isShown());
		assertFalse(text(search), found.isShown() || text(search).contains("看房团"));
		((EditText) search.findViewById(R.id.et_keyword)).setText("看房");
		waitFor(() -> found.isShown());
		found.performItemClick(null, 0, 0);
		ActivityController<ChatActivity> chatScreen = Robolectric.buildActivity(ChatActivity.class, nextStarted(search)).setup();
		ChatActivity chat = chatScreen.get();

		chat.findViewById(R.id.iv_header).performClick();
		ChatGroupDetailActivity detail = (ChatGroupDetailActivity) open(nextStarted(chat));
		waitFor(() -> text(detail).contains("Bob"));
		assertTrue(text(detail), text(detail).contains("看房团") && text(detail).contains("爱丽丝"));

		EditText input = chat.findViewById(R.id.et_keywored);
		input.setText("@");
		Intent remindIntent = nextStarted(chat);
		ChatSelectRemindList remind = (ChatSelectRemindList) open(remindIntent);
		ListView members = remind.findViewById(R.id.lv_select_remind_list);
		waitFor(() -> members.getAdapter().getCount() == 1);
		assertTrue(text(remind), text(remind).contains("Bob"));
		members.performItemClick(null, 0, 0);
		shadowOf(chat).receiveResult(remindIntent, Activity.RESULT_OK, shadowOf(remind).getResultIntent());
		assertEquals("@Bob", input.getText().toString());
		chat.findViewById(R.id.btn_sub).performClick();
		String received = URLDecoder.decode(bob.receive("group_chat"), "UTF-8");
		assertTrue(received, received.contains("@Bob") && received.contains("{\"atlist\":\"gw:bob,\"}"));
		chatScreen.pause().stop().destroy();
		// 聊天库在测试之间保留：群号由替身重新编号，不留给后面的测试
		db.deleteChatGroupMy(db.getListChatGroup().get(0).serverid);
	}

	@Test
	public void theHostRenamesTheGroupAndTheMembersAreTold() throws Exception {
		OtherUser bob = new OtherUser("gw:bob", "Bob");
		ImDbManager db = groupWithBob();
		QChatListActivity groups = Robolectric.buildActivity(QChatListActivity.class).setup().get();
		ListView lv = groups.findViewById(R.id.lv_list);
		waitFor(() -> lv.getChildCount() == 1);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		ActivityController<ChatActivity> chatScreen = Robolectric.buildActivity(ChatActivity.class, nextStarted(groups)).setup();
		chatScreen.get().findViewById(R.id.iv_header).performClick();
		ChatGroupDetailActivity detail = (ChatGroupDetailActivity) open(nextStarted(chatScreen.get()));
		waitFor(() -> text(detail).contains("Bob"));

		detail.findViewById(R.id.chat_group_chat_detail_rl_groupname).performClick();
		Dialog edit = ShadowDialog.getLatestDialog();
		EditText name = edit.findViewById(R.id.dialog_group_edit_et);
		assertEquals("看房团", name.getText().toString());
		name.setText(" ");
		edit.findViewById(R.id.dialog_confirm_btn).performClick();
		waitFor(() -> "群名称不能为空".equals(ShadowToast.getTextOfLatestToast()));
		name.setText("周末看房团");
		edit.findViewById(R.id.dialog_confirm_btn).performClick();
		String told = URLDecoder.decode(bob.receive("modifygroup_ret"), "UTF-8");
		assertTrue(told, told.contains("周末看房团"));
		chatScreen.pause().stop().destroy();
		db.deleteChatGroup(db.getListChatGroup().get(0).serverid); // 群和成员都不留给后面的测试
		db.deleteChatGroupMy(db.getListChatGroup().get(0).serverid);
	}

	/** 群列表开着时群已不在本机库中（如已退出），点开它：群聊界面打开并提示“你已退出该群” */
	@Test
	public void aGroupNoLongerInTheLocalDbSaysYouHaveLeftIt() throws Exception {
		new OtherUser("gw:bob", "Bob");
		ImDbManager db = groupWithBob();
		String group = db.getListChatGroup().get(0).serverid;
		QChatListActivity groups = Robolectric.buildActivity(QChatListActivity.class).setup().get();
		ListView lv = groups.findViewById(R.id.lv_list);
		waitFor(() -> lv.getChildCount() == 1);
		db.deleteChatGroupMy(group);
		db.deleteChatGroup(group);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		// 界面的后台任务（AsyncTask）还没轮到时 onResume 就走完，如排在别的任务后面：先不执行它们
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		ActivityController<ChatActivity> chatScreen = Robolectric.buildActivity(ChatActivity.class, nextStarted(groups)).setup();
		Dialog left = ShadowDialog.getLatestDialog();
		assertEquals("你已退出该群", ((TextView) left.findViewById(R.id.tv_message)).getText().toString());
		ShadowPausedAsyncTask.overrideExecutor(null);
		background.runAll();
		chatScreen.pause().stop().destroy();
	}

	/** 别人建群、拉人时有人邀请失败（状态不是1）：只有邀请成功的人存为群成员，群人数也只算上他们 */
	@Test
	public void anInviteeWhoseInviteFailedIsNotStoredAsAMember() throws Exception {
		OtherUser bob = new OtherUser("gw:bob", "Bob");
		bob.send("{\"command\":\"batchInviteCreate_ret\",\"form\":\"gw:bob\",\"sendto\":\"gw:alice\",\"houseid\":\"20001\",\"message\":\""
				+ URLEncoder.encode("看房团,1,20001", "UTF-8") + "\",\"msgContent\":\""
				+ URLEncoder.encode("gw:alice,爱丽丝,1;gw:carol,卡罗,0", "UTF-8") + "\",\"messagekey\":\"kg1\"}");
		ChatDbManager chats = new ChatDbManager(app);
		waitFor(() -> chats.getChatsList("gw:alice_20001chat_").size() == 1); // 提示消息最后入库：成员已存好
		assertEquals("bob邀请爱丽丝加入了群聊", chats.getChatsList("gw:alice_20001chat_").get(0).message);
		ImDbManager db = new ImDbManager(app);
		assertEquals("gw:alice", db.getListChatGroupMember("20001").stream().map(m -> m.name).collect(Collectors.joining(",")));
		assertEquals("2", db.getChatGroupByID("20001").count);
		// 再邀请两人，一人失败
		bob.send("{\"command\":\"batchInvite_ret\",\"form\":\"gw:bob\",\"sendto\":\"gw:alice\",\"houseid\":\"20001\",\"message\":\"20001\",\"msgContent\":\""
				+ URLEncoder.encode("gw:dave,大卫,1;gw:erin,艾琳,0", "UTF-8") + "\",\"messagekey\":\"kg2\"}");
		waitFor(() -> chats.getChatsList("gw:alice_20001chat_").size() == 2);
		assertEquals("bob邀请大卫加入了群聊", chats.getChatsList("gw:alice_20001chat_").get(1).message);
		assertEquals("gw:alice,gw:dave", db.getListChatGroupMember("20001").stream().map(m -> m.name).collect(Collectors.joining(",")));
		assertEquals("3", db.getChatGroupByID("20001").count);
		db.deleteChatGroup("20001");
		db.deleteChatGroupMy("20001");
		chats.deleteUserChat("gw:alice_20001chat_");
		// 收到非好友的消息时 bob 存为临时客户并同步昵称：同步完再删，不留给后面的测试
		waitFor(() -> db.getAllContact("gw:bob") != null && "Bob".equals(db.getAllContact("gw:bob").nickname));
		db.deleteMemeberFromGroup("gw:bob");
	}
}
