/*
 * A voice-message bubble: a horizontal row holding a clickable inner bubble with an icon, plus a
 * text label showing the clip length in seconds. initData reads the message string, whose third
 * semicolon-separated field is the duration, to size the bubble. A click plays the cached local
 * file named by the message, or first downloads the first field into a new cache path and plays it
 * when the download succeeds. Playback runs through one static MediaPlayer and a static perView
 * naming the bubble that owns it, so starting one bubble stops another's sound and animation.
 */
package com.calderel.telvivel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.chatmanager.tools.ChatFileCacheManager;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.manage.TelviVelUtilsLog;
import com.calderel.telvivel.fileoption.FilePostDown;
import com.calderel.telvivel.interfaces.FileBackDataI;
import com.calderel.telvivel.utils.TelviVelStringUtils;

import java.io.File;

/**
 * 语音气泡
 * 
 */
public class IM_VoiceView extends LinearLayout {

	private final static String TAGS = IM_VoiceView.class.getSimpleName();
	private ImVoiceOnClickListener mListener;
	/**
	 * Values of voiceDerection: left puts the bubble before the label, and any other value puts
	 * the label first.
	 */
	public final static int left = 0;
	public final static int right = 1;
	protected Context mContext;

	private LinearLayout ll_voice;
	private TextView tv_voice;
	private ImageView iv_voice;
	private int voiceDerection;
	private Drawable background;
	/**
	 * Resting icon, also used as the third frame of the cycle and the closing frame of every
	 * animation.
	 */
	private Drawable drawable0;
	private Drawable drawable1;
	private Drawable drawable2;

	/**
	 * Duration in seconds, used for the label and the number of animation frames.
	 */
	private int voicetime;
	private TelviVel chat;

	/**
	 * Bubble that currently owns the shared player, shared by all instances and read by the static
	 * stopPlay.
	 */
	public static volatile IM_VoiceView perView;

	public IM_VoiceView(Context context) {
		this(context, null);
	}

	public IM_VoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		setGravity(Gravity.CENTER_VERTICAL);
		// Without attributes all drawables stay null until the setters are called.
		if (attrs == null) {
			initView();
		} else {
			TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.IM_VoiceView);
			try {
				// 语音消息显示方向
				voiceDerection = ta.getInteger(R.styleable.IM_VoiceView_voiceDerection, left);
				// 默认背景
				background = ta.getDrawable(R.styleable.IM_VoiceView_voiceBackground);
				// 默认显示图片
				drawable0 = ta.getDrawable(R.styleable.IM_VoiceView_voicePic);
				// A missing image throws into the catch below, which only prints it, so the later
				// attributes stay unread and null while the view is still built.
				if (drawable0 == null) {
					throw new Exception("必须设置语音的默认显示图片");
				}
				// 动画的第1帧图片
				drawable1 = ta.getDrawable(R.styleable.IM_VoiceView_voicePic1);
				if (drawable1 == null) {
					throw new Exception("必须设置语音动画的第2帧图片");
				}
				// 动画的第2帧图片
				drawable2 = ta.getDrawable(R.styleable.IM_VoiceView_voicePic2);
				if (drawable2 == null) {
					throw new Exception("必须设置语音动画的第2帧图片");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			ta.recycle();
			initView();
		}
	}

	public void initView() {
		ll_voice = new LinearLayout(mContext);
		LayoutParams ll_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll_voice.setLayoutParams(ll_params);
		ll_voice.setBackgroundDrawable(background);

		tv_voice = new TextView(mContext);
		tv_voice.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		iv_voice = new ImageView(mContext);
		LayoutParams iv_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// Left order is bubble then label, with the icon margin on its left; the other branch
		// reverses the order and right-aligns the icon.
		if (voiceDerection == left) {
			iv_params.setMargins(dip2px(mContext, 10), 0, 0, 0);
			iv_voice.setLayoutParams(iv_params);
			ll_voice.setGravity(Gravity.CENTER_VERTICAL);
			ll_voice.addView(iv_voice);
			addView(ll_voice);
			addView(tv_voice);
		} else {
			iv_params.setMargins(0, 0, dip2px(mContext, 10), 0);
			iv_voice.setLayoutParams(iv_params);
			ll_voice.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			ll_voice.addView(iv_voice);
			addView(tv_voice);
			addView(ll_voice);
		}

		int padding = dip2px(mContext, 4);
		ll_voice.setPadding(padding, padding, padding, padding);
		iv_voice.setBackgroundDrawable(drawable0);
		iv_voice.setClickable(false);
		ll_voice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// 添加点击事件
				if (mListener != null) {
					// The listener hears every click before playback or download starts.
					mListener.onVoiceClick(v);
				}

				// A non-empty dataname means the clip is already on disk, so it plays at once;
				// otherwise it is fetched first.
				if (chat != null && !TelviVelStringUtils.isNullOrEmpty(chat.dataname))
				{
					filename = chat.dataname;
					TelviVelUtilsLog.e(TAGS, "播放已缓存文件:" + filename + " 源地址:" + chat.message + "***" + chat.msgContent);
					// 播放
					startPlay(filename);
					
				} else {
					try {
						// 生成本地文件路径
						String inVoiceName = ChatFileCacheManager.getInstance().createVoiceFile();
						String inVoiceFilePath = ChatFileCacheManager.getInstance().getVoicePath() + File.separator+ inVoiceName;
						// 获取文件
						FilePostDown filePostDown = new FilePostDown(new FileBackDataI() {

							@Override
							public void onPostBack(String filename, boolean success, Object obj) {
								if (success) {

									// Storing the downloaded path on the message makes the next
									// click take the cached branch.
									chat.dataname = filename;
									IM_VoiceView.this.filename = filename;
									TelviVelUtilsLog.e(TAGS, "下载语音文件:" + IM_VoiceView.this.filename + " 源地址:" + chat.message + "***" + chat.msgContent);

									startPlay(IM_VoiceView.this.filename);
									
								} else
								{
									Log.e(TAGS, "播放失败");
								}

							}
						});

						if (chat != null)
						{
							// The first field of message is the download source; for "a;b;5" it is
							// "a".
							filePostDown.execute(chat.message.split(";")[0], inVoiceFilePath);
						
							
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
		});
	}

	public void initData(TelviVel voice) {
		// 控制语音气泡大小
		try {
			// Clearing filename on rebind drops the previous message's file.
			filename = null;
			this.chat = voice;
			// Width grows 3 px per second over a base of 200, so "x;y;10" gives 10*3+200 = 230. A
			// missing or non-numeric third field throws and is only printed, leaving the old size
			// and label.
			int voice_long = (Integer.valueOf(voice.message.split(";")[2])) * 3 + 200;
			LayoutParams ll_params = new LayoutParams(voice_long, LayoutParams.WRAP_CONTENT);
			ll_voice.setLayoutParams(ll_params);
			voicetime = Integer.parseInt(voice.message.split(";")[2]);
			tv_voice.setText("  " + voicetime + "''");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String filename;



	/**
	 * Chooses by perView: with no owner, this view takes ownership and plays; if this view owns
	 * it, a click toggles stop and start; if another view owns it, that one is stopped and
	 * released before this one plays and takes ownership.
	 */
	public synchronized void startPlay(String filename) {

		this.filename = filename;
		try {
			if (perView == null) {
				// 第一次播放语音，perView为空，直接开始播放
				perView = this;
				startPlayVoice();
			} else if (perView == this) {
				// 当前已播放的语音点击之后，停止播放
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					stopPlayVoice();
				} else {
					startPlayVoice();
				}
			} else {
				// 点击的不是当前正在等待播放的语音，停止掉正在播放的，开始下一个播放
				stopPlay();
				startPlayVoice();
				perView = this;
			}
		} catch (Exception e) {
			e.printStackTrace();
			TelviVelUtilsLog.e(TAGS, "播放出错");
			// Dropping the player makes the next play create a new one.
			mediaPlayer = null;
		}

	}

	/**
	 * Single player shared by all bubbles; the stop methods release it and set it to null, and
	 * startPlayVoice recreates it when null.
	 */
	public volatile static MediaPlayer mediaPlayer;
	
	/**
	 * Does nothing when no bubble owns playback; otherwise it releases the player, resets the
	 * owner's icon and clears the owner.
	 */
	public static synchronized void stopPlay() {
		if (perView != null) {
			if (mediaPlayer != null) {
				try {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.stop();
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				perView.iv_voice.clearAnimation();// 清除动画
				perView.iv_voice.setBackgroundDrawable(perView.drawable0);
				try {
					mediaPlayer.release();
					mediaPlayer = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			perView = null;
		}
	}

	// 播放语音
	private synchronized MediaPlayer startPlayVoice() {
		try {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			}
			File file = new File(filename);
			// A missing file is skipped with no sound, animation or error callback.
			if (file.exists()) {
				// Reset lets the reused player accept a new source, and prepare blocks until the
				// file is ready, so start can follow at once.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(file.getAbsolutePath());
				mediaPlayer.prepare();
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						if (mListener != null) {
							mListener.onPlayFinished(mp);
						}
						// The player is reset but kept, and perView still points here, so the next
						// click on this bubble plays it again.
						mp.stop();
						// 释放资源
						mp.reset();
						// 停止播放动画
						stopPlayAnimation();
					}

				});
				mediaPlayer.start();
				startPlayAnimation();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (mListener != null) {
				mListener.onError(e.toString());
			}
		}
		return mediaPlayer;
	}

	// 结束播放
	public synchronized void stopPlayVoice() {
		// Releases the player but leaves perView set, so a later click on this bubble restarts
		// through the owner branch.
		try {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} finally {
			perView.iv_voice.clearAnimation();
			perView.iv_voice.setBackgroundDrawable(perView.drawable0);
		}
		stopPlayAnimation();
	}

	private synchronized void startPlayAnimation() {
		iv_voice.clearAnimation();
		AnimationDrawable animation = createAnimation();
		iv_voice.setBackgroundDrawable(animation);
		animation.start();
	}

	private synchronized void stopPlayAnimation() {
		iv_voice.clearAnimation();
		iv_voice.setBackgroundDrawable(drawable0);
	}

	private AnimationDrawable createAnimation() {
		AnimationDrawable frameAnim = new AnimationDrawable();
		// One frame per second of the clip cycles drawable1, drawable2, drawable0, then a closing
		// drawable0; for 4 seconds this gives 1, 2, 0, 1, 0, each shown for 1000 ms.
		Drawable[] d = new Drawable[] { drawable1, drawable2, drawable0 };
		for (int i = 0; i < voicetime; i++) {
			frameAnim.addFrame(d[i % d.length], 1000);
		}
		frameAnim.addFrame(drawable0, 1000);
		// One-shot, so it halts on the resting image instead of looping.
		frameAnim.setOneShot(true);
		return frameAnim;
	}

	public interface ImVoiceOnClickListener {
		
		public void onVoiceClick(View v);

		public void onError(String messege);

		public void onPlayFinished(MediaPlayer mp);
	}

	public void setmListener(ImVoiceOnClickListener mListener) {
		this.mListener = mListener;
	}

	public int getVoiceDerection() {
		return voiceDerection;
	}

	/**
	 * The children are rebuilt with wrap-content width and an empty label, so initData must run
	 * again to restore them.
	 */
	public void setVoiceDerection(int voiceDerection) {
		this.voiceDerection = voiceDerection;
		this.removeAllViews();
		initView();
	}

	public Drawable getDrawable0() {
		return drawable0;
	}

	public void setDrawable0(Drawable drawable0) {
		this.drawable0 = drawable0;
		iv_voice.setBackgroundDrawable(drawable0);
	}

	public Drawable getDrawable1() {
		return drawable1;
	}

	/**
	 * Takes effect on the next play, because each play builds a new animation.
	 */
	public void setDrawable1(Drawable drawable1) {
		this.drawable1 = drawable1;
	}

	public Drawable getDrawable2() {
		return drawable2;
	}

	public void setDrawable2(Drawable drawable2) {
		this.drawable2 = drawable2;
	}

	@Override
	public Drawable getBackground() {
		return background;
	}

	@Override
	public void setBackground(Drawable background) {
		// Applies to the inner bubble rather than this row.
		this.background = background;
		ll_voice.setBackgroundDrawable(background);
	}

	/**
	 * Rounds to the nearest integer: at density 1.5, 20 px gives (int)(13.33+0.5) = 13 dp.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * At density 2.0, 10 dp gives (int)(20+0.5) = 20 px.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

}
