package com.calderel.telvivel.activity;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.open;
import static com.pelmetro.KFSCloud.Screens.text;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.app.AlertDialog;

import com.calderel.telvivel.manager.ImDbManager;
import com.pelmetro.KFSCloud.R;
import com.telvivel.activity.ChatAddFriendActivity;
import com.telvivel.activity.ChatUserDetailDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 查找添加好友：从通讯录进入，按关键字查到用户（573.aspx），加为好友，在资料页改备注名；加自己、超过10字的备注名被拒绝，空关键字不查询
 */
@RunWith(RobolectricTestRunner.class)
public class ChatAddFriendActivityTest extends ChatContactsTestBase {

	@Test
	public void aFoundUserIsAddedAsFriendButNotOneself() throws Exception {
		new OtherUser("gw:zhangsan", "张三");
		ChatCustomerListActivity contacts = Robolectric.buildActivity(ChatCustomerListActivity.class).setup().get();
		clickText(contacts.findViewById(R.id.elv_haoyou_menu), "添加好友");
		ChatAddFriendActivity add = (ChatAddFriendActivity) open(nextStarted(contacts));

		EditText search = add.findViewById(R.id.et_chat_add_friend_search);
		search.setText("张");
		waitFor(() -> text(add).contains("共2位"));
		ListView found = add.findViewById(R.id.lv_add_friend_type);
		assertTrue(text(add), text(add).contains("张三\n置业顾问"));

		found.getChildAt(1).findViewById(R.id.btn_add_friend).performClick();
		assertEquals("自己不能添加自己为好友!", ShadowToast.getTextOfLatestToast());

		found.getChildAt(0).findViewById(R.id.btn_add_friend).performClick();
		ImDbManager db = new ImDbManager(app);
		waitFor(() -> db.isMyContact("gw:zhangsan", "我的好友"));
		waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));

		found.getChildAt(0).performClick();
		ChatUserDetailDataActivity detail = (ChatUserDetailDataActivity) open(nextStarted(add));
		detail.findViewById(R.id.rl_beizhu).performClick();
		AlertDialog remark = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText name = remark.getWindow().findViewById(R.id.dialog_info_et);
		name.setText("金地名京的张三经理先生");
		remark.getWindow().findViewById(R.id.dialog_confirm_btn).performClick();
		assertEquals("备注名最多不能超过10个字符", ShadowToast.getTextOfLatestToast());
		name.setText("张经理");
		remark.getWindow().findViewById(R.id.dialog_confirm_btn).performClick();
		waitFor(() -> "张经理".equals(db.getContact("gw:zhangsan").RemarksName));
		assertEquals("张经理", ((TextView) detail.findViewById(R.id.tv_realname)).getText().toString());
		detail.findViewById(R.id.ll_header_left).performClick();
		assertTrue(detail.isFinishing());

		search.setText("  ");
		waitFor(() -> found.getAdapter().getCount() == 0);
		assertFalse(text(add), text(add).contains("共"));
	}

	private static void clickText(ViewGroup group, String label) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof android.widget.TextView && label.contentEquals(((android.widget.TextView) child).getText())) {
				((View) child.getParent()).performClick();
				return;
			}
			if (child instanceof ViewGroup) {
				clickText((ViewGroup) child, label);
			}
		}
	}
}
