/*
 * Plays a chat video file on a screen that first shows its thumbnail, its duration and an optional
 * location description, all taken from the intent extras. Tapping the play icon starts the
 * VideoView and a background thread that counts down from the stated duration. Each second the
 * thread sends the remaining seconds to the main-thread handler, which shows them as "00:ss".
 * Pause and resume share the isPlaying flag and the obj monitor: a touch on the video clears
 * isPlaying, so the thread pauses the view and waits on obj, and tapping the icon calls
 * continuePlay, which notifies obj. onResume and completion both put the screen back to its
 * thumbnail state.
 */
package com.calderel.telvivel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.chatmanager.tools.ChatFileCacheManager;
import com.calderel.telvivel.utils.TelviVelStringUtils;

import java.io.File;

/**
 * 与聊天界面相关的视频播放页面
 */
public class ChatVideoPlayActivityForChat extends BaseActivity {
	
	private ImageView iv_video_play_thumbnail/*封面图*/, iv_video_play_icon/*开始播放按钮*/;
	private TextView tv_video_play_bottom_descrinfo/*位置信息*/, tv_video_play_bottom_size_time/*视频文件大小、视频时长*/,
	tv_video_play_time/*视频播放进度*/;
	private ImageView iv_video_play_thumbnail_small;
	private VideoView vv_video_play;
	
	private String lat, lng;
	private String videoFileName, videoInfo, videoFilePath/*视频文件路径*/, videoSize, videoPositionDesr;

	private Bitmap videoThumbnail;
	private int videoTime/*视频时长(秒)*/, videoCurrentPosition/*当前播放位置*/;
	private int videoTimeTemp /*剩余秒数*/;
	
	private ChatFileCacheManager mChatFileCacheManager;
	
	private View ll_header_left, ll_header_right, id_titlebar/*标题部分*/;
	
	private boolean videoNotComplete = false, isPlaying = false;
	
	private Context mContext;
	private Thread videoTimeThread;
	private Object obj = new Object();

	private final String TAG = "ChatVideoPlayActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.telvivel_mm_video_play);
		initData();
		initView();
		fillData();
		registerListener();
	}

	private void initData() {
		Intent preIntent = getIntent();
		videoFileName = preIntent.getStringExtra("videoFileName");
		videoInfo = preIntent.getStringExtra("videoInfo");
		mChatFileCacheManager = ChatFileCacheManager.getInstance();
		// A name containing a path separator is used as a full path; otherwise it is resolved
		// under the cache manager's video directory, so "a.mp4" becomes videoPath/a.mp4. Both
		// extras must be present, since contains is called on them directly.
		if(videoFileName.contains(File.separator)){
			videoFilePath = videoFileName;
		}else{
			videoFilePath = mChatFileCacheManager.getVideoPath() + File.separator + videoFileName;
		}
		// videoInfo is size;seconds;lat;lng with an optional description, and fields are read only
		// when at least four are present. For example "1024;8;39.9;116.3;Park" gives videoTime 8.
		// A non-integer second field makes Integer.valueOf throw.
		if(videoInfo.contains(";")){
			String[] videoInfoArray = videoInfo.split(";");
			if(videoInfoArray.length > 3){
				videoSize = videoInfoArray[0];//缺省
				videoTime = Integer.valueOf(videoInfoArray[1]);
				lat = videoInfoArray[2];
				lng = videoInfoArray[3];
				// The fifth field is optional and is kept only when it is non-empty.
				if(videoInfoArray.length > 4){
					if(!TelviVelStringUtils.isNullOrEmpty(videoInfoArray[4])){
						videoPositionDesr = videoInfoArray[4];
					}
				}
			}
		}
		
		mContext = this;
	}

	private void initView() {
		id_titlebar = baseLayout.header_bar;
		ll_header_left = baseLayout.ll_header_left;
		ll_header_right = baseLayout.ll_header_right;
		ll_header_left.setVisibility(View.VISIBLE);
		ll_header_right.setVisibility(View.VISIBLE);
		tv_video_play_bottom_descrinfo = (TextView) findViewById(R.id.tv_video_play_bottom_descrinfo);
		tv_video_play_bottom_size_time = (TextView) findViewById(R.id.tv_video_play_bottom_size_time);
		iv_video_play_icon = (ImageView) findViewById(R.id.iv_video_play_icon);
		iv_video_play_thumbnail = (ImageView) findViewById(R.id.iv_video_play_thumbnail);
		iv_video_play_thumbnail_small = (ImageView) findViewById(R.id.iv_video_play_thumbnail_small);
	    vv_video_play = (VideoView) findViewById(R.id.vv_video_play);
	    tv_video_play_time = (TextView) findViewById(R.id.tv_video_play_time);
	}

	private void fillData() {
		
		// A description containing the text "null" is hidden as well.
		if (TelviVelStringUtils.isNullOrEmpty(videoPositionDesr) || videoPositionDesr.contains("null")) {
			tv_video_play_bottom_descrinfo.setVisibility(View.INVISIBLE);
		} else {
			tv_video_play_bottom_descrinfo.setText(videoPositionDesr);
		}
		// hahaPosition marks the leading space that gets the colour span; it is 0 because the
		// builder is still empty.
		int hahaPosition = 0;
		StringBuilder stringBuilder = new StringBuilder();
		if(videoTime > 0){
			hahaPosition = stringBuilder.length();
			stringBuilder.append(" ");
			// Single digits are zero-padded, so 8 shows as "00:08" and 15 as "00:15"; the same
			// text also seeds the countdown label.
			if(videoTime >= 10){
				stringBuilder.append("00:");
				tv_video_play_time.setText("00:"+videoTime);
			}else{
				stringBuilder.append("00:0");
				tv_video_play_time.setText("00:0"+videoTime);
			}
			stringBuilder.append(videoTime);
		}
		
		// The builder stays empty only when videoTime is zero or less, which includes the case
		// where videoInfo had too few fields.
		if(stringBuilder.length()==0){
			tv_video_play_bottom_size_time.setVisibility(View.INVISIBLE);
		}else{
			SpannableString mSpannableString = new SpannableString(stringBuilder);
			mSpannableString.setSpan(new ForegroundColorSpan(R.color.telvivel_transparent), hahaPosition, hahaPosition+1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			tv_video_play_bottom_size_time.setText(mSpannableString);
		}

		setTitle("视频");
		setLeft("返回");
		
		// Short-circuiting means the coordinates are parsed only after both are known to be
		// non-empty. The right header button is kept only when both values are non-negative.
		if(TelviVelStringUtils.isNullOrEmpty(lat) || TelviVelStringUtils.isNullOrEmpty(lng) || Double.valueOf(lat) < 0 || Double.valueOf(lng) < 0){
			ll_header_right.setVisibility(View.GONE);
		}else{
			setRight1("");
		}
		iv_video_play_thumbnail.setVisibility(View.VISIBLE);
		// The bitmap is kept in a field so that onResume and onCompletion can restore it.
		videoThumbnail = ThumbnailUtils.createVideoThumbnail(videoFilePath, MediaStore.Images.Thumbnails.MINI_KIND);
		iv_video_play_thumbnail.setImageBitmap(videoThumbnail);
		
	}

	private void registerListener() {
		VideoPlayListener videoPlayListener = new VideoPlayListener();
		ll_header_left.setOnClickListener(videoPlayListener);
		ll_header_right.setOnClickListener(videoPlayListener);
		iv_video_play_icon.setOnClickListener(videoPlayListener);
		vv_video_play.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches are handled only while the icon is hidden, that is, during playback, and
				// ACTION_DOWN is consumed. Clearing isPlaying also makes the counting thread park.
				if(iv_video_play_icon.getVisibility() == View.GONE && event.getAction()==MotionEvent.ACTION_DOWN){
					if(isPlaying){
						vv_video_play.pause();
						iv_video_play_icon.setVisibility(View.VISIBLE);
						pausePlay();
					}
					return true;
				}
				return false;
			}
		});
		vv_video_play.setOnCompletionListener(videoPlayListener);
	}
	
	private void startPlayVideo(){
		iv_video_play_icon.setVisibility(View.GONE);
		vv_video_play.setVisibility(View.VISIBLE);
		vv_video_play.setVideoPath(videoFilePath);
		
		videoNotComplete = true;
		isPlaying = true;
		// A new thread is built only when the field is null; onResume and onCompletion reset it to
		// null so the next start creates a fresh one.
		if(videoTimeThread==null){
			videoTimeThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Counts down from the parsed duration: with videoTime 3 the thread sends 2, 1
					// and 0 one second apart, then the loop ends.
					videoTimeTemp = videoTime;//从视频时长开始倒计时
					while (videoNotComplete) {
						try {
							// The lock is held through the one-second sleep, so the synchronized
							// block in continuePlay can wait up to a second for it.
							synchronized (obj) {
								if (!isPlaying){
									// State 1 tells the click handler to resume instead of
									// restart; the position is saved before waiting so the resume
									// can seek back to it.
									ispause = 1;
									vv_video_play.pause();
									videoCurrentPosition = vv_video_play.getCurrentPosition();
									obj.wait();
								}else{
									ispause = 2;
									videoTimeTemp--;
									// The remaining seconds travel as the message's what value.
									handler.sendEmptyMessage(videoTimeTemp);
									Thread.sleep(1000L);
									if (videoTimeTemp == 0) {
										videoNotComplete = false;
									}
									videoCurrentPosition = vv_video_play.getCurrentPosition();
								}
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
		videoTimeThread.start();
		vv_video_play.start();
	}
	/**
	 * Only the flag and the icon change here; the counting thread pauses the view on its next
	 * pass.
	 */
	private void pausePlay() {
		isPlaying = false;
		iv_video_play_icon.setVisibility(View.VISIBLE);
	}

	/**
	 * 从指定位置继续播放，并唤醒计时线程
	 */
	private void continuePlay(int posoition){
		if(ispause == 1){
			iv_video_play_icon.setVisibility(View.GONE);
		}
		isPlaying = true;
		// Wakes the thread parked in obj.wait so the countdown continues.
		synchronized (obj) {
			obj.notify();
		}
		vv_video_play.seekTo(posoition);
		vv_video_play.start();
	}
	
	@Override
	protected void onResume() {
		// Every return to the foreground stops the thread and restores the thumbnail, so the next
		// tap starts again from zero.
		iv_video_play_thumbnail.setVisibility(View.VISIBLE);
		iv_video_play_icon.setVisibility(View.VISIBLE);
		id_titlebar.setVisibility(View.VISIBLE);
		vv_video_play.setVisibility(View.GONE);
		iv_video_play_thumbnail.setImageBitmap(videoThumbnail);
		ispause = 0;
		videoNotComplete = false;
		if(videoTimeThread != null){
			videoTimeThread.interrupt();
		}
		videoTimeThread = null;
		videoCurrentPosition = 0;
		super.onResume();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onPause() {
    	// Any RuntimeException from pausing is ignored so that super.onPause still runs.
    	try {
    		if(isPlaying){
    			pausePlay();
    		}
		} catch (RuntimeException e) {
		}
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// The flag is cleared before the interrupt so that run leaves its loop.
		videoNotComplete = false;
		if(videoTimeThread != null){
			videoTimeThread.interrupt();
		}
		super.onDestroy();
	}
	
	private class VideoPlayListener implements View.OnClickListener,MediaPlayer.OnCompletionListener{
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.ll_header_left) {
				finish();
			} else if (v.getId() == R.id.iv_video_play_icon) {
				// State 0 means nothing has played since the last reset; playback starts only when
				// no countdown is active.
				if(ispause == 0){
					if(!videoNotComplete){
						startPlayVideo();
						iv_video_play_thumbnail_small.setVisibility(View.VISIBLE);
						iv_video_play_thumbnail.setVisibility(View.GONE);
					}
				}else{
					continuePlay(videoCurrentPosition);
				}
			}
		}
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Restores the thumbnail state as onResume does; clearing videoNotComplete lets the
			// counting loop end after its current pass.
			iv_video_play_thumbnail.setVisibility(View.VISIBLE);
			iv_video_play_thumbnail_small.setVisibility(View.GONE);
			iv_video_play_icon.setVisibility(View.VISIBLE);
			id_titlebar.setVisibility(View.VISIBLE);	
			vv_video_play.setVisibility(View.GONE);
			iv_video_play_thumbnail.setImageBitmap(videoThumbnail);
			ispause = 0;
			videoNotComplete = false;
			videoTimeThread = null;
			videoCurrentPosition = 0;
		}
	}

	/**
	 * 0 means not started, 1 means paused by the counting thread, and 2 means counting.
	 */
	int ispause=0;

	/**
	 *  视频播放计时用
	 */
	private Handler handler = new Handler(){
	    @Override
	    public void handleMessage(Message msg) {
	    	// Uses the same zero padding as fillData, so 9 shows as "00:09".
	    	if(msg.what>9){
				tv_video_play_time.setText("00:"+msg.what);
			}else{
				tv_video_play_time.setText("00:0"+msg.what);
			}
	        super.handleMessage(msg);
	    }
	};

}
