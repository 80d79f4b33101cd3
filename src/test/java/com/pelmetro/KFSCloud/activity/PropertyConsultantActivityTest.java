package com.pelmetro.KFSCloud.activity;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.open;
import static com.pelmetro.KFSCloud.Screens.text;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.activity.xsjl.eb.EB_CustomerDetailsActivity;
import com.pelmetro.KFSCloud.activity.zygw.ZYGWHomeActivity;
import com.pelmetro.KFSCloud.entity.Userinfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 置业顾问首页的“抢客户”：未认证被拒；认证后列出客户，抢到一位可查看，被别人抢走的提示后台的话 */
@RunWith(RobolectricTestRunner.class)
public class PropertyConsultantActivityTest {

	@Before
	public void setUp() throws Exception {
		BackendStandIn.start();
	}

	@After
	public void tearDown() {
		BackendStandIn.stop();
	}

	@Test
	public void grabsACustomerFromTheList() throws Exception {
		Userinfo user = LoggedIn.logIn("2013");
		user.BStatus = 1;
		Activity home = open(new Intent(RuntimeEnvironment.getApplication(), ZYGWHomeActivity.class));
		waitFor(() -> text(home).contains("到访率  50%"));
		GridView menu = (GridView) ((ViewGroup) home.findViewById(R.id.eb_bottom_pager)).getChildAt(0);
		int grab = 0; // 菜单里的“抢客户”
		while (!shown(menu.getAdapter().getView(grab, null, menu)).contains("抢客户")) {
			grab++;
		}
		menu.performItemClick(null, grab, grab);
		assertEquals("您需要个人认证并绑定项目后才能体验完整功能", ShadowToast.getTextOfLatestToast());
		assertEquals(PersonalAuthActivity.class.getName(), nextStarted(home).getComponent().getClassName());

		user.BStatus = 3;
		menu.performItemClick(null, grab, grab);
		Activity screen = open(nextStarted(home));
		ListView list = screen.findViewById(R.id.lv_detail);
		waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 3); // 下拉刷新的头不算
		View first = row(list, 0);
		assertEquals("翠湖天地\n海淀区 三居 600-800万\n2026-12-11 00:42\n139****6620\n抢客户\n", shown(first));

		first.findViewById(R.id.btn_rob_customer).performClick();
		waitFor(() -> dialogText().contains("恭喜您，抢单成功!"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		Intent details = nextStarted(screen);
		assertEquals(EB_CustomerDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("EB20261211001", details.getStringExtra("keyID"));

		row(list, 1).findViewById(R.id.btn_rob_customer).performClick();
		waitFor(() -> dialogText().equals("手慢了，该客户已被其他置业顾问抢走"));
	}

	@Test
	public void aTianXiaYunProjectsCluesAreListedAndOneIsGivenUp() throws Exception {
		LoggedIn.logIn("2013");
		Activity screen = open(new Intent(RuntimeEnvironment.getApplication(), PropertyConsultantActivity.class)
				.putExtra("type", "1")); // 天下云项目的首页这样打开“抢客户”：线索分配列表
		ListView list = screen.findViewById(R.id.lv_detail);
		waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 2);
		assertEquals("翠湖天地\n海淀区 两居 500-600万\n2026-12-11 01:18\n137****2056\n放弃\n接单\n", shown(row(list, 1)).replaceAll("倒计时.*\n", ""));

		row(list, 1).findViewById(R.id.ll_giveup).performClick(); // 联动派单：放弃
		waitFor(() -> dialogText().equals("已放弃该客户"));
		Dialog toast = ShadowDialog.getLatestDialog();
		waitFor(() -> ShadowDialog.getLatestDialog() != toast); // 提示框两秒后关掉，列表重新加载
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // 列表重新加载完，不留给下一个测试
	}

	/** 最近弹出的抢单结果框上的文字 */
	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView tv = dialog == null ? null : dialog.findViewById(R.id.tv_bind);
		return tv == null ? "" : tv.getText().toString();
	}

	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	private static String shown(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		String out = v instanceof TextView && ((TextView) v).length() > 0 ? ((TextView) v).getText() + "\n" : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			out += shown(((ViewGroup) v).getChildAt(i));
		}
		return out;
	}
}
