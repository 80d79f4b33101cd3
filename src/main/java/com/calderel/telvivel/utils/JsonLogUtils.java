package com.calderel.telvivel.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.entity.LogEntity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 聊天本地日志：每条 LogEntity 转成一行 json，追加到应用私有目录下的日志文件
 */
public class JsonLogUtils {
    private static final String LOG_DIR = "telvivel_log";
    private static final String LOG_FILE = "chat_log.txt";

    /**
     * 记录长连接、聊天服务和网络的状态
     *
     * @param connected    长连接是否连着
     * @param serviceState 聊天服务是否在运行
     * @param netAvailable 网络是否可用
     * @param msg          说明
     */
    public static void writeSockeAndBroadcastJsonForService(boolean connected, boolean serviceState, boolean netAvailable, String msg) {
        LogEntity entity = new LogEntity();
        entity.logType = LogEntity.TYPE_NETCHANGED;
        entity.userName = ChatInit.getImusername();
        entity.logTime = System.currentTimeMillis();
        entity.connectionState = connected;
        entity.serviceState = serviceState;
        entity.netState = netAvailable;
        entity.message = msg;
        writeJson(entity);
    }

    private static synchronized void writeJson(LogEntity entity) {
        FileOutputStream out = null;
        try {
            Context context = ChatManager.getInstance().getChatInterFaces().getApplication();
            File dir = new File(context.getFilesDir(), LOG_DIR);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            out = new FileOutputStream(new File(dir, LOG_FILE), true);
            out.write((new Gson().toJson(entity) + "\n").getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
