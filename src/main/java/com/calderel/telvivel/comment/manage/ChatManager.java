package com.calderel.telvivel.comment.manage;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.comment.manage.net.ChatHttpApi;
import com.calderel.telvivel.entity.RemarksNameInfo;
import com.calderel.telvivel.eventbus.EventBus;
import com.calderel.telvivel.manager.ChatDbManager;
import com.calderel.telvivel.manager.ImDbManager;
import com.calderel.telvivel.module.qamodule.command.CommandZQA;
import com.calderel.telvivel.service.ZXPreChat_ChatService;
import com.calderel.zxchatinterfaces.external.ChatInterFaces;
import com.calderel.zxchatinterfaces.external.TelviVelConfigs;
import com.calderel.zxchatinterfaces.observable.ChatSendCallBackManager;
import com.calderel.zxchatz.command.Command;
import com.calderel.zxchatz.command.CommandZChat;
import com.calderel.zxchatz.command.CommandZImg;
import com.calderel.zxchatz.command.CommandZMap;
import com.calderel.zxchatz.command.CommandZMiddle;
import com.calderel.zxchatz.command.CommandZVideo;
import com.calderel.zxchatz.command.CommandZVoice;
import com.soufun.chat.comment.R;
import com.telvivel.command.CommandPortrait;
import com.telvivel.command.CommandSecretary;
import com.telvivel.command.CommandZBuildingRedPacketMsg;
import com.telvivel.command.CommandZPush;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 聊天模块的中心：应用交给聊天的接口和属性、运行中的聊天服务、消息回调(EventBus)、待发的长连接消息、消息命令
 */
public class ChatManager {

    /**
     * 服务器以一行 "messagekey=消息key" 回执的命令（发出的聊天消息）
     */
    private static final String ACK_COMMANDS = "chatsend,message,img,video,voice";
    /**
     * 服务器以 "命令_ret" 消息（messagekey 相同）回答的请求
     */
    private static final String RET_COMMANDS = "getbuddyV2,addbuddy,deletebuddy,movetoteam,getonlinestate,"
            + "batchInviteCreate,batchInvite,getgrouplist,getgroupinfo,getgroupuserlist,getgroupuserlistv2,"
            + "modifygroup,exitgroup,deletegroup,kick";

    private static final ChatManager instance = new ChatManager();

    /**
     * 消息命令，每条消息交给 isCommand 认领它的命令处理
     */
    public List<Command> commandList = new ArrayList<Command>();

    private final EventBus eBus = new EventBus(ACK_COMMANDS, RET_COMMANDS);
    /**
     * 待发给聊天服务器的消息，聊天服务连上后依次发出
     */
    private final LinkedBlockingQueue<String> socketMessages = new LinkedBlockingQueue<String>();

    private volatile ChatInterFaces chatInterFaces;
    private volatile TelviVelConfigs chatConfigs;
    private volatile ZXPreChat_ChatService chatService;

    private ChatManager() {
    }

    public static ChatManager getInstance() {
        return instance;
    }

    /**
     * 登录后由 ChatInit 设置；退出登录时都为 null
     */
    public void init(ChatInterFaces chatInterFaces, TelviVelConfigs chatConfigs) {
        this.chatInterFaces = chatInterFaces;
        this.chatConfigs = chatConfigs;
        if (chatConfigs == null) {
            socketMessages.clear();
        }
    }

    public TelviVelConfigs getChatConfigs() {
        return chatConfigs;
    }

    public ChatInterFaces getChatInterFaces() {
        return chatInterFaces;
    }

    /**
     * 运行中的聊天服务，没有运行时为 null
     */
    public ZXPreChat_ChatService getChatService() {
        return chatService;
    }

    public void setChatService(ZXPreChat_ChatService chatService) {
        this.chatService = chatService;
    }

    public EventBus geteBus() {
        return eBus;
    }

    /**
     * 通过长连接发出一条消息；未连上时先排队，连上后发出
     *
     * @param message 一行 json
     * @param command 消息的命令
     */
    public void sendSocketMessage(String message, String command) {
        TelviVelUtilsLog.log("TelviVelLogInfo", "发送" + command + ": " + message);
        socketMessages.offer(message);
    }

    /**
     * 取下一条待发的消息，没有时等待
     */
    public String takeSocketMessage() throws InterruptedException {
        return socketMessages.take();
    }

    /** 屏幕密度，弹出菜单等按 dp 计算高度用 */
    public static float density = Resources.getSystem().getDisplayMetrics().density;

    private final ChatMsgManager chatMsgManager = new ChatMsgManager();
    private ChatSendCallBackManager chatSendCallBackManager;

    /**
     * 消息变化（收到、发出、删除会话）的通知：聊天界面和聊天列表观察它；观察者在主线程收到通知
     */
    public static class ChatMsgManager extends Observable {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void notifyObservers() {
            notifyObservers(null);
        }

        @Override
        public void notifyObservers(final Object data) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ChatMsgManager.this.notifyObservers(data);
                    }
                });
                return;
            }
            setChanged();
            super.notifyObservers(data);
        }
    }

    public ChatMsgManager getChatMsgManager() {
        return chatMsgManager;
    }

    /**
     * 聊天消息库
     */
    public ChatDbManager getChatDbManager() {
        return new ChatDbManager(chatInterFaces.getApplication());
    }

    /**
     * 好友操作（删除好友、拉黑等）的发送和结果通知
     */
    public synchronized ChatSendCallBackManager getChatSendCallBackManager() {
        if (chatSendCallBackManager == null) {
            chatSendCallBackManager = new ChatSendCallBackManager(chatInterFaces.getApplication());
        }
        return chatSendCallBackManager;
    }

    /**
     * 消息命令：文字聊天、系统提示（加好友、群变化）、推送通知、客户画像；消息交给最后一个认领它的命令
     */
    public void initCommands() {
        synchronized (commandList) {
            if (commandList.isEmpty()) {
                commandList.add(new CommandZMiddle());
                commandList.add(new CommandZChat());
                commandList.add(new CommandZImg());
                commandList.add(new CommandZVoice());
                commandList.add(new CommandZVideo());
                commandList.add(new CommandZBuildingRedPacketMsg());
                commandList.add(new CommandZMap());
                commandList.add(new CommandZPush());
                commandList.add(new CommandSecretary()); // 小秘书的通知，在 CommandZPush 之后认领
                commandList.add(new CommandZQA()); // 智能客服问答
                commandList.add(new CommandPortrait()); // 聊天窗口底部的客户画像
            }
        }
    }

    /**
     * 通讯录顶部的入口（图标、标题、打开的界面）：群聊、临时客户、黑名单
     */
    public List<HashMap<String, Object>> getAddressListHeaderItem() {
        List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
        String[][] entries = {
                {"群聊", "com.calderel.telvivel.activity.QChatListActivity"},
                {"临时客户", "com.calderel.telvivel.activity.ChatAdressTemporaryCustomersActivity"},
                {"黑名单", "com.calderel.telvivel.activity.ChatAdressBlackListActivity"},
                {"添加好友", "com.telvivel.activity.ChatAddFriendActivity"},
                {"搜索联系人", "com.calderel.telvivel.activity.ChatSearchFriendsActivity"}};
        int[] icons = {R.drawable.telvivel_qun_chat,
                R.drawable.telvivel_user_avater_default,
                R.drawable.telvivel_chat_delete_friend,
                R.drawable.telvivel_chat_add_friend,
                R.drawable.search_title};
        for (int i = 0; i < entries.length; i++) {
            try {
                HashMap<String, Object> item = new HashMap<String, Object>();
                item.put("icon", icons[i]);
                item.put("title", entries[i][0]);
                item.put("jumpActivity", Class.forName(entries[i][1]));
                items.add(item);
            } catch (ClassNotFoundException e) {
                // 该入口的界面不在应用中
            }
        }
        return items;
    }

    /**
     * 给好友标星（mark 1）或取消星标（0），成功时存入本地联系人；结果为空表示请求失败
     */
    public RemarksNameInfo setStarMark(String imUserName, Integer mark) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("command", "setstarmark");
        map.put("imusername", ChatInit.getImusername());
        map.put("friendname", imUserName);
        map.put("starmark", String.valueOf(mark));
        RemarksNameInfo info = ChatHttpApi.getRemarksUpdateInfo(map);
        if (info != null && info.data) { // 成功后本地联系人也记下星标，界面从库中重新读取
            new ImDbManager(chatInterFaces.getApplication()).updateImContactStarMark(mark, imUserName);
        }
        return info;
    }

    /**
     * 修改好友备注名（聊天服务器的 http 接口），在后台线程调用；结果为空表示请求失败
     *
     * @param friendName 好友的im用户名
     * @param remarkName 新备注名，空为清除
     */
    public RemarksNameInfo setRemarkName(String friendName, String remarkName) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("command", "setremarkname");
        map.put("imusername", ChatInit.getImusername());
        map.put("friendname", friendName);
        map.put("remarkname", remarkName == null || remarkName.length() == 0 ? "NULL" : remarkName);
        return ChatHttpApi.getRemarksUpdateInfo(map);
    }

    /** 屏幕宽高（像素），看大图时第一次打开的界面量出 */
    public static int screenWidth;
    public static int screenHeight;
}
