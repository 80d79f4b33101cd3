/*
 * Logs each broadcast it gets and starts the chat service unconditionally.
 */
package com.calderel.telvivel.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calderel.telvivel.comment.manage.TelviVelUtilsLog;

public class StartNotifyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        TelviVelUtilsLog.log("TelviVelLogInfo", "开机启动广播");
        // No running check here; a running service just gets another start command.
        context.startService(new Intent(context, ZXPreChat_ChatService.class));
    }
}
