package com.pelmetro.KFSCloud.activity;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.text;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.pelmetro.KFSCloud.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.BackendStandIn;

/** 网页：打开给定的页面并带上登录的cookie；页面要上传图片时从相册选；可分享的页面带着后台给的分享文字分享出去 */
@RunWith(RobolectricTestRunner.class)
public class BaseWebActivityTest {

	@Before
	public void setUp() throws Exception {
		BackendStandIn.start();
		BuyerLogin.logIn();
	}

	@After
	public void tearDown() {
		BackendStandIn.stop();
	}

	@Test
	public void opensThePageAndItsPictureUploadPicksFromTheAlbum() throws Exception {
		String url = "https://api.example/xft/signup/list.html";
		Intent intent = new Intent().putExtra("title", "营销").putExtra("url", url); // 首页“营销”
		BaseWebActivity web = Robolectric.buildActivity(BaseWebActivity.class, intent).setup().get();
		WebView page = web.findViewById(R.id.wv);
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		assertTrue(text(web).contains("营销"));
		assertTrue(CookieManager.getInstance().getCookie(url).contains("sfut=sfut-60021188"));

		// 页面里的“上传图片”调用 app.invokeCamera
		Object app = shadowOf(page).getJavascriptInterface("app");
		app.getClass().getMethod("invokeCamera", String.class).invoke(app, "3"); // 最多3张
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(choose).clickOnItem(1); // 相册
		Intent album = nextStarted(web);
		assertEquals(AblumsListActivity.class.getName(), album.getComponent().getClassName());
		assertEquals(3, album.getIntExtra("picnum", 0));
	}

	@Test
	public void aSharedPageGoesToWeChatWithTheBackendsText() throws Exception {
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
		Intent intent = new Intent().putExtra("title", "楼盘推广").putExtra("url", "https://api.example/xft/share.html?newcode=1010123456")
				.putExtra("share", true); // 置业顾问首页的分享项这样打开网页
		BaseWebActivity web = Robolectric.buildActivity(BaseWebActivity.class, intent).setup().get();
		web.findViewById(R.id.ll_header_right).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_wxhy).performClick();
		assertEquals("翡翠城三期加推，详情见 http://m.pelmetro.com/xf/bj/5641.htm", nextStarted(web).getStringExtra(Intent.EXTRA_TEXT));
	}
}
