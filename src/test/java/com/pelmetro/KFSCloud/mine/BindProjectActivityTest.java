package com.pelmetro.KFSCloud.mine;

import static com.pelmetro.KFSCloud.Screens.text;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.activity.BindProjectActivity;
import com.pelmetro.KFSCloud.entity.Userinfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/**
 * 绑定项目：已绑定的项目显示后台的项目详情；未选项目时提交被拒绝
 */
@RunWith(RobolectricTestRunner.class)
public class BindProjectActivityTest {

	@Before
	public void setUp() throws Exception {
		BackendStandIn.start();
		Account.logIn();
	}

	@After
	public void tearDown() {
		BackendStandIn.stop();
	}

	private static BindProjectActivity openWithProject(String status) {
		Userinfo user = SouFunApplication.getSelf().getUserInfo();   // 切换公司后保存的项目
		user.ProjectId = "30012";
		user.ProjectStatus = status;
		user.sfyt = "sfyt-88001";
		SouFunApplication.getSelf().setUserInfo(user);
		return Robolectric.buildActivity(BindProjectActivity.class, new Intent().putExtra("from", "mine")).setup().get();
	}

	@Test
	public void theBoundProjectShowsItsDetails() throws Exception {
		BindProjectActivity bind = openWithProject("2");
		EditText project = (EditText) bind.findViewById(R.id.et_project);
		waitFor(() -> "翡翠城".equals(project.getText().toString()));
		assertTrue(text(bind).contains("朝阳区东四环北路88号"));
	}

	@Test
	public void submittingWithoutAProjectIsRefused() throws Exception {
		BindProjectActivity bind = openWithProject("");
		bind.findViewById(R.id.tv_submit).performClick();
		assertEquals("请选择项目", ShadowToast.getTextOfLatestToast());
	}
}
