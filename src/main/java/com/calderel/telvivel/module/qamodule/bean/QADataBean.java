package com.calderel.telvivel.module.qamodule.bean;

import java.util.List;

/**
 * 在线Q&A消息（command 为 qachat），字段对应消息 json 的 key
 */
public class QADataBean {

    private String command;
    private String messagekey;
    private String from;          // json 中的 form
    private String sendto;
    private String clienttype;
    private String type;
    private String nickname;
    private String message;
    private String messagetime;
    private String qatype;
    private String id;
    private List<ListBean> list;  // 推荐的问题列表

    public String user_key;       // 会话标识
    public int msgDirection;      // 0：发出的，1：收到的
    public int isDeliver;         // 0：正在发送，1：已发送，-1:失败
    public int status;            // 1：已解决，-1：未解决
    public int readstate;         // 0：未读，1：已读
    public long timestmp;         // 发送时的时间戳

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getMessagekey() {
        return messagekey;
    }

    public void setMessagekey(String messagekey) {
        this.messagekey = messagekey;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getSendto() {
        return sendto;
    }

    public void setSendto(String sendto) {
        this.sendto = sendto;
    }

    public String getClienttype() {
        return clienttype;
    }

    public void setClienttype(String clienttype) {
        this.clienttype = clienttype;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessagetime() {
        return messagetime;
    }

    public void setMessagetime(String messagetime) {
        this.messagetime = messagetime;
    }

    public String getQatype() {
        return qatype;
    }

    public void setQatype(String qatype) {
        this.qatype = qatype;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * 问题列表中的一项
     */
    public static class ListBean {
        private String id;
        private String content;
        private String type;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
