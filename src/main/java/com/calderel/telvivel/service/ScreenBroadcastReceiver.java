/*
 * Logs each screen broadcast and starts the chat service if it is not found running.
 */
package com.calderel.telvivel.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calderel.telvivel.comment.manage.TelviVelUtilsLog;
import com.calderel.telvivel.utils.TelviVelUtils;

public class ScreenBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        TelviVelUtilsLog.log("TelviVelLogInfo", "屏幕监听广播");
        // Unlike the battery receiver, no exception handling wraps this check or the start call.
        if (!TelviVelUtils.isServiceRunning(context, ZXPreChat_ChatService.class.getName())) {
            context.startService(new Intent(context, ZXPreChat_ChatService.class));
        }
    }

}
