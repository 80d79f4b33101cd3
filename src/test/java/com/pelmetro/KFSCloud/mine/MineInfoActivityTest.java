package com.pelmetro.KFSCloud.mine;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.text;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;

import com.calderel.telvivel.service.ZXPreChat_ChatService;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.activity.LoginNewActivity;
import com.pelmetro.KFSCloud.activity.MineInfoActivity;
import com.pelmetro.KFSCloud.entity.MineInfoEntity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.BackendStandIn;

/**
 * 个人资料：显示资料；拍照、裁剪、上传新头像；退出登录停止聊天服务，回到登录页
 */
@RunWith(RobolectricTestRunner.class)
public class MineInfoActivityTest {
	private MineInfoActivity screen;

	@Before
	public void setUp() throws Exception {
		BackendStandIn.start();
		Account.logIn();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MineInfoEntity info = new MineInfoEntity();
		info.passportUserName = "wangfang";
		info.passportMobile = "13800001111";
		info.city = "北京";
		screen = Robolectric.buildActivity(MineInfoActivity.class,
				new Intent().putExtra("info", info)).setup().get();
	}

	@After
	public void tearDown() {
		BackendStandIn.stop();
	}

	@Test
	public void aNewAvatarIsShotCroppedAndUploaded() throws Exception {
		assertTrue(text(screen).contains("13800001111"));
		screen.findViewById(R.id.iv_photo).performClick();
		ListView items = (ListView) screen.bottomPopWindow.getContentView()
				.findViewById(R.id.bottom_pop_lv);
		items.performItemClick(null, 0, 0);   // 拍照

		Intent shot = nextStarted(screen);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		File photo = new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Bitmap.createBitmap(40, 40, Bitmap.Config.RGB_565)
				.compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(photo));
		shadowOf(screen).receiveResult(shot, Activity.RESULT_OK, null);
		shadowOf(android.os.Looper.getMainLooper()).idle();

		Intent crop = nextStarted(screen);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
		waitFor(() -> "https://api.example/img/avatar/60021188_2.jpg"
				.equals(SouFunApplication.getSelf().getUserInfo().PassportAvartar));
	}

	@Test
	public void logOutStopsTheChatAndReturnsToLogin() {
		screen.findViewById(R.id.tv_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();

		assertEquals(LoginNewActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
		assertEquals(ZXPreChat_ChatService.class.getName(),
				shadowOf(screen.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertEquals(null, SouFunApplication.getSelf().getUserInfo());
	}
}
