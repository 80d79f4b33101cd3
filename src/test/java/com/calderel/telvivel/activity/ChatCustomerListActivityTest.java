package com.calderel.telvivel.activity;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.text;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.calderel.telvivel.manager.ImDbManager;
import com.calderel.telvivel.widget.MM_FriendList_SideBar_V2;
import com.pelmetro.KFSCloud.R;
import com.telvivel.activity.ChatUserDetailDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 通讯录：好友按拼音首字母分组，字母栏跳到该字母，点好友打开其资料（由此发起聊天）
 */
@RunWith(RobolectricTestRunner.class)
public class ChatCustomerListActivityTest extends ChatContactsTestBase {

	@Test
	@org.robolectric.annotation.Config(qualifiers = "w320dp-h800dp") // 顶部五个入口（图标和名字）之下还要看得到A组
	public void friendsAreGroupedByPinyinInitialAndTheSideBarJumps() throws Exception {
		String[] friends = { "zhangsan:张三", "bob:Bob", "anna:安娜", "chen:陈晨", "ding:丁一", "fang:方圆", "gao:高山",
				"huang:黄河", "li:李四", "ma:马力", "sun:孙悟" };
		for (String f : friends) {
			String[] user = f.split(":");
			new OtherUser("gw:" + user[0], user[1]);
			send("addbuddy", "sendto", "gw:" + user[0]);
		}
		synch();
		ImDbManager db = new ImDbManager(app);
		waitFor(() -> db.getListContact().size() == friends.length
				&& db.getListContact().stream().allMatch(c -> c.nickname != null && !c.nickname.isEmpty()));

		ChatCustomerListActivity list = Robolectric.buildActivity(ChatCustomerListActivity.class).setup().get();
		waitFor(() -> text(list).contains("A\n安娜"));
		String shown = text(list);
		assertTrue(shown, shown.indexOf("黑名单") < shown.indexOf("A\n安娜"));

		MM_FriendList_SideBar_V2 sideBar = list.findViewById(R.id.sideBar);
		ListView contacts = list.findViewById(R.id.elv_haoyou_menu);
		sideBar.layout(0, 0, 20, 280);
		float z = 280f * 26.5f / 28; // ★ A..Z #：Z 是第27个
		sideBar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, z, 0));
		waitFor(() -> contacts.getFirstVisiblePosition() > 0);
		int zhang = contacts.getCount() - 1; // 张三排在最后（Z）
		assertTrue(text(list), text(list).contains("Z\n张三") && !text(list).contains("安娜"));

		contacts.performItemClick(null, zhang, zhang);
		Intent detail = nextStarted(list);
		assertEquals(ChatUserDetailDataActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("gw:zhangsan", detail.getStringExtra("agentName"));
	}
}
