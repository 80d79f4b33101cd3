package com.calderel.telvivel.utils;

import android.app.ActivityManager;
import android.content.Context;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.calderel.telvivel.entity.ImContact;
import com.calderel.telvivel.entity.SouFunIMTempContact;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TelviVelUtils {

    /**
     * 判断某个服务是否正在运行
     *
     * @param context
     * @param className 服务的完整类名
     * @return true 正在运行
     */
    public static boolean isServiceRunning(Context context, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : serviceList) {
            if (info.service.getClassName().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    // issue 11

    /**
     * 提示
     */
    public static void showToast(Context context, String text) {
        if (context != null && !TelviVelStringUtils.isNullOrEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetConn(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 显示等待框
     */
    public static Dialog showProcessDialog(Context context) {
        return showProcessDialog(context, "正在加载...");
    }

    public static Dialog showProcessDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * 收起软键盘
     */
    public static void hideSoftKeyBoard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken()
                    : activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * 弹出软键盘
     */
    public static void showSoftKeyBroad(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 联系人按名字（备注名、昵称、用户名）的拼音首字母排序，首字母记在 FirstLetter（非字母为 #，排最后）
     *
     * @return 与排序后列表一一对应的首字母
     */
    public static List<Character> sortGroupItem(List<ImContact> list) {
        List<Character> letters = new ArrayList<Character>();
        if (list == null) {
            return letters;
        }
        for (ImContact c : list) {
            c.FirstLetter = firstLetter(contactName(c));
        }
        Collections.sort(list, new Comparator<ImContact>() {
            @Override
            public int compare(ImContact a, ImContact b) {
                if (a.FirstLetter != b.FirstLetter) {
                    if (a.FirstLetter == '#') {
                        return 1;
                    }
                    if (b.FirstLetter == '#') {
                        return -1;
                    }
                    return a.FirstLetter - b.FirstLetter;
                }
                return pinyin(contactName(a)).compareTo(pinyin(contactName(b)));
            }
        });
        for (ImContact c : list) {
            letters.add(c.FirstLetter);
        }
        return letters;
    }

    private static String contactName(ImContact c) {
        if (!TelviVelStringUtils.isNullOrEmpty(c.RemarksName)) {
            return TelviVelStringUtils.deleteMH(c.RemarksName);
        }
        if (!TelviVelStringUtils.isNullOrEmpty(c.nickname)) {
            return TelviVelStringUtils.deleteMH(c.nickname);
        }
        if (!TelviVelStringUtils.isNullOrEmpty(c.SoufunName)) {
            return TelviVelStringUtils.deleteMH(c.SoufunName);
        }
        return c.name == null ? "" : TelviVelStringUtils.deleteMH(c.name);
    }

    /** 名字的拼音（汉字转无声调拼音，其他字符原样，大写） */
    private static String pinyin(String name) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char ch : name.toCharArray()) {
            String[] py = null;
            try {
                py = PinyinHelper.toHanyuPinyinStringArray(ch, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // 非汉字
            }
            sb.append(py != null && py.length > 0 ? py[0] : String.valueOf(Character.toUpperCase(ch)));
        }
        return sb.toString();
    }

    private static char firstLetter(String name) {
        String py = pinyin(name.trim());
        char c = py.length() == 0 ? '#' : py.charAt(0);
        return c >= 'A' && c <= 'Z' ? c : '#';
    }

    /**
     * 临时客户按最近联系时间分类：今天、昨天、七天内、更早（timestamp 为毫秒或 yyyy-MM-dd HH:mm:ss）
     */
    public static void getTimeCategory(List<SouFunIMTempContact> list) {
        if (list == null) {
            return;
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long dayStart = today.getTimeInMillis();
        long day = 24L * 60 * 60 * 1000;
        for (SouFunIMTempContact c : list) {
            long time = parseTime(c.timestamp);
            if (time < 0) {
                c.timecategory = "更早";
            } else if (time >= dayStart) {
                c.timecategory = "今天";
            } else if (time >= dayStart - day) {
                c.timecategory = "昨天";
            } else if (time >= dayStart - 6 * day) {
                c.timecategory = "七天内";
            } else {
                c.timecategory = "更早";
            }
        }
    }

    private static long parseTime(String timestamp) {
        if (TelviVelStringUtils.isNullOrEmpty(timestamp)) {
            return -1;
        }
        try {
            return Long.parseLong(timestamp.trim());
        } catch (NumberFormatException e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timestamp.trim()).getTime();
            } catch (ParseException e1) {
                return -1;
            }
        }
    }
}
