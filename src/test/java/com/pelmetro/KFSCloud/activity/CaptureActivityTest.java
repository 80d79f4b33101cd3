package com.pelmetro.KFSCloud.activity;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelmetro.KFSCloud.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.BackendStandIn;

/**
 * 扫一扫：相机（Robolectric的影子相机）预览帧中的二维码被识别，链接经后台替身处理后打开返回的页面
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
	private CaptureActivity capture;
	private Camera camera;

	@Before
	public void setUp() throws Exception {
		BackendStandIn.start();
		LoggedIn.logIn(null);
		capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		SurfaceView preview = capture.findViewById(R.id.capture_preview);
		SurfaceHolder holder = preview.getHolder();
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(320, 240);
		camera.setParameters(parameters);
	}

	@After
	public void tearDown() {
		BackendStandIn.stop();
	}

	/** 相机的一帧预览（YUV420），其中是内容为text的二维码 */
	private static byte[] frame(String text) throws Exception {
		int w = 320, h = 240;
		byte[] yuv = new byte[w * h * 3 / 2];
		Arrays.fill(yuv, (byte) 128);
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int qx = x - 60, qy = y - 20;
				boolean black = qx >= 0 && qy >= 0 && qx < 200 && qy < 200 && qr.get(qx, qy);
				yuv[y * w + x] = (byte) (black ? 16 : 235);
			}
		}
		return yuv;
	}

	@Test
	public void aScannedLinkIsSentAndTheReturnedPageOpened() throws Exception {
		shadowOf(camera).invokePreviewCallback(frame("https://api.example/xf/xft/Sweep/Login?code=KFS-PC-7731"));
		waitFor(() -> capture.isFinishing());

		assertEquals("扫码登录成功", ShadowToast.getTextOfLatestToast());
		Intent web = nextStarted(capture);
		assertEquals("com.pelmetro.KFSCloud.activity.BaseWebActivity", web.getComponent().getClassName());
		assertEquals("https://api.example/xf/xft/Sweep/Welcome?code=KFS-PC-7731", web.getStringExtra("url"));
	}

	@Test
	public void aTextThatIsNoLinkIsRefusedAndScanningGoesOn() throws Exception {
		shadowOf(camera).invokePreviewCallback(frame("KFS 7731"));
		waitFor(() -> "无法识别的二维码".equals(ShadowToast.getTextOfLatestToast()));

		assertFalse(capture.isFinishing());
		assertEquals(null, nextStarted(capture));
	}
}
