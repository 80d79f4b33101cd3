package com.calderel.telvivel.activity;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.open;
import static com.pelmetro.KFSCloud.Screens.text;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.activity.BaseWebActivity;
import com.telvivel.activity.SecreatartDetailActivity;
import com.telvivel.activity.SecrectaryActivity;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 工作台小秘书：聊天服务器推来的公告出现在消息列表的小秘书一行，点开是小秘书的分类，再点开是公告列表，点公告看详情
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSecretaryTest extends ChatTestBase {

	@Test
	public void aNoticeShowsInTheListTheSecretaryAndItsDetails() throws Exception {
		ChatListActivity list = openInTab(openChatTab(), ChatListActivity.class, ChatTabCoustomerListActivity.TAB_MONTH_VIEW);
		assertTrue(text(list), text(list).contains("工作台小秘书\n暂无消息"));

		bob.send("{\"command\":\"notice\",\"purpose\":\"notification\",\"form\":\"gw:bob\",\"sendto\":\"gw:alice\",\"housetitle\":\""
				+ URLEncoder.encode("开盘公告", "UTF-8") + "\",\"message\":\"" + URLEncoder.encode("本周六翡翠公园开盘", "UTF-8")
				+ "\",\"msgContent\":\"" + URLEncoder.encode("https://m.example/notice/1.htm", "UTF-8") + "\",\"messagekey\":\"kn1\"}");
		waitFor(() -> text(list).contains("本周六翡翠公园开盘"));
		openRow((ListView) list.findViewById(com.soufun.chat.comment.R.id.lv), c -> "notice".equals(c.command));

		SecrectaryActivity secretary = (SecrectaryActivity) open(nextStarted(list));
		assertTrue(text(secretary), text(secretary).contains("公告消息\n") && text(secretary).contains("本周六翡翠公园开盘\n1\n")
				&& !text(secretary).contains("抢客户消息提醒"));
		secretary.findViewById(R.id.ll_secretary_1).performClick();

		SecreatartDetailActivity details = (SecreatartDetailActivity) open(nextStarted(secretary));
		assertTrue(text(details), text(details).contains("公告消息") && text(details).contains("开盘公告\n")
				&& text(details).contains("本周六翡翠公园开盘"));
		ListView notices = (ListView) details.findViewById(R.id.lv_secreatary_detail);
		notices.performItemClick(notices.getChildAt(0), 0, 0);
		Intent web = nextStarted(details);
		assertEquals(BaseWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("https://m.example/notice/1.htm", web.getStringExtra("url"));
		// 看过的公告不再算未读
		assertTrue(app.getImMessageDao().queryForUnRead("purpose", "notification").isEmpty());
	}
}
