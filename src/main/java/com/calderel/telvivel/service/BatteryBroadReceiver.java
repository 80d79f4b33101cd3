/*
 * Restarts the chat service on each broadcast this receiver gets, but only when the running check
 * does not find it.
 */
package com.calderel.telvivel.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calderel.telvivel.utils.TelviVelUtils;

public class BatteryBroadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Exceptions from the check or the start are printed and swallowed, so onReceive still
        // returns normally.
        try {
            if (!TelviVelUtils.isServiceRunning(context, ZXPreChat_ChatService.class.getName())) {
                context.startService(new Intent(context, ZXPreChat_ChatService.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
