package com.calderel.telvivel.comment.bean;

/**
 * 获取单个用户信息的返回
 */
public class ChatUserInfo {
    private ChatUser Data;

    public ChatUser getData() {
        return Data;
    }
}
