/*
 * Runs a company verification form. The user fills in city, company name, legal person, licence
 * number and contact fields, picks a region, attaches licence photos, and submits everything as
 * JSON through CompanyAuthTask. Typing a company name fetches suggestions into a drop-down
 * PopupWindow. Picking one, or an exact name match when the field loses focus, fetches details
 * that prefill the licence number and legal person. Photos come from the camera or a content
 * chooser, are downsampled and recompressed in onActivityResult, and are then uploaded by
 * UploadTask, whose returned URLs go into imgUrls, the list read by both UploadAdapter and the
 * submit request. When a "from" extra is given and the user's BStatus is 3, the form is instead
 * read-only and filled by GetComanyDetailTask.
 */
package com.pelmetro.KFSCloud.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.AuthResultEntity;
import com.pelmetro.KFSCloud.entity.CompanyAuthEntity;
import com.pelmetro.KFSCloud.entity.CompanyAuthSuggestEntity;
import com.pelmetro.KFSCloud.entity.CompanyDetailEntity;
import com.pelmetro.KFSCloud.entity.CompanyEntity;
import com.pelmetro.KFSCloud.entity.ImageInfo;
import com.pelmetro.KFSCloud.entity.Userinfo;
import com.pelmetro.KFSCloud.net.Apn;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.AlbumAndComera;
import com.pelmetro.KFSCloud.utils.ImageCutUtils;
import com.pelmetro.KFSCloud.utils.ImageUtils;
import com.pelmetro.KFSCloud.utils.LoaderImageExpandUtil;
import com.pelmetro.KFSCloud.utils.ShareUtils;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.utils.UtilsLog;
import com.pelmetro.KFSCloud.view.BottomPopWindowLogin;
import com.google.gson.Gson;
import com.calderel.telvivel.utils.IntentUtils;
import com.calderel.telvivel.widget.MyGridView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The doInBackground methods below read tempUserInfo, infos, imgUrls, the captured form strings
 * and tv_area's text, all of which the UI-thread code also writes.
 */
public class CompanyAuthActivity extends MainActivity {
	/**
	 * Used only as a retry flag by the photo decode loops. It holds the last OutOfMemoryError, or
	 * null once a decode has succeeded.
	 */
	private Error error;
	/**
	 * Local photos waiting for upload. onActivityResult fills it, getUrls turns it into paths, and
	 * UploadTask clears it after a non-cancelled finish or on cancel.
	 */
	private ArrayList<ImageInfo> infos = new ArrayList<ImageInfo>();
	private Bitmap bitmap;
	/**
	 * Target file for the camera shot, set by choosePicDialog from AlbumAndComera.getTempPath on
	 * every chooser pick. After a gallery pick it is replaced by the copied image file.
	 */
	private File tempFile;
	private int picNum = 0;
	/**
	 * Decode options shared by both photo branches; inSampleSize is rewritten from size before
	 * every decode attempt.
	 */
	private BitmapFactory.Options options = new BitmapFactory.Options();
	/**
	 * Downsampling factor for BitmapFactory. For files over 1 MiB it becomes ceil(bytes /
	 * 1048576), so 3,500,000 bytes gives ceil(3.34) = 4. Each OutOfMemoryError raises it by one,
	 * and a successful decode resets it to 1 for the next photo.
	 */
	private int size = 1;
	/**
	 * Backs the photo grid: uploaded image URLs plus the literal "upload" placeholder, which
	 * renders as the add-photo tile. Submission treats a list holding only that placeholder as
	 * having no licence picture.
	 */
	private List<String> imgUrls = new ArrayList<>();
	private UploadAdapter mAdapter;
	private EditText et_city, et_company, et_auth_person, et_auth_number,
			et_contact_name, et_contact_phone;
	private ImageView iv_login_top;
	private MyGridView gv_select_pic;
	private TextView tv_submit, tv_upload_num, tv_area;
	private String city, name, enterpriseLegalPersonName, businessLicenceCode,
			contactName, contactTelephone, from;
	/**
	 * The user being verified. It is the serialized "tempInfo" extra when "from" is empty,
	 * otherwise the app's stored user. Its sfut and sfyt values become request headers, and its
	 * BStatus selects read-only mode.
	 */
	private Userinfo tempUserInfo;

	private PopupWindow popupWindow;
	private View popView;
	private ListView lv_search;
	private ProjAdatper mProjAdapter;
	/**
	 * ID of the last company picked from the suggestion list.
	 */
	private String ID = "";
	/**
	 * Current suggestion rows. Each GetSuggestTask result replaces the list wholesale, so
	 * ProjAdatper and the row click listener always index into the newest list.
	 */
	private List<CompanyEntity.Data> projDatas = new ArrayList<>();
	private View view_company;
	private String tempCompany;// 暂时存储选中时的公司名
	/**
	 * Region picker. It is rebuilt on every tv_area tap and kept in a field so its own item
	 * listener can dismiss that same instance.
	 */
	public BottomPopWindowLogin bottomPopWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setImmersionView(R.layout.activity_company_auth);
		from = getIntent().getStringExtra("from");
		// An empty "from" means the sign-up path, where the user arrives in the intent instead of
		// coming from the app state.
		if (StringUtils.isNullOrEmpty(from)) {
			tempUserInfo = (Userinfo) getIntent().getSerializableExtra(
					"tempInfo");
		} else {
			tempUserInfo = mApp.getUserInfo();
		}
		// initView must run first, because registerListener and initData both dereference the
		// views and the popView it creates.
		initView();
		registerListener();
		initData();
	}

	/**
	 * Submit checks the fields in on-screen order and stops at the first empty one with a toast,
	 * so only one message shows per tap.
	 */
	private void registerListener() {
		tv_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				city = et_city.getText().toString();
				if (StringUtils.isNullOrEmpty(city)) {
					Utils.toast(mContext, "请填写所在城市");
					return;
				}
				name = et_company.getText().toString();
				if (StringUtils.isNullOrEmpty(name)) {
					Utils.toast(mContext, "请填写公司名称");
					return;
				}
				enterpriseLegalPersonName = et_auth_person.getText().toString();
				if (StringUtils.isNullOrEmpty(enterpriseLegalPersonName)) {
					Utils.toast(mContext, "请填写法人真实姓名");
					return;
				}
				businessLicenceCode = et_auth_number.getText().toString();
				if (StringUtils.isNullOrEmpty(businessLicenceCode)) {
					Utils.toast(mContext, "请填写并确认证件号");
					return;
				}
				contactName = et_contact_name.getText().toString();
				if (StringUtils.isNullOrEmpty(contactName)) {
					Utils.toast(mContext, "请输入联系人姓名");
					return;
				}
				contactTelephone = et_contact_phone.getText().toString();
				if (StringUtils.isNullOrEmpty(contactTelephone)) {
					Utils.toast(mContext, "请输入联系人电话");
					return;
				}
				// Because && binds tighter than ||, this rejects an empty list or a one-entry list
				// that is just the placeholder. For example, ["upload"] fails while [url] passes.
				if (imgUrls.size() < 1 || imgUrls.size() == 1
						&& imgUrls.get(0).equals("upload")) {
					Utils.toast(mContext, "请上传营业执照");
					return;
				}
				// CompanyAuthTask reads the fields captured above, so they must be assigned before
				// execute.
				new CompanyAuthTask().execute();
			}
		});
		// Scrolling the suggestion list hides the keyboard that was opened for the company field.
		lv_search.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_company.getWindowToken(), 0);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// popView is the popup's whole content, so a tap on it outside the list rows closes the
		// popup. Nulling the field makes showPop build a fresh popup next time.
		popView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			}
		});
		iv_login_top.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Shows a bottom sheet with three region labels and copies the chosen position's label
		// into tv_area, which CompanyAuthTask later sends as belongArea.
		tv_area.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bottomPopWindow = new BottomPopWindowLogin(mContext, new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						bottomPopWindow.dismiss();
						switch (position) {
						case 0:
							tv_area.setText("中国大陆");
							break;
						case 1:
							tv_area.setText("中国香港");
							break;
						case 2:
							tv_area.setText("中国澳门");
							break;
						default:
							break;
						}
					}
				}, "中国大陆", "中国香港", "中国澳门");
				//显示窗口
				bottomPopWindow.showAtLocation(((CompanyAuthActivity) mContext)
						.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
	}

	/**
	 * Sign-up users and statuses other than 3 get the editable upload form. Status 3 makes all six
	 * fields unfocusable, hides submit, drops the region listener and loads stored details. In
	 * that case initUpload never runs, so there is no placeholder tile and no company listeners.
	 */
	private void initData() {
		if (StringUtils.isNullOrEmpty(from)) {
			initUpload();
		} else {
			if (tempUserInfo.BStatus == 3) {
				tv_submit.setVisibility(View.GONE);
				et_city.setFocusable(false);
				et_city.setFocusableInTouchMode(false);
				et_company.setFocusable(false);
				et_company.setFocusableInTouchMode(false);
				et_auth_person.setFocusable(false);
				et_auth_person.setFocusableInTouchMode(false);
				et_auth_number.setFocusable(false);
				et_auth_number.setFocusableInTouchMode(false);
				et_contact_name.setFocusable(false);
				et_contact_name.setFocusableInTouchMode(false);
				et_contact_phone.setFocusable(false);
				et_contact_phone.setFocusableInTouchMode(false);
				tv_area.setOnClickListener(null);
				new GetComanyDetailTask().execute();
			} else {
				initUpload();
			}
		}
	}

	/**
	 * Seeds imgUrls with the placeholder so the grid starts with one add tile. It then prefills
	 * the contact phone from PassportPhone when present and attaches the company-name focus and
	 * text listeners that drive suggestions.
	 */
	public void initUpload() {
		imgUrls.add("upload");
		mAdapter = new UploadAdapter(true);
		gv_select_pic.setAdapter(mAdapter);
		if (!StringUtils.isNullOrEmpty(tempUserInfo.PassportPhone)) {
			et_contact_phone.setText(tempUserInfo.PassportPhone);
		}
		et_company.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Every focus change first closes a showing popup. Gaining focus with text may
				// reopen it; losing focus with text starts GetRedTask to check the typed name.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				if (hasFocus) {
					// 此处为得到焦点时的处理内容
					et_company.setTextColor(getResources().getColor(R.color.black_text_cloud));
					if (!StringUtils.isNullOrEmpty(et_company.getText()
							.toString())) {
						// Since the block above leaves no popup showing, this reduces to calling
						// showPop when projDatas is non-empty and doing nothing when it is empty.
						if ((popupWindow != null && popupWindow.isShowing())
								|| projDatas.size() <= 0) {
							if ((popupWindow == null || projDatas.size() <= 0)
									&& popupWindow != null && popupWindow.isShowing()) {
								popupWindow.dismiss();
								popupWindow = null;
							}
						} else {
							showPop(popView, view_company);
						}
					}
				} else {

					// 此处为失去焦点时的处理内容
					if (!StringUtils.isNullOrEmpty(et_company.getText()
							.toString())) {
						new GetRedTask(et_company.getText().toString())
								.execute();
					}
				}
			}
		});
		et_company.addTextChangedListener(new TextWatcher() {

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
				// Skips the search when the text equals tempCompany, which is set just before a
				// picked suggestion is written into the field. Any other edit, including clearing
				// the field, starts a GetSuggestTask with the new text.
				if (StringUtils.isNullOrEmpty(tempCompany)
						|| !tempCompany.equals(s.toString())) {
					// 若用户点击了公司，即影响输入框，则不会进行访问
					new GetSuggestTask(s.toString()).execute();
				}
			}
		});
	}

	private void initView() {
		et_city = (EditText) findViewById(R.id.et_city);
		et_company = (EditText) findViewById(R.id.et_company);
		et_auth_person = (EditText) findViewById(R.id.et_auth_person);
		et_auth_number = (EditText) findViewById(R.id.et_auth_number);
		et_contact_name = (EditText) findViewById(R.id.et_contact_name);
		et_contact_phone = (EditText) findViewById(R.id.et_contact_phone);
		gv_select_pic = (MyGridView) findViewById(R.id.gv_select_pic);
		gv_select_pic.setFocusable(false);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_upload_num = (TextView) findViewById(R.id.tv_upload_num);
		iv_login_top = (ImageView) findViewById(R.id.iv_login_top);
		// Inflated without a parent because it becomes PopupWindow content. lv_search has no
		// adapter until the first suggestion result arrives.
		popView = LayoutInflater.from(mContext).inflate(
				R.layout.search_company_pop, null);
		lv_search = (ListView) popView.findViewById(R.id.lv_search);
		lv_search.setAdapter(null);
		view_company = findViewById(R.id.view_company);
		tv_area = (TextView) findViewById(R.id.tv_area);
	}

	/*
	 * 显示提示对话框
	 */
	public void choosePicDialog() {
		// Item 0 starts the camera into the new temp file with request code 0, and item 1 opens an
		// image chooser with request code 1; onActivityResult matches both codes. A null tempFile
		// blocks only the camera here, while the chooser result checks it later.
		final String[] items = { "拍照", "相册" };
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
				.setTitle("请选择").setItems(items,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								tempFile = AlbumAndComera.getTempPath();
								switch (which) {
								case 0:
									if (tempFile == null) {
										Utils.toast(mContext, "sd卡不可用");
										return;
									}
									startActivityForResult(
											IntentUtils.createShotIntent(tempFile),
											0);
									break;
								case 1:
									Intent intent = new Intent(
											Intent.ACTION_GET_CONTENT);
									intent.setType("image/*");
									intent = Intent.createChooser(intent, null);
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
		// Result code 0 is Activity.RESULT_CANCELED, so a cancelled shot adds nothing. The chooser
		// branch instead relies on a null data intent.
		if (requestCode == 0 && resultCode != 0) {
			// onActivityResult already runs on the UI thread, so runOnUiThread runs this Runnable
			// immediately. The ImageInfo created below therefore sees the imagePath it sets.
			runOnUiThread(new Runnable() {
				private String photourl;

				@Override
				public void run() {
					bitmap = null;
					// When tempFile is null, the path is taken from ShareUtils under the
					// "tempfilepath" key instead.
					if (tempFile == null) {
						photourl = new ShareUtils(mContext)
								.getStringForShare("tempfilepath", "tempFiepath");
						tempFile = new File(photourl);
					}
					if (tempFile.length() > 0) {
						// Example: a 2,500,000-byte shot gives ceil(2.38) = 3, so the decode reads
						// about one pixel in three along each side.
						if (tempFile.length() > 1048576) {
							size = (int) Math.ceil((tempFile.length() / 1048576.0f));
						}
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						// Each OutOfMemoryError raises size by one and retries, calling rotate90
						// again. On success size resets to 1, the bitmap is written back over
						// tempFile as JPEG quality 80, and its path is published in
						// AlbumAndComera.imagePath. The loop exits after that write or after a
						// FileNotFoundException.
						while (true) {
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
								bitmap = BitmapFactory.decodeFile(
										tempFile.getAbsolutePath(), options);
								error = null;
								size = 1;
							} catch (OutOfMemoryError e) {
								error = e;
								size += 1;
							}
							if (error != null) {
								continue;
							}
							try {
								if (bitmap != null) {
									bitmap.compress(
											Bitmap.CompressFormat.JPEG,
											80,
											new FileOutputStream(tempFile));
									AlbumAndComera.imagePath = tempFile
											.getAbsolutePath();
								}
								break;
							} catch (FileNotFoundException e) {
								e.printStackTrace();
								Utils.toast(mContext, "未获取到拍摄照片");
								break;
							}
						}
					}
				}
			});
			// The ImageInfo takes whatever AlbumAndComera.imagePath holds once the Runnable has
			// finished, which is the rewritten photo's path on success.
			ImageInfo info = new ImageInfo();
			info.imagePath = AlbumAndComera.imagePath;
			infos.add(info);
		} else if (data != null && requestCode == 1) {
			Uri orginalUri = data.getData();
			String filepath1;
			if (orginalUri != null) {
				// URIs containing "/document" are turned into file URIs when ImageCutUtils.getPath
				// finds a path, so isImage can check a file name. Other URIs are checked as they
				// are.
				if (orginalUri.toString().contains("/document")) {
					filepath1 = ImageCutUtils.getPath(mContext, orginalUri);
					if (filepath1 != null) {
						orginalUri = Uri.fromFile(new File(filepath1));
					}
				}
			}
			if (orginalUri == null || !AlbumAndComera.isImage(orginalUri.toString())) {
				Utils.toast(mContext, "图片格式不正确!");
				return;
			} else {
				// tempFile is set by choosePicDialog, so null here means no temp location was
				// available for the pick.
				if (tempFile == null) {
					Utils.toast(mContext, "sd卡不可用");
					return;
				}
				bitmap = null;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				// Uses the same retry scheme as the camera branch, but on a copy. The stream is
				// written to a new file, rotated only below API 24, decoded, recompressed over
				// itself, and then becomes tempFile. Any other exception returns without adding an
				// ImageInfo or starting an upload.
				do {
					try {
						ContentResolver resolver = mContext
								.getContentResolver();
						InputStream stream = resolver
								.openInputStream(orginalUri);
						String filepath = AlbumAndComera
								.convertStream2File(stream);
						UtilsLog.i("zhm", "filepath====" + filepath);
						if (new File(filepath).length() > 1048576) {
							size = (int) Math
									.ceil(new File(filepath).length() / 1048576.0f);
						}
						options.inSampleSize = size;
						if (Build.VERSION.SDK_INT < 24) {
							AlbumAndComera.rotate90(filepath);
						}
						bitmap = ImageUtils.fitSizeImg(filepath);
						bitmap = BitmapFactory.decodeFile(filepath, options);
						if (bitmap != null)
							bitmap.compress(Bitmap.CompressFormat.JPEG, 80,
									new FileOutputStream(filepath));
						AlbumAndComera.imagePath = filepath;
						tempFile = new File(filepath);
						error = null;
						size = 1;
						break;
					} catch (OutOfMemoryError e) {
						error = e;
						size++;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						return;
					} catch (IOException e) {
						e.printStackTrace();
						return;
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
				} while (error != null);
			}
			// Reached only after a successful iteration, since every failure path above returns.
			ImageInfo info = new ImageInfo();
			info.imagePath = AlbumAndComera.imagePath;
			infos.add(info);
		}
		// Uploads every pending path in infos, not only the newest one.
		if (infos != null) {
			if (infos.size() > 0) {
				new UploadTask().execute();
			}
		}
	}

	/**
	 * Sends each pending local path from getUrls under the "pic" field and returns the server
	 * URLs, or null if any exception occurs. Dismissing the progress dialog cancels the task.
	 */
	private class UploadTask extends AsyncTask<String, Void, ArrayList<String>> {
		private Dialog mProcessDialog;
		private boolean isCancel;

		@Override
		protected ArrayList<String> doInBackground(String... params) {
			ArrayList<String> picUrls = null;
			if (!isCancel) {
				try {
					Map<String, String> params2 = new HashMap<String, String>();
					params2.put("city", tempUserInfo.BCity);
					params2.put("agentid", tempUserInfo.getPassportID());
					picUrls = HttpApi.uploadFiles(getUrls(),
							"pic");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return picUrls;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog(mContext, "正在上传图片...");
			mProcessDialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					UploadTask.this.cancel(true);
				}
			});
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			// isCancel is set only in onCancelled. The dismiss above fires the dialog's cancel
			// listener, but by then this completed task is already in onPostExecute.
			if (!isCancel && !isFinishing()) {
				if (result == null || result.equals("")||result.size()==0) {
					mProcessDialog.dismiss();
					Utils.toast(mContext, "上传图片失败");
				} else {
					UtilsLog.i("zhm", "url===" + result.get(0));
					// For each returned URL, the first imgUrls entry is removed and result.get(0)
					// is appended. For example, ["upload"] with one URL becomes [url], replacing
					// the add tile, and a later upload turns [url1] into [url2].
					for (int i = 0; i < result.size(); i++) {
						if (imgUrls.size() != 0){
							imgUrls.remove(0);
						}
						imgUrls.add(result.get(0));
						UtilsLog.i("zhm", "imgUrls===" + imgUrls);
					}
					// A new adapter is attached instead of calling notifyDataSetChanged, so every
					// tile's getView runs again.
					mAdapter = new UploadAdapter(true);
					gv_select_pic.setAdapter(mAdapter);
				}
				infos.clear();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			this.cancel(true);
			isCancel = true;
			infos.clear();
		}
	}

	/**
	 * Returns the local paths in infos order, or an empty list when there are none.
	 */
	private ArrayList<String> getUrls() {
		ArrayList<String> picUrls = new ArrayList<>();
		if (infos == null) {
			return picUrls;
		} else {
			for (ImageInfo image : infos) {
				picUrls.add(image.imagePath);
			}
		}
		return picUrls;
	}

	/**
	 * Renders imgUrls as tiles. The placeholder string loads through LoaderImageExpandUtil with
	 * pic_upload as the fallback image. With isClick false, as in the detail view, taps do not
	 * open the photo chooser.
	 */
	private class UploadAdapter extends BaseAdapter {
		private ViewHolder holder;
		private boolean isClick;

		public UploadAdapter(boolean isClick) {
			this.isClick = isClick;
		}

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.pic_upload_item, null);
				holder.iv_item = (ImageView) convertView
						.findViewById(R.id.iv_item);
				holder.iv_delete = (ImageView) convertView
						.findViewById(R.id.iv_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			LoaderImageExpandUtil.displayImage(imgUrls.get(position),
					holder.iv_item, R.drawable.pic_upload);
			// Hides the delete icon on the placeholder when it is the last tile, and on every tile
			// when BStatus is 3, because && binds before ||.
			if (imgUrls.contains("upload")
					&& position == imgUrls.size() - 1
					|| tempUserInfo.BStatus == 3) {
				holder.iv_delete.setVisibility(View.GONE);
			}
			// Tapping any tile, whether a photo or the placeholder, opens the photo chooser when
			// isClick is set.
			holder.iv_item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					picNum = imgUrls.size() - 1;
					UtilsLog.i("zhm", "adapter中picNum====" + picNum);
					if (isClick) {
						choosePicDialog();
					}
				}
			});
			holder.iv_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Appends a placeholder before removing the entry, so positions before the
					// deleted one stay valid. For example, [url] at position 0 becomes [url,
					// "upload"] and then ["upload"].
					imgUrls.add("upload");
					imgUrls.remove(position);
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		private class ViewHolder {
			ImageView iv_item, iv_delete;
		}

	}

	/**
	 * Posts {"Name": text} as JSON to Company/GetCompanyListByName with the user's sfut and sfyt
	 * headers; a null result means the request failed. onPreExecute calls getAllErrorGone only
	 * when the network is available.
	 */
	private class GetSuggestTask extends AsyncTask<Void, Void, CompanyEntity> {
		public String searchStr;

		public GetSuggestTask(String str) {
			this.searchStr = str;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (Utils.isNetworkAvailable(CompanyAuthActivity.this)) {
				getAllErrorGone();
			}
		}

		@Override
		protected CompanyEntity doInBackground(Void... params) {
			CompanyEntity GetResult = null;
			try {
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("test", "0");
				Map<String, String> headmap = Apn.getHeads();
				headmap.put("sfut", tempUserInfo.SfutCookie);
				headmap.put("sfyt", tempUserInfo.sfyt);
				Gson gson = new Gson();
				HashMap<String, String> hashmap = new HashMap<>();
				hashmap.put("Name", searchStr);
				String json = gson.toJson(hashmap);
				try {
					GetResult = HttpApi.HttpGet(UtilsLog.HTTP_HOST_XF,
							"Company/GetCompanyListByName", true, paramsMap,
							headmap, json, CompanyEntity.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return GetResult;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(final CompanyEntity result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				if (result == null) {
					Utils.toast(mContext, "网络连接失败,请稍后再试");
					return;
				}
				// projDatas is cleared and then replaced by the response list when one is present,
				// so a null Data leaves it empty. The field turns black_text_cloud when matches
				// exist and takes the hex color when none do.
				projDatas.clear();
				if (result.Data != null) {
					projDatas = result.Data;
				}
				if (projDatas.size() > 0) {
					et_company.setTextColor(getResources().getColor(
							R.color.black_text_cloud));
				} else {
					et_company.setTextColor(Color.parseColor("#FD3254"));
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
						popupWindow = null;
					}
				}
				mProjAdapter = new ProjAdatper();
				lv_search.setAdapter(mProjAdapter);

				// Picking a row fetches that company's details and records its ID. tempCompany is
				// set before setText so the watcher does not search again; then the cursor moves
				// to the end and the popup closes.
				lv_search.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						CompanyEntity.Data data = projDatas.get(position);
						new GetNewSearchTask(data.ID, data.CompanyName)
								.execute();
						ID = data.ID;
						tempCompany = data.CompanyName;
						et_company.setText(data.CompanyName);
						Editable etext = et_company.getText();
						Selection.setSelection(etext, etext.length());
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
					}
				});
				// Opens the popup when it is hidden and there are results, and closes a showing
				// popup when there are none. A popup that is already showing stays open when
				// results exist.
				if ((popupWindow != null && popupWindow.isShowing())
						|| projDatas.size() <= 0) {
					if ((popupWindow == null || projDatas.size() <= 0)
							&& popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
						popupWindow = null;
					}
				} else {
					showPop(popView, view_company);
				}
			}
		}
	}

	/**
	 * Builds one bind_company_item row per entry, showing only its CompanyName.
	 */
	private class ProjAdatper extends BaseAdapter {

		@Override
		public int getCount() {
			return projDatas.size();
		}

		@Override
		public CompanyEntity.Data getItem(int position) {
			return projDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.bind_company_item, null);
				holder.tv_city_item = (TextView) convertView
						.findViewById(R.id.tv_city_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CompanyEntity.Data data = projDatas.get(position);
			holder.tv_city_item.setText(data.CompanyName);
			return convertView;
		}

		class ViewHolder {
			TextView tv_city_item;
		}
	}

	/**
	 * Toggles the popup: if none exists or the old one is hidden, it builds a full-width one and
	 * shows it under local; if one is showing, it closes it. On API 24 and up the height is set to
	 * screen height minus the anchor's visible bottom, for example 1920 - 600 = 1320 px. The
	 * background drawable combined with outside-touchable lets outside taps dismiss it.
	 */
	private void showPop(View view, View local) {
		if (popupWindow == null) {
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, false);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			popupWindow
					.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
			if (Build.VERSION.SDK_INT < 24) {
				popupWindow.showAsDropDown(local, 0, 0);
			} else {
				Rect r = new Rect();
				local.getGlobalVisibleRect(r);
				int h = local.getResources().getDisplayMetrics().heightPixels - r.bottom;
				popupWindow.setHeight(h);
				popupWindow.showAsDropDown(local);
			}
			popupWindow.update();
		} else {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
			} else {
				popupWindow = null;
				popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT, false);
				popupWindow.setOutsideTouchable(true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				popupWindow
						.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
				if (Build.VERSION.SDK_INT < 24) {
					popupWindow.showAsDropDown(local, 0, 0);
				} else {
					Rect r = new Rect();
					local.getGlobalVisibleRect(r);
					int h = local.getResources().getDisplayMetrics().heightPixels - r.bottom;
					popupWindow.setHeight(h);
					popupWindow.showAsDropDown(local);
				}
				popupWindow.update();
			}
		}
	}

	// 7.0及以上系统手动计算弹窗位置，7.1时还需限制高度
	public void showAsDropDown(PopupWindow pw, View anchor, int xoff, int yoff) {
		// On API 24 and up, places pw by hand at the anchor's screen y plus its height plus yoff;
		// an anchor at y 300 with height 100 and yoff 0 gives 400. On API 25 the height is also
		// limited to screen height minus that value, for example 1920 - 400 = 1520. Older versions
		// use the platform drop-down.
		if (Build.VERSION.SDK_INT >= 24) {
			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			if (Build.VERSION.SDK_INT == 25) {
				WindowManager wm = (WindowManager) pw.getContentView().getContext()
						.getSystemService(Context.WINDOW_SERVICE);
				int screenHeight = wm.getDefaultDisplay().getHeight();
				pw.setHeight(screenHeight - location[1] - anchor.getHeight() - yoff);
			}
			pw.showAtLocation(anchor, Gravity.NO_GRAVITY, xoff,
					location[1] + anchor.getHeight() + yoff);
		} else {
			pw.showAsDropDown(anchor, xoff, yoff);
		}
	}

	/**
	 * Runs the same name search when the field loses focus. Any non-empty result first sets the
	 * hex text color. Each exact name match then sets black_text_cloud and starts
	 * GetNewSearchTask. An empty list also gets the hex color, while a null response or null Data
	 * changes nothing.
	 */
	private class GetRedTask extends AsyncTask<Void, Void, CompanyEntity> {
		public String searchStr;

		public GetRedTask(String str) {
			this.searchStr = str;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (Utils.isNetworkAvailable(CompanyAuthActivity.this)) {
				getAllErrorGone();
			}
		}

		@Override
		protected CompanyEntity doInBackground(Void... params) {
			CompanyEntity GetResult = null;
			try {
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("test", "0");
				Map<String, String> headmap = Apn.getHeads();
				headmap.put("sfut", tempUserInfo.SfutCookie);
				headmap.put("sfyt", tempUserInfo.sfyt);
				Gson gson = new Gson();
				Map<String, String> map = new HashMap<>();
				map.put("Name", searchStr);
				String json = gson.toJson(map);
				try {
					GetResult = HttpApi.HttpGet(UtilsLog.HTTP_HOST_XF,
							"Company/GetCompanyListByName", true, paramsMap,
							headmap, json, CompanyEntity.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return GetResult;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(final CompanyEntity result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				if (result == null || result.Data == null) {
					return;
				} else {
					if (result.Data.size() > 0) {
						et_company.setTextColor(Color.parseColor("#FD3254"));
						for (int i = 0; i < result.Data.size(); i++) {
							if (result.Data.get(i).CompanyName.equals(searchStr)) {
								et_company
										.setTextColor(getResources().getColor(
												R.color.black_text_cloud));
								new GetNewSearchTask(result.Data.get(i).ID,
										result.Data.get(i).CompanyName)
										.execute();
							}
						}
					} else {
						et_company.setTextColor(Color.parseColor("#FD3254"));
					}
				}
			}
		}
	}

	/**
	 * Posts CompanyName (the second constructor argument) and ID to Company/GetCompanyInfo. When
	 * data comes back it fills the licence number, company name and legal person. Writing
	 * et_company fires the text watcher, which skips the search only if the name equals
	 * tempCompany.
	 */
	private class GetNewSearchTask extends
			AsyncTask<Void, Void, CompanyAuthSuggestEntity> {
		private String newcode;
		private String city;

		public GetNewSearchTask(String newcode, String city) {
			this.newcode = newcode;
			this.city = city;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (Utils.isNetworkAvailable(CompanyAuthActivity.this)) {
				getAllErrorGone();
			}
		}

		@Override
		protected CompanyAuthSuggestEntity doInBackground(Void... params) {
			CompanyAuthSuggestEntity GetResult = null;
			try {
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("test", "0");
				Map<String, String> headmap = Apn.getHeads();
				headmap.put("sfut", tempUserInfo.SfutCookie);
				headmap.put("sfyt", tempUserInfo.sfyt);
				Gson gson = new Gson();
				HashMap<String, String> hashmap = new HashMap<>();
				hashmap.put("CompanyName", city);
				hashmap.put("ID", newcode);
				String json = gson.toJson(hashmap);
				try {
					GetResult = HttpApi.HttpGet(UtilsLog.HTTP_HOST_XF,
							"Company/GetCompanyInfo", true, paramsMap, headmap,
							json, CompanyAuthSuggestEntity.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return GetResult;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(final CompanyAuthSuggestEntity result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				if (result == null) {
					Utils.toast(mContext, "网络连接失败,请稍后再试");
					return;
				} else if (result.Data != null) {
					et_auth_number.setText(result.Data.CreditCode);
					et_company.setText(result.Data.CompanyName);
					et_auth_person.setText(result.Data.Presenter);
				}
			}
		}
	}

	// 认证
	class CompanyAuthTask extends AsyncTask<String, Void, AuthResultEntity> {

		/**
		 * Submits the captured form, the region text and the image list as a CompanyAuthEntity to
		 * qual/company/authe. Dismissing the progress dialog cancels the task, and AsyncTask then
		 * calls onCancelled instead of onPostExecute.
		 */
		private Dialog mProcessDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据,请稍后...");
			mProcessDialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					CompanyAuthTask.this.cancel(true);
				}
			});
		}

		@Override
		protected AuthResultEntity doInBackground(String... params) {
			AuthResultEntity result = null;
			Map<String, String> map = new HashMap<>();
			map.put("test", "0");
			Map<String, String> headMap = Apn.getHeads();
			headMap.put("sfut", tempUserInfo.SfutCookie);
			headMap.put("sfyt", tempUserInfo.sfyt);
			Gson gson = new Gson();
			CompanyAuthEntity bean = new CompanyAuthEntity();
			bean.city = city;
			bean.name = name;
			bean.enterpriseLegalPersonName = enterpriseLegalPersonName;
			bean.businessLicenceCode = businessLicenceCode;
			bean.contactName = contactName;
			bean.contactTelephone = contactTelephone;
			bean.belongArea = tv_area.getText().toString();
			List<String> list = new ArrayList<>();
			// imgUrls is copied into a new list, so the bean is not tied to the field that the UI
			// keeps editing.
			list.addAll(imgUrls);
			bean.businessLicencePicture = list;
			String json = gson.toJson(bean);
			try {
				result = HttpApi.HttpGet(UtilsLog.HTTP_HOST_XF,
						"qual/company/authe", true, map, headMap, json,
						AuthResultEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(AuthResultEntity result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				// Code "1" means success: the user is saved with the submitted name and city,
				// customerType 2 and BStatus 3; the chat service starts, BindProjectActivity
				// opens, and this screen finishes. Any other code shows the server's message.
				if ("1".equals(result.code)) {
					tempUserInfo.displayName = name;
					tempUserInfo.customerType = 2;
					tempUserInfo.BCity = city;
					tempUserInfo.BStatus = 3;
					mApp.setUserInfo(tempUserInfo);
					mApp.startChatService(mContext);
					startActivity(new Intent(CompanyAuthActivity.this, BindProjectActivity.class));
					Utils.toast(CompanyAuthActivity.this, "认证成功");
					finish();
				} else {
					Utils.toast(CompanyAuthActivity.this, result.message);
				}
			} else {
				Utils.toast(CompanyAuthActivity.this, "网络连接异常，请重试");
			}
		}
	}

	/**
	 * Fetches the stored company record from qual/company with the session headers. The progress
	 * dialog is shown only when none is already showing and the activity is not finishing.
	 */
	private class GetComanyDetailTask extends
			AsyncTask<Void, Void, CompanyDetailEntity> {

		private Dialog mProcessDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if ((mProcessDialog == null || !mProcessDialog.isShowing())
					&& !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据,请稍后...");
				mProcessDialog.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						GetComanyDetailTask.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected CompanyDetailEntity doInBackground(Void... params) {
			CompanyDetailEntity GetResult = null;
			Map<String, String> map = new HashMap<>();
			map.put("test", "0");
			Map<String, String> headmap = Apn.getHeads();
			headmap.put("sfut", tempUserInfo.getSfutCookie());
			headmap.put("sfyt", tempUserInfo.sfyt);
			try {
				GetResult = HttpApi.HttpGet("qual/company", map, headmap,
						CompanyDetailEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return GetResult;
		}

		@Override
		protected void onPostExecute(CompanyDetailEntity result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing() && CompanyAuthActivity.this != null && !CompanyAuthActivity.this.isFinishing()) {
				mProcessDialog.dismiss();
				mProcessDialog = null;
			}
			if (result != null) {
				if (result.data != null) {
					// Empty values are shown as a single space, and an empty region falls back to
					// the first picker label.
					et_city.setText(StringUtils.isNullOrEmpty(result.data.city)?" ":result.data.city);
					et_company.setText(StringUtils.isNullOrEmpty(result.data.name)?" ":result.data.name);
					et_auth_person.setText(StringUtils.isNullOrEmpty(result.data.enterpriseLegalPersonName)?" ":result.data.enterpriseLegalPersonName);
					et_auth_number.setText(StringUtils.isNullOrEmpty(result.data.businessLicenceCode)?" ":result.data.businessLicenceCode);
					et_contact_name.setText(StringUtils.isNullOrEmpty(result.data.contactName)?" ":result.data.contactName);
					et_contact_phone.setText(StringUtils.isNullOrEmpty(result.data.contactTelephone)?" ":result.data.contactTelephone);
					tv_area.setText(StringUtils.isNullOrEmpty(result.data.belongArea)?"中国大陆":result.data.belongArea);
					// Stored picture URLs are appended to imgUrls, which has no placeholder in
					// this mode because initUpload was skipped, and shown with a non-clickable
					// adapter. Without pictures, the upload count label is hidden.
					if (result.data.qualCompanyPictureList != null && result.data.qualCompanyPictureList.size()>0) {
						for (int i = 0; i < result.data.qualCompanyPictureList.size(); i++) {
							imgUrls.add(result.data.qualCompanyPictureList
									.get(i).url);
						}
						mAdapter = new UploadAdapter(false);
						gv_select_pic.setAdapter(mAdapter);
					} else {
						tv_upload_num.setVisibility(View.GONE);
					}
				}
			}else{
				Utils.toast(CompanyAuthActivity.this, "网络连接异常，请重试");
			}
		}
	}

}
