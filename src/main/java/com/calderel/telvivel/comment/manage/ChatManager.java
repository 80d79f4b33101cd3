package com.calderel.telvivel.comment.manage;

import com.calderel.telvivel.eventbus.EventBus;
import com.calderel.telvivel.service.ZXPreChat_ChatService;
import com.calderel.zxchatinterfaces.external.ChatInterFaces;
import com.calderel.zxchatinterfaces.external.TelviVelConfigs;
import com.calderel.zxchatz.command.Command;

import java.util.ArrayList;
import java.util.List;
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

	// issue 5
	/** 屏幕密度，dp换算px用 */
	public static float density = android.content.res.Resources.getSystem().getDisplayMetrics().density;
}
