package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 * 电商客户流转结果
 */
public class EB_TransferResult implements Serializable {
    private static final long serialVersionUID = 1L;
    public String Result;//结果标识 1成功
    public String Message;//消息

    public String getResult() {
        return Result;
    }

    public String getMessage() {
        return Message;
    }
}
