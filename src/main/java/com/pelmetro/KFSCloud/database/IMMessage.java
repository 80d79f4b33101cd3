/*
 * Stores one chat message as a row of the im_message table through ORMLite annotations. The second
 * constructor copies a TelviVel object into a new, unread message. IMMessageDao then saves and
 * queries these objects. ORMLite uses the empty constructor and the fields when it reads rows
 * back.
 */
package com.pelmetro.KFSCloud.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.calderel.telvivel.chatmanager.tools.TelviVel;

import java.io.Serializable;

/**
 * messageid has id = true and no columnName, so it is the primary key, in a column named
 * messageid; the other fields use the column names given beside them.
 */
@DatabaseTable(tableName = "im_message")
public class IMMessage implements Serializable{

    /**
     * 是否已读
     */
    @DatabaseField(columnName = "read")
    private boolean read;

    /**
     * 命令
     */
    @DatabaseField(columnName = "command")
    private String command;

    /**
     * 标题
     */
    @DatabaseField(columnName = "housetitle")
    private String housetitle;

    /**
     * 内容
     */
    @DatabaseField(columnName = "message")
    private String message;

    /**
     * 消息ID
     */
    @DatabaseField(id = true)
    private String messageid;

    /**
     * 消息发送的时间
     */
    @DatabaseField(columnName = "messagetime")
    private String messagetime;

    /**
     * 消息内容
     */
    @DatabaseField(columnName = "msgContent")
    private String msgContent;

    /**
     * 消息用途
     */
    @DatabaseField(columnName = "purpose")
    private String purpose;

    /**
     * 消息发送时间
     */
    @DatabaseField(columnName = "sendtime")
    private String sendtime;

    /**
     * 接受对象
     */
    @DatabaseField(columnName = "sendto")
    private String sendto;

    /**
     * ORMLite needs this constructor: it creates an empty instance and then fills the fields from
     * a row.
     */
    public IMMessage(){
    }

    /**
     * Copies each field of the bean and sets read to false, so a message saved from it starts
     * among the unread results.
     */
    public IMMessage(TelviVel bean) {
        messageid = bean.messageid;
        read = false;
        command = bean.command;
        housetitle = bean.housetitle;
        message = bean.message;
        messagetime = bean.messagetime;
        msgContent = bean.msgContent;
        purpose = bean.purpose;
        sendtime = bean.sendtime;
        sendto = bean.sendto;
    }

    public boolean isRead() {
        return read;
    }

    /**
     * IMMessageDao's unread query tests this column for false, so setting true here and then
     * calling the Dao's update removes the message from that result.
     */
    public void setRead(boolean read) {
        this.read = read;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getHousetitle() {
        return housetitle;
    }

    public void setHousetitle(String housetitle) {
        this.housetitle = housetitle;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageid() {
        return messageid;
    }

    /**
     * update and delete find the row by this value, so changing it makes them act on a different
     * row; creating a row whose key already exists fails.
     */
    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }

    /**
     * The column is text, so ordering by it compares characters: "10:00" sorts before "9:00". The
     * order follows time only when every value has the same fixed-width layout.
     */
    public String getMessagetime() {
        return messagetime;
    }

    public void setMessagetime(String messagetime) {
        this.messagetime = messagetime;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getSendtime() {
        return sendtime;
    }

    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }

    /**
     * IMMessageDao's queries match this against "gw:" plus the signed-in user's PassportUserName,
     * and return a message only to that user.
     */
    public String getSendto() {
        return sendto;
    }

    public void setSendto(String sendto) {
        this.sendto = sendto;
    }

    @Override
    public String toString() {
        return "IMMessage{" +
                "read=" + read +
                ", command='" + command + '\'' +
                ", housetitle='" + housetitle + '\'' +
                ", message='" + message + '\'' +
                ", messageid='" + messageid + '\'' +
                ", messagetime='" + messagetime + '\'' +
                ", msgContent='" + msgContent + '\'' +
                ", purpose='" + purpose + '\'' +
                ", sendtime='" + sendtime + '\'' +
                ", sendto='" + sendto + '\'' +
                '}';
    }
}
