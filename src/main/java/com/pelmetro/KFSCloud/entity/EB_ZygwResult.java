package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 电商楼盘置业顾问列表
 */
public class EB_ZygwResult implements Serializable {
    private static final long serialVersionUID = 1L;
    public String Status;//状态 100成功
    public String Message;//消息
    public List<EB_ZygwListInfo> ListInfos;//置业顾问集合

    public String getStatus() {
        return Status;
    }

    public List<EB_ZygwListInfo> getListInfos() {
        return ListInfos;
    }
}
