/*
 * On each connectivity broadcast, records the chat socket state and starts the chat service when a
 * network is available; when none is, it only logs and writes that state.
 */
package com.calderel.telvivel.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.comment.manage.TelviVelUtilsLog;
import com.calderel.telvivel.utils.JsonLogUtils;

public class ConnectionChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMan != null) {
            NetworkInfo netInfo = conMan.getActiveNetworkInfo();
            TelviVelUtilsLog.log("TelviVelLogInfo", "网络变化广播~");
            // Short-circuiting keeps getConnectState from being called when the service or its
            // client is null, in which case connected is false.
            boolean serviceState = ChatManager.getInstance().getChatService() != null && ChatManager.getInstance().getChatService().client != null;
            boolean connected = serviceState && ChatManager.getInstance().getChatService().client.getConnectState();
            // A null active network means no connection, so it takes the offline branch.
            if (netInfo != null && netInfo.isAvailable()) {
                TelviVelUtilsLog.log("TelviVelLogInfo", "ConnectionChangeReceiver连网，准备启动聊天服务");
                JsonLogUtils.writeSockeAndBroadcastJsonForService(connected, serviceState, true, "ConnectReceiver:连网，准备启动聊天服务");
                // Called even if the service already runs, in which case it just gets another
                // start command.
                context.startService(new Intent(context, ZXPreChat_ChatService.class));
            } else {
                JsonLogUtils.writeSockeAndBroadcastJsonForService(connected, serviceState, false, "ConnectReceiver:断网，准备关闭聊天服务");
                TelviVelUtilsLog.log("TelviVelLogInfo", "ConnectionChangeReceiver断网，准备关闭聊天服务");
            }
        }
    }
}
