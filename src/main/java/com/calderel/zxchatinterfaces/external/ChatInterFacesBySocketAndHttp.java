/*
 * Host callbacks for HTTP and the socket: the user type and its preference key, and the headers
 * for chat-center requests. Between the markers it repeats the socket and user-lookup signatures
 * of ChatInterFaces, so one class can implement both.
 */
package com.calderel.zxchatinterfaces.external;

import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.bean.ChatUserInfo;
import com.calderel.telvivel.comment.bean.ChatUsers;

import java.util.HashMap;

/**
 * 和http 或底层socket 相关的接口方法
 */
public interface ChatInterFacesBySocketAndHttp {

    String imUserType();

    String imUserTypePref();

    /**
     * 请求聊天中心的时候需要的头部信息，如和token相关的
     */
    HashMap<String, String> getHttpHeaders();

    //from start------------
    void getTelviVelFromService(TelviVel telviVel);

    void sendChatSocketState(boolean state);

    ChatUsers getMassUserInfo(String type);

    ChatUserInfo getUserInfo(String user);

    void chatSocketBreak();
    //from end-------------
}
