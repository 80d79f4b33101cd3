/*
 * A camera preview view that also records video to a file. Its surface callback opens the camera
 * when the surface is created, sets orientation, a 640x480 preview size and a frame rate when the
 * surface changes, and releases the camera when the surface is destroyed. Recording reuses that
 * open camera, so callers set a file path with setFileName and wait for the surface before calling
 * startRecord, then stopRecord. Size, frame rate and limits are shared fields that the callback
 * writes and preparedRecord reads.
 */
package com.calderel.telvivel.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

public class SoufunSurfaceView extends SurfaceView {
	private SurfaceHolder surfaceHolder;

	/** 摄像头 */
	private Camera mCamera;
	/* 视频保存路径 */
	private String mFileName;
	private MediaRecorder mMediaRecorder;
	private final int MINI_VIDEO_FRAME_SAMPLE = 5;// 录制视频的最低帧率
	private final int MINI_VIDEO_SIZE_WIDTH = 320;
	private final int MINI_VIDEO_SIZE_HEIGHT = 240;
	private int VIDEO_SIZE_WIDTH = 320;
	private int VIDEO_SIZE_HEIGHT = 240;
	private int VIDEO_FRAME_SAMPLE = 5;// 录制视频的帧率
	private Activity mContext;
	private final String TAGS = "SoufunSurfaceView";
	private int MAX_RECORD_TIME = 30000;
	//文件大小的限制
    private int MAX_FILE_SIZE= 20971520;
	
	private MyCallBack myCallBack;

	/**
	 * Registered on the holder in init and replaced in reStartRecrod; all camera opening and
	 * releasing happens here.
	 */
	private class MyCallBack implements SurfaceHolder.Callback {

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// 创建相机实例
			if (mCamera == null) {
				try {
					mCamera = Camera.open();
				} catch (Exception e) {
					// A failed open leaves mCamera null, so surfaceChanged skips all setup and
					// preparedRecord would fail on the null camera.
					mCamera = null;
					Log.e(TAGS, "打开相机失败！" + e.toString());
				}
			}

		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			Log.e(TAGS, "surfaceChanged中~~width=" + width + "~~height=" + height);

			if (mCamera != null) {
				try {
					mCamera.setPreviewDisplay(holder);
				} catch (IOException e1) {
					e1.printStackTrace();
					return;
				}

				// Parameters are read before preview stops, edited below, then applied in one
				// setParameters call before preview restarts.
				Camera.Parameters parameters = mCamera
						.getParameters();
				mCamera.stopPreview();

				// Build.VERSION.SDK is the API level as a string; level 8 and up rotate the
				// display by reflection, older levels use string parameters chosen by screen
				// orientation.
				if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
					setDisplayOrientation(mCamera, 90);
				} else {
					if (SoufunSurfaceView.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						parameters.set("orientation", "portrait");
						parameters.set("rotation", 90); // 镜头角度转90度（默认摄像头是横拍）
					}
					if (SoufunSurfaceView.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						parameters.set("orientation", "landscape");
						parameters.set("rotation", 0); // 横屏时镜头不旋转
					}
				}

				List<Camera.Size> sizelList = parameters
						.getSupportedPictureSizes();
				// Takes whichever end of the picture size list has the smaller width, e.g. a list
				// running 2048x1536 down to 320x240 gives 320x240.
				if (sizelList.get(0).width > sizelList.get(sizelList.size() - 1).width) {
					VIDEO_SIZE_WIDTH = sizelList
							.get(sizelList.size() - 1).width;
					VIDEO_SIZE_HEIGHT = sizelList.get(sizelList.size() - 1).height;
				} else {
					VIDEO_SIZE_WIDTH = sizelList.get(0).width;
					VIDEO_SIZE_HEIGHT = sizelList.get(0).height;
				}
				if(VIDEO_SIZE_WIDTH >640){
				    restoreWithHeight();
				}
				
				List<Integer> rateList = parameters
						.getSupportedPreviewFrameRates();
				// 判断相机支持的帧率列表是升序（0）还是降序（1）排列
				int sortValue;
				// Comparing the first and last entries decides the list's order, e.g. [30, 15, 5]
				// is descending.
				if (rateList.get(0) > rateList.get(rateList.size() - 1)) {
					sortValue = 1;
				} else {
					sortValue = 0;
				}
				if (sortValue == 0) {
					// Ascending: the first rate at or above 5 wins. For [2, 4, 15], entries 2 and
					// 4 set the rate to 2 and then 15 replaces it and stops the loop.
					for (int i = 0; i < rateList.size(); i++) {
						if (rateList.get(i) >= MINI_VIDEO_FRAME_SAMPLE) {
							VIDEO_FRAME_SAMPLE = rateList.get(i);
							break;
						} else {
							VIDEO_FRAME_SAMPLE = rateList.get(0);
						}
					}
				} else if (sortValue == 1) {
					// Descending: scans from the end down to index 1, taking the first rate at or
					// below 5. For [30, 15, 10], nothing qualifies and the rate stays at the last
					// entry, 10.
					for (int i = rateList.size() - 1; i > 0; i--) {
						if (rateList.get(i) <= MINI_VIDEO_FRAME_SAMPLE) {

							VIDEO_FRAME_SAMPLE = rateList.get(i);
							break;
						} else {
							VIDEO_FRAME_SAMPLE = rateList.get(rateList
									.size() - 1);
						}
					}
				}
				Log.e(TAGS, "surfaceChanged中~~VIDEO_FRAME_SAMPLE="
						+ VIDEO_FRAME_SAMPLE + "   VIDEO_SIZE_WIDTH="
						+ VIDEO_SIZE_WIDTH + "~~VIDEO_SIZE_HEIGHT="
						+ VIDEO_SIZE_HEIGHT);
				// Whatever size was chosen above is only logged; preview and later recording both
				// use 640x480 from here.
				VIDEO_SIZE_WIDTH = 640;
				VIDEO_SIZE_HEIGHT = 480;
				parameters.setPreviewSize(VIDEO_SIZE_WIDTH,
						VIDEO_SIZE_HEIGHT);
				
				
				parameters.setPreviewFrameRate(VIDEO_FRAME_SAMPLE);
				try {
					mCamera.setParameters(parameters);
				} catch (RuntimeException r) {
					Log.e(TAGS, "设置相机参数失败！" + r.toString());
				}

				mCamera.startPreview();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (mCamera != null) {
				mCamera.stopPreview();
				// lock takes the camera back after preparedRecord unlocked it for MediaRecorder,
				// before release. Nulling mCamera lets the next surfaceCreated open it again.
				mCamera.lock();
				mCamera.release();
			}
			mCamera = null;
		}

	}

	public SoufunSurfaceView(Context context) {
		super(context);
		// The cast throws ClassCastException if the view is built with a context that is not an
		// Activity.
		mContext = (Activity) context;
		init();
	}

	public SoufunSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = (Activity) context;
		init();
	}

	public SoufunSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = (Activity) context;
		init();
	}

	/**
	 * 初始化函数
	 */
	public void init() {
		surfaceHolder = this.getHolder();
		// Push-buffer type is what camera preview required on older API levels.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		myCallBack = new MyCallBack();
		surfaceHolder.addCallback(myCallBack);
	}

	/**
	 * 调整拍摄图像的角度函数
	 * @param camera
	 * @param angle
	 */
	protected void setDisplayOrientation(Camera camera, int angle) {
		// Reflection lets the call compile and run on levels without the method; any exception is
		// swallowed, leaving the orientation unchanged.
		Method downPolymorphic;
		try {
			downPolymorphic = camera.getClass().getMethod(
					"setDisplayOrientation", new Class[] { int.class });
			if (downPolymorphic != null)
				downPolymorphic.invoke(camera, new Object[] { angle });
		} catch (Exception e1) {
		}
	}

	/**
	 * 调整录制视频的大小
	 */
	private  void restoreWithHeight(){
		VIDEO_SIZE_WIDTH=320;
	    VIDEO_SIZE_HEIGHT=240;
	}
	
	/**
	 * 重新拍摄。
	 * @throws Exception
	 */
	public void reStartRecrod() throws Exception{
		//如果有旧的文件要清除了
		File file=new File(mFileName);
		if(file.exists()){
			file.delete();
		}
		//移除旧的事件。
		if(myCallBack ==null){
			throw new Exception("callbakc移除异常");
		}
		// The fresh callback only reacts to surface events that come after it is added.
		surfaceHolder.removeCallback(myCallBack);
		myCallBack=new MyCallBack();
		surfaceHolder.addCallback(myCallBack);
	}

	/**
	 * 设置录制的视频的保存路径
	 * @param fileName
	 */
	public void setFileName(String fileName) {
		this.mFileName = fileName;
	}

	/**
	 * 开始录制视频
	 * @throws Exception 
	 */
	public void startRecord() throws Exception{
		// The path must be set first; preparedRecord then configures the recorder, and prepare
		// must come before start.
		if(TextUtils.isEmpty(mFileName))throw new Exception("音频文件为空，出现异常");
		preparedRecord();
		mMediaRecorder.prepare();
		mMediaRecorder.start();
	}

	/**
	 * 停止视频录制
	 */
	public void stopRecord() {
		if (mFileName == null) {
			Log.e(TAGS, "图片路径为空，请检查是否装载SD卡！");
			return;
		}
		if (mMediaRecorder != null) {
			// Nulling the recorder makes the next preparedRecord build a new one instead of
			// reusing a released one.
			mMediaRecorder.stop();
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
	}

	/**
	 * 获取最大录制时间
	 * @return
	 */
	public int getMaxRecrodTime(){
		// Milliseconds, since the value goes to setMaxDuration; the default 30000 is 30 seconds.
		return MAX_RECORD_TIME;
    }
	
	/**
	 * 设置最大录制的时间
	 * @param maxTime
	 */
	public void setMaxRecordTime(int maxTime){
	    this.MAX_RECORD_TIME = maxTime;
	  }
	
	/**
	 * 设置视频文件最大值
	 * @param maxFileSize
	 */
	public void setMaxFileSize(int maxFileSize){
		this.MAX_FILE_SIZE=maxFileSize;
	}
	
	/**
	 * 获取视频文件最大值
	 * @return
	 */
	public int getMaxFileSize(){
		return MAX_FILE_SIZE;
	}

	/**
	 * 设施音频录制、视频格式、视频大小等参数
	 */
	private void preparedRecord() {
		// reset returns a reused recorder to its initial state so the setters below can run again.
		if (mMediaRecorder == null) {
			mMediaRecorder = new MediaRecorder();
		}
		mMediaRecorder.reset();
		// The camera must be unlocked before setCamera so MediaRecorder can use it; mCamera is
		// null if the surface was never created.
		mCamera.stopPreview();
		mCamera.unlock();
		mMediaRecorder.setCamera(mCamera);
		// 设置声音采集方式
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// 设置视频图像采集方式
		mMediaRecorder
				.setVideoSource(MediaRecorder.VideoSource.CAMERA);

		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

		mMediaRecorder.setVideoSize(VIDEO_SIZE_WIDTH, VIDEO_SIZE_HEIGHT);
		mMediaRecorder.setVideoFrameRate(VIDEO_FRAME_SAMPLE);
		mMediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
		mMediaRecorder.setOutputFile(mFileName);
		// 录制视频最大时间
		mMediaRecorder.setMaxDuration(MAX_RECORD_TIME);
        //文件大小的限制
		mMediaRecorder.setMaxFileSize(MAX_FILE_SIZE);

		// For Android 2.2 image Rotation
		try {
			if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
				Method method = mMediaRecorder.getClass()
						.getMethod("setOrientationHint",
								new Class[] { int.class });
				if (method != null) {
					// Rotates the saved video by 90 degrees to match the portrait display rotation
					// set in surfaceChanged.
					method.invoke(mMediaRecorder, 90);
				}

			}
		} catch (Exception e) {
			Log.e(TAGS, "安卓版本不支持此方法！");
		}
	}

}
