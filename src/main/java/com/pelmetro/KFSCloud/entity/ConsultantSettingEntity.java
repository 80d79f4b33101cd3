package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 抢客设置：楼盘置业顾问列表(接口 app/KFSWorkbench/GetAgentDisableList)
 */
public class ConsultantSettingEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public int Status;//状态 1成功
    public String Message;//描述
    public List<ConsultantSettingListEntity> Data;//置业顾问集合

    public int getStatus() {
        return Status;
    }

    public List<ConsultantSettingListEntity> getData() {
        return Data;
    }
}
