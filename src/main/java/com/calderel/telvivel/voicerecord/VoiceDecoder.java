/*
 * Plays one audio file from a path through a MediaPlayer that startPlay creates and stopPlay stops
 * and releases, so the player field is non-null only while a playback is live.
 */
package com.calderel.telvivel.voicerecord;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

public class VoiceDecoder implements Serializable{
	private final String TAGS = "VoiceDecoder";
	private String mFileName;
	private MediaPlayer mPlayer;

	public VoiceDecoder(String filePath) {
		super();
		this.mFileName = filePath;

	}

	// 停止播放
	public void stopPlay() {
		if (mPlayer != null) {
			mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
	}
	
	public void reset(){
		if (mPlayer != null) {
			mPlayer.reset();
        }
	}

	// 设置文件路径
	public void setFilePath(String filePath) {
		this.mFileName = filePath;
	}

	// 开始播放
	public void startPlay() {
		// A call while a player already exists is ignored, so stopPlay must run before this object
		// plays again.
		if (mPlayer != null || mFileName == null) {
			return;
		}
		mPlayer = new MediaPlayer();
		File file = new File(mFileName);
		if (file.exists()) {
			try {
				mPlayer.reset();
				mPlayer.setDataSource(file.getAbsolutePath());
				mPlayer.prepare();
				mPlayer.start();
				return;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				Log.e(TAGS, "播放出现异常" + e.toString());
			} catch (IllegalStateException e) {
				e.printStackTrace();
				Log.e(TAGS, "播放出现异常" + e.toString());
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(TAGS, "播放出现异常" + e.toString());
			}
		}
		// Reached when the file is missing or setup threw; releasing and clearing the field lets a
		// later startPlay try again.
		mPlayer.release();
		mPlayer = null;
	}

}
