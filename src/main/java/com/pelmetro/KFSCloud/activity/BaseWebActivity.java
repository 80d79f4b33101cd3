/*
 * Shows one web page in a WebView, gives the page the logged-in user's session cookies, and
 * exposes two JavaScript bridges so the page can call native actions. onCreate reads the intent
 * extras and inflates the layout, syncs cookies when a user is present, then configures and loads
 * the WebView; initView depends on the layout and url that fetchIntent sets up first. A page can
 * ask for photos through invokeCamera, which runs through choosePicDialog and onActivityResult
 * into UploadTask, and the uploaded URLs are pushed back into the page as JavaScript. Downloads
 * are saved to external storage by DownloaderTask and opened with a viewer intent, while sharing
 * fetches its data with GetUserRightTask before handing it to ShareRealization.
 */
package com.pelmetro.KFSCloud.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.pelmetro.KFSCloud.BaseActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.entity.ImageInfo;
import com.pelmetro.KFSCloud.entity.Share;
import com.pelmetro.KFSCloud.entity.ShareEntity;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.AlbumAndComera;
import com.pelmetro.KFSCloud.utils.ImageUtils;
import com.pelmetro.KFSCloud.utils.ShareRealization;
import com.pelmetro.KFSCloud.utils.ShareUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.utils.UtilsLog;
import com.pelmetro.KFSCloud.view.MyWebView;
import com.calderel.telvivel.utils.IntentUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class BaseWebActivity extends BaseActivity{
	CookieManager cookieManager;
	private String titleText = null;
	private String url = null;
	private ProgressBar progressBar;
	private MyWebView mWebView;
	Intent intent;
	private File tempFile;
	private StringBuilder urlsBuilder;
	private String inputstr;
	private Bitmap bitmap;
	/**
	 * Holds the last OutOfMemoryError from the camera decode loop; it is set back to null after a
	 * successful decode so the loop can stop.
	 */
	private Error error;
	private Dialog mProcessDialog;
	private SouFunApplication mApp;
	/**
	 * Count the page passed to invokeCamera, forwarded to the album picker under "picnum".
	 */
	private int picNum = 0;
	private View ll_header_left, ll_header_right;
	private ShareRealization shareRealization;
	/**
	 * Set by GetUserRightTask.onPreExecute when the network is available, so that only the next
	 * onActivityResult is forwarded to shareRealization.
	 */
	boolean isSecond;
	private String cookieStr;
	/**
	 * Sample size for decoding the camera photo; starts at 1, is raised per megabyte or after an
	 * OutOfMemoryError, and goes back to 1 after a successful decode.
	 */
	private int size = 1;
	private BitmapFactory.Options options = new BitmapFactory.Options();
	/**
	 * Path of the last camera photo written back to disk; stays "" until a photo has been
	 * compressed and saved.
	 */
	private String imagePath = "";
	private boolean isShare;
	/**
	 * Host of the starting url; later navigations to the same host re-send the cookies.
	 */
	private String cookieHost;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fetchIntent();
		mApp = SouFunApplication.getSelf();
		// synCookies reads getUserInfo() directly, so it runs only when a user is logged in.
		if(mApp.getUserInfo() != null)synCookies();
		initView();
		if(isShare){
			initShare();
		}
	}

	/**
	 * Puts a share icon in the right header; each tap starts a new GetUserRightTask.
	 */
	private void initShare() {
		ll_header_right=findViewById(R.id.ll_header_right);
		setRight1Drawable(R.drawable.ic_share);
		ll_header_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new GetUserRightTask().execute();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new ShareRealization is built on every resume, and both GetUserRightTask and
		// onActivityResult use the current one.
		shareRealization=new ShareRealization(BaseWebActivity.this);
	}

	/**
	 * Reads the title, url, share and NoTitle extras and inflates the layout; this must come
	 * before initView because findViewById only finds views once a layout is set. With NoTitle,
	 * the left header button is not wired here.
	 */
	private void fetchIntent() {

		if (getIntent() != null) {
			titleText = getIntent().getStringExtra("title");
			url = getIntent().getStringExtra("url");
			isShare = getIntent().getBooleanExtra("share",false);
			boolean isNoTitle = getIntent().getBooleanExtra("NoTitle",false);

			if(isNoTitle){
			    setImmersionView(R.layout.web_layout);	
			}
			else{
				setView(R.layout.web_layout);
			    setTitle(titleText);	
			    ll_header_left=findViewById(R.id.ll_header_left);
				ll_header_left.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The header back button steps back through the WebView history first and
						// closes the activity only when there is no history left.
						if (mWebView.canGoBack()) {
							mWebView.goBack();
						} else {
							finish();
						}
					}
				});
			}
		}
	}
	private void initView() {
		mWebView = (MyWebView) findViewById(R.id.wv);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		ll_header_left = findViewById(R.id.ll_header_left);
		WebSettings webSettings = mWebView.getSettings();
		// js交互
		webSettings.setJavaScriptEnabled(true);
		// Page scripts reach JSInterface as nativeApp and RunJavascript as app, for example
		// app.ready().
		mWebView.addJavascriptInterface(new JSInterface(), "nativeApp");
		mWebView.addJavascriptInterface(new RunJavascript(), "app");
		// 不显示缩放工具栏
		webSettings.setSupportZoom(false);
		// 设置可以访问文件
		webSettings.setAllowFileAccess(true);
		// 不使用缓存
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		if (url.indexOf("http://") < 0 && url.indexOf("https://") < 0) {
			url = "http://" + url;
		}
		// Runs after the scheme is added because Uri.getHost() returns null for a url without a
		// scheme.
		cookieHost = Uri.parse(url).getHost();
		mWebView.setWebViewClient(webViewClient);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

				// The bar hides at 100 and shows again as soon as a new load reports a lower
				// value.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					if (progressBar.getVisibility() == View.GONE) {
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(newProgress);
				}
			}
		});
		mWebView.setDownloadListener(new MyWebViewDownLoadListener());
		mWebView.loadUrl(url);
	}
	/**
	 * Sets the sfut and sfyt cookies for the current url with path=/, then sync() flushes them to
	 * the WebView's cookie store; called from onCreate and on same-host navigation.
	 */
	private void synCookies() {
		CookieSyncManager.createInstance(this);
		cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieStr = "sfut" + "=" + mApp.getUserInfo().getSfutCookie() + ";" + "path=/";
		cookieManager.setCookie(url, cookieStr);
		cookieStr = "sfyt" + "=" + mApp.getUserInfo().sfyt + ";" + "path=/";
		cookieManager.setCookie(url, cookieStr);

		CookieSyncManager.getInstance().sync();
	}

	/*****
	 * 开始选择照片
	 ********************/
	public void choosePicDialog() {
		// The item index decides the request code: 0 starts the camera with request 0, and 1 opens
		// the album with request 1, which onActivityResult then checks.
		String[] items = new String[] { "拍照", "相册" };
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle("请选择").setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = null;
				switch (which) {
				case 0:
					// 拍照
					tempFile = AlbumAndComera.getTempPath();
					if (tempFile == null) {
						Utils.toast(mContext, "sd卡不可用");
						return;
					}
					startActivityForResult(IntentUtils.createShotIntent(tempFile), 0);

					break;
				case 1:
					// 相册
					intent = new Intent(mContext, AblumsListActivity.class);
					intent.putExtra("picnum", picNum);
					intent.putExtra("isreselect", 1);
					intent.putExtra("speech", 1);
					startActivityForResult(intent, 1);
					break;

				default:
					break;
				}
			}
		});
		builder.create();
		builder.show();
	}

	/**** 获取选择好的照片 **********************/
	private ArrayList<ImageInfo> infos = new ArrayList<ImageInfo>();
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the share helper only once after each GetUserRightTask start,
		// then clears the flag.
		if (isShare&&isSecond) {
			shareRealization.onActivityResult(requestCode, resultCode, data);
			isSecond=false;
		}
		// Request 0 is the camera; a result code of 0 is a cancel, so only other results are
		// processed.
		if (requestCode == 0 && resultCode != 0)// 调用的是拍照
		{
			runOnUiThread(new Runnable() {
				private String photourl;

				@Override
				public void run() {

					bitmap = null;
					if (tempFile == null) {
						// If tempFile was lost, for example after the activity was recreated, the
						// path is read back from ShareUtils under "tempfilepath".
						photourl = new ShareUtils(mContext).getStringForShare("tempfilepath", "tempFiepath");
						tempFile = new File(photourl);
					}
					if (tempFile.length() > 0) {
						// Worked example: a 2.5 MB file gives ceil(2.5) = 3, so decoding samples
						// every third pixel. Files of 1 MB or less keep the current size, which is
						// 1 after a reset.
						if (tempFile.length() > 1024 * 1024) {
							size = (int) Math.ceil((float) tempFile.length() / (1024 * 1024));
						}
						options.inPreferredConfig = Config.RGB_565;
						boolean needRotate = true;
						// Each pass rotates the file and decodes it; an OutOfMemoryError raises
						// size by one and retries with coarser sampling until a decode succeeds.
						while (needRotate) {
							try {
								options.inSampleSize = size;
								try {
									AlbumAndComera.rotate90(tempFile.getAbsolutePath());
								} catch (FileNotFoundException e2) {
									e2.printStackTrace();
								} catch (IOException e2) {
									e2.printStackTrace();
								}
								/**
								 * 旋转当前图片 图片压缩
								 * **/

								bitmap = ImageUtils.fitSizeImg(tempFile.getAbsolutePath());

								bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);
								needRotate = false;
								error = null;
								size = 1;
							} catch (OutOfMemoryError e) {
								error = e;
								size = size + 1;
							}

							if (error != null) {
								needRotate = true;
							}
						}
						try {
							/****** 保存图片进入文件夹 ********************/
							if (bitmap != null) {
								// Overwrites tempFile with an 80-quality JPEG; imagePath is set
								// only after compress has been called.
								bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(tempFile)); // 转换完成
								imagePath = tempFile.getAbsolutePath();
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							Utils.toast(mContext, "未获取到拍摄照片");
							return;
						}
					}
				}
			});

			// onActivityResult runs on the UI thread, so runOnUiThread ran the runnable at once
			// and imagePath is already updated here.
			ImageInfo info = new ImageInfo();
			info.imagePath = imagePath;
			infos.add(info);
		} else if (resultCode == 2) {
			ArrayList<ImageInfo> infos1 =(ArrayList<ImageInfo>)data.getSerializableExtra("imageinfo");
           infos = infos1;
		}
		// Any queued image, from the camera or the album, starts an upload.
		if (infos != null && infos.size() > 0)
			new UploadTask().execute();
	}

	/**
	 * 从infos取出图片
	 * 
	 * @return
	 */
	private ArrayList<String> getUrls() {
		// Maps each queued ImageInfo to its path in order and returns an empty list when infos is
		// null.
		ArrayList<String> urlsList = new ArrayList<String>();
		if (infos != null) {
			for (ImageInfo info : infos) {
				urlsList.add(info.imagePath);
			}
		}
		return urlsList;
	}
	/**
	 * 将数据保存到sd卡
	 * 
	 * @param fileName
	 * @param is
	 */
	public void writeToSDCard(String fileName, InputStream is) {
		// Copies the stream in 2048-byte chunks to a file at the root of external storage. It
		// throws IllegalStateException when storage is not mounted and RuntimeException on I/O
		// errors, deleting the partial file on read or write failure; DownloaderTask catches both
		// and turns them into a null result.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			File directory = Environment.getExternalStorageDirectory();

			File file = new File(directory, fileName);
			try {
				FileOutputStream fos = new FileOutputStream(file);
				byte[] b = new byte[2048];
				int j = 0;
				while ((j = is.read(b)) != -1) {
					fos.write(b, 0, j);
				}

				fos.flush();
				fos.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			} catch (IOException e) {
				e.printStackTrace();
				file.delete();
				throw new RuntimeException(e);
			}
		} else {
			Log.i("tag", "NO SDCard.");
			throw new IllegalStateException("NO SDCard.");
		}
	}
	/**
	 * 构建用于打开文件的Intent。
	 * 
	 * @param file
	 */
	public Intent getFileIntent(File file) {
	
		// Builds a VIEW intent for the file's uri, with the MIME type chosen by its extension;
		// NEW_TASK is added to the intent's flags.
		Uri uri = Uri.fromFile(file);
		String type = getMIMEType(file);

		UtilsLog.i("zhm", "uri====" + uri);
		UtilsLog.i("zhm", "type====" + type);
		 Intent intent = new Intent("android.intent.action.VIEW");

		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, type);
		return intent;
	}	
	/**
	 * 根据文件后缀名获得对应的MIME类型。
	 */
	private String getMIMEType(File f) {
	

		String type = "";
		String fName = f.getName();
		UtilsLog.i("zhm", "fName====" + fName);
		/* 获取后缀名前的分隔符"."在fName中的位置。 */
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
		UtilsLog.i("zhm", "end====" + end);
		/* 依fName的后缀名获取MIME类型。 */
		if (end.equals("pdf")) {
			type = "application/pdf";
		} else if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			type = "audio/*";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video/*";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg") || end.equals("bmp")) {
			type = "image/*";
		} else if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		} else if (end.equals("doc") || end.equals("docx")) {

			type = end.equals("docx") ? "application/vnd.openxmlformats-officedocument.wordprocessingml.document" : "application/msword";
		} else {
			type = "*/*";
		}
		return type;
	}

	
	
    private class DownloaderTask extends AsyncTask<String, Void, String>{

		public DownloaderTask(){}
		@Override
		protected String doInBackground(String... params) {
			// Takes the first 25 characters of the last path segment, URL-decodes them, and keeps
			// only the final name part; for example, ".../a%20b.pdf" becomes "a b.pdf".
			String url = params[0];	
			// 文件名最多取前25个字符
			String lastPart = url.substring(url.lastIndexOf("/") + 1);
			String fileName = new File(URLDecoder.decode(lastPart.substring(0, Math.min(25, lastPart.length())))).getName();
			UtilsLog.i("zhm", "fileName=" + fileName);

			File directory = Environment.getExternalStorageDirectory();

			File file = new File(directory, fileName);
			
			UtilsLog.i("zhm", "file===" + file);
			// An existing file is not downloaded again, but its name is still returned, so it is
			// opened as if freshly saved.
			if (file.exists()) {
				UtilsLog.i("zhm", "The file has already exists.");
			} else {
				try {
					HttpClient client = new DefaultHttpClient();
					HttpGet get = new HttpGet(url);
					HttpResponse response = client.execute(get);
					// A status other than 200, or any exception, sets fileName to null, which
					// onPostExecute shows as a connection error.
					if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
						HttpEntity entity = response.getEntity();
						InputStream input = entity.getContent();

						writeToSDCard(fileName, input);

						input.close();
					} else {
						fileName = null;						
					}
				} catch (Exception e) {
				    e.printStackTrace();
					fileName = null;					
				}

			}
			return fileName;
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// The shared progress dialog is dismissed only while the activity is not finishing.
			if (mProcessDialog != null && !BaseWebActivity.this.isFinishing()){				
				mProcessDialog.dismiss();
			}
			if (result == null){
				Toast t = Toast.makeText(mContext, "连接错误！请稍后再试！", Toast.LENGTH_LONG);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
			}else{
				Toast t = Toast.makeText(mContext, "已保存到SD卡。", Toast.LENGTH_LONG);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
				File directory = Environment.getExternalStorageDirectory();
				File file = new File(directory, result);
				UtilsLog.i("zhm", "file=" + file);
				UtilsLog.i("zhm", "Path=" + file.getAbsolutePath());
				Intent intent = getFileIntent(file);
				startActivity(intent);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();			
			mProcessDialog = Utils.showProcessDialog(mContext, "正在加载……");		
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}				
	}
    
	WebViewClient webViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String loadurl) {
			// The url field tracks the latest link followed, and jumpApp and showBack test it.
			url = loadurl;
			// tel: links go to an external VIEW intent; every other link is loaded in this
			// WebView. Returning true stops the WebView from also handling the link.
			if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			} else {
				// Cookies are re-sent only when a user is logged in and the target host matches
				// the starting host, ignoring case.
				if (mApp.getUserInfo() != null && cookieHost != null && cookieHost.equalsIgnoreCase(Uri.parse(url).getHost()))
					synCookies();
				view.loadUrl(url);
			}
			return true;
		}

	};
        
    private class MyWebViewDownLoadListener implements DownloadListener {

    	@Override
    	public void onDownloadStart(String url, String userAgent,
    			String contentDisposition, String mimetype,
    			long contentLength) {
    	    UtilsLog.i("zhm", "onDownloadStart");
    	    UtilsLog.i("zhm", "url==" + url);
    	    UtilsLog.i("zhm", "userAgent==" + userAgent);
    	    UtilsLog.i("zhm", "contentDisposition==" + contentDisposition);
    	    UtilsLog.i("zhm", "mimetype==" + mimetype);
    	    UtilsLog.i("zhm", "contentLength==" + contentLength);
    		// Downloads need mounted external storage because DownloaderTask writes there.
    		boolean sdCardExist = Environment.getExternalStorageState()													.equals(Environment.MEDIA_MOUNTED);
    		if (!sdCardExist) {
				Toast t = Toast.makeText(mContext, "需要SD卡。", Toast.LENGTH_LONG);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
    		} else {
    		    DownloaderTask task = new DownloaderTask();
    		    task.execute(new String[] { url });
    		}   		
    	}	
    }
    
    private class UploadTask extends AsyncTask<String, Void, ArrayList<String>> {
		/**
		 * Set in onCancelled and checked in doInBackground and onPostExecute.
		 */
		private boolean isCancel;
		/**
		 * This dialog belongs to the task and hides the activity's mProcessDialog inside it.
		 */
		private Dialog mProcessDialog;
		@Override
		protected ArrayList<String> doInBackground(String... params) {
			ArrayList<String> strs = null;
			if (!isCancel) {
				try {
					HashMap<String, String> pairs = new HashMap<String, String>();
					pairs.put("city",mApp.getUserInfo().BCity);
					pairs.put("agentid", mApp.getUserInfo().getPassportID());
					strs = HttpApi.uploadFiles(getUrls(), "pic");

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return strs;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog(mContext, "正在上传图片...");
			// Dismissing the dialog cancels the task; AsyncTask then calls onCancelled instead of
			// onPostExecute.
			mProcessDialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		protected void onPostExecute(ArrayList<String> result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing())
				mProcessDialog.dismiss();
			if (!isCancel && !BaseWebActivity.this.isFinishing()) {
				
				List<String> urs = new ArrayList<String>();
				if (result != null && !result.equals("") && result.size() != 0) {
					for (int i = 0; i < result.size(); i++) {
						if (result.get(i).startsWith("http://")) {
							urs.add(result.get(i));
						} else {
							Utils.toast(mContext, "第" + i + "张图片上传失败");
						}
					}
				}
				if(urs != null && !urs.equals("") && urs.size() != 0){			
					// Builds a JavaScript array literal: URLs a and b give "['a','b']", and a
					// single URL a gives "['a']".
					urlsBuilder = new StringBuilder();
					for(int i = 0 ; i<urs.size();i++){
						if(i==0)urlsBuilder.append("[");
						if(i == (urs.size() - 1)){
							urlsBuilder.append("'"+urs.get(i)+"']");
						}else 
						urlsBuilder.append("'"+urs.get(i)+"'"+",");
					}
					
					inputstr = urlsBuilder.toString();				
					mWebView.post(new Runnable() {
										
						@Override
						public void run() {
						// 调用javascript代码
							mWebView.loadUrl("javascript:inputArgs=\"" + inputstr + "\";appsub.cameraInvoked();");
						}
					});	
				}else{
					mProcessDialog.dismiss();
					Utils.toast(mContext, "上传图片失败");
				}
				
				// The queue is emptied so the next selection starts fresh.
				infos.clear();
			}

		};

		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;

		}
	}    
    
    private class RunJavascript {
    	
    	@JavascriptInterface
    	public void ready(){
    		UtilsLog.i("zhm", "ready()");
    		mWebView.post(new Runnable() {
				
				@Override
				public void run() {
					mWebView.loadUrl("javascript:IsOnAPP='adfasfa';IsAndroid='adfasfa';appsub.ready();");
				}
			});
    	}  	
  
    	
		@JavascriptInterface
		public void jumpApp() {
			// On the AdviseFeedback page this only closes the activity; otherwise it opens
			// SelBCompanyActivity with from=login and then closes.
			UtilsLog.i("zhm", "jumpApp()");
			Intent intent = new Intent();
			if (url.contains("AdviseFeedback")) {
				finish();
			} else {
				// 跳转到选择公司界面
				intent.setClass(BaseWebActivity.this, SelBCompanyActivity.class);
				intent.putExtra("from", "login");
				startActivity(intent);
				finish();
			}
			
		}

		@JavascriptInterface
		public void showBack() {
			// Same routing as jumpApp but keyed on CertificationAction; any other url simply
			// closes the activity.
			if (url.contains("CertificationAction")) {
				Intent intent = new Intent();
				intent.setClass(BaseWebActivity.this, SelBCompanyActivity.class);
				intent.putExtra("from", "login");
				startActivity(intent);
				finish();
			} else {
				finish();
			}

			UtilsLog.i("zhm", "showBack()");

		}

		@JavascriptInterface
		public void invokeCamera(String outputArgs) {
			UtilsLog.e( "msg", "outputArgs===" + outputArgs);
			UtilsLog.i("zhm", "invokeCamera()");
			// Integer.valueOf throws NumberFormatException for non-numeric text, in which case the
			// picker dialog is not shown.
			picNum = Integer.valueOf(outputArgs);
			choosePicDialog();
			
		}
       //分享
		@JavascriptInterface
		public void showshareBack(){
			new GetUserRightTask().execute();
		}
    }
    class JSInterface {
		@JavascriptInterface
		public String HtmlcallJava(String num) {
			UtilsLog.d("TTTTT", "HtmlcallJava" + num);
			if ("finish".equals(num)) {
				finish();
			}
			return "javaOk";
		}

		@JavascriptInterface
		public String HtmlcallJava() {
			UtilsLog.d("TTTTT", "HtmlcallJava无参");
			return "javaOk";
		}

		/**
		 * 控制屏幕是否横屏
		 * 
		 * @param direction
		 * @return
		 */
		@JavascriptInterface
		public String makLandscapeDirection(String direction) {
            // "1" requests landscape; any other value, including null, requests portrait.
            if("1".equals(direction))
            	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            else
            	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			return "javaOk";
		}

	}
    @Override
    protected void onDestroy() {
    super.onDestroy();
    // cookieManager is set only by synCookies, so cookies are cleared here only if they were
    // injected.
    if(cookieManager != null)
    cookieManager.removeAllCookie();
    }
    private class GetUserRightTask extends AsyncTask<Void, Void, ShareEntity> {
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		// The dialog is shown only when the network is available, no other dialog is showing,
    		// and the activity is not finishing; isSecond is set whenever the network is
    		// available.
    		if (Utils.isNetworkAvailable(BaseWebActivity.this)) {
    			if ((mProcessDialog == null || !mProcessDialog.isShowing()) && !BaseWebActivity.this.isFinishing()) {
    				getAllErrorGone();
    				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据,请稍后...");
    				mProcessDialog.setOnDismissListener(new OnDismissListener() {

    					@Override
    					public void onDismiss(DialogInterface dialog) {
    						cancel(true);
    					}
    				});
    			}
    			isSecond=true;
    		}
    	}
    	@Override
    	protected void onCancelled() {
    		super.onCancelled();
    	}
    	@Override
    	protected ShareEntity doInBackground(Void... params) {
    		ShareEntity shareEntity = null;
    		try {
    			HashMap<String, String> pairs = new HashMap<String, String>();
    			pairs.put("newcode", mApp.getUserInfo().NewCode);
    			pairs.put("userid", mApp.getUserInfo().getPassportID());
    			// GET request to xft/ad/GetShareUv with the user's newcode and userid; any
    			// exception leaves the result null.
    			shareEntity = HttpApi.HttpGet("xft/ad/GetShareUv", pairs, ShareEntity.class);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		return shareEntity;
    	}

    	@Override
    	protected void onPostExecute(ShareEntity result) {
    		super.onPostExecute(result);
    		if (isCancelled()) {
    			return;
    		}
    		if (mProcessDialog != null && mProcessDialog.isShowing()) {
    			mProcessDialog.dismiss();
    		}
    		// Only a result field equal to "100" leads to sharing; the Share is filled from the
    		// response, content1 adds the share url after fixed text, and shareDetail("") opens
    		// the share flow.
    		if (result != null && "100".equals(result.result)) {
    			Share share=new Share();
    			share.subject=result.title;
    			share.content=result.message;
    			share.imageurl=result.littleurl;
    			share.shareurl=result.shareurl;
    			share.content1="开发云"+share.shareurl;
    			shareRealization.setShareInfo(share);
    			shareRealization.shareDetail("");
    		}
    	}
    }
}
