/*
 * Starts the chat service when a broadcast arrives and that service is not found running, logging
 * each delivery.
 */
package com.calderel.telvivel.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calderel.telvivel.comment.manage.TelviVelUtilsLog;
import com.calderel.telvivel.utils.TelviVelUtils;

public class TimeTickBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		TelviVelUtilsLog.log("TelviVelLogInfo","时间改变广播");
		// The running check means a repeated broadcast issues startService only while the service
		// is not detected as already up.
		if (!TelviVelUtils.isServiceRunning(context, ZXPreChat_ChatService.class.getName())) {
			Intent i1 = new Intent(context, ZXPreChat_ChatService.class);
			context.startService(i1);

		}
	}
}
