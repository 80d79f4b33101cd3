package com.pelmetro.KFSCloud.activity;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.calderel.telvivel.chatmanager.tools.ChatFileCacheManager;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.Screens;
import com.pelmetro.KFSCloud.activity.xsjl.eb.GenJinDetaileWebViewActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.BackendStandIn;

/** 带 app 接口的网页（跟进详情、项目旗舰）：站内链接在本页打开，站外链接交给浏览器；页面经 app 接口弹的提示在主线程上显示 */
@RunWith(RobolectricTestRunner.class)
public class AppBridgeWebPagesTest {

	@Before
	public void setUp() throws Exception {
		BackendStandIn.start();
		CrmLogin.logIn();
	}

	@After
	public void tearDown() {
		BackendStandIn.stop();
		System.clearProperty("standin.basedir");
	}

	/** 认购那条跟进（电商客户 mainid 5501 的 7701003）的详情网页 */
	private static GenJinDetaileWebViewActivity followUpDetails() {
		Intent intent = new Intent().putExtra("t_status", "认购").putExtra("tid", "7701003").putExtra("info", "5501");
		return Robolectric.buildActivity(GenJinDetaileWebViewActivity.class, intent).setup().get();
	}

	/** 页面里点链接：站外的交给浏览器、本页不动，同站的在本页打开；返回起始页 */
	static String linksStayOnTheSite(Activity activity, WebView wv, String sameSite) {
		String page = shadowOf(wv).getLastLoadedUrl();
		WebViewClient client = shadowOf(wv).getWebViewClient();
		while (nextStarted(activity) != null) {
			// 登录后打开的主界面
		}
		client.shouldOverrideUrlLoading(wv, "https://other.example/x");
		Intent browser = nextStarted(activity);
		assertNotNull("站外链接在本页打开了：" + shadowOf(wv).getLastLoadedUrl(), browser);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://other.example/x", browser.getDataString());
		assertEquals(page, shadowOf(wv).getLastLoadedUrl());
		client.shouldOverrideUrlLoading(wv, sameSite);
		assertEquals(sameSite, shadowOf(wv).getLastLoadedUrl());
		return page;
	}

	@Test
	public void theFollowUpDetailsPageSendsOtherSitesToTheBrowser() throws Exception {
		GenJinDetaileWebViewActivity details = followUpDetails();
		String page = linksStayOnTheSite(details, details.findViewById(R.id.web_view),
				"https://followup.example/FollowDetails/FollowDetails.html?&mainid=5501&behaviorTableId=7701002&followType=11");
		assertTrue(page, page.startsWith("https://followup.example/FollowDetails/FollowDetails.html?&mainid=5501&behaviorTableId=7701003&followType=12"));
	}

	@Test
	public void theFollowUpDetailsPagesAlertFromTheBridgeThreadIsShown() throws Exception {
		GenJinDetaileWebViewActivity details = followUpDetails();
		alertFromTheBridgeThreadIsShown(details.findViewById(R.id.web_view));
	}

	/** 网页经 app 接口弹提示（调用在 JavaBridge 线程上）：提示框在主线程上显示 */
	static void alertFromTheBridgeThreadIsShown(WebView wv) throws Exception {
		Object app = shadowOf(wv).getJavascriptInterface("app");
		Method alert = app.getClass().getMethod("showMessageAlert", String.class);
		alert.setAccessible(true);
		AtomicReference<Throwable> failed = new AtomicReference<>();
		Thread bridge = new Thread(() -> {
			try {
				alert.invoke(app, "保存成功");
			} catch (Exception e) {
				failed.set(e.getCause() != null ? e.getCause() : e);
			}
		});
		bridge.start();
		bridge.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull("页面经 JavaBridge 线程调接口时出错", failed.get());
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown.isShowing());
		assertEquals("保存成功", ((TextView) shown.findViewById(R.id.tv_message)).getText().toString());
	}

	@Test
	public void theProjectFlagshipPageSendsOtherSitesToTheBrowser() throws Exception {
		ProjectUltimateActivity flagship = Robolectric.buildActivity(ProjectUltimateActivity.class).setup().get(); // 首页“项目旗舰”
		String page = linksStayOnTheSite(flagship, flagship.findViewById(R.id.webView_project_ultimate),
				"https://m.pelmetro.com/xf/bj/5641/photo.htm");
		assertEquals("https://m.pelmetro.com/xf/bj/5641.htm", page);
	}

	/** 页面问是否登录（调用在 JavaBridge 线程上）：登录了的回调在主线程上执行，脚本可以运行 */
	@Test
	public void theProjectFlagshipPageHearsTheLoginOnTheMainThread() throws Exception {
		ProjectUltimateActivity flagship = Robolectric.buildActivity(ProjectUltimateActivity.class).setup().get();
		WebView wv = flagship.findViewById(R.id.webView_project_ultimate);
		Object app = shadowOf(wv).getJavascriptInterface("app");
		Method check = app.getClass().getMethod("CheckLogin");
		assertNotNull(check.getAnnotation(JavascriptInterface.class));
		Thread bridge = new Thread(() -> {
			try {
				check.invoke(app);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		bridge.start();
		bridge.join();
		assertEquals("https://m.pelmetro.com/xf/bj/5641.htm", shadowOf(wv).getLastLoadedUrl());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:sellerid='';appsub.CheckedLogin()", shadowOf(wv).getLastLoadedUrl());
	}

	/** 跟进详情页先后放两条语音：第二条下载完放的是第二条 */
	@Test
	public void eachVoiceOnTheFollowUpDetailsPagePlaysItsOwnRecording() throws Exception {
		Screens.serverAnswers("api.example_voice_7701002.amr.json", "#!AMR\n second voice frames");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // 语音缓存目录在这次测试的存储卡上
		Field cache = ChatFileCacheManager.class.getDeclaredField("chatImgCache");
		cache.setAccessible(true);
		cache.set(null, null);
		GenJinDetaileWebViewActivity details = followUpDetails();
		Object app = shadowOf((WebView) details.findViewById(R.id.web_view)).getJavascriptInterface("app");
		Method play = app.getClass().getMethod("playVoice", String.class);
		play.setAccessible(true);
		for (String voice : new String[] { "7701001", "7701002" }) {
			play.invoke(app, "https://api.example/voice/" + voice + ".amr");
			waitFor(() -> playing(details) != null && new String(Files.readAllBytes(Paths.get(playing(details))), "UTF-8")
					.contains(voice.endsWith("2") ? "second" : "follow-up"));
		}
	}

	/** 页面正在放的语音文件 */
	private static String playing(GenJinDetaileWebViewActivity details) throws Exception {
		Field decoder = GenJinDetaileWebViewActivity.class.getDeclaredField("voiceDecoder");
		decoder.setAccessible(true);
		Object voice = decoder.get(details);
		if (voice == null) {
			return null;
		}
		Field file = voice.getClass().getDeclaredField("mFileName");
		file.setAccessible(true);
		return (String) file.get(voice);
	}
}
