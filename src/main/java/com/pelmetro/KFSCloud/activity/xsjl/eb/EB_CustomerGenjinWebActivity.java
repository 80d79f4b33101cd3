/*
 * Hosts a WebView that loads a customer follow-up page and registers a bridge object named "app"
 * that the page calls for dialing, closing, wait dialogs, alerts and voice recording and playback.
 * onCreate reads the customer info and follow-up type from the intent, and initView registers the
 * bridge and builds and loads the page URL. In getVoice, recording starts after a 600 ms delay
 * together with a countdown thread. The stop button or the countdown's AUTOSEND message leads to
 * sendMessage, which uploads the file and passes the result back into the page. The current
 * recording path is also kept in ShareUtils under "cVoiceFilePathtemp", and playVoice(url) prefers
 * it over downloaded clips.
 */
package com.pelmetro.KFSCloud.activity.xsjl.eb;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.ImageInfo;
import com.pelmetro.KFSCloud.entity.MyCustomerInfo;
import com.pelmetro.KFSCloud.net.Apn;
import com.pelmetro.KFSCloud.net.downloader.FilePostUpload_XFB;
import com.pelmetro.KFSCloud.utils.ShareUtils;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.utils.UtilsLog;
import com.pelmetro.KFSCloud.view.MyWebView;
import com.pelmetro.KFSCloud.view.SoufunDialog;
import com.calderel.telvivel.chatmanager.tools.ChatFileCacheManager;
import com.calderel.telvivel.fileoption.FilePostDown;
import com.calderel.telvivel.interfaces.FileBackDataI;
import com.calderel.telvivel.voicerecord.VoiceDecoder;
import com.calderel.telvivel.voicerecord.VoiceEncoder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EB_CustomerGenjinWebActivity extends MainActivity {
	private ShareUtils share;
	private Dialog mProcessDialog;
	private MyWebView wv;
	private String ceshi_url;
	private String inputstr;
	private String zhengshi_url;
	private AlertDialog mAlertDialog;
	private AlertDialog.Builder mAlertBuilder;
	/**
	 * Recording phase flag. getVoice sets it to 1 before recording, and sendvoice uploads only
	 * while it is 1; with 0, sendvoice just closes the dialog after 800 ms and sets it to 1.
	 */
	private int state;
	// 分享平台
	String[] packageNames = { "com.sina.weibo", "com.tencent.WBlog", "com.qzone", "com.tencent.mm", "com.tencent.mm", "sms" };
	private DisplayMetrics metrics;
	private Integer time;
	private String genjin_zhengshi_url = "https://m.crm-portal.example/CustomerFollowUp/FollowUp.html?";
	private String genjin_ceshi_url = "https://m.crm-portal-test.example/CustomerFollowUp/FollowUp.html?";
	private String baobei_zhengshi_url = "https://m.crm-portal.example/CustomerFollowUp/Report.html?";
	private String baobei_ceshi_url = "https://m.crm-portal-test.example/CustomerFollowUp/Report.html?";
	private String share_content = "", share_url = "",share_logourl="";
	public static final int C_SEND_FAIL = 1;
	public static final int DONGHUA = 10000;
	public static final int SHENGYIN = 10001;
	public static final int AUTOSEND = 10005;
	float Y1;
	float Y2;
	Bitmap bitmap;
	String imagePath;
	public File tempFile;
	StringBuilder urlsBuilder;
	private int picNum = 0;
	private ArrayList<ImageInfo> infos = new ArrayList<ImageInfo>();
	private Error error = null;
	BitmapFactory.Options options = new BitmapFactory.Options();
	float density = 1.0f;
	private int size = 1;
	// 跟进数据
	private MyCustomerInfo info = null;
	// 当前跟进类型
	private String tagGenjin = "";
	// 拜访记录类型
	private String tagGenjins = "";
	private Display display = null;
	private VoiceEncoder voiceEncoder = null;
	private String cVoiceFilePath = null;
	/**
	 * Appended as the last two fields of the upload message built in sendvoice and getVoice; they
	 * stay "0.0" unless set elsewhere.
	 */
	public static String LOCATION_X = "0.0";
	public static String LOCATION_Y = "0.0";
	/**
	 * Recording size in whole kilobytes from integer division, e.g. a 2600-byte file gives 2.
	 */
	private int viiceSize = 0;
	private int voiceTime = 0;
	private FilePostUpload_XFB filePostUpload = null;
	/**
	 * Seconds left in the countdown thread; it is reset to 60 at the start of each run.
	 */
	int iTouch = 60;
	private UpdateTimeThreadTouch updateTimeThreadTouch;
	/**
	 * Loop condition of the countdown thread; clearing it ends the loop within one 1-second sleep.
	 */
	boolean closeThreadTouch = true;
	// 按下时的系统时间
	long tdown = 0;
	// 松开时的系统时间
	long tup;
	private Thread threadTouch;
	/**
	 * Guards against a double upload: once a recording is sent by sendvoice or the stop button,
	 * further sends are ignored until getVoice resets it.
	 */
	private boolean issend = false;
	private String voiceNetPath = null;
	private String TAG = "blj";
	// 语音播放播放类
	private VoiceDecoder voiceDecoder;
	/**
	 * Static, so it outlives this activity; it maps a remote voice URL to the local path it was
	 * downloaded to.
	 */
	private static Map<String,String> voicePathMap = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eb_loanwebview);
		Intent intent = getIntent();
		share = new ShareUtils(this);
		// Clears the path from any earlier recording so that playVoice(url) does not replay it in
		// this session.
		share.setStringForShare("cVoiceFilePathtemp", "cVoiceFilePathtemp", "");
		info = (MyCustomerInfo) intent.getSerializableExtra("info");
		ceshi_url = genjin_ceshi_url;
		zhengshi_url = genjin_zhengshi_url;
		// Must run before initView, because initView loads the page through startThreadLoad, which
		// reads info and tagGenjin.
		this.initGenJinData(intent);
		initView();
		if (!isFinishing()) {
			// Shown after loading has begun; it is dismissed by onPageFinished, ready or
			// closeWaitView.
			mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
		}
	}

	/** 初始化跟进需要的数据 */
	private void initGenJinData(Intent intent) {
		// This fixed list is sent as followuptypes. The intent argument is not read; the type
		// comes from getIntent().
		tagGenjins = "2,3,4,5";
		tagGenjin = getIntent().getStringExtra("tagGenjin");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.dismiss();
			mProcessDialog = null;
		}
		// Stops the countdown loop, and removing the queued messages keeps a pending AUTOSEND from
		// starting an upload after destroy.
		closeThreadTouch = false;
		handler.removeCallbacksAndMessages(null);
		if (voiceEncoder != null) {
			try {
				voiceEncoder.stopRecord();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (voiceDecoder != null) {
			try {
				voiceDecoder.stopPlay();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (mAlertDialog != null) {
			mAlertDialog.cancel();
			mAlertDialog = null;
		}
		
		// Clears the temp recording path again so the next instance starts without it.
		share.setStringForShare("cVoiceFilePathtemp", "cVoiceFilePathtemp", "");
	}

	@SuppressLint("JavascriptInterface")
	private void initView() {
		WindowManager wwm = (WindowManager) getSystemService(WINDOW_SERVICE);
		display = wwm.getDefaultDisplay();
		wv = (MyWebView) findViewById(R.id.wv);
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		wv.setScrollbarFadingEnabled(true);
		// Registered before the first loadUrl in startThreadLoad, so the page can call methods of
		// the object named "app".
		wv.addJavascriptInterface(new runJavaScript(), "app");
		startThreadLoad();
		wv.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 带 app 接口的页面只留在跟进站内，别处的链接交给浏览器
				if (Uri.parse(UtilsLog.isTest ? ceshi_url : zhengshi_url).getHost().equals(Uri.parse(url).getHost())) {
					view.loadUrl(url);
				} else {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				view.requestFocus();
				if (!isFinishing() && mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
		wv.requestFocus();
		wv.setWebChromeClient(WebChromeClient);
	}

	/**
	 * onCloseWindow runs when the page calls window.close(), and destroys that WebView.
	 */
	WebChromeClient WebChromeClient = new WebChromeClient() {
		/**
		 * 调用这个方法时，说明页面已经“自杀”了
		 */
		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);
			// 清空浏览器的webView占用的内存，完成销毁
			window.destroyDrawingCache();
			window.destroy();
		}

		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

	};

	/**
	 * 拼接跟进页面地址并加载
	 */
	private void startThreadLoad() {
		// UtilsLog.isTest selects ceshi_url; otherwise zhengshi_url, both set to the FollowUp page
		// in onCreate.
		String url = UtilsLog.isTest ? ceshi_url : zhengshi_url;
		// Values are appended as given. For example, mainid 123 and tagGenjin "1" give
		// "...FollowUp.html?ordersource=3&mainid=123&followuptype=1&userid=...&realname=...&appversion=...".
		url += "ordersource=3" + "&mainid=" + info.mainid + "&followuptype=" + tagGenjin + "&userid=" + mApp.getUserInfo().getPassportID() + "&realname=" + mApp.getUserInfo().getPassportUserName() + "&appversion=6.3.0";
		// tagGenjins is set by initGenJinData before this runs, so followuptypes is appended in
		// that path.
		if (!StringUtils.isNullOrEmpty(tagGenjins)) {
			url += "&followuptypes=" + tagGenjins;
		}
		wv.loadUrl(url);
	}

	// 实现按键监听
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed only while the WebView has history; otherwise the activity handles it.
		if (wv.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			// 退回上一页面
			if (wv.getUrl().startsWith("file:")) {
				// When the current page is a local file: URL, it jumps back two history entries
				// instead of one.
				wv.goBackOrForward(-2);
			} else {
				wv.goBack();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Collects the imagePath of each entry in infos, in order; it gives an empty list if infos is
	 * empty.
	 */
	private ArrayList<String> getUrls() {
		ArrayList<String> urlsList = new ArrayList<String>();
		if (infos != null) {
			for (ImageInfo info : infos) {
				urlsList.add(info.imagePath);
			}
		}
		return urlsList;
	}

	/**
	 * Reached from the AUTOSEND message when the countdown ends, so it stops the counting thread
	 * and the encoder before deciding whether to upload.
	 */
	private void sendvoice() {
		if (!issend) {
			closeThreadTouch = false;
			threadTouch = null;
			if (voiceEncoder != null) {
				try {
					voiceEncoder.stopRecord();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// If state is 0, no upload happens; after 800 ms the dialog is dismissed and state
			// becomes 1.
			if (state == 0) {
				UtilsLog.i(TAG, " sendvoice  = state == 0");
				Handler handler = new Handler(new Handler.Callback() {

					@Override
					public boolean handleMessage(Message msg) {
						if (!isFinishing() && mProcessDialog != null && mProcessDialog.isShowing()) {
							mProcessDialog.dismiss();
						}
						state = 1;
						return true;
					}
				});
				handler.sendEmptyMessageDelayed(0, 800);

			} else {
				if (state == 1) {
					issend = true;
					// Fixed at 60 because this path runs only after the full countdown.
					voiceTime = 60;
					File f = new File(cVoiceFilePath);
					if (!f.getParentFile().exists()) {
						f.getParentFile().mkdirs();
					}
					viiceSize = (int) (f.length() / 1024);

					// Builds "size;seconds;x;y", e.g. "45;60;0.0;0.0" for a 46,500-byte file.
					StringBuffer sbuffer = new StringBuffer();
					sbuffer.append(viiceSize);
					sbuffer.append(";");
					sbuffer.append(voiceTime);
					sbuffer.append(";");
					String lan = LOCATION_X;
					String lng = LOCATION_Y;
					sbuffer.append(lan);
					sbuffer.append(";");
					sbuffer.append(lng);
					sendMessage(sbuffer.toString(), cVoiceFilePath);
				}
				state = 1;
			}
		}

	}

	// 上传语音文件，成功后把结果回传给页面
	private void sendMessage(String msg, String cVoiceFilePath) {
		UtilsLog.i(TAG, "sendMessage  msg = " + msg);
		if (!isFinishing()) {
			// Not cancelable, so the user cannot leave the dialog while the upload runs; the
			// callback dismisses it.
			mProcessDialog = Utils.showProcessDialog(mContext);
			mProcessDialog.setCancelable(false);
		}
		// The msg argument is only logged; the upload sends just the file. arg0 is the server
		// result and arg1 tells whether it succeeded.
		filePostUpload = new FilePostUpload_XFB(new FileBackDataI() {

			@Override
			public void onPostBack(String arg0, boolean arg1, Object arg2) {
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
					mProcessDialog = null;
				}
				final String temp0 = arg0;
				if (arg1) {
					if (wv != null) {
						wv.post(new Runnable() {
							@Override
							public void run() {
								// Passes "result|seconds" to the page, e.g. result "abc" and 12 s
								// give inputArgs="abc|12", then calls appsub.voiceGet().
								wv.loadUrl("javascript:inputArgs=\"" + temp0 + "|" + voiceTime + "\";javascript:appsub.voiceGet();");
							}
						});
					}
				} else {
					// A failure is reported through the handler, which dismisses any dialog and
					// shows a toast.
					handler.sendEmptyMessage(C_SEND_FAIL);
				}
			}
		}, Apn.getHeadsNoZip(), mApp.getUserInfo().ProjectCity);
		// Parameters are the upload endpoint and then the local file path.
		filePostUpload.execute(new String[] { UtilsLog.UPLOAD_URL, cVoiceFilePath });
	}

	/**
	 * Counts down once a second. Each value is decremented before it is sent, so the first message
	 * carries 59.
	 */
	private class UpdateTimeThreadTouch implements Runnable {

		@Override
		public void run() {
			iTouch = 60;
			UtilsLog.i(TAG, " UpdateTimeThreadTouch  ");
			while (closeThreadTouch) {
				iTouch--;
				Message newMessage = new Message();
				newMessage.what = DONGHUA;
				// 5 to 1 go out as DONGHUA (warning toasts), 0 as AUTOSEND (ends and sends), and
				// every other value as SHENGYIN.
				if (iTouch == 5) {
					newMessage.obj = String.valueOf(iTouch);
					handler.sendMessage(newMessage);
				} else if (iTouch == 4) {
					newMessage.obj = String.valueOf(iTouch);
					handler.sendMessage(newMessage);
				} else if (iTouch == 3) {
					newMessage.obj = String.valueOf(iTouch);
					handler.sendMessage(newMessage);
				} else if (iTouch == 2) {
					newMessage.obj = String.valueOf(iTouch);
					handler.sendMessage(newMessage);
				} else if (iTouch == 1) {
					newMessage.obj = String.valueOf(iTouch);
					handler.sendMessage(newMessage);
				} else if (iTouch == 0) {
					newMessage.obj = String.valueOf(iTouch);
					newMessage.what = AUTOSEND;
					handler.sendMessage(newMessage);
				} else {
					newMessage.what = SHENGYIN;
					newMessage.obj = String.valueOf(iTouch);
					handler.sendMessage(newMessage);
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Created on the activity's thread, so messages from the countdown thread and from the upload
	 * failure are handled there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// DONGHUA: shows the seconds left, so the toasts start at 5.
			case 10000:
				String itouch = (String) msg.obj;
				UtilsLog.i(TAG, "handler  DONGHUA itouch= " + itouch);
				if ("5".equals(itouch)) {
					Utils.toast(mContext, "剩余说话时间" + itouch + "s");
				} else if ("0".equals(itouch)) {
					if (!isFinishing() && mProcessDialog != null && mProcessDialog.isShowing()) {
						mProcessDialog.dismiss();
					}
				} else {
					Utils.toast(mContext, "剩余说话时间" + itouch + "s");
				}

				break;
			// SHENGYIN ticks are received but cause no action.
			case 10001:
				String t = (String) msg.obj;
				break;
			// Time is up: the recording dialog closes and sendvoice uploads the full-length clip.
			case AUTOSEND:
				if (!isFinishing() && mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
				UtilsLog.i(TAG, "handler  AUTOSEND ");
				sendvoice();
				break;
			case C_SEND_FAIL:
				if (!isFinishing() && mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
				UtilsLog.i(TAG, "handler  C_SEND_FAIL ");
				Utils.toast(mContext, "语音发送失败，请稍后重试！");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Methods are called by the page through the "app" name; the ones that touch dialogs switch to
	 * the main thread.
	 */
	final class runJavaScript {
		/**
		 * Once an alert arrives with flag "1", it stays true, so the OK button of every later
		 * alert also finishes the activity.
		 */
		boolean isclose = false;

		@JavascriptInterface
		public void dailPhone(String phone) {
			UtilsLog.i("msg", phone);
			// ACTION_DIAL only opens the dialer with the number filled in; it does not place the
			// call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
			startActivity(intent);
		}

		@JavascriptInterface
		public void showBack() {
			finish();
			UtilsLog.i("msg", "showBack");
		}

		// 页面的调用来自 JavaBridge 线程，对话框在主线程上改
		@JavascriptInterface
		public void closeWaitView() {
			UtilsLog.i("msg", "closeWaitView ");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!isFinishing() && mProcessDialog != null && mProcessDialog.isShowing()) {
						mProcessDialog.dismiss();
						mProcessDialog = null;
					}
				}
			});
		}

		@JavascriptInterface
		public void showWaitView() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!isFinishing()) {
						mProcessDialog = Utils.showProcessDialog(mContext, "正在处理，请稍候...");
						mProcessDialog.setCancelable(false);
					}
				}
			});
		}

		@JavascriptInterface
		public void showMessageAlert(final String showessage) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String message = showessage;
					// The message format is "text|flag": "Saved|1" shows "Saved" and closes the
					// activity on OK, while text without "|" is shown as is.
					if (!StringUtils.isNullOrEmpty(showessage) && showessage.contains("|")) {
						String[] split = showessage.split("\\|");
						message = split[0];
						if (split.length > 1) {
							if ("1".equals(split[1])) {
								isclose = true;
							}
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
					if (!isFinishing()) {
						soufunDialog.show();
					}
				}
			});
		}

		@JavascriptInterface
		public void playVoice() {
			UtilsLog.i("msg", "playVoice");
			// Replays the latest recording from this session; any clip still playing is stopped
			// first.
			if (Utils.checkSDCardPresent() && !StringUtils.isNullOrEmpty(cVoiceFilePath)) {
				UtilsLog.i("msg", "playVoice  " + cVoiceFilePath);
				if (voiceDecoder != null)
					voiceDecoder.stopPlay();
				voiceDecoder = null;
				voiceDecoder = new VoiceDecoder(cVoiceFilePath);
				voiceDecoder.startPlay();
			} else {
				Utils.toast(mContext, "手机无SD卡,该功能无法使用");
			}
		}

		@JavascriptInterface
		public void playVoice(final String url) {
			// Order of lookup: the path saved by getVoice, then the download cache for http URLs,
			// and otherwise a fresh download.
			if (StringUtils.isNullOrEmpty(share.getStringForShare("cVoiceFilePathtemp", "cVoiceFilePathtemp"))) {
				if (url.startsWith("http")) {
					cVoiceFilePath = voicePathMap.get(url);
				}
			} else {
				cVoiceFilePath = share.getStringForShare("cVoiceFilePathtemp", "cVoiceFilePathtemp");
			}
			if (!StringUtils.isNullOrEmpty(cVoiceFilePath)) {
				UtilsLog.e("msg", "000");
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
				String cVoiceName = ChatFileCacheManager.getInstance().createVoiceFile();
				// This local copy shadows the field, so the download target does not replace the
				// current recording path.
				final String cVoiceFilePath = ChatFileCacheManager.getInstance().getVoicePath() + File.separator + cVoiceName;
				FilePostDown filePostDown = new FilePostDown(new FileBackDataI() {

					@Override
					public void onPostBack(String voicePath, boolean arg1, Object arg2) {

						if (arg1) {
							// Caches the downloaded path so later calls with the same URL play it
							// without downloading again.
							voicePathMap.put(url, voicePath);
							if (voiceDecoder != null) {
								try {
									voiceDecoder.stopPlay();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							voiceDecoder = new VoiceDecoder(voicePath);
							UtilsLog.e("msg", "111");
							voiceDecoder.startPlay();
						} else {
							Utils.toast(mContext, "语音加载失败请重试!");
						}
					}
				});
				// A download starts only when the URL is not cached yet.
				if (!voicePathMap.containsKey(url)) {
					filePostDown.execute(new String[] { url, cVoiceFilePath });
				}
			}
		}

		@JavascriptInterface
		public void getVoice() {
			// Reuses mProcessDialog for the recording dialog, so any other code that dismisses the
			// progress dialog also closes this one.
			if (!isFinishing() && mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
				mProcessDialog = null;
			}
			if (voiceDecoder != null)
				voiceDecoder.stopPlay();
			mProcessDialog = new Dialog(mContext, R.style.xfb_MyDialog);
			LayoutInflater factory = LayoutInflater.from(mContext);
			final View dialogView = factory.inflate(R.layout.eb_cloud_genjin_voice_dialog, null);
			Button btn_video_submit = (Button) dialogView.findViewById(R.id.btn_video_submit);
			btn_video_submit.setText("结束录音");
			btn_video_submit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Thread.sleep(10);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (!isFinishing() && mProcessDialog != null && mProcessDialog.isShowing()) {
						mProcessDialog.dismiss();
					}
					closeThreadTouch = false;
					threadTouch = null;
					if (voiceEncoder != null) {
						try {
							voiceEncoder.stopRecord();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Duration runs from tdown, including the 600 ms start delay; stopping 3,500
					// ms after getVoice gives voiceTime 3.
					tup = System.currentTimeMillis();
					// Under 600 ms nothing is sent, and issend stays false.
					if (tup - tdown < 600) {
						Utils.toast(mContext, "录入时间过短");
					} else {
						if (!issend) {
							voiceTime = (int) ((tup - tdown) / 1000);
							// Clips over 60 s are not sent from here; the countdown's AUTOSEND
							// normally ends recording first.
							if (voiceTime <= 60) {
								issend = true;
								File f = new File(cVoiceFilePath);
								if (!f.getParentFile().exists()) {
									f.getParentFile().mkdirs();
								}
								viiceSize = (int) (f.length() / 1024);
								StringBuffer sbuffer = new StringBuffer();
								sbuffer.append(viiceSize);
								sbuffer.append(";");
								sbuffer.append(voiceTime);
								sbuffer.append(";");
								String lan = LOCATION_X;
								String lng = LOCATION_Y;
								sbuffer.append(lan);
								sbuffer.append(";");
								sbuffer.append(lng);
								sendMessage(sbuffer.toString(), cVoiceFilePath);
							}
						}
					}
				}
			});
			mProcessDialog.setContentView(dialogView);
			mProcessDialog.setCanceledOnTouchOutside(false);
			mProcessDialog.setCancelable(false);
			if (!Utils.checkSDCardPresent()) {
				Utils.toast(mContext, "手机无SD卡,该功能无法使用");
			}
			tdown = System.currentTimeMillis();
			// After 600 ms it resets the flags, starts the countdown, creates the file path and
			// stores it for playVoice(url), shows the dialog and starts recording.
			Handler h = new Handler(new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					closeThreadTouch = true;
					issend = false;
					state = 1;
					updateTimeThreadTouch = new UpdateTimeThreadTouch();
					threadTouch = new Thread(updateTimeThreadTouch);
					threadTouch.start();
					// 生成录音文件路径
					String cVoiceName = ChatFileCacheManager.getInstance().createVoiceFile();
					cVoiceFilePath = ChatFileCacheManager.getInstance().getVoicePath() + File.separator + cVoiceName;
					voiceEncoder = new VoiceEncoder(cVoiceFilePath);
					try {
						UtilsLog.i(TAG, "准备录制cVoiceFilePath=" + cVoiceFilePath);
						share.setStringForShare("cVoiceFilePathtemp", "cVoiceFilePathtemp", cVoiceFilePath);
						if (!isFinishing()) {
							mProcessDialog.show();
						}
						voiceEncoder.startRecord();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}
			});
			h.sendEmptyMessageDelayed(0, 600);
		}

		@JavascriptInterface
		public void ready() {
			UtilsLog.i("msg", "ready()");
			if (!isFinishing() && mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (wv != null) {
				wv.post(new Runnable() {
					@Override
					public void run() {
						// Sets IsOnAPP and IsAndroid as page globals, then calls the page's
						// appsub.ready().
						wv.loadUrl("javascript:IsOnAPP='adfasfa';IsAndroid='adfasfa';appsub.ready();");
					}
				});
			}
		}

	}
}
