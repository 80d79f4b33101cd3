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
import android.provider.MediaStore;
import android.widget.GridView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/**
 * 认证测试的起点：经后台替身登录、存储卡可用；拍照上传、提交认证
 */
public abstract class AuthTestBase {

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

	/** 点图片格子的第一格，拍一张照片，等它上传 */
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
}
