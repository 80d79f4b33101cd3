package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 天下云客户列表(接口 nhe/api/Customer/CustomerList)
 */
public class TXY_CustomerListResult implements Serializable {
    private static final long serialVersionUID = 1L;
    public String Result;//结果标识 1成功
    public String Message;//消息
    public String TotalItemCount;//客户总数
    public List<TXY_CustomerListInfo> CustomerList;//客户集合

    public String getResult() {
        return Result;
    }

    public String getTotalItemCount() {
        return TotalItemCount;
    }

    public List<TXY_CustomerListInfo> getCustomerList() {
        return CustomerList;
    }
}
