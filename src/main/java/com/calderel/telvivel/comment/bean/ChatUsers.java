package com.calderel.telvivel.comment.bean;

import java.util.List;

/**
 * 批量获取用户信息的返回
 */
public class ChatUsers {
    public String IsSuccess;
    private List<ChatUser> Data;

    public List<ChatUser> getData() {
        return Data;
    }
}
