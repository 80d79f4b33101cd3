package com.pelmetro.KFSCloud.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串、数字、日期字符串处理
 */
public class StringUtils {
	private static final String TAG = "StringUtils";

	/** 日期格式 yyyy-MM-dd */
	private static final String FORMAT_DAY = "yyyy-MM-dd";

	/** 解析服务器返回的时间时依次尝试的格式 */
	private static final String[] PARSE_FORMATS = { "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss",
			"yyyy-MM-dd HH:mm", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm",
			"yyyy/MM/dd", "yyyy.MM.dd", "yyyyMMddHHmmss", "yyyyMMdd" };

	/**
	 * 为null、空串、全空白或"null"时返回true
	 */
	public static boolean isNullOrEmpty(String str) {
		return str == null || str.trim().length() == 0 || "null".equals(str.trim());
	}

	/**
	 * 两个字符串是否相等（都为null时相等）
	 */
	public static boolean equals(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equals(str2);
	}

	/**
	 * 能否转为double
	 */
	public static boolean canParseDouble(String str) {
		if (str == null) {
			return false;
		}
		try {
			Double.parseDouble(str.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * 能否转为int
	 */
	public static boolean canParseInt(String str) {
		if (str == null) {
			return false;
		}
		try {
			Integer.parseInt(str.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * 转为double，不能转换时返回0
	 */
	public static double parseDouble(String str) {
		if (!canParseDouble(str)) {
			return 0;
		}
		return Double.parseDouble(str.trim());
	}

	/**
	 * 数字是否为0：空、非数字也按0处理
	 */
	public static boolean isNumZero(String num) {
		return isZero(num);
	}

	/**
	 * 价格是否为0：空、非数字也按0处理（即没有价格）
	 */
	public static boolean isPriceZero(String price) {
		return isZero(price);
	}

	private static boolean isZero(String num) {
		if (isNullOrEmpty(num) || !canParseDouble(num)) {
			return true;
		}
		return Math.abs(Double.parseDouble(num.trim())) < 0.000001;
	}

	/**
	 * 保留newScale位小数（四舍五入），空或非数字按0处理
	 */
	public static String numRound(String num, int newScale) {
		BigDecimal b;
		try {
			b = new BigDecimal(isNullOrEmpty(num) ? "0" : num.trim());
		} catch (NumberFormatException e) {
			b = BigDecimal.ZERO;
		}
		return b.setScale(newScale, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * 保留两位小数（四舍五入），结果可再用Double.parseDouble解析
	 */
	public static String formatNumber2(double d) {
		if (Double.isNaN(d) || Double.isInfinite(d)) {
			return String.valueOf(d);
		}
		return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * 去掉月份前面的0，如"05"返回"5"
	 */
	public static String getMonthNum(String month) {
		if (isNullOrEmpty(month)) {
			return month;
		}
		String m = month.trim();
		int i = 0;
		while (i < m.length() - 1 && m.charAt(i) == '0') {
			i++;
		}
		return m.substring(i);
	}

	/**
	 * 获取MD5加密字符串（32位小写）
	 */
	public static String getMD5Str(String str) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			byte[] byteArray = messageDigest.digest(str.getBytes("UTF-8"));
			StringBuilder md5StrBuff = new StringBuilder();
			for (byte b : byteArray) {
				String hex = Integer.toHexString(0xFF & b);
				if (hex.length() == 1) {
					md5StrBuff.append('0');
				}
				md5StrBuff.append(hex);
			}
			return md5StrBuff.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 读取输入流全部内容（UTF-8），流为null或读取失败时返回null
	 */
	public static String getStringByStream(InputStream inputStream) {
		if (inputStream == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = inputStream.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return new String(out.toByteArray(), "UTF-8");
		} catch (IOException e) {
			UtilsLog.e(TAG, "getStringByStream: " + e.getMessage());
			return null;
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getStringDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/**
	 * 当前日期 yyyy-MM-dd
	 */
	public static String getStringDate1() {
		return new SimpleDateFormat(FORMAT_DAY, Locale.CHINA).format(new Date());
	}

	/**
	 * 将服务器时间转为 yyyy-MM-dd，无法解析时返回当前日期
	 */
	public static String getStringDate(String time) {
		Date date = parse(time);
		if (date == null) {
			return getStringDate1();
		}
		return new SimpleDateFormat(FORMAT_DAY, Locale.CHINA).format(date);
	}

	/**
	 * 刷新时间等显示用 yyyy-MM-dd HH:mm
	 */
	public static String getCreateString(Date date) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
	}

	/**
	 * yyyy-MM-dd 转为毫秒数，无法解析时返回0
	 */
	public static long convertTimeToLong(String time) {
		Date date = parse(time);
		return date == null ? 0 : date.getTime();
	}

	/**
	 * 开始日期（yyyy-MM-dd）加days天后的日期，如试用结束日期、可选的最早开始日期；无法解析时返回""
	 */
	public static String endtimeForWeek(String beginDate, int days) {
		Date date = parse(beginDate);
		if (date == null) {
			return "";
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat(FORMAT_DAY, Locale.CHINA).format(calendar.getTime());
	}

	/**
	 * 服务结束日期：开始日期（yyyy-MM-dd）加months个月再减一天，
	 * 如2018-01-15购买1个月到2018-02-14；无法解析时返回""
	 */
	public static String endtimeForMonth(String beginDate, int months) {
		Date date = parse(beginDate);
		if (date == null) {
			return "";
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.MONTH, months);
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		return new SimpleDateFormat(FORMAT_DAY, Locale.CHINA).format(calendar.getTime());
	}

	/**
	 * 依次用PARSE_FORMATS解析（须整串匹配），都不匹配返回null
	 */
	static Date parse(String time) {
		if (isNullOrEmpty(time)) {
			return null;
		}
		String s = time.trim();
		for (String format : PARSE_FORMATS) {
			SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
			sdf.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date date = sdf.parse(s, pos);
			if (date != null && pos.getIndex() == s.length()) {
				return date;
			}
		}
		return null;
	}
}
