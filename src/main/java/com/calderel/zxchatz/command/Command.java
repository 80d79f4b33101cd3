/*
 * Defines the abstract base for message-type handlers. Each subclass decides through isCommand
 * whether it owns a message, builds outgoing and incoming message objects, supplies the view
 * classes used on the list, message and chat screens, and produces notification text and intents.
 * Shared helpers fill a new outgoing message from a key-value map, tag it for group sending, and
 * register unknown senders as temporary contacts. notifyCommand drives notification: it asks the
 * chat interfaces whether to notify and gets the subclass intent, then preChatNotify prepares a
 * lazily created NotificationUtils, and the notification is built and posted. mContext and the two
 * database managers are stored by initServiceChat, and mContext falls back to the application when
 * notifying.
 */
package com.calderel.zxchatz.command;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.chatmanager.tools.Tools;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.comment.NotificationUtils;
import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.entity.ImContact;
import com.calderel.telvivel.interfaces.ViewCallBack;
import com.calderel.telvivel.manager.ChatDbManager;
import com.calderel.telvivel.manager.ImDbManager;
import com.calderel.telvivel.manager.SynchImManager;
import com.calderel.telvivel.utils.TelviVelStringUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class Command {


    /**
     * View classes used to render this handler's rows; subclasses assign them in their
     * constructors.
     */
    protected Class baseChatListItemView;
    protected Class baseChatMessageListItemView;
    protected Class baseChatItemViewLeft;
    protected Class baseChatItemViewRight;
    /**
     * CommandControl reads this field directly to lay grid items of all handlers end to end, so a
     * null here means the handler takes no grid positions.
     */
    public List<Class> baseChatGridItemViews;

    protected boolean isCreateChat;

    public Context mContext;
    /**
     * Shared message object that subclasses overwrite in getChatFromService and return; dealChat
     * declares its own local c and does not touch it.
     */
    public TelviVel c = new TelviVel();

    public ImDbManager imDbManager;
    public ChatDbManager chatDbManager;

    /**
     * Created by preChatNotify the first time a notification is prepared; getNotificationContent
     * in subclasses reads its name, which is safe because notifyCommand calls preChatNotify first.
     */
    protected NotificationUtils notificationUtils;

    //根据类型创建聊天
    public abstract void createChat(HashMap<String, String> map);

    public abstract String getUserkey(TelviVel ch);

    public abstract boolean isInsert();

    /**
     * Returns this handler when it owns the message and null otherwise; CommandControl uses the
     * non-null result to pick a handler and a view type.
     */
    public abstract Command isCommand(TelviVel ch);

    public abstract TelviVel getChatFromSend(TelviVel ch, HashMap<String, String> map, String group_id);

    public abstract TelviVel getChatFromService(TelviVel ch);

    public abstract boolean isSendByView();

    public abstract Class getchatMessageListActivityItem();

    public abstract Class getListActivityItem();

    public abstract Class getChatActivityItem(TelviVel ch);

    public abstract Class getChatActivityGridViewItem(int position);

    public abstract void jumpChatListActivityItem(Context mContext, TelviVel ch);

    public abstract void beforeChatActivityGridViewOnActivityResult(Context mContext, TelviVel ch, int position);

    public abstract void afterChatActivityGridViewOnActivityResult(Context mContext, TelviVel ch, int requestCode, Intent data);

    public List<TelviVel> getStructureDataList(Context mContext) {
        return null;
    }

    public boolean isInsertChatListTable(TelviVel ch) {
        return true;
    }

    public List<Class> getBaseChatGridItemViews(TelviVel ch) {
        return baseChatGridItemViews;
    }

    /**
     * Default ignores the message and delegates by position alone; subclasses override to vary
     * grid items per chat.
     */
    public Class getChatActivityGridViewItemWithChat(TelviVel ch, int position) {
        return getChatActivityGridViewItem(position);
    }

    public abstract boolean isGroupCommand(String command);


    /**
     * Posts a notification only when the chat interfaces allow it. A null intent means this
     * message type never notifies. A true result from preChatNotify means the notification is
     * suppressed; otherwise name, message and pending intent are already set, and the content is
     * replaced here with the subclass text with HTML tags removed. Any exception is printed and
     * swallowed, so a failed notification does not stop message handling.
     */
    public final void notifyCommand(TelviVel chat) {
        try {
            if (ChatManager.getInstance().getChatInterFaces().isShouldShowNotification(chat)) {
                Intent openintent = getNotificationIntent(chat);
                if (openintent == null) {
                    return;
                }
                if (!preChatNotify(chat, openintent)) {
                    String content = getNotificationContent(chat);
                    content = TelviVelStringUtils.delHTMLTag(content);
                    Notification notification = notificationUtils.setMessage(content, chat.messagetime).build();
                    // resetAndGetI is called again with the same message, as in preChatNotify, and
                    // its result is used as the notification id.
                    int i = NotificationUtils.resetAndGetI(chat);
                    NotificationUtils.getNotifiManager().notify(i, notification);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract Intent getNotificationIntent(TelviVel chat);

    public abstract String getNotificationContent(TelviVel chat);


    public ArrayList<TelviVel> showInChatWindowBottom(TelviVel ch) {
        return null;
    }

    /**
     * Stores the context and managers for later calls. Then, when the message should open a chat
     * screen, was not sent by the current user and its sender is not in the group named by the
     * literal, it saves the sender as a temporary contact and starts a sync of that contact.
     */
    public void initServiceChat(TelviVel ch, ImDbManager imDbManager, ChatDbManager chatDbManager, Context context) {
        mContext = context;
        this.imDbManager = imDbManager;
        this.chatDbManager = chatDbManager;
        boolean isfriend = imDbManager.isMyContact(ch.form, "我的好友");
        if (Tools.isToChatActivity(ch, imDbManager) && !ch.form.equals(ChatInit.getImusername()) && !isfriend) {

            ImContact imContact = imDbManager.getAllContact(ch.form);
            // Nickname choice: an existing contact nickname is kept, otherwise the agent name,
            // otherwise the sender id itself; e.g. no stored contact, sender "u1", agentname
            // "Agent" gives nickname "Agent".
            if (imContact == null || TelviVelStringUtils.isNullOrEmpty(imContact.nickname)) {
                if (!TelviVelStringUtils.isNullOrEmpty(ch.agentname)) {
                    imContact = new ImContact(ch.form, ch.agentname, "1", "0", "临时客户");
                } else {
                    imContact = new ImContact(ch.form, ch.form, "1", "0", "临时客户");
                }
            } else {
                imContact = new ImContact(ch.form, imContact.nickname, "1", "0", "临时客户");
            }
            imDbManager.insertContact(imContact);
            // 同步该联系人信息
            HashMap<String, ImContact> params = new HashMap<>();
            params.put(imContact.name, imContact);
            // The sync takes a comma-prefixed list of names plus a name-to-contact map; for one
            // contact "u1" the list is ",u1".
            SynchImManager.SynchImInfo("," + imContact.name, context.getApplicationContext(), params);
        }
    }


    /**
     * 通过反射将map中的值赋给新建的chat对应字段，再填充发送所需的默认值
     */
    public TelviVel dealChat(TelviVel chat, HashMap<String, String> map) {
        // Starts from a fresh object so the map values and defaults below never change the
        // caller's chat.
        TelviVel c = new TelviVel();
        // Each key must name a declared String field of TelviVel; a key with no such field, or a
        // field of another type, throws and is skipped silently. Example:
        // {"message":"hi","foo":"x"} sets only message.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            try {
                Field f = TelviVel.class.getDeclaredField(entry.getKey());
                f.setAccessible(true);
                f.set(c, entry.getValue());
            } catch (Exception e) {
            }
        }
        // Assignments after the loop overwrite map values with the same field name, so the map
        // cannot change sender, recipient, times or keys. The caller's username becomes form and
        // its tousername becomes sendto.
        c.nickname = chat.nickname;
        c.form = chat.username;
        c.sendto = chat.tousername;
        c.username = c.form;
        c.tousername = c.sendto;
        c.type = ChatManager.getInstance().getChatConfigs().getImUserType();
        c.clienttype = "phone";
        c.sendtime = Tools.getDate();
        c.messagetime = c.sendtime;
        c.datetime = Tools.getDateTime(c.sendtime);
        c.state = "0";
        c.user_key = chat.user_key;
        c.newcount = 0;
        // isComMsg 0 marks the message as sent by this side, which chat views use to choose the
        // right-hand row.
        c.isComMsg = 0;
        // A random key per call, so two sends built from the same input are still distinct
        // messages.
        c.messagekey = UUID.randomUUID().toString();
        c.falg = "0";
        c.agentname = ChatInit.getNickname();
        c.agentId = ChatInit.getUserInfo().soufunid;
        c.agentcity = ChatInit.getUserInfo().cityname;
        // msgContent copies whatever the map left in message.
        c.msgContent = c.message;
        c.City = chat.City;
        c.housetitle = chat.housetitle;
        return c;
    }

    /**
     * Does nothing when group_id is null or empty. Otherwise the command gets the group_ prefix
     * once (the contains check keeps a second call from adding it again), the group id goes into
     * houseid and the direct recipient is cleared. Example: command "chat", group "g7" gives
     * "group_chat", houseid "g7", sendto "".
     */
    public void forGroupChat(TelviVel ch, String group_id) {
        if (!TelviVelStringUtils.isNullOrEmpty(group_id)) {
            if (!ch.command.contains("group_")) {
                ch.command = "group_" + ch.command;
            }
            ch.houseid = group_id;
            ch.sendto = "";
        }
    }

    /**
     * A notification is wanted unless an activity of a configured host package or of the chat SDK
     * is in front; even then it is wanted when the keyguard is showing. Example: chat screen in
     * front and device locked gives true; in front and unlocked gives false.
     */
    public static boolean isNotify() {
        boolean f = true;
        ComponentName cn = getForemostActivity();
        if (pdAppActivityForemost(cn) || pdSdkActivityForemost(cn)) {
            f = false;
        }
        if (!f) {
            KeyguardManager mKeyguardManager = (KeyguardManager) ChatManager.getInstance().getChatInterFaces().getApplication().getSystemService(Context.KEYGUARD_SERVICE);
            boolean screenLocked = mKeyguardManager.inKeyguardRestrictedInputMode();
            if (screenLocked) {
                f = true;
            }
        }
        return f;
    }

    public static boolean pdSdkActivityForemost(ComponentName cn) {
        // True only when the top activity is in the application's own package and its class name
        // contains the SDK activity package string.
        if (ChatManager.getInstance().getChatInterFaces().getApplication().getPackageName().equals(cn.getPackageName()) && cn.getClassName().contains("com.calderel.telvivel.activity")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Matches the top activity against configured packages, either by exact package name or as a
     * class-name prefix; a null list means no match.
     */
    public static boolean pdAppActivityForemost(ComponentName cn) {
        boolean b = false;
        String[] packges = ChatManager.getInstance().getChatConfigs().getAppActivityPackage();
        if (packges != null) {
            for (String packge : packges) {
                if (packge.equals(cn.getPackageName()) || cn.getClassName().startsWith(packge)) {
                    b = true;
                    break;
                }
            }
        }
        return b;
    }

    public static ComponentName getForemostActivity() {
        Context context = ChatManager.getInstance().getChatInterFaces().getApplication();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Requests the two most recent tasks but reads only the first, the one in front.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(2);
        ActivityManager.RunningTaskInfo info = list.get(0);
        return info.topActivity;
    }

    /**
     * Prepares the shared NotificationUtils and returns true when nothing should be posted: the
     * group is muted or notice() reports false. On false it has set the display name, the raw
     * message text and a pending intent whose request code comes from resetAndGetI;
     * FLAG_UPDATE_CURRENT makes a repeated request code update the existing intent's extras.
     */
    private final boolean preChatNotify(TelviVel c, Intent openintent) {
        //发送通知
        if (mContext == null) {
            mContext = ChatManager.getInstance().getChatInterFaces().getApplication();
        }
        if (!isGroupIgnore(c)) {
            // Display name falls back from agent name to sender id to the configured app name.
            String name = c.agentname;
            if (TelviVelStringUtils.isNullOrEmpty(c.agentname)) {
                name = c.form;
            }
            if (TelviVelStringUtils.isNullOrEmpty(name))
                name = ChatManager.getInstance().getChatConfigs().getAppName();
            if (notificationUtils == null) {
                notificationUtils = new NotificationUtils(mContext);
            }
            notificationUtils.setName(name);
            if (!notificationUtils.notice()) {
                return true;
            }
            int i = NotificationUtils.resetAndGetI(c);
            PendingIntent chatPending = PendingIntent.getActivity(mContext, i, openintent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationUtils.setMessage(c.message, c.messagetime);
            notificationUtils.setChatPending(chatPending);
        } else {
            return true;
        }
        return false;
    }

    /**
     * 屏蔽该群消息通知
     */
    protected boolean isGroupIgnore(TelviVel ch) {
        // Only messages with a group id in houseid are checked. The setting lives in a per-user
        // preferences file named by the IM username plus "_msgignore", keyed by group id; a stored
        // "0" mutes the group and a missing entry reads as "1". Without a context or group id, set
        // stays empty and the result is false.
        String set = "";
        if (!TelviVelStringUtils.isNullOrEmpty(ch.houseid) && mContext != null) {
            SharedPreferences mSettingsPreferences = mContext.getSharedPreferences(ChatInit.getImusername() + "_msgignore", Context.MODE_PRIVATE);
            set = mSettingsPreferences.getString(ch.houseid, "1");// 默认接收群消息
        }
        return (!TelviVelStringUtils.isNullOrEmpty(set) && "0".equals(set));
    }


    public TelviVel getChatTransmit(TelviVel ch, String isGroup) {
        return null;
    }

    public void showDialog(final Context mContext, final TelviVel chat, final ViewCallBack callBack) {
        String[] strings = new String[]{"查看", "删除"};
        // The custom layout is set on the window after show(), since AlertDialog installs its own
        // content when first shown and would replace an earlier one.
        final AlertDialog builder = new AlertDialog.Builder(mContext).create();
        builder.setCanceledOnTouchOutside(true);
        builder.show();
        Window window = builder.getWindow();
        window.setContentView(R.layout.telvivel_alert_dialog);
        TextView tv_dialog_read = (TextView) window.findViewById(R.id.tv_dialog_read);
        TextView tv_dialog_delete = (TextView) window.findViewById(R.id.tv_dialog_delete);
        tv_dialog_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view item reports code 0 and the delete item reports code 1; each click
                // closes the dialog after its action.
                deleteItem(mContext, chat, 0, callBack);
                builder.dismiss();
            }
        });
        tv_dialog_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteItem(mContext, chat, 1, callBack);
                builder.dismiss();
            }
        });
    }

    /**
     * Code 0 only notifies the callback. Code 1 deletes the chat list row keyed by user_key and
     * reports 1 only when the delete did not throw; a failure is swallowed with no callback. Other
     * codes do nothing.
     */
    public static void deleteItem(Context mContext, TelviVel ch, int i, ViewCallBack callBack) {
        switch (i) {
            case 0:
                callBack.viewCallBack(0);
                break;
            case 1:
                try {
                    ChatDbManager dbManager = new ChatDbManager(mContext);
                    dbManager.deleteListChat(ch.user_key);
                    callBack.viewCallBack(1);
                } catch (Exception e1) {
                }
                break;
        }
    }

    public String getOneCusUserkey(TelviVel ch, String user_key) {
        String newUserkey;
        // For recipients with one of these prefixes the key is rebuilt with a "c:" prefix in place
        // of the original one; other recipients keep the passed key. Example: username "a",
        // tousername "ml:42" gives "a_c:42chat_".
        if (ch.tousername.startsWith("ml:") || ch.tousername.startsWith("wl:") || ch.tousername.startsWith("fl:") || ch.tousername.startsWith("l:")) {
            String[] strings = ch.tousername.split(":");
            if (strings[1] != null) {
                String tousername = "c:" + strings[1];
                newUserkey = ch.username + "_" + tousername + "chat_";
                return newUserkey;
            }
        }
        return user_key;
    }
}
