package com.pelmetro.KFSCloud.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.pelmetro.KFSCloud.R;

/**
 * 通话录音播放器：播放网络录音，进度条跟着播放进度走，播完时把播放按钮换回“播放”图标。
 * playUrl 可以在后台线程调用(准备网络数据较慢)；界面更新都回到主线程。
 */
public class Player implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener {

    /** 进度刷新间隔(毫秒) */
    private static final int PROGRESS_INTERVAL = 500;

    private final SeekBar seekBar;
    private final ImageView playButton;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean stopped;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            MediaPlayer mp = mediaPlayer;
            if (mp != null && prepared && !stopped) {
                int duration = mp.getDuration();
                if (duration > 0 && seekBar != null) {
                    seekBar.setProgress((int) ((long) seekBar.getMax() * mp.getCurrentPosition() / duration));
                }
                if (mp.isPlaying()) {
                    handler.postDelayed(this, PROGRESS_INTERVAL);
                }
            }
        }
    };

    public Player(SeekBar seekBar, ImageView playButton) {
        this.seekBar = seekBar;
        this.playButton = playButton;
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    MediaPlayer mp = mediaPlayer;
                    if (fromUser && mp != null && prepared && !stopped) {
                        mp.seekTo((int) ((long) mp.getDuration() * progress / bar.getMax()));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                }
            });
        }
    }

    /** 播放网络录音；已暂停的同一播放器再次调用时从暂停处继续 */
    public synchronized void playUrl(String url) {
        if (stopped) {
            return;
        }
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
            handler.post(progressUpdater);
            return;
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            finished();
        }
    }

    public synchronized void pause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        handler.removeCallbacks(progressUpdater);
    }

    /** 停止并释放播放器，进度归零 */
    public synchronized void stop() {
        stopped = true;
        handler.removeCallbacks(progressUpdater);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // 尚未准备好
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (seekBar != null) {
                    seekBar.setProgress(0);
                }
            }
        });
    }

    @Override
    public synchronized void onPrepared(MediaPlayer mp) {
        if (stopped || mp != mediaPlayer) {
            return;
        }
        prepared = true;
        mp.start();
        handler.post(progressUpdater);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        finished();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, final int percent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (seekBar != null) {
                    seekBar.setSecondaryProgress(seekBar.getMax() * percent / 100);
                }
            }
        });
    }

    @Override
    public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == mediaPlayer) {
            prepared = false;
            mediaPlayer = null;
            mp.release();
        }
        finished();
        return true;
    }

    /** 播完或出错：进度归零，按钮换回播放图标 */
    private void finished() {
        handler.removeCallbacks(progressUpdater);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (seekBar != null) {
                    seekBar.setProgress(0);
                }
                if (playButton != null) {
                    playButton.setImageResource(R.drawable.mxf_cd_player);
                }
            }
        });
    }
}
