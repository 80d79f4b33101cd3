package com.calderel.telvivel.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.Gson;
import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.comment.manage.net.ChatHttp;
import com.calderel.telvivel.entity.LogEntity;
import com.calderel.telvivel.entity.SubmitLogResultInfo;
import com.calderel.telvivel.manager.database.ChatDatabaseHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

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
        LogEntity entity = newEntity(LogEntity.TYPE_NETCHANGED);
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

    /**
     * 记录用户操作（如通知设置）
     */
    public static void writeOperatorJson(String operator, String result, Context context) {
        LogEntity entity = newEntity(LogEntity.TYPE_OPERATOR);
        entity.operator = operator;
        entity.result = result;
        writeJson(entity);
    }

    /**
     * 记录捕获的异常
     */
    public static void writeExceptionJson(Exception e, Context context) {
        LogEntity entity = newEntity(LogEntity.TYPE_EXCEPTION);
        entity.message = e == null ? null : e.toString();
        writeJson(entity);
    }

    /**
     * 记录发出的消息是否收到服务器回执
     */
    public static void writeMessageReceiptJson(String messageKey, String result, Context context) {
        LogEntity entity = newEntity(LogEntity.TYPE_RECEIVEREPLY);
        entity.messageKey = messageKey;
        entity.result = result;
        writeJson(entity);
    }

    /**
     * 上传本地聊天日志（聊天框输入 \/log）
     */
    public static void encryptLogUpload(Context context) {
        Context app = context.getApplicationContext();
        upload(app, "log", new File(new File(app.getFilesDir(), LOG_DIR), LOG_FILE));
    }

    /**
     * 上传聊天数据库（聊天框输入 \/database）
     */
    public static void encryptDbUpload(Context context) {
        Context app = context.getApplicationContext();
        upload(app, "database", app.getDatabasePath(ChatDatabaseHelper.DB_NAME));
    }

    /**
     * 上传聊天的配置（聊天框输入 \/config）
     */
    public static void encryptConfigDataUpload(Context context) {
        final Context app = context.getApplicationContext();
        final String config = String.valueOf(ChatManager.getInstance().getChatConfigs());
        new Thread(new Runnable() {
            @Override
            public void run() {
                submit(app, "config", config.getBytes());
            }
        }).start();
    }

    /**
     * 删除本地聊天日志（聊天框输入 \/clean）
     */
    public static void clearLocaLogAndDbFile(Context context) {
        File dir = new File(context.getApplicationContext().getFilesDir(), LOG_DIR);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        showResult(context.getApplicationContext(), "本地日志已清除");
    }

    private static LogEntity newEntity(String type) {
        LogEntity entity = new LogEntity();
        entity.logType = type;
        entity.userName = ChatInit.getImusername();
        entity.logTime = System.currentTimeMillis();
        return entity;
    }

    private static void upload(final Context app, final String type, final File file) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (file == null || !file.exists()) {
                    showResult(app, "没有可上传的文件");
                    return;
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                FileInputStream in = null;
                try {
                    in = new FileInputStream(file);
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        bytes.write(buf, 0, n);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception e) {
                        }
                    }
                }
                submit(app, type, bytes.toByteArray());
            }
        }).start();
    }

    /**
     * 压缩并 Base64 编码后提交给聊天服务器（command=submitlog）
     */
    private static void submit(Context app, String type, byte[] data) {
        try {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(zipped);
            gzip.write(data);
            gzip.close();
            Map<String, String> map = new HashMap<String, String>();
            map.put("command", "submitlog");
            map.put("type", type);
            map.put("imusername", ChatInit.getImusername());
            map.put("data", Base64.encodeToString(zipped.toByteArray(), Base64.NO_WRAP));
            String response = ChatHttp.doPost(map, true);
            SubmitLogResultInfo info = response == null ? null
                    : new Gson().fromJson(response, SubmitLogResultInfo.class);
            showResult(app, info != null && info.ret_code == 1 ? "上传成功" : "上传失败");
        } catch (Exception e) {
            e.printStackTrace();
            showResult(app, "上传失败");
        }
    }

    private static void showResult(final Context app, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TelviVelUtils.showToast(app, msg);
            }
        });
    }
}
