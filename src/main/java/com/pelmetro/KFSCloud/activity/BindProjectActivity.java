/*
 * Drives a screen where the user picks a city and a project, attaches up to four authorization
 * images and submits a project binding request; it can also show an existing binding read-only.
 * onCreate finds the views, wires the buttons, chooses a mode in initData from the "from" extra
 * and the user's ProjectStatus, then preloads the city list. Typing in the city or project field
 * starts search tasks. Their results fill one shared ListView shown in a PopupWindow, and a pick
 * fills the detail fields. imgUrls holds the uploaded image URLs plus a trailing "upload"
 * placeholder, and UploadAdapter, UploadTask and CompanyAuthTask all read and reshape that list.
 */
package com.pelmetro.KFSCloud.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.BindProjEntity;
import com.pelmetro.KFSCloud.entity.BindProjectResultEntity;
import com.pelmetro.KFSCloud.entity.ImageInfo;
import com.pelmetro.KFSCloud.entity.NewSearchResultEntity;
import com.pelmetro.KFSCloud.entity.ProjDetailEntity;
import com.pelmetro.KFSCloud.entity.SuggestResultEntity;
import com.pelmetro.KFSCloud.entity.SuggestResultEntity.BHit;
import com.pelmetro.KFSCloud.entity.Userinfo;
import com.pelmetro.KFSCloud.entity.XFCityEntity;
import com.pelmetro.KFSCloud.entity.XFCityEntity.City;
import com.pelmetro.KFSCloud.net.Apn;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.AlbumAndComera;
import com.pelmetro.KFSCloud.utils.ImageUtils;
import com.pelmetro.KFSCloud.utils.LoaderImageExpandUtil;
import com.pelmetro.KFSCloud.utils.ShareUtils;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.utils.UtilsLog;
import com.pelmetro.KFSCloud.view.MyGridView;
import com.google.gson.Gson;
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
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class BindProjectActivity extends MainActivity{

	private EditText et_city, et_project;
	private TextView tv_type, tv_area, tv_address, tv_detail_url, tv_submit, tv_tip;
	
	private MyGridView gv_select_pic;
	/**
	 * Project suggestions shown by ProjAdatper. GetSuggestTask replaces this reference outright,
	 * and the adapter works because it reads the field on every call rather than keeping its own
	 * copy.
	 */
	private List<SuggestResultEntity.BHit> projDatas = new ArrayList<SuggestResultEntity.BHit>();
	private ProjAdatper mProjAdapter = new ProjAdatper();
	private CityAdapter mCityAdapter;
	/**
	 * Filtered city list backing CityAdapter. The search tasks clear and refill it in place, so it
	 * holds only the current matches, while cityEntity keeps the full list.
	 */
	private List<XFCityEntity.City> cityList = new ArrayList<XFCityEntity.City>();
	/**
	 * Full city list from the server, cached so GetCityTask skips the network once it is set.
	 * CitySearchTask and CityRedTask filter it and do nothing while it is null.
	 */
	private XFCityEntity cityEntity;

	private TextView tv_download;
	Dialog dialog;
	/**
	 * A single list inside popView serves both fields. The focus listeners and tasks swap its
	 * adapter and item-click listener between cities and projects before it is shown.
	 */
	private ListView lv_search;
	private View popView;
	private PopupWindow popupWindow;
	private View line_city, line_project;
	/**
	 * cityTemp and projectTemp hold the last name picked from the popup. The text watchers compare
	 * against them so that setting the field from a pick does not start a new search. newCode
	 * holds the chosen project's code and is sent on submit.
	 */
	private String newCode = "", cityTemp, projectTemp, cityStr, projStr;//存在新房id
	/**
	 * An empty "from" extra means the first-bind flow: back and the header button go to
	 * MainTabActivity. Otherwise the screen simply finishes.
	 */
	private String from;

	private UploadAdapter mAdapter;
	private ArrayList<ImageInfo> infos = new ArrayList<ImageInfo>();
	/**
	 * Gates the text watchers in ProjectStatus "0"/"3". GetBindProjTask sets it only after it has
	 * written the server data into the fields.
	 */
	public boolean isRegister;
	private LinearLayout ll_city, ll_proj;
	/**
	 * initView must run first because registerListener and initData dereference the views it
	 * finds. GetCityTask then loads the city list so search has data before the user types.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_bind_project, true);
		from = getIntent().getStringExtra("from");
		initView();
		registerListener();
		initData();
		new GetCityTask().execute();
	}
	/**
	 * Attached only in the editable modes of initData, so the read-only detail view never
	 * searches.
	 */
	private void registerListenerEt() {
		et_city.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Closes any open popup when focus moves, so it cannot keep showing the other
				// field's results.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow=null;
				}
				// The shared list is switched to cities here, matching the field that gained
				// focus.
				lv_search.setAdapter(mCityAdapter);
				if (hasFocus) {
					et_city.setTextColor(getResources().getColor(R.color.black_text_cloud));
				} else {
					// When focus leaves a non-empty city field, CityRedTask checks for an exact
					// name match and recolors the text.
					if (!StringUtils.isNullOrEmpty(et_city.getText().toString())) {
						new CityRedTask(et_city.getText().toString()).execute();
					}
				}

			}
		});

		et_city.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// In status "0" or "3" nothing happens until isRegister is true. This keeps the
				// setText calls in GetBindProjTask from opening a search popup.
				if ("0".equals(mApp.getUserInfo().ProjectStatus)||"3".equals(mApp.getUserInfo().ProjectStatus)) {
					if (isRegister) {
						// Skips the search when the text equals the last picked name. For example,
						// picking a city sets cityTemp to its name, then calls setText, and this
						// watcher sees the same string and returns.
						if (!(!StringUtils.isNullOrEmpty(cityTemp) && cityTemp.equals(s.toString()))) {
							// Refetches the city list if the first load failed, so later searches
							// have data to filter.
							if (cityEntity == null) {
								new GetCityTask().execute();
							}
							// A non-empty text is filtered locally by CitySearchTask. Clearing the
							// field closes the popup instead.
							if (!StringUtils.isNullOrEmpty(s.toString())) {
								new CitySearchTask(s.toString()).execute();
							} else {
								if (popupWindow != null && popupWindow.isShowing()) {
									popupWindow.dismiss();
									popupWindow =null;
								}
							}
						}
					}
				}else {
					if (!(!StringUtils.isNullOrEmpty(cityTemp) && cityTemp.equals(s.toString()))) {
						if (cityEntity == null) {
							new GetCityTask().execute();
						}
						if (!StringUtils.isNullOrEmpty(s.toString())) {
							new CitySearchTask(s.toString()).execute();
						} else {
							if (popupWindow != null && popupWindow.isShowing()) {
								popupWindow.dismiss();
								popupWindow =null;
							}
						}
					}
				}
				
			}
		});

		et_project.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow=null;
				}
				// The shared list is switched to project suggestions, matching the field that
				// gained focus.
				lv_search.setAdapter(mProjAdapter);
				// Project suggestions are requested with the city text, so the user is reminded to
				// fill the city first.
				if (StringUtils.isNullOrEmpty(et_city.getText().toString())) {
					Utils.toast(mContext, "请先选择城市");
				}

			}
		});
		et_project.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if ("0".equals(mApp.getUserInfo().ProjectStatus)||"3".equals(mApp.getUserInfo().ProjectStatus)) {
					if (isRegister) {
						// Same skip rule as the city watcher, using projectTemp, so picking a
						// suggestion does not search again.
						if (!(!StringUtils.isNullOrEmpty(projectTemp) && projectTemp.equals(s.toString()))) {
							// With no city, no suggestion request is made and the project text is
							// drawn in the warning color instead.
							if(!StringUtils.isNullOrEmpty(et_city.getText().toString())){
								et_project.setTextColor(getResources().getColor(R.color.black_text_cloud));
								new GetSuggestTask(s.toString()).execute();
							}else{
								et_project.setTextColor(Color.parseColor("#FD3254"));
							}

						}
					}
				}else {
					if (!(!StringUtils.isNullOrEmpty(projectTemp) && projectTemp.equals(s.toString()))) {
						if(!StringUtils.isNullOrEmpty(et_city.getText().toString())){
							et_project.setTextColor(getResources().getColor(R.color.black_text_cloud));
							new GetSuggestTask(s.toString()).execute();
						}else{
							et_project.setTextColor(Color.parseColor("#FD3254"));
						}
						
					}
				}
				
				
			}
		});
	}
	

	/**
	 * Header back button, with the same rule as onKeyDown: the first-bind flow opens
	 * MainTabActivity, any other entry finishes.
	 */
	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		if (StringUtils.isNullOrEmpty(from)) {
			startActivity(new Intent(this, MainTabActivity.class));
		}else{
			finish();
		}
	}
	
	private void initData() {
		// Tip text: download the authorization template, upload a signed and stamped image, and
		// the accepted formats and size limit.
		tv_tip.setText("友情提示 \n" +
				"1, 下载授权运营书word模板并填写相关信息 \n" +
				"2, 上传签字及加盖公章的授权运营书图片(合同章，营销章，销售章，任选其一盖章即可生效） \n" +
				"3, 支持jpg、bmp、png、jpeg格式，大小不超过500k");
		// The adapter wraps cityList itself, so later clear/addAll calls on that list are what it
		// displays.
		mCityAdapter = new CityAdapter(cityList);
		lv_search.setAdapter(mCityAdapter);
		if (StringUtils.isNullOrEmpty(from)) {
			setTitle("绑定项目");
			// "upload" is the placeholder at the end of imgUrls. UploadAdapter draws it as the
			// add-picture tile, and the submit check and CompanyAuthTask both count on it.
			imgUrls.add("upload");
			mAdapter = new UploadAdapter();
			gv_select_pic.setAdapter(mAdapter);
			// Only the first-bind flow offers the right-hand skip action, which onClick routes to
			// MainTabActivity.
			setRight1("跳过");
			et_city.setHint("请输入城市");
			et_project.setHint("请输入项目");
			setRight1TextColor(getResources().getColor(R.color.blue_02));
			registerListenerEt();
		} else {
			// Status "1" or "2" shows the stored binding read-only: no submit button, no focus on
			// the inputs and no watchers. GetBindProjTask fills the fields and images.
			if ("2".equals(mApp.getUserInfo().ProjectStatus) ||"1".equals(mApp.getUserInfo().ProjectStatus)) {
				setTitle("项目详情");
				tv_submit.setVisibility(View.GONE);
				ll_proj.setOnClickListener(null);
				ll_city.setOnClickListener(null);
				et_city.setFocusable(false);
		        et_city.setFocusableInTouchMode(false);
		        et_project.setFocusable(false);
		        et_project.setFocusableInTouchMode(false);
				new GetBindProjTask().execute();
			}else if ("0".equals(mApp.getUserInfo().ProjectStatus)||"3".equals(mApp.getUserInfo().ProjectStatus)) {
				setTitle("绑定项目");
				imgUrls.add("upload");
				mAdapter = new UploadAdapter();
				gv_select_pic.setAdapter(mAdapter);
				tv_submit.setText("重新提交");
				et_city.setHint("请输入城市");
				et_project.setHint("请输入项目");
				registerListenerEt();
				new GetBindProjTask().execute();
			} else {
				setTitle("绑定项目");
				imgUrls.add("upload");
				mAdapter = new UploadAdapter();
				gv_select_pic.setAdapter(mAdapter);
				et_city.setHint("请输入城市");
				et_project.setHint("请输入项目");
				registerListenerEt();
			}
		}

	}

	private void registerListener() {

		tv_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtils.isNullOrEmpty(et_project.getText().toString())) {
					Utils.toast(mContext, "请选择项目");
				} else {
					// A size of 1 or less means imgUrls holds at most the "upload" placeholder, so
					// no image has been uploaded yet.
					if (imgUrls.size() <= 1) {
						Utils.toast(mContext, "请上传授权证书");
					} else {
						new CompanyAuthTask().execute();
					}
				}
			}

		});
		lv_search.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Hides the keyboard once the popup list scrolls, so it does not cover the
				// results.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_city.getWindowToken(), 0);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// Tapping the popup content area outside a list row closes the popup.
		popView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow=null;
				}
			}
		});
		
		tv_download.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Downloads the authorization template and opens it once saved.
				new DownloaderTask().execute("http://files.example/ContentWap/file/AuthorizationTemplate.doc");
			}
		});
		
	}

	private void initView() {
		et_city = (EditText) findViewById(R.id.et_city);
		et_project = (EditText) findViewById(R.id.et_project);

		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_detail_url = (TextView) findViewById(R.id.tv_detail_url);
		tv_download = (TextView) findViewById(R.id.tv_download);
		
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		
		gv_select_pic = (MyGridView) findViewById(R.id.gv_select_pic);
		gv_select_pic.setFocusable(false);
		
		ll_city = (LinearLayout) findViewById(R.id.ll_city);
		ll_proj = (LinearLayout) findViewById(R.id.ll_proj);
		tv_tip = (TextView) findViewById(R.id.tv_tip);

		line_city = findViewById(R.id.line_city);
		line_project = findViewById(R.id.line_project);

		// Inflated once without a parent and reused as the content of each PopupWindow that
		// showPop creates.
		popView = LayoutInflater.from(mContext).inflate(R.layout.search_company_pop, null);
		// Found inside popView, not the activity layout, which is why it is looked up on popView.
		lv_search = (ListView) popView.findViewById(R.id.lv_search);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The right header item, set up as the skip action in the first-bind flow, goes to the
		// main tabs without submitting.
		case R.id.ll_header_right:
			Intent intent = new Intent(mContext, MainTabActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 下载文本至SDCard上，如果不存在SDCard，将不做任何操作
	 * 
	 * @param fileName
	 *            文件名
	 * @param input
	 *            文件流
	 */
	public void writeToSDCard(String fileName, InputStream input) {
		// Writes only when external storage is mounted; otherwise it logs and returns. Errors are
		// logged, not thrown, so callers must check whether the file exists.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File directory = Environment.getExternalStorageDirectory();
			File file = new File(directory, fileName);
			try {
				FileOutputStream fos = new FileOutputStream(file);
				int j;
				byte[] b = new byte[2048];
				// Copies in 2048-byte chunks until read returns -1 at end of stream.
				while ((j = input.read(b)) != -1) {
					fos.write(b, 0, j);
				}
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				// A failed copy removes the partial file, so DownloaderTask's existence check
				// reports the failure.
				file.delete();
				e.printStackTrace();
			}
		} else {
			Log.i("tag", "NO SDCard.");
		}
	}

	/**
	 * Android获得一个能打开文件的Intent
	 * 
	 * @param file
	 * @return intent
	 */
	public Intent getFileIntent(File file) {
		// FLAG_ACTIVITY_NEW_TASK lets the viewer start as its own task. The MIME type comes from
		// the file extension, so the system can choose a matching app.
		android.net.Uri uri2 = Uri.fromFile(file);
		String type = getMIMEType(file);
		UtilsLog.i("dev", "uri====" + uri2);
		UtilsLog.i("dev", "type====" + type);
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri2, type);
		return intent;
	}

	/**
	 * 根据文件后缀名获得对应的MIME类型。
	 * 
	 * @param file
	 */
	private String getMIMEType(File file) {
		String type = "*/*";
		String fName = file.getName();
		UtilsLog.i("dev", "fName====" + fName);
		/* 获取文件的后缀名 */
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
		UtilsLog.i("dev", "end====" + end);
		// 在MIME和文件类型的匹配表中找到对应的MIME类型。
		if (end.equals("pdf")) {
			type = "application/pdf";
		} else if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf")
				|| end.equals("ogg") || end.equals("wav")) {
			type = "audio/*";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video/*";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg")
				|| end.equals("bmp")) {
			type = "image/*";
		} else if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		} else if (end.equals("doc") || end.equals("docx")) {
			// Word files get the Office Open XML type for "docx" and the older Word type for
			// "doc".
			type = end.equals("docx") ? "application/vnd.openxmlformats-officedocument.wordprocessingml.document" : "application/msword";
		}
		return type;
	}

	/**
	 * 下载文件（异步任务）
	 * 
	 */
	private class DownloaderTask extends AsyncTask<String, Void, String> {
		/**
		 * Saves a remote file to external storage and opens it. The result is the saved file name,
		 * or null on any failure.
		 */
		public DownloaderTask() {
		}

		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			// The file name is the last URL path segment, cut to its first 25 characters and
			// URL-decoded. The template's segment is exactly 25 characters, so it is kept whole.
			String fileName = URLDecoder.decode(url.substring(url.lastIndexOf("/") + 1)
					.substring(0, 25));
			UtilsLog.i("dev", "fileName=" + fileName);
			File directory = Environment.getExternalStorageDirectory();
			File file = new File(directory, fileName);
			UtilsLog.i("dev", "file===" + file);
			// A file already saved under that name is reused without downloading again.
			if (file.exists()) {
				// 文件存在，不去下载
				UtilsLog.i("dev", "The file has already exists.");
				return fileName;
			} else {
				try {
					// 创建一个Http请求
					HttpClient client = new DefaultHttpClient();
					HttpGet get = new HttpGet(url);
					// 执行请求
					HttpResponse response = client.execute(get);
					// Only an HTTP 200 response is written to disk; any other status gives null.
					if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
						// 判断请求是否成功失败
						HttpEntity entity = response.getEntity();
						// 获取返回的数据
						InputStream input = entity.getContent();
						writeToSDCard(fileName, input);
						input.close();
						// 关闭流
						if (!file.exists()) {
							return null;
						}
						return fileName;
					} else {
						return null;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}

			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// dialog is the activity field set in onPreExecute. It is dismissed only while the
			// activity is alive.
			if (dialog != null&&!isFinishing()) {
				dialog.dismiss();
			}

			if (result == null) {
				Utils.toast(mContext, "连接错误！请稍后再试！", 1);
			} else {

				Utils.toast(mContext, "已保存到SD卡。", 1);
				File directory = Environment.getExternalStorageDirectory();
				File file = new File(directory, result);
				UtilsLog.i("dev", "file=" + file);
				UtilsLog.i("dev", "Path=" + file.getAbsolutePath());
				Intent intent = getFileIntent(file);
				// The viewer is started only if some activity resolves the intent. Otherwise the
				// file stays saved and only the saved toast appears.
				if (getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Utils.toast(mContext, "未找到能打开文件的应用");
					}
				}
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Stored in the activity field so onPostExecute can close it.
			dialog = Utils.showProcessDialog(mContext, "正在加载……");
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}
	
	/**
	 * State for the camera flow in onActivityResult: the decoded bitmap, the path of the
	 * recompressed photo, the camera output file, and the last OutOfMemoryError that drives the
	 * retry loop.
	 */
	private Bitmap bitmap;
	private String imagePath = "";
	private File tempFile;
	private Error error;
	
	/**
	 * Count of images already chosen, passed to the album picker as "picnum".
	 */
	private int picNum = 0;
	/**
	 * Uploaded image URLs followed by the "upload" placeholder tile. UploadTask caps it at four
	 * entries; when four real images are present, the placeholder is dropped.
	 */
	private List<String> imgUrls = new ArrayList<String>();
	/**
	 * Grid adapter over imgUrls. Each cell shows the image, or the add tile for "upload", plus a
	 * delete button.
	 */
	private class UploadAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imgUrls.size();
		}

		@Override
		public Object getItem(int position) {
			return imgUrls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.pic_upload_item, null);
				holder.iv_item = (ImageView) convertView.findViewById(R.id.iv_item);
				holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			LoaderImageExpandUtil.displayImage(imgUrls.get(position), holder.iv_item, R.drawable.pic_upload);
			// The delete button is hidden on the add tile and in the read-only statuses "1" and
			// "2".
			if ("upload".equals(imgUrls.get(position))||"1".equals(mApp.getUserInfo().ProjectStatus)||"2".equals(mApp.getUserInfo().ProjectStatus)) {
				holder.iv_delete.setVisibility(View.GONE);
			}
			holder.iv_item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only the add tile opens the picker; tapping a real image does nothing.
					if ("upload".equals(imgUrls.get(position))) {
						// Images chosen so far, one less than the list size because of the
						// placeholder. For example, [a, b, upload] gives 2.
						picNum = imgUrls.size() - 1;
						choosePicDialog();
					}
				}
			});
			
			holder.iv_delete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// With four real images the placeholder is gone, so it is restored before
					// removing. For example, [a, b, c, d] with position 1 becomes [a, b, c, d,
					// upload], then [a, c, d, upload].
					if (imgUrls.size() == 4&&!imgUrls.get(3).equals("upload")) {
						imgUrls.add("upload");
					}
					imgUrls.remove(position);
					UploadAdapter.this.notifyDataSetChanged();
				}
			});
			return convertView;
		}

		private class ViewHolder {
			ImageView iv_item, iv_delete;
		}
	}
	/**
	 * Decode options and sample size are shared with the onActivityResult loop. size starts at 1
	 * and is reset to 1 after each successful decode.
	 */
	private BitmapFactory.Options options = new BitmapFactory.Options();
	private int size = 1;
	/**
	 * 弹出选择图片的对话框
	 */
	public void choosePicDialog() {
		// Item 0 opens the camera with request code 0, writing to tempFile. Item 1 opens the album
		// list with request code 1, passing how many images are already chosen.
		String[] items = { "拍照", "相册" };
		AlertDialog.Builder builder = new AlertDialog.Builder(
				mContext).setTitle("请选择").setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int indexd) {
				switch (indexd) {
				case 0:
					tempFile = AlbumAndComera.getTempPath();
					// A null temp file means no writable storage, so the camera is not started.
					if (tempFile == null) {
						Utils.toast(mContext, "sd卡不可用");
					} else {
						Intent cameraIntent = IntentUtils.createShotIntent(tempFile);
						startActivityForResult(cameraIntent, 0);
					}
					break;
				case 1:
					Intent intent = new Intent(mContext, AblumsListActivity.class);
					intent.putExtra("picnum", picNum);
					intent.putExtra("isreselect", 1);
					intent.putExtra("speech", 1);
					startActivityForResult(intent, 1);
					break;
				}

			}

		});
		builder.create();
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 is the camera, and a result code other than 0 (RESULT_CANCELED) means a photo
		// was taken.
		if (requestCode == 0 && resultCode != 0) {
			// Called on the UI thread, runOnUiThread runs the Runnable at once. imagePath is
			// therefore updated before the ImageInfo below reads it.
			runOnUiThread(new Runnable() {
				private String photourl;

				@Override
				public void run() {
					bitmap = null;
					// If tempFile was lost, for example after the activity was recreated, the path
					// is read back from shared preferences.
					if (tempFile == null) {
						ShareUtils sharedUtils = new ShareUtils(mContext);
						photourl = sharedUtils.getStringForShare("tempfilepath", "tempFiepath");
						tempFile = new File(photourl);
					}
					if (tempFile.length() > 0) {
						if (tempFile.length() > 1048576) {
							// Files over 1 MiB are downsampled by the rounded-up size in MiB. A
							// 2.5 MiB photo gives ceil(2.5) = 3, so inSampleSize is 3.
							size = (int) Math.ceil((1.0f * tempFile.length() / 1048576));
						}
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						// 若发生OOM则重新获取图片
						do {
							try {
								options.inSampleSize = size;
								try {
									AlbumAndComera.rotate90(tempFile.getAbsolutePath());
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
								bitmap = ImageUtils.fitSizeImg(tempFile.getAbsolutePath());
								bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);
								error = null;
								size = 1;
							} catch (OutOfMemoryError e) {
								error = e;
								size += 1;
							}
						} while (error != null);
						// 判断图片是否为空
						try {
							if (bitmap != null) {
								// Overwrites the camera file with the decoded bitmap as JPEG at
								// quality 80. imagePath then points to that smaller file for
								// upload.
								bitmap.compress(CompressFormat.JPEG, 80, new FileOutputStream(tempFile));
								imagePath = tempFile.getAbsolutePath();
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
			});
			ImageInfo info = new ImageInfo();
			info.imagePath = imagePath;
			infos.add(info);
		} else if (resultCode == 2) {
			// Result code 2 carries the album picks as a list of ImageInfo under "imageinfo",
			// replacing any pending entries.
			infos = (ArrayList<ImageInfo>) data.getSerializableExtra("imageinfo");
		}
		// Anything pending, from the camera or the album, is uploaded right away.
		if (infos != null&&infos.size()>0) {
			new UploadTask().execute();
		}
	}

	/**
	 * Builds the local paths for HttpApi.uploadFiles from infos. A null infos gives an empty list.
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
	 * 上传图片
	 */
	private class UploadTask extends AsyncTask<String, Void, ArrayList<String>> {

		/**
		 * isCancel is set in onCancelled and makes both doInBackground and onPostExecute do
		 * nothing.
		 */
		private Dialog mProcessDialog;
		private boolean isCancel;
		@Override
		protected ArrayList<String> doInBackground(String... params) {
			ArrayList<String> jsonList = null;
			if (!isCancel) {
				try {
					HashMap<String, String> pairs = new HashMap<String, String>();
					pairs.put("city", mApp.getUserInfo().BCity);
					pairs.put("agentid", mApp.getUserInfo().getPassportID());
					// Uploads every pending path under the "pic" field. The result is a list of
					// returned URLs, or null if an exception was thrown.
					jsonList = HttpApi.uploadFiles(getUrls(),"pic");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			return jsonList;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog(mContext, "正在上传图片...");
			// Dismissing the progress dialog, for example with back, cancels the upload.
			mProcessDialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (!isCancel&&!BindProjectActivity.this.isFinishing()) {
				// A null or empty result list counts as a failed upload.
				if (result == null || result.equals("") || result.size() == 0) {
					if (mProcessDialog != null && mProcessDialog.isShowing()) {
						mProcessDialog.dismiss();
					}
					Utils.toast(mContext, "上传图片失败");
				}
				else {
					for (int i = 0; i < result.size(); i++) {
						if (!result.get(i).startsWith("http://")) {
							mProcessDialog.dismiss();
							Utils.toast(mContext, "上传图片失败");
							infos.clear();
						}else {
							// Each URL goes just before the placeholder. For [a, b, c, upload],
							// adding d gives [a, b, c, d, upload], and size 5 removes index 4,
							// leaving four images and no add tile.
							imgUrls.add(imgUrls.size()-1,result.get(i));
							if (imgUrls.size() == 5)
							{
								imgUrls.remove(4);
							}
						}
					}
					// A fresh adapter is set so the grid redraws from the updated imgUrls.
					mAdapter = new UploadAdapter();
					gv_select_pic.setAdapter(mAdapter);
				}
				// Pending local images are dropped once handled, so the next pick starts from an
				// empty list.
				infos.clear();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Marks the task cancelled and drops the pending images, so the next upload starts
			// clean.
			cancel(true);
			isCancel = true;
			infos.clear();
		}
	}
	/**
	 * Back follows the same rule as the header back button. The method returns false for every
	 * key, so none is reported as consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			if (StringUtils.isNullOrEmpty(from)) {
				startActivity(new Intent(this,MainTabActivity.class));
			}else{
				finish();
			}
		}
		return false;
	}

	/**
	 * Builds a new non-focusable popup each time, full width and below the anchor.
	 * INPUT_METHOD_NEEDED and SOFT_INPUT_ADJUST_NOTHING keep the keyboard open while it shows.
	 */
	private void showPop(View popContent, View anchor) {
		if (popupWindow == null) {
			popupWindow =new PopupWindow(popContent, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
		    popupWindow.setOutsideTouchable(true);
		    popupWindow.setBackgroundDrawable(new BitmapDrawable());
		    popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
	        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
	        
	       // Below API 24 the popup is placed under the anchor at its wrapped height.
	       if (Build.VERSION.SDK_INT < 24){
	    	   popupWindow.showAsDropDown(anchor, 0, 0);
	    	  } else {
	            //7.0以上适配
	              Rect rect = new Rect();
	              anchor.getGlobalVisibleRect(rect);
	              // From API 24 the height is set to the screen height minus the anchor's visible
	              // bottom edge. A 1920-pixel screen with the anchor ending at 600 gives 1320.
	              int h = anchor.getResources().getDisplayMetrics().heightPixels-rect.bottom;
	              popupWindow.setHeight(h);
	              popupWindow.showAsDropDown(anchor);
	    	   }
		    popupWindow.update();
		} else {
			// Drops the old reference and builds a new window the same way as the first branch.
			popupWindow=null;
			popupWindow =new PopupWindow(popContent, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
		    popupWindow.setOutsideTouchable(true);
		    popupWindow.setBackgroundDrawable(new BitmapDrawable());
		    popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
	        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
	        
	         if (Build.VERSION.SDK_INT < 24){
	        	 popupWindow.showAsDropDown(anchor, 0, 0);
	    	  } else {
	            //7.0以上适配
	              Rect rect = new Rect();
	              anchor.getGlobalVisibleRect(rect);
	              int h = anchor.getResources().getDisplayMetrics().heightPixels-rect.bottom;
	              popupWindow.setHeight(h);
	              popupWindow.showAsDropDown(anchor);
	    	   }
		    popupWindow.update();
		}
	   
	}
	/**
	 * Places pw under anchor. From API 24 it uses showAtLocation at the anchor's bottom edge plus
	 * yoff. On API 25 it first sets the height to the space left: screen 1920, anchor top 400,
	 * height 80 and yoff 0 give 1440, shown at y 480.
	 */
	public void showAsDropDown(PopupWindow pw,View anchor, int xoff, int yoff){
	    if(Build.VERSION.SDK_INT >= 24){
	        int[] location = new int[2];
	        anchor.getLocationOnScreen(location);
	        int height;
	        if(Build.VERSION.SDK_INT == 25) {
	            WindowManager wm = (WindowManager) pw.getContentView().getContext().getSystemService(Context.WINDOW_SERVICE);
	            int screenHeight = wm.getDefaultDisplay().getHeight();
	            height = screenHeight - location[1] - anchor.getHeight() - yoff;
	            pw.setHeight(height);
	        }
	        pw.showAtLocation(anchor, Gravity.NO_GRAVITY, xoff, location[1] + anchor.getHeight() + yoff);
	    } else{
	        pw.showAsDropDown(anchor, xoff, yoff);
	    }
	}
	/**
	 * Lists project suggestions by their mainnames, reading projDatas on every call.
	 */
	private class ProjAdatper extends BaseAdapter {

		public ProjAdatper() {
		}

		@Override
		public int getCount() {
			return projDatas.size();
		}

		@Override
		public BHit getItem(int position) {
			return projDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.bind_city_item, null);
				holder.tv_city_item = (TextView) convertView.findViewById(R.id.tv_city_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			SuggestResultEntity.BHit hit = projDatas.get(position);
			holder.tv_city_item.setText(hit.mainnames);

			return convertView;
		}

		class ViewHolder {
			TextView tv_city_item;
		}

	}

	/**
	 * Lists cities by cityName from the list passed in, which is cityList in this activity.
	 */
	private class CityAdapter extends BaseAdapter {

		private List<XFCityEntity.City> mList = new ArrayList<XFCityEntity.City>();

		public CityAdapter(List<XFCityEntity.City> mList) {
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public City getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Swaps the backing list and redraws. Callers pass cityList itself, so after an in-place
		 * refill this mostly just calls notifyDataSetChanged.
		 */
		public void updateData(List<XFCityEntity.City> list) {
			this.mList = list;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.bind_city_item, null);
				holder.tv_city_item = (TextView) convertView.findViewById(R.id.tv_city_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			XFCityEntity.City hit = mList.get(position);
			holder.tv_city_item.setText(hit.cityName);

			return convertView;
		}

		class ViewHolder {
			TextView tv_city_item;
		}

	}

	/**
	 * Loads the address, district, detail link and purpose of the chosen project into the detail
	 * fields.
	 */
	private class GetNewSearchTask extends AsyncTask<Void, Void, NewSearchResultEntity> {

		private String city;
		private String newcode;

		public GetNewSearchTask(String newcode, String city) {
			this.newcode = newcode;
			this.city = city;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Calls the inherited getAllErrorGone only when a network is available.
			if (Utils.isNetworkAvailable(BindProjectActivity.this)) {
				getAllErrorGone();
			}
		}

		@Override
		protected NewSearchResultEntity doInBackground(Void... arg0) {
			NewSearchResultEntity entity = null;
			try {
				HashMap<String, String> pairs = new HashMap<String, String>();
				pairs.put("city", city);
				pairs.put("newcode", newcode);
				try {
					// Requests "newsearch" with the project's city and newcode. Any exception
					// leaves the result null, which shows the network-error toast.
					entity = HttpApi.HttpGet("newsearch", pairs, NewSearchResultEntity.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			return entity;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(NewSearchResultEntity result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				if (result != null) {
					tv_address.setText(result.data.hit.address);
					tv_area.setText(result.data.hit.district);
					tv_detail_url.setText(result.data.hit.houseurl);
					tv_type.setText(result.data.hit.purpose);
				} else {
					Utils.toast(mContext, "网络连接失败,请稍后再试");
				}
			}
		}
	}

	/**
	 * Fetches project name suggestions for the typed text and the current city, then shows them in
	 * the popup.
	 */
	private class GetSuggestTask extends AsyncTask<Void, Void, SuggestResultEntity> {

		public String searchStr;

		public GetSuggestTask(String str) {
			this.searchStr = str;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (Utils.isNetworkAvailable(BindProjectActivity.this)) {
				getAllErrorGone();
			}
		}

		@Override
		protected SuggestResultEntity doInBackground(Void... arg0) {
			SuggestResultEntity entity = null;
			try {
				HashMap<String, String> pairs = new HashMap<String, String>();
				pairs.put("name", searchStr);
				pairs.put("city", et_city.getText().toString());
				// The request carries the city text from the field and a fixed category of "1".
				pairs.put("category", "1");
				try {
					entity = HttpApi.HttpGet("suggest", pairs, SuggestResultEntity.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			return entity;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(SuggestResultEntity result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				if (result != null) {
					// A response without data still clears the old list, leaving an empty one.
					projDatas.clear();
					if (result.data != null && result.data.hit != null) {
						// Replaces the list reference. ProjAdatper reads this field on every call,
						// so it picks up the new list.
						projDatas = result.data.hit;
					}
					// The project text is drawn normally when there are matches and in the warning
					// color when there are none.
					if (result.data != null && result.data.hit != null && result.data.hit.size() > 0) {
						et_project.setTextColor(getResources().getColor(R.color.black_text_cloud));
					}else{
						et_project.setTextColor(Color.parseColor("#FD3254"));
					}
					lv_search.setAdapter(mProjAdapter);
					// Re-attached here because the city tasks may have left their own listener on
					// the shared list.
					lv_search.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							BHit hit = projDatas.get(position);
							// Fetches the chosen project's details to fill the address, district,
							// link and type fields.
							new GetNewSearchTask(hit.newcode, hit.city).execute();
							// projectTemp is set before setText, so the project watcher sees the
							// same string and skips another search.
							projectTemp = hit.mainnames;
							newCode = hit.newcode;
							et_project.setText(hit.mainnames);
							Editable etable = et_project.getText();
							Selection.setSelection(etable, etable.length());
							
							popupWindow.dismiss();
							popupWindow=null;
						}
					});

					// Shows the popup under the project field only when it is not already open and
					// there are matches. If it is open and the results are empty, it is closed.
					if (popupWindow != null && popupWindow.isShowing() || projDatas.size() <= 0) {
						if (projDatas.size() <= 0 && popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow=null;
						}
					} else {
						showPop(popView, line_project);
					}

				}
			}
		}
	}

	/**
	 * Loads the city list once and caches it in cityEntity. It also makes the shared list show all
	 * cities with a pick handler.
	 */
	private class GetCityTask extends AsyncTask<Void, Void, XFCityEntity> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (Utils.isNetworkAvailable(BindProjectActivity.this)) {
				getAllErrorGone();
			}
		}

		@Override
		protected XFCityEntity doInBackground(Void... arg0) {
			XFCityEntity entity = null;
			// Skips the request when the list is already cached.
			if (cityEntity == null) {
				try {
					HashMap<String, String> pairs = new HashMap<String, String>();
					// The city list request sends only the parameter test=0.
					pairs.put("test", "0");
					try {
						entity = HttpApi.HttpGet("xfds/citylist", pairs, XFCityEntity.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} else {
				entity = cityEntity; 
			}

			return entity;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(XFCityEntity result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				if (result != null) {
					// Only a response with a city array is cached. A response without data changes
					// nothing and shows no toast.
					if (result.data != null && result.data.data != null) {
						cityEntity = result;
						if (cityList != null) {
							cityList.clear();
						}
						cityList.addAll(result.data.data);
						lv_search.setAdapter(mCityAdapter);
						mCityAdapter.updateData(cityList);
						// Picking a city here behaves the same as picking one from
						// CitySearchTask's results.
						lv_search.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								City city = cityList.get(position);
								// cityTemp is set before setText, so the city watcher sees the
								// same string and does not search again.
								cityTemp = city.cityName;
								et_city.setText(city.cityName);
								Editable etable = et_city.getText();
								Selection.setSelection(etable, etable.length());
							
								// A project belongs to one city, so changing the city clears the
								// project, its details and newCode.
								et_project.setText("");
								tv_address.setText("");
								tv_area.setText("");
								tv_detail_url.setText("");
								tv_type.setText("");
								
								newCode = "";
								
								popupWindow.dismiss();
								popupWindow=null;
							}
						});
					}
				} else {
					Utils.toast(mContext, "网络连接失败,请稍后再试");
				}
			}

		}

	}
	
	/**
	 * Loads the user's stored binding into the fields. It runs from initData for the read-only
	 * statuses and for the resubmit statuses.
	 */
	private class GetBindProjTask extends AsyncTask<Void, Void, ProjDetailEntity> {

		private Dialog mProcessDialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A progress dialog is shown only if none is visible and the activity is alive.
			// Dismissing it cancels the task.
			if ((mProcessDialog == null || !mProcessDialog.isShowing()) && !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据,请稍后...");
				mProcessDialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    	GetBindProjTask.this.cancel(true);
                    }
                });
			}
		}

		@Override
		protected ProjDetailEntity doInBackground(Void... arg0) {
			ProjDetailEntity result = null;
			Map<String,String> map = new HashMap<String, String>();
			map.put("test", "0");
			Map<String,String>header=Apn.getHeads();
			// The sfut and sfyt headers carry the user's session values from Userinfo on top of
			// the common headers from Apn.getHeads.
			header.put("sfut", mApp.getUserInfo().getSfutCookie());
			header.put("sfyt", mApp.getUserInfo().sfyt);
			try {
				// Status "2" loads the bound project by ProjectId. Every other status uses
				// errorProjId.
				if ("2".equals(mApp.getUserInfo().ProjectStatus)) {
					result = HttpApi.HttpGet("customer/project/"+mApp.getUserInfo().ProjectId,map,header, ProjDetailEntity.class);
				} else {
					result = HttpApi.HttpGet("customer/project/"+mApp.getUserInfo().errorProjId,map,header, ProjDetailEntity.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ProjDetailEntity result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing() && BindProjectActivity.this!=null&&!BindProjectActivity.this.isFinishing()) {
				mProcessDialog.dismiss();
				mProcessDialog=null;
			}
			if (result != null) {
				if (result.data != null) {
					// Empty server values are shown as a single space rather than left blank.
					et_city.setText(StringUtils.isNullOrEmpty(result.data.cityName)?" ":result.data.cityName);
					et_project.setText(StringUtils.isNullOrEmpty(result.data.name)?" ":result.data.name);
					tv_address.setText(StringUtils.isNullOrEmpty(result.data.location)?" ":result.data.location);
					tv_area.setText(StringUtils.isNullOrEmpty(result.data.areaName)?" ":result.data.areaName);
					tv_detail_url.setText(StringUtils.isNullOrEmpty(result.data.website)?" ":result.data.website);
					tv_type.setText(StringUtils.isNullOrEmpty(result.data.typeName)?" ":result.data.typeName);
					newCode = result.data.newcode;
					// Stored images are shown only outside statuses "0" and "3". In those statuses
					// the user uploads new images before resubmitting.
					if (!"3".equals(mApp.getUserInfo().ProjectStatus)&&!"0".equals(mApp.getUserInfo().ProjectStatus)) {
						if (!StringUtils.isNullOrEmpty(result.data.imageUrl)) {
							// imageUrl holds comma-separated URLs. In the read-only mode no
							// placeholder was added, so they fill imgUrls directly.
							String[] imgs=result.data.imageUrl.split(",");
							for (int i = 0; i < imgs.length; i++) {
								imgUrls.add(imgs[i]);
							}
							mAdapter = new UploadAdapter();
							gv_select_pic.setAdapter(mAdapter);
						}
						
					}
				}
			}else {
				Utils.toast(BindProjectActivity.this, "网络连接异常，请重试");
			}
			// Enables the text watchers for statuses "0"/"3" only now, after the fields hold the
			// server values.
			if ("0".equals(mApp.getUserInfo().ProjectStatus)||"3".equals(mApp.getUserInfo().ProjectStatus)) {
				isRegister=true;
			}
		}
	}
	
	/**
	 * Sends the binding request built from the on-screen fields and the uploaded image URLs, then
	 * updates the stored user info.
	 */
	class CompanyAuthTask extends AsyncTask<String, Void, BindProjectResultEntity> {

		private Dialog mProcessDialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据,请稍后...");
			mProcessDialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected BindProjectResultEntity doInBackground(String... params) {
			BindProjectResultEntity result = null;
			Map<String,String> map = new HashMap<String, String>();
			map.put("test", "0");
			Map<String,String>header=Apn.getHeads();
			header.put("sfut", mApp.getUserInfo().SfutCookie);
			header.put("sfyt", mApp.getUserInfo().sfyt);
			Gson gson = new Gson();
			BindProjEntity entity = new BindProjEntity();
			entity.areaName = tv_area.getText().toString();
			entity.cityName = et_city.getText().toString();
			entity.name = et_project.getText().toString();
			entity.newcode = newCode;
			entity.website = tv_detail_url.getText().toString();
			entity.typeName = tv_type.getText().toString();
			entity.location = tv_address.getText().toString();
			// In status "0" or "3" the entity carries errorProjId, so the request edits that
			// earlier application.
			if ("0".equals(mApp.getUserInfo().ProjectStatus)||"3".equals(mApp.getUserInfo().ProjectStatus)) {
				entity.id = mApp.getUserInfo().errorProjId;
			}
			StringBuffer buffer = new StringBuffer();
			List<String> list = new ArrayList<String>();
			list.addAll(imgUrls);
			// Strips the "upload" placeholder before joining. With four entries it is dropped only
			// if the last one is the placeholder, since four real images leave none. Otherwise the
			// last entry is removed, so [a, b, upload] becomes "a,b".
			if (list.size() == 4) {
				if ("upload".equals(list.get(3))) {
					list.remove(list.size()-1);
				}
			} else {
				list.remove(list.size()-1);
			}
			for (int i = 0; i < list.size(); i++) {
				if (i==list.size()-1) {
					buffer.append(list.get(i));
				} else {
					buffer.append(list.get(i)+",");
				}
			}
			entity.imageUrl = buffer.toString();
			String gsonStr = gson.toJson(entity);
			try {
				// Status "0"/"3" goes to "customer/project/edit", anything else to
				// "customer/project", with the Gson JSON as the body.
				if ("0".equals(mApp.getUserInfo().ProjectStatus)||"3".equals(mApp.getUserInfo().ProjectStatus)) {
					result = HttpApi.HttpGet(UtilsLog.HTTP_HOST_XF,"customer/project/edit",true,map,header,gsonStr, BindProjectResultEntity.class);
				} else {
					result = HttpApi.HttpGet(UtilsLog.HTTP_HOST_XF,"customer/project",true,map,header,gsonStr, BindProjectResultEntity.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(BindProjectResultEntity result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				// Code "1" means success. The returned id and status are stored in the user info,
				// so the next visit opens in the matching mode.
				if ("1".equals(result.code)) {
					if (StringUtils.isNullOrEmpty(from)) {
						Utils.toast(mContext, "绑定项目申请成功，销售会尽快为您开通");
						Userinfo info = mApp.getUserInfo();
						info.errorProjId = result.data.id;
						info.ProjectStatus = result.data.status;
						mApp.setUserInfo(info);
						// Only the first-bind flow starts the chat service and opens the main
						// tabs; the other flow just finishes.
						mApp.startChatService(mContext);
						startActivity(new Intent(BindProjectActivity.this,MainTabActivity.class));
						BindProjectActivity.this.finish();
					} else {
						Utils.toast(mContext, "绑定项目申请成功，销售会尽快为您开通");
						Userinfo info = mApp.getUserInfo();
						info.errorProjId = result.data.id;
						info.ProjectStatus = result.data.status;
						mApp.setUserInfo(info);
						BindProjectActivity.this.finish();
					}
				} else {
					// Any other code shows the server's message.
					Utils.toast(BindProjectActivity.this, result.message);
				}
			} else {
				Utils.toast(BindProjectActivity.this, "网络连接异常，请重试");
			}
		}
	}
	
	/**
	 * Filters the cached city list for the typed text and shows the matches in the popup under the
	 * city field.
	 */
	class CitySearchTask extends AsyncTask<String, Void, List<City>> {

		private String search;

		public CitySearchTask(String searchStr) {
			this.search = searchStr;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<City> doInBackground(String... params) {

			List<City> found = new ArrayList<City>();
			if (!StringUtils.isNullOrEmpty(search)) {
				if (cityEntity != null && cityEntity.data != null && cityEntity.data.data != null) {
					for (City city : cityEntity.data.data) {
						// A match is any city whose shortName or cityName contains the text. For
						// example, "an" matches any name containing "an".
						if (city.shortName.contains(search)||city.cityName.contains(search)) {//匹配
							found.add(city);
						}
					}
				}
			} else {
				// An empty search returns every cached city.
				if (cityEntity != null && cityEntity.data != null && cityEntity.data.data != null) {
					found.addAll(cityEntity.data.data);
				}
			}
			return found;
		}

		@Override
		protected void onPostExecute(List<City> result) {
			super.onPostExecute(result);
			
			// Refills cityList in place so CityAdapter, which wraps that same list, shows the
			// matches.
			if (cityList != null) {
				cityList.clear();
			}
			cityList.addAll(result);
			lv_search.setAdapter(mCityAdapter);
			mCityAdapter.updateData(cityList);
			// The city text is drawn normally when at least one city matches and in the warning
			// color when none does.
			if (cityList.size()>0) {
				et_city.setTextColor(getResources().getColor(R.color.black_text_cloud));
			}else{
				et_city.setTextColor(Color.parseColor("#FD3254"));
			}
			lv_search.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					City city = cityList.get(position);
					cityTemp = city.cityName;
					et_city.setText(city.cityName);
					Editable etable = et_city.getText();
					Selection.setSelection(etable, etable.length());
					et_project.setText("");
					tv_address.setText("");
					tv_area.setText("");
					tv_detail_url.setText("");
					tv_type.setText("");
					
					newCode = "";
					
					popupWindow.dismiss();
					popupWindow=null;
				}
			});

			// Opens the popup under the city field only when it is not already open and there are
			// matches. An open popup with no matches is closed.
			if (popupWindow != null && popupWindow.isShowing() || cityList.size() <= 0) {
				if (cityList.size() <= 0 && popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow=null;
				}
			} else {
				showPop(popView, line_city);
			}
		}

	}

	/**
	 * Checks whether the city text exactly names a cached city and colors the field to match. It
	 * runs when the city field loses focus.
	 */
	class CityRedTask extends AsyncTask<String, Void, List<City>> {

		private String search;

		public CityRedTask(String searchStr) {
			this.search = searchStr;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<City> doInBackground(String... params) {

			if (cityList != null) {
				cityList.clear();
			}
			if (!StringUtils.isNullOrEmpty(search)) {
				if (cityEntity != null && cityEntity.data != null && cityEntity.data.data != null) {
					for (City city : cityEntity.data.data) {
						// Only an exact cityName match counts; unlike CitySearchTask, shortName
						// and partial text are ignored.
						if (city.cityName.equals(search)) {//匹配
							cityList.add(city);
						}
					}
				}
			}
			// The matches are left in cityList instead of being returned, and onPostExecute reads
			// its size.
			return null;
		}

		@Override
		protected void onPostExecute(List<City> result) {
			super.onPostExecute(result);
			
			if (cityList.size()>0) {
				et_city.setTextColor(getResources().getColor(R.color.black_text_cloud));
			}else{
				et_city.setTextColor(Color.parseColor("#FD3254"));
			}
		}

	}
}
