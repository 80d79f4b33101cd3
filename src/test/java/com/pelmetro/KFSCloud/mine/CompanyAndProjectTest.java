package com.pelmetro.KFSCloud.mine;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.open;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.activity.MainTabActivity;
import com.pelmetro.KFSCloud.activity.SettingActivity;
import com.pelmetro.KFSCloud.entity.Userinfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;

/**
 * 切换公司：设置页打开公司列表（后台数据），选中的公司和项目保存为当前用户，重新进入主界面
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyAndProjectTest {

	@Before
	public void setUp() throws Exception {
		BackendStandIn.start();
		Account.logIn();
	}

	@After
	public void tearDown() {
		BackendStandIn.stop();
	}

	@Test
	public void theChosenCompanyAndProjectAreStored() throws Exception {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.rl_selcompany).performClick();
		Activity companies = open(nextStarted(settings));
		ListView list = (ListView) companies.findViewById(R.id.lv);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		android.widget.TextView company = (android.widget.TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.tv_company);
		assertTrue(company.getText().toString().contains("北京翡翠置业有限公司"));

		assertEquals("翡翠城", SouFunApplication.getSelf().getUserInfo().ProjName); // 登录时选的开发商账户
		list.performItemClick(null, 1, 1); // 换成置业顾问账户：没有项目
		Userinfo user = SouFunApplication.getSelf().getUserInfo();
		assertEquals("sfyt-88003 1", user.sfyt + " " + user.identityTypeVosId);
		assertEquals("", user.ProjName + user.NewCode);
		Intent main = nextStarted(companies);
		assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(1, main.getIntExtra("loadType", 0));
	}
}
