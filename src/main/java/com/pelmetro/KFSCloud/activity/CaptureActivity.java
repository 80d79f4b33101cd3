package com.pelmetro.KFSCloud.activity;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.Sweep;
import com.pelmetro.KFSCloud.manager.XmlParserManager;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;

/**
 * 扫一扫：相机预览中识别二维码，扫到的链接请求服务器（扫码返回Sweep），成功后按返回的地址打开页面
 */
public class CaptureActivity extends MainActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private SurfaceHolder holder;
	private Camera camera;
	private boolean hasSurface;
	private boolean decoding;
	private Dialog mProcessDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_capture);
		setTitle("扫一扫");
		SurfaceView preview = (SurfaceView) findViewById(R.id.capture_preview);
		holder = preview.getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (hasSurface) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			openCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		closeCamera();
	}

	private void openCamera() {
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			if (camera == null) {
				Utils.toast(mContext, "无法打开相机，请检查相机权限");
				finish();
				return;
			}
			camera.setPreviewDisplay(holder);
			camera.setDisplayOrientation(90);
			camera.startPreview();
			requestFrame();
		} catch (Exception e) {
			e.printStackTrace();
			Utils.toast(mContext, "无法打开相机，请检查相机权限");
			finish();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** 取下一帧识别 */
	private void requestFrame() {
		if (camera != null) {
			decoding = false;
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (decoding || data == null) {
			return;
		}
		decoding = true;
		Camera.Size size = camera.getParameters().getPreviewSize();
		new DecodeTask(data, size.width, size.height).execute();
	}

	/**
	 * 识别一帧预览（YUV）中的二维码
	 */
	private class DecodeTask extends AsyncTask<Void, Void, String> {
		private byte[] data;
		private int width, height;

		DecodeTask(byte[] data, int width, int height) {
			this.data = data;
			this.width = width;
			this.height = height;
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
						0, 0, width, height, false);
				Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
				return result.getText();
			} catch (Exception e) {
				// 本帧没有二维码
				return null;
			}
		}

		@Override
		protected void onPostExecute(String text) {
			if (isFinishing()) {
				return;
			}
			if (StringUtils.isNullOrEmpty(text)) {
				requestFrame();
			} else {
				handleDecode(text.trim());
			}
		}
	}

	/**
	 * 处理扫描结果：只识别链接，请求后按返回处理
	 */
	private void handleDecode(String text) {
		if (!text.startsWith("http://") && !text.startsWith("https://")) {
			Utils.toast(mContext, "无法识别的二维码");
			requestFrame();
			return;
		}
		new SweepTask(text).execute();
	}

	private class SweepTask extends AsyncTask<Void, Void, Sweep> {
		private String url;

		SweepTask(String url) {
			this.url = url;
		}

		@Override
		protected void onPreExecute() {
			mProcessDialog = Utils.showProcessDialog(mContext, "正在处理,请稍后...");
		}

		@Override
		protected Sweep doInBackground(Void... params) {
			try {
				String xml = HttpApi.getString(url);
				if (xml == null) {
					return null;
				}
				return XmlParserManager.getBean(xml, Sweep.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Sweep result) {
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (isFinishing()) {
				return;
			}
			if (result == null) {
				Utils.toast(mContext, "网络连接失败,请稍后再试");
				requestFrame();
			} else if ("100".equals(result.result)) {
				if (!StringUtils.isNullOrEmpty(result.msg)) {
					Utils.toast(mContext, result.msg);
				}
				if (!StringUtils.isNullOrEmpty(result.url)) {
					Intent intent = new Intent(mContext, BaseWebActivity.class);
					intent.putExtra("title", "扫描结果");
					intent.putExtra("url", result.url);
					startActivity(intent);
				}
				finish();
			} else {
				Utils.toast(mContext, StringUtils.isNullOrEmpty(result.msg) ? "无效的二维码" : result.msg);
				requestFrame();
			}
		}
	}
}
