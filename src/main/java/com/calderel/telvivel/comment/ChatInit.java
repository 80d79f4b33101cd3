package com.calderel.telvivel.comment;

import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.entity.TelviVelUserInfo;
import com.calderel.zxchatinterfaces.external.ChatInterFaces;
import com.calderel.zxchatinterfaces.external.ChatInterFacesBySocketAndHttp;
import com.calderel.zxchatinterfaces.external.TelviVelConfigs;

/**
 * 聊天的当前用户：应用登录后用它的接口实现和登录用户初始化聊天
 */
public class ChatInit {

    /**
     * 初始化聊天（登录后、已登录用户启动应用时）
     *
     * @param chatInterFaces   应用实现的回调
     * @param socketAndHttp    应用实现的长连接/http相关接口：用户类型、im用户名前缀、http头
     * @param userInfo         登录用户
     */
    public static void init(ChatInterFaces chatInterFaces, ChatInterFacesBySocketAndHttp socketAndHttp,
                            TelviVelUserInfo userInfo) {
        TelviVelConfigs configs = new TelviVelConfigs()
                .setTelviVelUserInfo(userInfo)
                .setImUserType(socketAndHttp.imUserType())
                .setImUserTypePref(socketAndHttp.imUserTypePref())
                .setHttpHeaders(socketAndHttp.getHttpHeaders())
                .setTitleBarBackgroundColor(-1) // -1：标题栏用布局自己的颜色
                .setSmallIcon(com.soufun.chat.comment.R.mipmap.icon)
                .setChatUserDetailActivity(com.telvivel.activity.ChatUserDetailDataActivity.class)
                .setChatAddFriendBySearchActivity(com.telvivel.activity.ChatAddFriendActivity.class);
        ChatManager.getInstance().init(chatInterFaces, configs);
        ChatManager.getInstance().initCommands();
    }

    /**
     * 退出登录：聊天不再有用户
     */
    public static void exit() {
        ChatManager.getInstance().init(null, null);
    }

    /**
     * 登录用户，未初始化或已退出时为 null
     */
    public static TelviVelUserInfo getUserInfo() {
        TelviVelConfigs configs = ChatManager.getInstance().getChatConfigs();
        return configs == null ? null : configs.getTelviVelUserInfo();
    }

    /**
     * 聊天用户名：im用户名前缀 + 用户名，如 gw:zhangsan；没有登录的用户时为 null
     */
    public static String getImusername() {
        TelviVelUserInfo userInfo = getUserInfo();
        return userInfo == null ? null : ChatManager.getInstance().getChatConfigs().getImUserTypePref() + userInfo.username;
    }

    /**
     * 昵称；没有登录的用户时为 null
     */
    public static String getNickname() {
        TelviVelUserInfo userInfo = getUserInfo();
        return userInfo == null ? null : userInfo.agentname;
    }

    /**
     * 用户类型；没有登录的用户时为 null
     */
    public static String getUserType() {
        TelviVelConfigs configs = ChatManager.getInstance().getChatConfigs();
        return configs == null ? null : configs.getImUserType();
    }

    /**
     * IM服务器连接信息中的公钥（ChatMessage.publickey），用于接口签名；取到连接信息前为 null
     */
    public static String publickey;

    /**
     * 登录用户的头像地址；没有登录的用户时为 null
     */
    public static String getPhoto() {
        TelviVelUserInfo userInfo = getUserInfo();
        return userInfo == null ? null : userInfo.photourl;
    }

    /**
     * 登录用户的头像地址（同 getPhoto）；没有登录的用户时为 null
     */
    public static String getLogoUrl() {
        return getPhoto();
    }
}
