/*
 * Wraps a customer-detail reply: a message, a result code and a total count, all as strings, plus
 * one EB_CustomerDetail. Fields are public and also have accessors, so both routes reach the same
 * storage.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, and the nested EB_CustomerDetail is serialized along with it,
 * so a shape change in either class breaks reading older serialized copies.
 */
public class EB_CustomerDetailsResult implements Serializable {
    /**
     * 客户详情返回结果
     */
    public String Message;//返回信息
    public String Result;//结果
    public String TotalCount;//数量
    public EB_CustomerDetail CustomerDetail;//客户详情对象

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }

    public String getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(String totalCount) {
        TotalCount = totalCount;
    }

    public EB_CustomerDetail getCustomerDetail() {
        return CustomerDetail;
    }

    public void setCustomerDetail(EB_CustomerDetail customerDetail) {
        CustomerDetail = customerDetail;
    }

    @Override
    public String toString() {
        return "EB_CustomerDetailsResult{" +
                "Message='" + Message + '\'' +
                ", Result='" + Result + '\'' +
                ", TotalCount='" + TotalCount + '\'' +
                ", CustomerDetail=" + CustomerDetail +
                '}';
    }
}
