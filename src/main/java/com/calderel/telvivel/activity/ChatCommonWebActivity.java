package com.calderel.telvivel.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.soufun.chat.comment.R;

/**
 * 聊天中的链接：在应用内的网页中打开（chatCommonUrl 地址，chatTitle 标题）
 */
public class ChatCommonWebActivity extends BaseActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.telvivel_chat_common_web);
		setLeft("返回");
		String url = getIntent().getStringExtra("chatCommonUrl");
		String title = getIntent().getStringExtra("chatTitle");
		setTitle(TelviVelStringUtils.isNullOrEmpty(title) ? "网页" : title);
		webView = (WebView) findViewById(R.id.wv_chat_common);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		if (!TelviVelStringUtils.isNullOrEmpty(url)) {
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = "http://" + url;
			}
			webView.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
