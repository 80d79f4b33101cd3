/*
 * Records microphone audio to the configured file as AMR-NB and, while recording, samples the
 * input level about once a second on a separate thread. startRecord configures and starts the
 * recorder and then launches the sampler; stopRecord clears the loop flag and stops and releases
 * the recorder; getCurrentVoiceVolumeValue returns the last sample.
 */
package com.calderel.telvivel.voicerecord;

import android.media.MediaRecorder;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.Serializable;

public class VoiceEncoder implements Serializable{

	private final String TAGS = "VoiceEncoder";

	private String mFileName;
	private volatile MediaRecorder mRecorder;

	/**
	 * True keeps the sampler loop running; startRecord sets it and stopRecord clears it.
	 */
	private volatile boolean isStop = true;

	public VoiceEncoder(String fileName) {
		super();
		this.mFileName = fileName;
	}

	public void setFileName(String fileName) {
		this.mFileName = fileName;
	}
	
	public void reset(){
		if (mRecorder != null) {
			mRecorder.reset();
        }
	}

	// 开始录制
	public void startRecord() {
		if (mRecorder == null) {
			mRecorder = new MediaRecorder();
		} else {
			mRecorder.reset();
		}

		if (myVoiceVolume == null) {
			myVoiceVolume = new MyVoiceVolume();
		}

		if (!TextUtils.isEmpty(mFileName)) {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);// 设置输出格式
			mRecorder.setOutputFile(mFileName);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

			try {
				mRecorder.prepare();

				try {
					mRecorder.start();
				} catch (final Exception e) {
					Log.e(TAGS, "start() failed", e);
					return;
				}

				isStop = true;
				new Thread(myVoiceVolume).start();

			} catch (IOException e) {
				Log.e(TAGS, "prepare() failed");
			}
		}
	}

	// 停止录制
	public void stopRecord() {
		if (mRecorder != null) {
			isStop = false;

			try {
				mRecorder.stop();
			} catch (Exception e) {
			}

			mRecorder.release();
			mRecorder = null;
		}
	}

	private int MAX_VU_SIZE = 16;
	private int voiceVolumeValue = 0;
	private MyVoiceVolume myVoiceVolume;

	private class MyVoiceVolume implements Runnable {
		@Override
		public void run() {
			while (isStop) {
				// Read once into a local, so a concurrent stopRecord that nulls the field cannot
				// break this pass.
				MediaRecorder recorder = mRecorder;
				if (recorder == null) {
					break;
				}
				try {
					// Scales amplitude to 0..15, e.g. 16384 gives 16*16384/32768 = 8.
					voiceVolumeValue = MAX_VU_SIZE * recorder.getMaxAmplitude()
							/ 32768;
				} catch (IllegalStateException e) {
					break;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public int getCurrentVoiceVolumeValue() {
		return voiceVolumeValue;
	}

}
