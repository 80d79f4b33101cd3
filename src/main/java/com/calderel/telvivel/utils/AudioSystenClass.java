package com.calderel.telvivel.utils;

import com.calderel.telvivel.comment.manage.TelviVelUtilsLog;

import java.lang.reflect.Method;

/**
 * 声音输出：通过系统的 android.media.AudioSystem 强制媒体声音从扬声器播放（语音消息外放）
 */
public class AudioSystenClass {
	/** AudioSystem.FOR_MEDIA */
	private static final int FOR_MEDIA = 1;
	/** AudioSystem.FORCE_SPEAKER */
	private static final int FORCE_SPEAKER = 1;

	public static void setSpeakerOn() {
		try {
			Class<?> audioSystem = Class.forName("android.media.AudioSystem");
			Method setForceUse = audioSystem.getMethod("setForceUse", int.class, int.class);
			setForceUse.invoke(null, FOR_MEDIA, FORCE_SPEAKER);
		} catch (Throwable e) {
			TelviVelUtilsLog.e("AudioSystenClass", "无法设置扬声器: " + e);
		}
	}
}
