package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 电商客户列表
 */
public class EB_CustomerListResult implements Serializable {
    private static final long serialVersionUID = 1L;
    public String Result;//结果标识 1成功
    public String Message;//消息
    public String TotalCount;//客户总数
    public List<EB_CustomerListInfo> CustomerList;//客户集合

    public String getResult() {
        return Result;
    }

    public String getTotalCount() {
        return TotalCount;
    }

    public List<EB_CustomerListInfo> getCustomerList() {
        return CustomerList;
    }
}
