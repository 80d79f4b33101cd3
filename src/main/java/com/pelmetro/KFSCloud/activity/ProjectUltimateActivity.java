/*
 * Shows one web page in a WebView and lets that page's scripts talk to the app. onCreate sets the
 * layout, fetches the application object, then initView configures the WebView and starts the
 * load. Navigation to the same host as the page stays inside the view, and every other URL is
 * handed to the system with ACTION_VIEW. The page reaches the app through a bridge object
 * registered as "app". The ready and CheckLogin calls read the application's login state on the UI
 * thread and answer by loading javascript: URLs that call back into the page's appsub object.
 */
package com.pelmetro.KFSCloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelmetro.KFSCloud.BaseActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.utils.ShareUtils;
import com.pelmetro.KFSCloud.utils.UtilsLog;
import com.pelmetro.KFSCloud.view.SoufunDialog;

public class ProjectUltimateActivity extends BaseActivity {
	private ShareUtils shareUtils;
	private WebView mWebView;
	/** 项目旗舰店 URL */
	private String url_project_ultimate = "https://m.pelmetro.com/xf/bj/5641.htm";
	private WebView webView_project_ultimate;
	private String URL = null;
	private String userid;
	private String username;
	private String pwd;
	private String userType;
	private String city;
	private Context currentContext;
	private Dialog dialog = null;
	SoufunDialog.Builder builder;
	private String isso_uuid;
	private String isso_ticket;

	private String isso_login;
	private String isso_passwd;

	private String mpayorder_userid;
	private String mpayorder_username;
	private String mpayorder_usercity;
	private SouFunApplication mApp = new SouFunApplication().getSelf();

	private int form;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentContext = this;
		setView(R.layout.project_ultimate);
		// The bridge callbacks read login state and user info from this reference, so it must be
		// assigned before initView starts the page load.
		mApp=SouFunApplication.getSelf();
		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		webView_project_ultimate = (WebView) findViewById(R.id.webView_project_ultimate);
		WebSettings webSettings = webView_project_ultimate.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		// JavaScript must be on both for the page to call the "app" bridge and for the javascript:
		// URLs the bridge loads in reply to run.
		webSettings.setJavaScriptEnabled(true);
		webView_project_ultimate.requestFocus();
		// The client is installed before loadUrl so that any redirect or link on the first page
		// already goes through the host check below.
		webView_project_ultimate.setWebViewClient(webViewClient);
		webView_project_ultimate
				.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView_project_ultimate.setWebChromeClient(new WebChromeClient());
		// The interface is registered before the first loadUrl, so it is present on the initial
		// page. The page sees it as window.app.
		webView_project_ultimate.addJavascriptInterface(new runJavaScript(),
				"app");
		webView_project_ultimate.loadUrl(url_project_ultimate);
		initTitle();
	}

	private void initTitle() {
		super.setTitle("\u9879\u76ee\u65d7\u8230");		
	}

	WebViewClient webViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Compares only hosts, so a page at any path on the same host stays in the view. A URL
			// such as "tel:123" parses with a null host, so equals returns false and it goes to
			// the system branch.
			if (!Uri.parse(url_project_ultimate).getHost().equals(Uri.parse(url).getHost())) {// 电话和站外链接交给系统，app 接口只留给项目旗舰页
				
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				ProjectUltimateActivity.this.startActivity(intent);
			}
			else
			{
				view.loadUrl(url);
			}			
			// Returning true in both branches tells the WebView this method has handled the load.
			// Same-host pages are therefore loaded only through the explicit loadUrl above.
			return true;
		}
	};

	private void removeCookie(Context context) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}

	WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final android.webkit.JsResult result) {
			UtilsLog.e("message", "message   " + url + "----" + message);
			dialog = new SoufunDialog(currentContext);
			builder = new SoufunDialog.Builder(currentContext);
			dialog = builder.setTitle("\u63d0\u793a\u4fe1\u606f").setMessage(message)
					.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									result.confirm();
									dialog.dismiss();
								}
							}).create();
			builder.setCancelable(false);
			builder.show();
			return true;
		};

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			UtilsLog.e("message", "message  message  " + url + "----" + message);

			dialog = new SoufunDialog(currentContext);
			builder = new SoufunDialog.Builder(currentContext);
			dialog = builder.setTitle("\u786e\u8ba4")
					.setMessage(message)
					.setNegativeButton("\u53d6\u6d88",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									result.cancel();
									dialog.dismiss();
								}
							})
					.setPositiveButton("\u786e\u5b9a",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									result.confirm();
									dialog.dismiss();
								}
							}).create();
			builder.setCancelable(false);
			builder.show();
			return true;
		};

		@Override
		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);
			window.destroyDrawingCache();
			window.destroy();
		}

	};

	/**
	 * js和java的交互
	 */
	final class runJavaScript {
		private Intent intent;
		private String outputArgs;
		public runJavaScript() {
		}
		// 页面的调用来自 JavaBridge 线程，WebView 在主线程上用
		@JavascriptInterface
		public void ready() {
			// When the user is logged out, the page flags are set and appsub.ready() is called.
			// When logged in with user info, sellerid is also set to an empty string. When logged
			// in but getUserInfo() returns null, nothing is loaded, so the page's ready callback
			// never runs.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!mApp.getIsLogined()) {
						webView_project_ultimate.loadUrl("javascript:IsOnAPP='adfasfa';IsAndroid='adfasfa';appsub.ready();");
					} else if (mApp.getUserInfo() != null) {
						webView_project_ultimate.loadUrl("javascript:IsOnAPP='adfasfa';IsAndroid='adfasfa';sellerid=''" + ";appsub.ready();");
					}
				}
			});

		}


		@JavascriptInterface
		public void CheckLogin() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Logged-in users get appsub.CheckedLogin() with sellerid set to an empty
					// string. Everyone else is sent to the page's appsub.goLogin().
					if (mApp.getIsLogined()) {
						webView_project_ultimate
								.loadUrl("javascript:sellerid=''" + ";appsub.CheckedLogin()");
					} else {
						webView_project_ultimate.loadUrl("javascript:appsub.goLogin()");
					}
				}
			});
		}

		@JavascriptInterface
		public void Copy(String args) {
			// This method touches only the clipboard and not the WebView, so it runs directly on
			// the bridge thread without runOnUiThread.
			ClipboardManager clip = (ClipboardManager) currentContext.getSystemService(Context.CLIPBOARD_SERVICE);
			clip.setText(args);
		}
	}
}
