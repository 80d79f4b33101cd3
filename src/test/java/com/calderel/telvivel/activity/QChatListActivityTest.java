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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calderel.telvivel.entity.ImChatGroup;
import com.calderel.telvivel.manager.ImDbManager;
import com.pelmetro.KFSCloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 群聊：从通讯录进群聊列表，选好友建群，同步后列表里有这个群；空群名不能改名；选人超过20个被拒绝
 */
@RunWith(RobolectricTestRunner.class)
public class QChatListActivityTest extends ChatContactsTestBase {

	@Test
	public void aGroupIsCreatedListedAndNotRenamedEmpty() throws Exception {
		new OtherUser("gw:bob", "Bob");
		new OtherUser("gw:carol", "卡罗");
		send("addbuddy", "sendto", "gw:bob");
		send("addbuddy", "sendto", "gw:carol");
		for (int i = 10; i < 29; i++) {
			send("addbuddy", "sendto", "gw:x" + i);
		}
		synch();
		ImDbManager db = new ImDbManager(app);
		waitFor(() -> db.getListContact().size() == 21);

		ChatCustomerListActivity contacts = Robolectric.buildActivity(ChatCustomerListActivity.class).setup().get();
		clickText(contacts.findViewById(R.id.elv_haoyou_menu), "群聊");
		Intent groupsIntent = nextStarted(contacts);
		QChatListActivity groups = (QChatListActivity) open(groupsIntent);
		assertEquals(View.VISIBLE, groups.findViewById(R.id.tv_nodata).getVisibility());

		groups.findViewById(R.id.ll_header_right).performClick();
		ChatGroupMemberAddActivity add = (ChatGroupMemberAddActivity) open(nextStarted(groups));
		ListView friends = add.findViewById(R.id.elv_groupmembers);
		friends.performItemClick(friends.getChildAt(0), 0, 0);
		friends.performItemClick(friends.getChildAt(1), 1, 1);
		add.handleHeaderEventRight1(null);
		waitFor(() -> shadowStarted(add) != null);
		Intent chat = shadowStarted(add);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertTrue(chat.getStringExtra("group_name").startsWith("爱丽丝"));

		synch();
		waitFor(() -> db.getListChatGroup().size() == 1);
		QChatListActivity again = (QChatListActivity) open(groupsIntent);
		waitFor(() -> ((ListView) again.findViewById(R.id.lv_list)).getChildCount() == 1);
		assertTrue(text(again), text(again).contains("(3人)"));

		ImChatGroup group = db.getListChatGroup().get(0);
		ChatGroupChangeNameActivity rename = (ChatGroupChangeNameActivity) open(
				new Intent(app, ChatGroupChangeNameActivity.class).putExtra("groupinfo", group));
		((EditText) rename.findViewById(R.id.chat_group_change_name_et_changename)).setText(" ");
		rename.findViewById(R.id.btn_qd).performClick();
		assertEquals("群名称不能为空", ShadowToast.getTextOfLatestToast());

		// 21个好友：选第21个时拒绝，群成员最多20人
		groups.findViewById(R.id.ll_header_right).performClick();
		ChatGroupMemberAddActivity full = (ChatGroupMemberAddActivity) open(nextStarted(groups));
		ListView all = full.findViewById(R.id.elv_groupmembers);
		for (int i = 0; i < 21; i++) {
			all.performItemClick(null, i, i);
		}
		waitFor(() -> dialogText().contains("群成员最多20人"));
		assertTrue(text(full), text(full).contains("确定(20)"));
		// 聊天库在测试之间保留：群号由替身重新编号，不留给后面的测试
		db.deleteChatGroupMy(group.serverid);
	}

	private static Intent shadowStarted(ChatGroupMemberAddActivity add) {
		return org.robolectric.Shadows.shadowOf(add).peekNextStartedActivity();
	}

	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null ? "" : allText(d.getWindow().getDecorView());
	}

	private static String allText(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "\n";
		}
		StringBuilder s = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				s.append(allText(((ViewGroup) v).getChildAt(i)));
			}
		}
		return s.toString();
	}

	private static void clickText(ViewGroup group, String label) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView && label.contentEquals(((TextView) child).getText())) {
				((View) child.getParent()).performClick();
				return;
			}
			if (child instanceof ViewGroup) {
				clickText((ViewGroup) child, label);
			}
		}
	}
}
