package com.pelmetro.KFSCloud.gesturelock;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;
import java.util.List;

/**
 * 手势密码的保存与校验：只保存图案的SHA-1摘要
 */
public class LockPatternUtils {

	/** 图案最少连接的点数 */
	public static final int MIN_LOCK_PATTERN_SIZE = 4;

	private static final String PREFS = "GesturePassword";
	private static final String KEY_PATTERN = "lock_pattern";

	private final SharedPreferences prefs;

	public LockPatternUtils(Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** 是否已设置手势密码 */
	public boolean savedPatternExists() {
		return prefs.getString(KEY_PATTERN, null) != null;
	}

	/** 清除手势密码 */
	public void clearLock() {
		prefs.edit().remove(KEY_PATTERN).commit();
	}

	/** 保存手势密码 */
	public void saveLockPattern(List<LockPatternView.Cell> pattern) {
		prefs.edit().putString(KEY_PATTERN, patternToHash(pattern)).commit();
	}

	/** 图案是否与保存的手势密码一致 */
	public boolean checkPattern(List<LockPatternView.Cell> pattern) {
		String saved = prefs.getString(KEY_PATTERN, null);
		return saved != null && pattern != null && saved.equals(patternToHash(pattern));
	}

	private static String patternToHash(List<LockPatternView.Cell> pattern) {
		byte[] bytes = new byte[pattern.size()];
		for (int i = 0; i < pattern.size(); i++) {
			LockPatternView.Cell cell = pattern.get(i);
			bytes[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
		}
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(bytes);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
