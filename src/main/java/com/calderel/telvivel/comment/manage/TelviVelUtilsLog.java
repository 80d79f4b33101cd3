package com.calderel.telvivel.comment.manage;

import android.util.Log;

/**
 * 聊天模块的 logcat 日志
 */
public class TelviVelUtilsLog {

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
