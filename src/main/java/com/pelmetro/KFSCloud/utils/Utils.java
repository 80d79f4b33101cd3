package com.pelmetro.KFSCloud.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.entity.ZygwDetailEntity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 通用工具：提示、加载框、网络、尺寸换算、日期、加解密
 */
public class Utils {
	private static final String TAG = "Utils";

	/** 年月，如2017.05、2017-05、2017/5、2017年5月 */
	private static final Pattern YEAR_MONTH = Pattern.compile("^\\s*(\\d{4})\\D{1,2}(\\d{1,2})(\\D.*)?$");

	private static final long ONE_DAY = 24L * 60 * 60 * 1000;

	// ---------------------------------------------------------------- 提示、加载框

	/**
	 * 短时间提示，可在子线程调用
	 */
	public static void toast(Context context, String msg) {
		toast(context, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * 提示，isLong为true时长时间显示
	 */
	public static void toast(Context context, String msg, boolean isLong) {
		toast(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
	}

	/**
	 * 提示，duration为Toast.LENGTH_SHORT(0)或Toast.LENGTH_LONG(1)
	 */
	public static void toast(Context context, final String msg, final int duration) {
		if (msg == null || msg.length() == 0) {
			return;
		}
		final Context ctx = context != null ? context : SouFunApplication.getSelf();
		if (ctx == null) {
			UtilsLog.e(TAG, "toast without context: " + msg);
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(ctx, msg, duration).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ctx, msg, duration).show();
				}
			});
		}
	}

	/**
	 * 显示"正在加载..."加载框
	 */
	public static Dialog showProcessDialog(Context context) {
		return showProcessDialog(context, "正在加载...");
	}

	/**
	 * 显示加载框并返回，由调用者dismiss
	 */
	public static Dialog showProcessDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setIndeterminate(true);
		dialog.setMessage(msg);
		dialog.setCanceledOnTouchOutside(false);
		show(context, dialog);
		return dialog;
	}

	/**
	 * 上传图片用的进度框，max为进度最大值
	 */
	public static Dialog showProcessPicDialog(Context context, String msg, int max) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMax(max);
		dialog.setIndeterminate(true);
		dialog.setMessage(msg);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		show(context, dialog);
		return dialog;
	}

	/** 界面已关闭时不显示，避免窗口异常 */
	private static void show(Context context, Dialog dialog) {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		try {
			dialog.show();
		} catch (RuntimeException e) {
			UtilsLog.e(TAG, "cannot show dialog: " + e.getMessage());
		}
	}

	/**
	 * 在anchor下方弹出选择列表，返回列表供调用者设置点击事件
	 */
	public static ListView showPopNew(Context context, List<ZygwDetailEntity.MoreItemTitle> items, TextView anchor,
			PopupWindow popWindow) {
		List<String> titles = new ArrayList<String>();
		if (items != null) {
			for (ZygwDetailEntity.MoreItemTitle item : items) {
				titles.add(item == null || item.title == null ? "" : item.title);
			}
		}
		ListView listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, titles));
		if (popWindow == null) {
			popWindow = new PopupWindow(context);
		}
		popWindow.setContentView(listView);
		popWindow.setWidth(Math.max(anchor.getWidth(), dip2px(context, 120)));
		popWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		try {
			popWindow.showAsDropDown(anchor);
		} catch (RuntimeException e) {
			UtilsLog.e(TAG, "cannot show popup: " + e.getMessage());
		}
		return listView;
	}

	/**
	 * 折线图的线条从左向右展开的动画
	 */
	public static void showAnim(View view) {
		if (view == null) {
			return;
		}
		ScaleAnimation animation = new ScaleAnimation(0f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(1000);
		animation.setInterpolator(new DecelerateInterpolator());
		view.startAnimation(animation);
	}

	// ---------------------------------------------------------------- 软键盘

	/**
	 * 隐藏软键盘
	 */
	public static void hideSoftKeyBoard(Activity activity) {
		if (activity == null) {
			return;
		}
		View view = activity.getCurrentFocus();
		if (view == null && activity.getWindow() != null) {
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (view != null && imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 界面显示后延迟弹出软键盘
	 */
	public static void showKeyBoardLater(final Context context, final EditText editText) {
		if (context == null || editText == null) {
			return;
		}
		editText.postDelayed(new Runnable() {
			@Override
			public void run() {
				editText.requestFocus();
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		}, 300);
	}

	// ---------------------------------------------------------------- 网络、存储

	/**
	 * 是否有可用网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 网络是否连接
	 */
	public static boolean isNetConn(Context context) {
		return isNetworkAvailable(context);
	}

	/**
	 * SD卡是否可用
	 */
	public static boolean checkSDCardPresent() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	// ---------------------------------------------------------------- 尺寸换算

	/**
	 * dp转px（取整）
	 */
	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * metrics(context).density + 0.5f);
	}

	/**
	 * dp转px（取整），使用应用的屏幕密度
	 */
	public static int dip2px(float dpValue) {
		return dip2px(null, dpValue);
	}

	/**
	 * dp转px（不取整）
	 */
	public static float dp2px(Context context, float dpValue) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, metrics(context));
	}

	/**
	 * sp转px（取整），用于字体大小
	 */
	public static int sp2px(Context context, float spValue) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, metrics(context)) + 0.5f);
	}

	private static DisplayMetrics metrics(Context context) {
		if (context == null) {
			context = SouFunApplication.getSelf();
		}
		if (context != null) {
			return context.getResources().getDisplayMetrics();
		}
		return Resources.getSystem().getDisplayMetrics();
	}

	// ---------------------------------------------------------------- 日期

	/**
	 * 当前时间 yyyy-MM-dd HH:mm，用于"上次更新时间"
	 */
	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
	}

	/**
	 * 图表横坐标：日期转为 MM-dd，如2017-05-12转为05-12；无法解析时原样返回
	 */
	public static String getDate(String date) {
		if (StringUtils.isNullOrEmpty(date)) {
			return "";
		}
		Date d = StringUtils.parse(date);
		if (d == null) {
			return date;
		}
		return new SimpleDateFormat("MM-dd", Locale.CHINA).format(d);
	}

	/**
	 * 图表横坐标：带时间的日期（如2017-05-12 00:00:00）去掉年和时间，转为 MM-dd
	 */
	public static String getDateWithOutTime(String date) {
		if (StringUtils.isNullOrEmpty(date)) {
			return "";
		}
		String day = date.trim();
		int blank = day.indexOf(' ');
		if (blank > 0) {
			day = day.substring(0, blank);
		}
		return getDate(day);
	}

	/**
	 * 字符串（yyyy-MM-dd，可带时间）转为Date，无法解析时返回null
	 */
	public static Date StringToDate(String date) {
		return StringUtils.parse(date);
	}

	/**
	 * time是否在[begin, end)之间
	 */
	public static boolean belongCalendar(Date time, Date begin, Date end) {
		if (time == null || begin == null || end == null) {
			return false;
		}
		return !time.before(begin) && time.before(end);
	}

	/**
	 * 日期（yyyy-MM-dd）距今天的天数：今天为0，已过去为负数；无法解析时返回0
	 */
	public static int getDistanceDays(String date) {
		Date d = StringUtils.parse(date);
		if (d == null) {
			return 0;
		}
		Calendar today = Calendar.getInstance();
		Calendar target = Calendar.getInstance();
		target.setTime(d);
		toMidnight(today);
		toMidnight(target);
		// 四舍五入以消除夏令时造成的一小时误差
		return (int) Math.round((target.getTimeInMillis() - today.getTimeInMillis()) / (double) ONE_DAY);
	}

	private static void toMidnight(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * 月份（如2017.05、2017-05）是否为当前月，即该月统计还在进行中
	 */
	public static boolean isRuntime(String month) {
		if (month == null) {
			return false;
		}
		Matcher m = YEAR_MONTH.matcher(month);
		if (!m.matches()) {
			return false;
		}
		Calendar now = Calendar.getInstance();
		return Integer.parseInt(m.group(1)) == now.get(Calendar.YEAR)
				&& Integer.parseInt(m.group(2)) == now.get(Calendar.MONTH) + 1;
	}

	/**
	 * 统计数量转为可Integer.parseInt的整数串：空或非数字为"0"，小数去掉小数部分
	 */
	public static String comitReport(String num) {
		if (StringUtils.isNullOrEmpty(num)) {
			return "0";
		}
		try {
			BigDecimal b = new BigDecimal(num.trim().replace(",", ""));
			return b.setScale(0, RoundingMode.DOWN).toPlainString();
		} catch (NumberFormatException e) {
			return "0";
		}
	}

	// ---------------------------------------------------------------- 加解密

	/**
	 * 3DES（DESede/ECB/PKCS5Padding）加密，返回Base64
	 *
	 * @param data    明文
	 * @param key     密钥，按charset取字节：不足24字节时16字节按K1K2K1补齐，其余补0；超过取前24字节
	 * @param charset 明文和密钥的编码，如GB2312
	 */
	public static String des3EncodeECB(String data, String key, String charset) {
		try {
			byte[] keyBytes = key.getBytes(charset);
			byte[] key24;
			if (keyBytes.length == 16) {
				key24 = new byte[24];
				System.arraycopy(keyBytes, 0, key24, 0, 16);
				System.arraycopy(keyBytes, 0, key24, 16, 8);
			} else {
				key24 = Arrays.copyOf(keyBytes, 24);
			}
			SecretKey secretKey = SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key24));
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			byte[] out = cipher.doFinal(data.getBytes(charset));
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException("des3EncodeECB failed", e);
		}
	}

	/**
	 * DES（DES/CBC/PKCS5Padding）解密Base64密文
	 *
	 * @param data    Base64密文
	 * @param key     密钥，取前8字节（不足补0）
	 * @param iv      向量，取前8字节（不足补0）
	 * @param charset 密钥、向量和明文的编码，如GB2312
	 */
	public static String decodeDES(String data, String key, String iv, String charset) {
		try {
			byte[] keyBytes = Arrays.copyOf(key.getBytes(charset), 8);
			byte[] ivBytes = Arrays.copyOf(iv.getBytes(charset), 8);
			SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(ivBytes));
			byte[] out = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
			return new String(out, charset);
		} catch (Exception e) {
			throw new IllegalStateException("decodeDES failed", e);
		}
	}
}
