package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 置业顾问的客户列表
 */
public class ZYGW_CustomerListResult implements Serializable {
    private static final long serialVersionUID = 1L;
    public String Result;//结果标识 1成功
    public String Message;//消息
    public String TotalCount;//客户总数
    public List<ZYGW_CustomerListInfo> CustomerList;//客户集合

    public String getResult() {
        return Result;
    }

    public String getTotalCount() {
        return TotalCount;
    }

    public List<ZYGW_CustomerListInfo> getCustomerList() {
        return CustomerList;
    }
}
