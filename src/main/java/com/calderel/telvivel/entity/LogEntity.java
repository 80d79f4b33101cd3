package com.calderel.telvivel.entity;

import java.io.Serializable;

/**
 * Log日志实体
 */
public class LogEntity implements Serializable
{
    public static final String TYPE_OPERATOR = "OperatorRecorder";
    public static final String TYPE_SENDMESSAGE = "SendMessage";
    public static final String TYPE_SENDREPLY = "SendReply";
    public static final String TYPE_RECEIVEMESSAGE = "ReceivedMessage";
    public static final String TYPE_RECEIVEREPLY = "ReceivedReplyInTenSecond";
    public static final String TYPE_SENDFILE = "SendFile";
    public static final String TYPE_RECEIVECOMMAND = "ReceivedCommand";
    public static final String TYPE_EXCEPTION = "CatchException";
    public static final String TYPE_NETCHANGED = "InterNetChanged";

    // common
    /**
     * @Fields logType : 日志类型
     */
    public String logType;
    /**
     * @Fields userName : 用户名
     */
    public String userName;
    /**
     * @Fields logTime : 日志记录时间
     */
    public long logTime;

    // service
    /**
     * @Fields serviceState : 服务状态
     */
    public boolean serviceState;

    // app
    /**
     * @Fields operator : 操作名称
     */
    public String operator;
    /**
     * @Fields result : 结果 成功 失败 超时
     */
    public String result;
    /**
     * @Fields command : 命令
     */
    public String command;
    /**
     * @Fields messageKey : 通讯 key
     */
    public String messageKey;
    /**
     * @Fields message : 日志
     */
    public String message;

    // TCP
    /**
     * @Fields connectionState : TCP连接状态
     */
    public boolean connectionState;

    public String messageId;

    // net
    /**
     * @Fields netState : 网络状态 true:在线 false：离线
     */
    public boolean netState;

}
