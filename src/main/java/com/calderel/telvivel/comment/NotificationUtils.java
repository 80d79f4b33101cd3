package com.calderel.telvivel.comment;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.manage.ChatManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 新消息通知：每个会话一条通知，同一会话的新消息替换旧的通知
 */
public class NotificationUtils {
    private static final String CHANNEL_ID = "telvivel_chat";

    private static NotificationManager notifiManager;
    /* 会话 user_key 与通知 id 的对应 */
    private static HashMap<String, Integer> notifyIds = new HashMap<String, Integer>();

    private Context mContext;
    private String name;
    private PendingIntent chatPending;

    public NotificationUtils(Context context) {
        mContext = context.getApplicationContext();
        notifiManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notifiManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "聊天消息",
                    NotificationManager.IMPORTANCE_HIGH));
        }
    }

    public static NotificationManager getNotifiManager() {
        return notifiManager;
    }

    /**
     * 取该会话的通知 id（没有时新分配一个），用它发通知会替换该会话之前的通知
     */
    public static synchronized int resetAndGetI(TelviVel chat) {
        Integer i = notifyIds.get(chat.user_key);
        if (i == null) {
            i = notifyIds.size() + 1;
            notifyIds.put(chat.user_key, i);
        }
        return i;
    }

    /**
     * 通知的标题：发消息的人
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 是否通知新消息（用户信息中的设置）
     */
    public boolean notice() {
        return ChatInit.getUserInfo().isSendNotification;
    }

    /**
     * 点击通知时打开的界面
     */
    public void setChatPending(PendingIntent chatPending) {
        this.chatPending = chatPending;
    }

    /**
     * 用消息内容和时间生成通知
     *
     * @param content 通知内容
     * @param time    消息时间 yyyy-MM-dd HH:mm:ss
     */
    public Notification.Builder setMessage(String content, String time) {
        Date d = new Date();
        try {
            d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(mContext, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(mContext);
        }
        builder.setSmallIcon(ChatManager.getInstance().getChatConfigs().getSmallIcon())
                .setContentTitle(name)
                .setContentText(content)
                .setTicker(content)
                .setWhen(d.getTime())
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setContentIntent(chatPending);
        return builder;
    }

    /**
     * 通知的标题：发消息的人
     */
    public String getName() {
        return name;
    }
}
