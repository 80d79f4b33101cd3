package com.pelmetro.KFSCloud.mine;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.activity.MainTabActivity;
import com.pelmetro.KFSCloud.activity.PersonalAuthActivity;
import com.pelmetro.KFSCloud.entity.Userinfo;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/**
 * 个人认证：填表、拍身份证正反面并上传、提交；缺照片时拒绝；已认证时显示后台的审核资料
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalAuthActivityTest {

	@Before
	public void setUp() throws Exception {
		BackendStandIn.start();
		Account.logIn();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		BackendStandIn.stop();
	}

	static void shootPicture(Activity auth, int grid) throws Exception {
		GridView pictures = (GridView) auth.findViewById(grid);
		pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.iv_item).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);   // 拍照
		Intent shot = nextStarted(auth);
		File photo = new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Bitmap.createBitmap(60, 40, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90,
				new FileOutputStream(photo));
		shadowOf(auth).receiveResult(shot, Activity.RESULT_OK, null);
		waitFor(() -> !"upload".equals(((GridView) auth.findViewById(grid)).getAdapter().getItem(0)));
	}

	/** 提交认证：认证成功，用户成为已认证，打开下一个界面 */
	static void submitted(Activity auth, Class<? extends Activity> next) throws Exception {
		auth.findViewById(R.id.tv_submit).performClick();
		waitFor(() -> auth.isFinishing());
		assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
		assertEquals(next.getName(), nextStarted(auth).getComponent().getClassName());
		assertEquals(3, SouFunApplication.getSelf().getUserInfo().BStatus);
	}

	@Test
	public void theFormWithBothIdPicturesIsSubmitted() throws Exception {
		PersonalAuthActivity auth = Robolectric.buildActivity(PersonalAuthActivity.class,
				new Intent().putExtra("tempInfo", SouFunApplication.getSelf().getUserInfo())).setup().get();
		((EditText) auth.findViewById(R.id.et_city)).setText("北京");
		((EditText) auth.findViewById(R.id.et_real_name)).setText("王芳");
		((EditText) auth.findViewById(R.id.et_id)).setText("110105198806120042");
		auth.findViewById(R.id.tv_submit).performClick();
		assertEquals("请上传身份证照片（正面）", ShadowToast.getTextOfLatestToast());

		shootPicture(auth, R.id.gv_select_pic1);
		shootPicture(auth, R.id.gv_select_pic2);
		submitted(auth, MainTabActivity.class);
	}

	@Test
	public void anAuthenticatedUserSeesTheAuditedData() throws Exception {
		Userinfo user = SouFunApplication.getSelf().getUserInfo();
		user.BStatus = 3;
		SouFunApplication.getSelf().setUserInfo(user);
		PersonalAuthActivity auth = Robolectric.buildActivity(PersonalAuthActivity.class,
				new Intent().putExtra("from", "mine")).setup().get();
		waitFor(() -> "110105198806120042".equals(((EditText) auth.findViewById(R.id.et_id)).getText().toString()));
		assertEquals("王芳", ((EditText) auth.findViewById(R.id.et_real_name)).getText().toString());
	}
}
