/*
 * Records a short video through the custom surface view, lets the user replay it, record it again
 * or send it, and returns the file name, size and length to the caller. Clicks on three controls
 * move the integer recordState between init, recording, stop and reinit, and switchState redraws
 * the controls for the current value. While recording, a worker thread counts seconds and posts
 * each count to mHandler on the main thread, which updates the timer label and stops recording at
 * the limit. A screen broadcast receiver, registered in onCreate and unregistered in onDestroy,
 * works with onPause and onResume to pause playback and resume it around the lock screen.
 */
package com.calderel.telvivel.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.chatmanager.tools.ChatFileCacheManager;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.calderel.telvivel.utils.TelviVelUtils;
import com.calderel.telvivel.video.SoufunSurfaceView;
import com.calderel.telvivel.widget.SoufunDialog;

import java.io.File;

public class ChatRecordVideoActivity_new extends BaseActivity{

	/**
	 * The counter thread loops while this is true; startRecord sets it, and stopRecord or the
	 * counter thread itself clears it.
	 */
	private boolean isRun;
	private TextView tv_record_time;
	private Button btn_video_record_left;
	private Button btn_video_record_right;
	private ImageView iv_video_record_center;
	private View ll_video_recordtime;
	private VideoView vv_video_play;
	private SoufunSurfaceView sv_surfaceview;
	/**
	 * Limit in whole seconds, set in initView from the surface view's limit in milliseconds; for
	 * example, 10000 gives 10.
	 */
	private int MAX_RECORD_SECOND = 0;
	private boolean isPlaying = false;
	/**
	 * Playback offset in milliseconds, saved by pausePlay and reset to 0 on completion; a nonzero
	 * value means a paused playback that onResume or unlocking will continue.
	 */
	private int currentPosition;
	private static String TAG="ChatRecordVideoActivity";
	private String videoFilePath;//录制视频路径
	private String videoFile;//录制视频名称
	private int videoTime=0;
	/**
	 * Size in KB, set in stopRecord by integer division; for example, 15360 bytes gives 15.
	 */
	private int videoSize=0;
	private ScreenGardReceiver screenGardReceiver;
	/**
	 * False from screen-off until the user unlocks, so onResume does not start playback behind the
	 * lock screen.
	 */
	private boolean isOpenScreenGard=true;
	/**
	 * Holds one of the STATE_ values; its default of 0 is STATE_INIT.
	 */
	private int recordState;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The content view must be set before initView looks up the views, and the listeners need
		// those views, so this order matters.
		initActivity();
		
		initView();

		registerListener();
		
		registerReceiver();
	}

	private void initView() {
		sv_surfaceview = (SoufunSurfaceView) findViewById(R.id.sv_surfaceview);
		tv_record_time = (TextView) findViewById(R.id.tv_record_time);
		btn_video_record_left = (Button) findViewById(R.id.btn_video_record_left);
		btn_video_record_right = (Button) findViewById(R.id.btn_video_record_right);
		iv_video_record_center = (ImageView) findViewById(R.id.iv_video_record_center);
		vv_video_play= (VideoView) findViewById(R.id.vv_video_play);
		ll_video_recordtime=findViewById(R.id.ll_video_recordtime);
		MAX_RECORD_SECOND = sv_surfaceview.getMaxRecrodTime() / 1000;
	}
	/**
	 * 初始化activity
	 */
	private void initActivity() {
		getWindow().setFormat(PixelFormat.TRANSLUCENT);// 让画图的窗口透明
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.telvivel_mm_video_recorder_new);
	}
	
	private void registerListener(){
		RecordListener recordListener=new RecordListener();
		btn_video_record_left.setOnClickListener(recordListener);
		btn_video_record_right.setOnClickListener(recordListener);
		iv_video_record_center.setOnClickListener(recordListener);
		vv_video_play.setOnCompletionListener(recordListener);//MediaPlayer.OnCompletionListener
	}
	
	/**
	 * msg.what carries the elapsed seconds sent by the counter thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Formats the count as 00:0N below ten and 00:NN from ten up.
			if (msg.what < 10)
				tv_record_time.setText("00:0" + msg.what);
			else
				tv_record_time.setText("00:" + msg.what);
			// Because the counter thread increments before it sleeps, it has usually moved
			// videoTime to 11 (with a limit of 10) by the time message 10 arrives; the decrement
			// brings it back to 10 before the limit dialog is shown.
			if (msg.what == MAX_RECORD_SECOND) {
				// recordState is still RECORDING here, or REINIT when the file is under 10 KB, so
				// the stop layout only appears once createTimeReminder runs.
				stopRecord();
				if(videoTime>MAX_RECORD_SECOND){
					videoTime--;//减1，因为录制到这里了的时候，再用一秒钟的时间
					createTimeReminder();
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	protected void onResume() {
		// Resumes only a playback that was paused part-way, and only while the screen is not
		// locked.
		if(currentPosition != 0 && isOpenScreenGard){
			startPlay();
		}
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Marking the state as stopped before stopRecord makes its switchState show the replay
		// layout rather than the recording one.
		if(isRun){
			recordState=STATE_STOP;
			stopRecord();
		}
		if(isPlaying){
			pausePlay();
		}
	}
	
	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate.
		unRegisterReceiver();
		super.onDestroy();
	}
	
	private void registerReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		if(screenGardReceiver==null){
			screenGardReceiver=new ScreenGardReceiver();
		}
		registerReceiver(screenGardReceiver, filter);
	}
	
	private void unRegisterReceiver(){
		unregisterReceiver(screenGardReceiver);
	}

	private void startRecord() {
		// The file name is created once; a re-recording reuses the same path after the click
		// handler deletes the old file.
		if(TelviVelStringUtils.isNullOrEmpty(videoFile)){
			videoFile=ChatFileCacheManager.getInstance().createVideoFile();
			videoFilePath=ChatFileCacheManager.getInstance().getVideoPath()+File.separator+videoFile;
		}	
		sv_surfaceview.setFileName(videoFilePath);
		// If the surface view fails to start, the error is printed and the second counter still
		// starts.
		try {
			sv_surfaceview.startRecord();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			isRun = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					videoTime = 0;
					while (isRun) {
						try {
							// The <= check lets the count reach MAX_RECORD_SECOND + 1 before the
							// loop clears isRun itself.
							if (videoTime <= MAX_RECORD_SECOND) {
								videoTime++;
								Thread.sleep(1000);
								mHandler.sendEmptyMessage(videoTime);
							} else {
								isRun = false;
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
			
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}

	private void stopRecord() {
		// Clearing isRun first lets the counter thread leave its loop after its current sleep.
		isRun = false;
		try {
			sv_surfaceview.stopRecord();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The size is read after the recorder stops, and the media scanner broadcast makes the new
		// file visible to other apps.
		if(!TelviVelStringUtils.isNullOrEmpty(videoFilePath)){
			Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			File f=new File(videoFilePath);
			videoSize=(int) (f.length()/1024);
			Uri uri = Uri.fromFile(f);
			scanIntent.setData(uri);
			sendBroadcast(scanIntent);
		}
		// A file under 10 KB sends the flow to STATE_REINIT, which shows the re-record prompt
		// instead of the send option.
		if(videoSize<10){
			recordState=STATE_REINIT;
		}
		switchState();

	}
	// 录制未开始、录制中、录制停止、录制内容太小需重拍
	private static int STATE_INIT = 0;
	private static int STATE_RECORDING = 1;
	private static int STATE_STOP = 2;
	private static int STATE_REINIT = 3;
	/**
	 * The case labels are the numeric values of STATE_INIT through STATE_REINIT.
	 */
	private void switchState(){
		switch(recordState){
			// Init resets the controls and timer and calls reStartRecrod so the camera preview
			// shows again.
			case 0:
				btn_video_record_left.setText("取消");
				btn_video_record_left.setClickable(true);
				btn_video_record_left.setTextColor(getResources().getColor(R.color.telvivel_white));
				btn_video_record_right.setVisibility(View.INVISIBLE);
				ll_video_recordtime.setVisibility(View.VISIBLE);
				tv_record_time.setText("00:00");
				iv_video_record_center.setImageResource(R.drawable.telvivel_chat_video_record_n);
				vv_video_play.setVisibility(View.GONE);
				sv_surfaceview.setVisibility(View.VISIBLE);
				try {
					sv_surfaceview.reStartRecrod();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Recording disables the left button so it cannot cancel in mid-recording.
			case 1:
				btn_video_record_left.setClickable(false);
				btn_video_record_left.setTextColor(getResources().getColor(R.color.telvivel_chat_record_gray));
				iv_video_record_center.setImageResource(R.drawable.telvivel_chat_video_record_s);
				break;
			// Stop shows a thumbnail as the player background until playback starts, and loads the
			// file into the VideoView. Build.VERSION.SDK is the API level as a string, and
			// ThumbnailUtils is used only from level 8 on.
			case 2:
				btn_video_record_left.setText("重拍");
				btn_video_record_left.setClickable(true);
				btn_video_record_left.setTextColor(getResources().getColor(R.color.telvivel_white));
				btn_video_record_right.setVisibility(View.VISIBLE);
				iv_video_record_center.setImageResource(R.drawable.telvivel_chat_video_play_icon_small);
				sv_surfaceview.setVisibility(View.INVISIBLE);
				if(Integer.valueOf(Build.VERSION.SDK)>=8){
					Bitmap videoThumbnail = ThumbnailUtils.createVideoThumbnail(videoFilePath, MediaStore.Video.Thumbnails.MINI_KIND);
					vv_video_play.setBackgroundDrawable(new BitmapDrawable(videoThumbnail));
				}else{
					vv_video_play.setBackgroundColor(getResources().getColor(R.color.telvivel_black));
				}
				vv_video_play.setVisibility(View.VISIBLE);
				ll_video_recordtime.setVisibility(View.GONE);
				if(!TelviVelStringUtils.isNullOrEmpty(videoFilePath)){
					vv_video_play.setVideoPath(videoFilePath);
					vv_video_play.requestFocus();
				}
				break;
			// Reinit matches stop but hides the send button and the player; the center button has
			// no branch for this state, so only the left button leads back to init.
			case 3:
				TelviVelUtils.showToast(mContext, "视频太小请重新录制");
				btn_video_record_left.setText("重拍");
				btn_video_record_left.setClickable(true);
				btn_video_record_left.setTextColor(getResources().getColor(R.color.telvivel_white));
				btn_video_record_right.setVisibility(View.INVISIBLE);
				iv_video_record_center.setImageResource(R.drawable.telvivel_chat_video_play_icon_small);
				sv_surfaceview.setVisibility(View.INVISIBLE);
				if(Integer.valueOf(Build.VERSION.SDK)>=8){
					Bitmap videoThumbnail = ThumbnailUtils.createVideoThumbnail(videoFilePath, MediaStore.Video.Thumbnails.MINI_KIND);
					vv_video_play.setBackgroundDrawable(new BitmapDrawable(videoThumbnail));
				}else{
					vv_video_play.setBackgroundColor(getResources().getColor(R.color.telvivel_black));
				}
				vv_video_play.setVisibility(View.GONE);
				ll_video_recordtime.setVisibility(View.GONE);
				if(!TelviVelStringUtils.isNullOrEmpty(videoFilePath)){
					vv_video_play.setVideoPath(videoFilePath);
					vv_video_play.requestFocus();
				}
				break;
		}
	}
	/**
	 * The dialog cannot be cancelled and is only dismissed with its button. The state moves to
	 * STATE_STOP so the replay layout is shown.
	 */
	private void createTimeReminder() {
		SoufunDialog.Builder builder = new SoufunDialog.Builder(mContext);
		builder.setCancelable(false);
		SoufunDialog dialog = builder.setTitle("已停止录像").setMessage("已达到此视频的长度限制").setNegativeButton("好", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
		dialog.show();
		recordState=STATE_STOP;
		switchState();
	}
	
	/**
	 * The positive button only dismisses. The negative button returns the file name (not the full
	 * path) with its size and seconds as RESULT_OK and closes the activity.
	 */
	private void createVideoTimeSizeDialog(){
		SoufunDialog dialog = new SoufunDialog.Builder(mContext).setTitle("提示").setMessage("视频压缩后大小为"+videoSize+"Kb,确定要发送吗？")
		.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setNegativeButton("发送", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent dataIntent=new Intent();
				dataIntent.putExtra("videoFile", videoFile);
				dataIntent.putExtra("videoSize", videoSize);
				dataIntent.putExtra("videoTime", videoTime);
				ChatRecordVideoActivity_new.this.setResult(RESULT_OK,dataIntent);
				finish();
			}
		}).create();
		dialog.show();
	}
	
	/**
	 * Clearing the background removes the thumbnail so the video frames are visible, then playback
	 * resumes from the saved offset.
	 */
	private void startPlay(){
		isPlaying = true;
		iv_video_record_center.setImageResource(R.drawable.telvivel_chat_video_pause_icon_small);
		vv_video_play.setBackgroundDrawable(null);
		vv_video_play.seekTo(currentPosition);
		vv_video_play.start();
	}
	
	private void pausePlay() {
		isPlaying = false;
		iv_video_record_center.setImageResource(R.drawable.telvivel_chat_video_play_icon_small);
		vv_video_play.pause();
		// The offset is saved after pausing so that startPlay, onResume or unlocking continue from
		// it.
		currentPosition = vv_video_play.getCurrentPosition();
	}
	
	private class RecordListener implements View.OnClickListener,MediaPlayer.OnCompletionListener {
		@Override
		public void onClick(View v) {
			// In the init state the left button leaves the activity; otherwise it returns to init
			// and deletes the recorded file.
			if (v.getId() == R.id.btn_video_record_left) {//重拍，取消
				if(recordState==STATE_INIT){
					finish();
				}else{
					recordState=STATE_INIT;
					switchState();
					ChatFileCacheManager.getInstance().deleteFile(videoFilePath);//删除已录制视频
				}
			} else if (v.getId() == R.id.btn_video_record_right) {//发送
				createVideoTimeSizeDialog();
			} else if(v.getId() == R.id.iv_video_record_center){//中间播放按钮，录制按钮，暂停播放按钮
				// The center button starts recording in init, stops it while recording, and
				// toggles playback once stopped.
				if(recordState==STATE_INIT){//开始未录像
					recordState=STATE_RECORDING;
					startRecord();
					switchState();
				}else if(recordState==STATE_RECORDING){
					recordState=STATE_STOP;
					stopRecord();
				}else if(recordState==STATE_STOP){
					if(isPlaying){
						pausePlay();
					}else{
						startPlay();
					}
				}
			}
		}
		/**
		 * 视频播放完毕
		 */
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Setting the offset back to 0 makes the next play start from the beginning and stops
			// onResume or unlocking from restarting it on their own.
			pausePlay();
			isPlaying=false;
			currentPosition = 0;
		}
	}
	
	private class ScreenGardReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Screen-on is ignored; playback waits for ACTION_USER_PRESENT, which follows
			// unlocking.
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				isOpenScreenGard=false;
			} else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
				isOpenScreenGard=true;
				if(currentPosition != 0){
					startPlay();
				}
			}
		}
	}
}
