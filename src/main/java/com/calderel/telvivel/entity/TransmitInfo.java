/*
 * Serializable description of where a message is forwarded: a string id, a name and an avatar,
 * plus a string flag that tells a friend from a group chat.
 */
package com.calderel.telvivel.entity;

import java.io.Serializable;

/**
 * 转发信息实体
 */
public class TransmitInfo implements Serializable
{
    private static final long serialVersionUID = 1L;
    //转发到得对象id
    public String id;
    //转发到得对象名字
    public String name;
    //转发到得对象头像
    public String logoUrl;
    //是否群聊0好友，1群聊
    public String isGroup;
}
