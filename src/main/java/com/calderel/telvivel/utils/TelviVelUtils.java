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
}
