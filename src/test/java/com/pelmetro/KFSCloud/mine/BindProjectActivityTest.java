package com.pelmetro.KFSCloud.mine;

import static com.pelmetro.KFSCloud.Screens.text;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/**
 * 绑定项目：已绑定的项目显示后台的项目详情；搜项目列出后台给的项目，选中的显示其地址；未选项目时提交被拒绝，选了项目、拍了授权书照片后提交成功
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

	/** 弹出的搜索结果 */
	private static ListView found() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup == null ? null : popup.getContentView().findViewById(R.id.lv_search);
	}

	/** 搜索结果里第i项的文字 */
	private static String found(int i) {
		ListView list = found();
		return list != null && i < list.getAdapter().getCount() ? ((TextView) list.getAdapter().getView(i, null, list)
				.findViewById(R.id.tv_city_item)).getText().toString() : "";
	}

	@Test
	public void searchingAProjectListsItsProjectsAndTheChosenOneShowsItsDetails() throws Exception {
		BindProjectActivity bind = openWithProject("");
		((EditText) bind.findViewById(R.id.et_city)).setText("北京");
		((EditText) bind.findViewById(R.id.et_project)).setText("翠");
		waitFor(() -> "翡翠城".equals(found(0)));
		assertEquals("翠湖天地", found(1));

		found().performItemClick(null, 1, 1);
		waitFor(() -> text(bind).contains("海淀区西四环北路160号"));
		assertEquals("翠湖天地", ((EditText) bind.findViewById(R.id.et_project)).getText().toString());
	}

	@Test
	public void aProjectIsBoundWithItsPicture() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BindProjectActivity bind = openWithProject("");
		bind.findViewById(R.id.tv_submit).performClick();
		assertEquals("请选择项目", ShadowToast.getTextOfLatestToast());

		((EditText) bind.findViewById(R.id.et_city)).setText("北京");
		((EditText) bind.findViewById(R.id.et_project)).setText("翠");
		waitFor(() -> "翡翠城".equals(found(0)));
		found().performItemClick(null, 0, 0);
		AuthTestBase.shootPicture(bind, R.id.gv_select_pic);
		bind.findViewById(R.id.tv_submit).performClick();
		waitFor(() -> bind.isFinishing());
		assertEquals("绑定项目申请成功，销售会尽快为您开通", ShadowToast.getTextOfLatestToast());
	}
}
