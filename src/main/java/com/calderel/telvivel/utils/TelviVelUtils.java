package com.calderel.telvivel.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.calderel.telvivel.chatmanager.tools.Tools;
import com.calderel.telvivel.entity.ImChatGroup;
import com.calderel.telvivel.entity.ImContact;
import com.calderel.telvivel.entity.SouFunIMTempContact;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import org.json.JSONObject;

public class TelviVelUtils {

    /**
     * 判断某个服务是否正在运行
     *
     * @param context
     * @param className 服务的完整类名
     * @return true 正在运行
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : serviceList) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 弹出提示
     */
    public static void showToast(Context context, String msg) {
        if (context == null || msg == null) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示"正在加载..."进度框
     */
    public static Dialog showProcessDialog(Context context) {
        return showProcessDialog(context, "正在加载...");
    }

    /**
     * 显示带文字的进度框，界面已关闭时不显示并返回 null
     */
    public static Dialog showProcessDialog(Context context, String msg) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return null;
        }
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * 收起软键盘
     */
    public static void hideSoftKeyBoard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * 弹出软键盘
     */
    public static void showSoftKeyBroad(Context context, EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 界面画好后再弹出软键盘
     */
    public static void showKeyBoardLater(final Context context, final EditText editText) {
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftKeyBroad(context, editText);
            }
        }, 300);
    }

    /**
     * 是否有可用的网络连接
     */
    public static boolean isNetConn(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        return isNetConn(context);
    }

    /**
     * 应用的通知是否打开
     */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** "不再提醒打开通知"的有效期 */
    private static final long NOTIFY_NOT_MIND_PERIOD = 7L * 24 * 60 * 60 * 1000;

    /**
     * "不再提醒打开通知"是否还在有效期内（自第一次判断起7天）；过期后重新计时
     */
    public static boolean JudgeTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("telvivel_setting", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        long since = sp.getLong("NotifyNotMindTime", 0);
        if (since == 0) {
            sp.edit().putLong("NotifyNotMindTime", now).apply();
            return true;
        }
        if (now - since < NOTIFY_NOT_MIND_PERIOD) {
            return true;
        }
        sp.edit().remove("NotifyNotMindTime").apply();
        return false;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 文字是否只是一个网址
     */
    public static boolean isOnlyUrl(String text) {
        return Tools.isOnlyUrl(text);
    }

    /**
     * 汉字转拼音（小写，不带声调），其他字符原样保留
     */
    public static String getPinyin(String text) {
        if (text == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception e) {
            }
            if (pinyin != null && pinyin.length > 0) {
                sb.append(pinyin[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 好友按显示名（备注名、昵称、用户名）的拼音排序，并记下首字母（非字母为#，排在最后）
     *
     * @return 排序后每个好友的首字母，与排序后的列表一一对应（列表的字母分组与字母索引栏用：
     *         adapter 按位置取字母，indexOf(字母) 即该字母的第一个位置）
     */
    public static List<Character> sortGroupItem(List<ImContact> list) {
        List<Character> letters = new ArrayList<Character>();
        if (list == null) {
            return letters;
        }
        for (ImContact contact : list) {
            String pinyin = getPinyin(TelviVelStringUtils.deleteMH(displayName(contact))).toUpperCase();
            char first = pinyin.length() > 0 ? pinyin.charAt(0) : '#';
            contact.FirstLetter = first >= 'A' && first <= 'Z' ? first : '#';
        }
        Collections.sort(list, new Comparator<ImContact>() {
            @Override
            public int compare(ImContact l, ImContact r) {
                if (l.FirstLetter != r.FirstLetter) {
                    if (l.FirstLetter == '#') {
                        return 1;
                    }
                    if (r.FirstLetter == '#') {
                        return -1;
                    }
                    return l.FirstLetter - r.FirstLetter;
                }
                return getPinyin(displayName(l)).compareToIgnoreCase(getPinyin(displayName(r)));
            }
        });
        for (ImContact contact : list) {
            letters.add(contact.FirstLetter);
        }
        return letters;
    }

    private static String displayName(ImContact contact) {
        if (!TelviVelStringUtils.isNullOrEmpty(contact.RemarksName)) {
            return contact.RemarksName;
        }
        if (!TelviVelStringUtils.isNullOrEmpty(contact.nickname)) {
            return contact.nickname;
        }
        return contact.name == null ? "" : contact.name;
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
        if (timestamp == null || timestamp.trim().length() == 0) {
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

    /**
     * 群按群名的拼音排序
     *
     * @return 与排序后各群一一对应的群名拼音首字母（非字母为#，排在最后）
     */
    public static List<Character> sortGroupChatItem(List<ImChatGroup> list) {
        List<Character> letters = new ArrayList<Character>();
        if (list == null) {
            return letters;
        }
        Collections.sort(list, new Comparator<ImChatGroup>() {
            @Override
            public int compare(ImChatGroup l, ImChatGroup r) {
                char a = groupLetter(l), b = groupLetter(r);
                if (a != b) {
                    return a == '#' ? 1 : b == '#' ? -1 : a - b;
                }
                return getPinyin(l.name).compareToIgnoreCase(getPinyin(r.name));
            }
        });
        for (ImChatGroup group : list) {
            letters.add(groupLetter(group));
        }
        return letters;
    }

    private static char groupLetter(ImChatGroup group) {
        String pinyin = getPinyin(group.name == null ? "" : group.name.trim()).toUpperCase();
        char first = pinyin.length() > 0 ? pinyin.charAt(0) : '#';
        return first >= 'A' && first <= 'Z' ? first : '#';
    }

    /** 时长（秒）显示为 分:秒，如 01:05 */
    public static String convertDuration(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** 存储卡可用（聊天的图片、语音、视频存在上面） */
    public static boolean checkSDCardPresent() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 键值表写成 json 对象（如位置消息的 msgContent：{"title":"名称;地址","pic":"截图地址"}） */
    public static String toJson(Map<String, String> map) {
        return new JSONObject(map).toString();
    }
}
