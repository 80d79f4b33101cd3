/*
 * Shows a customer follow-up detail page in a WebView and answers calls that the page makes back
 * into the app. onCreate reads the status, record id and main id from the Intent and shows a
 * loading dialog. It then builds the page URL from those values and loads it. Through the bridge
 * object registered as "app", the page can dismiss or re-show that dialog, show alerts, dial
 * numbers and play voice clips. The loading dialog field is shared by the error handler and the
 * bridge methods, and each of them dismisses it only while it is showing and the activity is not
 * finishing.
 */
package com.pelmetro.KFSCloud.activity.xsjl.eb;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.net.Apn;
import com.pelmetro.KFSCloud.utils.ShareUtils;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.utils.UtilsLog;
import com.pelmetro.KFSCloud.view.LayoutActivityTitle;
import com.pelmetro.KFSCloud.view.MyWebView;
import com.pelmetro.KFSCloud.view.SoufunDialog;
import com.calderel.telvivel.chatmanager.tools.ChatFileCacheManager;
import com.calderel.telvivel.fileoption.FilePostDown;
import com.calderel.telvivel.interfaces.FileBackDataI;
import com.calderel.telvivel.voicerecord.VoiceDecoder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class GenJinDetaileWebViewActivity extends MainActivity {
	private MyWebView mWebView;
	private WebSettings webSettings;
	private String url;
	private String followType;
	private String mainid;
	private String t_id;
	private String t_status;
	private ShareUtils share;
	private ImageView iv_error;
	private ImageView iv_net_error;
	private LinearLayout ll_error;
	private TextView tv_data;
	private Dialog mProcessDialog;
	private Display display = null;
	LayoutActivityTitle title = null;
	private VoiceDecoder voiceDecoder;
	/**
	 * Local file last chosen for playback. playVoice keeps it between calls, so when neither of
	 * its lookup branches assigns it, the previous path is played again.
	 */
	private String cVoiceFilePath = null;
	/**
	 * Current loading dialog. showWaitView replaces it, and closeWaitView or a load error sets it
	 * to null after dismissing it.
	 */
	Dialog loadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.copyxfb_activity_confirm_customer);
		share = new ShareUtils(this);
		// InitData must run first, because startThreadLoad (called from initView) builds the URL
		// from the extras it reads, and the loading dialog should already be up when the load
		// begins.
		InitData();
		initView();

	}

	private void InitData() {
		t_status = getIntent().getStringExtra("t_status");
		t_id = getIntent().getStringExtra("tid");
		mainid = getIntent().getStringExtra("info");
		loadDialog = null;
		loadDialog = Utils.showProcessDialog(mContext, "正在获取详情...");
	}

	@SuppressLint("JavascriptInterface")
	private void initView() {

		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		iv_error = (ImageView) findViewById(R.id.iv_error);
		iv_net_error = (ImageView) findViewById(R.id.iv_net_error);
		tv_data = (TextView) findViewById(R.id.tv_nodata);
		WindowManager wwm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		display = wwm.getDefaultDisplay();
		mWebView = (MyWebView) findViewById(R.id.web_view);
		webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setSupportZoom(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setScrollbarFadingEnabled(true);
		// Pages reach the bridge as window.app, and only methods marked @JavascriptInterface can
		// be called from script.
		mWebView.addJavascriptInterface(new runJavaScript(), "app");
		startThreadLoad();

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {// 重写其Client
				// 带 app 接口的页面只留在跟进详情站内，别处的链接交给浏览器
				if (Uri.parse(GenJinDetaileWebViewActivity.this.url).getHost().equals(Uri.parse(url).getHost())) {
					view.loadUrl(url);
				} else {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				webSettings.setJavaScriptEnabled(true);
				super.onPageFinished(view, url);
				view.requestFocus();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				webSettings.setJavaScriptEnabled(true);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Swap the page for the network-error panel and show the native title bar, whose
				// back control just finishes the activity.
				ll_error.setVisibility(View.VISIBLE);
				tv_data.setText("网络连接失败，请稍后重试");
				iv_error.setVisibility(View.GONE);
				iv_net_error.setVisibility(View.VISIBLE);
				tv_data.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.GONE);
				findViewById(R.id.layout_top).setVisibility(View.VISIBLE);
				title = new LayoutActivityTitle(findViewById(R.id.layout_top));
				title.backSlid(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				title.slideCentertext("客户跟进详情");
				// Dismissed here as well so the loading dialog does not stay up over the error
				// panel.
				if (!GenJinDetaileWebViewActivity.this.isFinishing() && loadDialog != null && loadDialog.isShowing()) {
					loadDialog.dismiss();
					loadDialog = null;
				}
			}

		});
		mWebView.requestFocus();
		mWebView.setWebChromeClient(WebChromeClient);
	}

	private void startThreadLoad() {
		if (UtilsLog.isTest) {
			// Both bases end with '?', so the first appended parameter begins with '&'.
			url = "https://followup.test.example/FollowDetails/FollowDetails.html?";
		} else {
			url = "https://followup.example/FollowDetails/FollowDetails.html?";
		}
		// Map the status text to the followType code: for example, '带看' gives '11', and both '签约'
		// and '成交' give '13'. A status that matches none leaves followType null, which string
		// concatenation writes into the query as 'null'.
		if ("认筹".equals(t_status)) {
			followType = "3";
		} else if ("带看".equals(t_status)) {
			followType = "11";
		} else if ("认购".equals(t_status)) {
			followType = "12";
		} else if ("签约".equals(t_status) || "成交".equals(t_status)) {
			followType = "13";
		} else if ("待跟进".equals(t_status)) {
			followType = "35";
		}
		// The url field keeps this full address, and shouldOverrideUrlLoading compares its host
		// against each link.
		url += "&mainid=" + mainid + "&behaviorTableId=" + t_id + "&followType=" + followType + "&appversion="
				+ Apn.version;
		mWebView.loadUrl(url);
	}

	/**
	 * This field initializer runs at construction, so the client already exists when initView
	 * installs it.
	 */
	WebChromeClient WebChromeClient = new WebChromeClient() {
		@Override
		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);
			// Releases the closed window's drawing cache and then the WebView itself.
			window.destroyDrawingCache();
			window.destroy();
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
	};

	final class runJavaScript {

		@JavascriptInterface
		public void showBack() {
			// Lets the page close the activity.
			finish();
		}

		// 隐藏loading（页面的调用来自 JavaBridge 线程，对话框在主线程上改）
		@JavascriptInterface
		public void closeWaitView() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!GenJinDetaileWebViewActivity.this.isFinishing() && loadDialog != null && loadDialog.isShowing()) {
						loadDialog.dismiss();
						loadDialog = null;
					}
				}
			});
		}

		// 显示loading
		@JavascriptInterface
		public void showWaitView() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!GenJinDetaileWebViewActivity.this.isFinishing()) {
						// Each call creates a new dialog and overwrites the field, so only the
						// latest one is later dismissed by closeWaitView.
						loadDialog = Utils.showProcessDialog(mContext, "正在处理，请稍候...");
						// 点击对话框外面不取消对话框
						loadDialog.setCancelable(false);
					}
				}
			});
		}

		/**
		 * Set by an alert whose text carries '|1'. Nothing clears it, so it stays true for every
		 * later alert on this screen.
		 */
		boolean isclose = false;

		@JavascriptInterface
		public void showMessageAlert(final String showessage) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String message = showessage;
					// Text of the form 'message|1' shows 'message' and closes the screen after OK,
					// while 'message|0' or text without '|' only shows the message.
					if (!StringUtils.isNullOrEmpty(showessage) && showessage.contains("|")) {
						String[] split = showessage.split("\\|");
						message = split[0];
						if (split.length > 1 && "1".equals(split[1])) {
							isclose = true;
						}
					}

					SoufunDialog.Builder soufunDialog = new SoufunDialog.Builder(mContext);
					soufunDialog.setMessage(message);
					soufunDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (isclose) {
								finish();
							}
						}
					});
					// Skip showing when the activity is finishing, since a dialog needs a live
					// window.
					if (!GenJinDetaileWebViewActivity.this.isFinishing())
						soufunDialog.show();
				}
			});
		}

		@JavascriptInterface
		public void ready() {
			if (!GenJinDetaileWebViewActivity.this.isFinishing() && loadDialog != null && loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			// JavaScript calls arrive off the main thread, so the reply script is posted to run on
			// the WebView's UI thread. It sets two page globals and calls appsub.ready().
			if (mWebView != null)
				mWebView.post(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl("javascript:IsOnAPP='adfasfa';IsAndroid='adfasfa';appsub.ready();");
					}
				});
		}

		@JavascriptInterface
		public void dailPhone(String phone) {
			UtilsLog.i("msg", phone);
			// ACTION_DIAL only opens the dialer with the number filled in; the user still has to
			// place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
			startActivity(intent);
		}

		@JavascriptInterface
		public void playVoice(String voicepath) {
			final String voice_path = voicepath;
			// A path saved under 'cVoiceFilePathtemp' in shared preferences takes priority.
			// Otherwise, an http path is looked up in voicePathMap to find an earlier download.
			if (StringUtils.isNullOrEmpty(share.getStringForShare("cVoiceFilePathtemp", "cVoiceFilePathtemp"))) {
				if (voice_path.startsWith("http")) {
					String url = voice_path;
					cVoiceFilePath = voicePathMap.get(url);
				}
			} else {
				cVoiceFilePath = share.getStringForShare("cVoiceFilePathtemp", "cVoiceFilePathtemp");
			}
			if (!StringUtils.isNullOrEmpty(cVoiceFilePath)) {
				UtilsLog.e("msg", "000");
				// Stop any clip still playing so two never overlap. If stopping fails, the error
				// is printed and playback goes on with a fresh decoder.
				if (voiceDecoder != null) {
					try {
						voiceDecoder.stopPlay();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				voiceDecoder = null;
				voiceDecoder = new VoiceDecoder(cVoiceFilePath);
				voiceDecoder.startPlay();
			} else {
				// No local copy was found, so reserve a new cache file and download the clip into
				// it.
				String cVoiceName = ChatFileCacheManager.getInstance().createVoiceFile();
				final String cVoiceFilePath = ChatFileCacheManager.getInstance().getVoicePath() + File.separator
						+ cVoiceName;
				FilePostDown filePostDown = new FilePostDown(new FileBackDataI() {
					@Override
					public void onPostBack(String url, boolean back, Object result) {
						if (back) {
							// Map the remote path to the location the callback reports, which is
							// also what gets played, so the next play of the same path finds it in
							// the map.
							voicePathMap.put(voice_path, url);
							if (voiceDecoder != null) {
								voiceDecoder.stopPlay();
							}
							voiceDecoder = new VoiceDecoder(url);
							voiceDecoder.startPlay();
						} else {
							Utils.toast(mContext, "语音加载失败请重试!");
						}
					}

				});
				// Start the download only if this remote path has no entry in the map yet.
				if (!voicePathMap.containsKey(voice_path)) {
					filePostDown.execute(voice_path, cVoiceFilePath);
				}
			}

		}
	};

	/**
	 * Static, so the remembered paths are shared by every instance of this screen for as long as
	 * the class stays loaded.
	 */
	private static Map<String, String> voicePathMap = new HashMap<String, String>();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clear the saved path so a later screen falls back to the map or a fresh download.
		share.setStringForShare("cVoiceFilePathtemp", "cVoiceFilePathtemp", "");
	};

}
