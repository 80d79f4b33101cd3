package com.calderel.telvivel.utils;

import android.app.ActivityManager;
import android.content.Context;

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

    /**
     * 弹出提示
     */
    public static void showToast(Context context, String msg) {
        if (context == null || msg == null) {
            return;
        }
        android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示"正在加载..."进度框
     */
    public static android.app.Dialog showProcessDialog(Context context) {
        return showProcessDialog(context, "正在加载...");
    }

    /**
     * 显示带文字的进度框，界面已关闭时不显示并返回 null
     */
    public static android.app.Dialog showProcessDialog(Context context, String msg) {
        if (context == null || (context instanceof android.app.Activity && ((android.app.Activity) context).isFinishing())) {
            return null;
        }
        android.app.ProgressDialog dialog = new android.app.ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * 收起软键盘
     */
    public static void hideSoftKeyBoard(android.app.Activity activity) {
        android.view.View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * 弹出软键盘
     */
    public static void showSoftKeyBroad(Context context, android.widget.EditText editText) {
        editText.requestFocus();
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 界面画好后再弹出软键盘
     */
    public static void showKeyBoardLater(final Context context, final android.widget.EditText editText) {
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
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        android.net.NetworkInfo info = cm.getActiveNetworkInfo();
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
        return android.support.v4.app.NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** "不再提醒打开通知"的有效期 */
    private static final long NOTIFY_NOT_MIND_PERIOD = 7L * 24 * 60 * 60 * 1000;

    /**
     * "不再提醒打开通知"是否还在有效期内（自第一次判断起7天）；过期后重新计时
     */
    public static boolean JudgeTime(Context context) {
        android.content.SharedPreferences sp = context.getSharedPreferences("telvivel_setting", Context.MODE_PRIVATE);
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
        return com.calderel.telvivel.chatmanager.tools.Tools.isOnlyUrl(text);
    }

    /**
     * 汉字转拼音（小写，不带声调），其他字符原样保留
     */
    public static String getPinyin(String text) {
        if (text == null) {
            return "";
        }
        net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat format = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
        format.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyin = null;
            try {
                pinyin = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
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
    public static java.util.List<Character> sortGroupItem(java.util.List<com.calderel.telvivel.entity.ImContact> list) {
        java.util.List<Character> letters = new java.util.ArrayList<Character>();
        if (list == null) {
            return letters;
        }
        for (com.calderel.telvivel.entity.ImContact contact : list) {
            String pinyin = getPinyin(com.calderel.telvivel.utils.TelviVelStringUtils.deleteMH(displayName(contact))).toUpperCase();
            char first = pinyin.length() > 0 ? pinyin.charAt(0) : '#';
            contact.FirstLetter = first >= 'A' && first <= 'Z' ? first : '#';
        }
        java.util.Collections.sort(list, new java.util.Comparator<com.calderel.telvivel.entity.ImContact>() {
            @Override
            public int compare(com.calderel.telvivel.entity.ImContact l, com.calderel.telvivel.entity.ImContact r) {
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
        for (com.calderel.telvivel.entity.ImContact contact : list) {
            letters.add(contact.FirstLetter);
        }
        return letters;
    }

    private static String displayName(com.calderel.telvivel.entity.ImContact contact) {
        if (!com.calderel.telvivel.utils.TelviVelStringUtils.isNullOrEmpty(contact.RemarksName)) {
            return contact.RemarksName;
        }
        if (!com.calderel.telvivel.utils.TelviVelStringUtils.isNullOrEmpty(contact.nickname)) {
            return contact.nickname;
        }
        return contact.name == null ? "" : contact.name;
    }

    /**
     * 临时客户按最近联系时间分类：今天、昨天、七天内、更早（timestamp 为毫秒或 yyyy-MM-dd HH:mm:ss）
     */
    public static void getTimeCategory(java.util.List<com.calderel.telvivel.entity.SouFunIMTempContact> list) {
        if (list == null) {
            return;
        }
        java.util.Calendar today = java.util.Calendar.getInstance();
        today.set(java.util.Calendar.HOUR_OF_DAY, 0);
        today.set(java.util.Calendar.MINUTE, 0);
        today.set(java.util.Calendar.SECOND, 0);
        today.set(java.util.Calendar.MILLISECOND, 0);
        long dayStart = today.getTimeInMillis();
        long day = 24L * 60 * 60 * 1000;
        for (com.calderel.telvivel.entity.SouFunIMTempContact c : list) {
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
                return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timestamp.trim()).getTime();
            } catch (java.text.ParseException e1) {
                return -1;
            }
        }
    }

    /**
     * 群按群名的拼音排序
     *
     * @return 与排序后各群一一对应的群名拼音首字母（非字母为#，排在最后）
     */
    public static java.util.List<Character> sortGroupChatItem(java.util.List<com.calderel.telvivel.entity.ImChatGroup> list) {
        java.util.List<Character> letters = new java.util.ArrayList<Character>();
        if (list == null) {
            return letters;
        }
        java.util.Collections.sort(list, new java.util.Comparator<com.calderel.telvivel.entity.ImChatGroup>() {
            @Override
            public int compare(com.calderel.telvivel.entity.ImChatGroup l, com.calderel.telvivel.entity.ImChatGroup r) {
                char a = groupLetter(l), b = groupLetter(r);
                if (a != b) {
                    return a == '#' ? 1 : b == '#' ? -1 : a - b;
                }
                return getPinyin(l.name).compareToIgnoreCase(getPinyin(r.name));
            }
        });
        for (com.calderel.telvivel.entity.ImChatGroup group : list) {
            letters.add(groupLetter(group));
        }
        return letters;
    }

    private static char groupLetter(com.calderel.telvivel.entity.ImChatGroup group) {
        String pinyin = getPinyin(group.name == null ? "" : group.name.trim()).toUpperCase();
        char first = pinyin.length() > 0 ? pinyin.charAt(0) : '#';
        return first >= 'A' && first <= 'Z' ? first : '#';
    }

    /** 时长（秒）显示为 分:秒，如 01:05 */
    public static String convertDuration(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(java.util.Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** 存储卡可用（聊天的图片、语音、视频存在上面） */
    public static boolean checkSDCardPresent() {
        return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
    }

    /** 键值表写成 json 对象（如位置消息的 msgContent：{"title":"名称;地址","pic":"截图地址"}） */
    public static String toJson(java.util.Map<String, String> map) {
        return new org.json.JSONObject(map).toString();
    }
}
