package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 天下云接口通用返回：通话状态列表(Status/Data)或提交结果(Result/Message)
 */
public class TXY_CallStatusResult implements Serializable {
    private static final long serialVersionUID = 1L;
    public String Status;//状态 1成功
    public String Result;//结果标识 1成功
    public String Message;//消息
    public List<TXY_CallStatusInfo> Data;//通话状态集合

    public String getStatus() {
        return Status;
    }

    public String getResult() {
        return Result;
    }

    public String getMessage() {
        return Message;
    }

    public List<TXY_CallStatusInfo> getData() {
        return Data;
    }
}
