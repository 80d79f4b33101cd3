package com.pelmetro.KFSCloud.activity;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.open;
import static com.pelmetro.KFSCloud.Screens.text;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;

/** 客户列表：一页客户，“查看更多”加载下一页，点客户进入详情和时间轴 */
@RunWith(RobolectricTestRunner.class)
public class CustomerListActivityTest {

	@Before
	public void setUp() throws Exception {
		BackendStandIn.start();
		CrmLogin.logIn();
	}

	@After
	public void tearDown() {
		BackendStandIn.stop();
	}

	@Test
	public void pagesOfCustomersAndACustomersTimeLine() throws Exception {
		CustomerListActivity list = Robolectric.buildActivity(CustomerListActivity.class).setup().get();
		ListView lv = list.findViewById(R.id.lv_customer);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 22); // 头 + 20个客户 + 底
		assertTrue(text(list).contains("王伟"));

		lv.getAdapter().getView(21, null, lv).performClick(); // 底部“查看更多”
		waitFor(() -> lv.getAdapter().getCount() == 42);
		assertEquals("已加载全部", ((TextView) lv.getAdapter().getView(41, null, lv)).getText().toString());

		lv.performItemClick(null, 1, 1);
		Intent details = nextStarted(list);
		assertEquals(ActivityCustomerDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("880100", details.getBundleExtra("orderData").getString("orderId"));

		Activity detail = open(details);
		waitFor(() -> text(detail).contains("13912345600"));
		String shown = text(detail);
		assertTrue(shown, shown.contains("付款:20000") && shown.contains("认购房号:3号楼1202"));
	}
}
