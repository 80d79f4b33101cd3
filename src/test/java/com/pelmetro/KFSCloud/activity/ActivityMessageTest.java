package com.pelmetro.KFSCloud.activity;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.text;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.pelmetro.KFSCloud.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;

/**
 * 消息中心：列出后台的消息，点开未读的认筹消息进入客户订单详情
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityMessageTest {

	@Before
	public void setUp() throws Exception {
		BackendStandIn.start();
		LoggedIn.logIn("1012");
	}

	@After
	public void tearDown() {
		BackendStandIn.stop();
	}

	@Test
	public void listsTheMessagesAndOpensAnOrder() throws Exception {
		ActivityMessage messages = Robolectric.buildActivity(ActivityMessage.class).setup().get();
		ListView list = messages.findViewById(R.id.message_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);

		String shown = text(messages);
		assertTrue(shown, shown.contains("认筹客户:张伟\n翠湖天地| 50000元\n2026-12-09 15:32"));
		assertTrue(shown, shown.contains("您有一笔支出:待审核\n收款方:北京链家置业顾问有限公司"));
		assertTrue(shown, shown.contains("退认筹客户:李娜"));
		assertTrue(shown, shown.contains("全标已读"));

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Intent details = nextStarted(messages);
		assertEquals(ActivityCustomerDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("5300121", details.getBundleExtra("orderData").getString("orderId"));
	}
}
