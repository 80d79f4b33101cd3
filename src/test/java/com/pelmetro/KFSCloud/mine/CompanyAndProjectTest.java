package com.pelmetro.KFSCloud.mine;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.open;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.activity.InteractionActivity;
import com.pelmetro.KFSCloud.activity.MainTabActivity;
import com.pelmetro.KFSCloud.activity.SelProjOfCompanyActivity;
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
 * 切换公司：设置页打开公司列表（后台数据），选中的公司和项目保存为当前用户，重新进入主界面；
 * 公司的项目列表：审核中的项目打开客户经理的页面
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

	@Test
	public void aCompanysProjectsAreListedAndAPendingOneOpensTheCustomerManagersPage() throws Exception {
		// 程序里没有界面打开它（清单里有），直接打开
		Activity projects = Robolectric.buildActivity(SelProjOfCompanyActivity.class).setup().get();
		ExpandableListView list = projects.findViewById(R.id.lv);
		waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getChildrenCount(0) == 2);
		android.widget.TextView project = list.getExpandableListAdapter().getChildView(0, 1, true, null, list)
				.findViewById(R.id.tv_company);
		assertEquals("北京-翠湖天地", project.getText().toString());

		list.performItemClick(null, 2, 2); // 审核中的翠湖天地：问它的客户经理
		waitFor(() -> shadowOf(projects).peekNextStartedActivity() != null);
		Intent page = nextStarted(projects);
		assertEquals(InteractionActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("https://api.example/xft/ad/customeruser.html?newcode=3110123456", page.getStringExtra("url"));
	}
}
