/*
 * Holds one row of a customer list: IDs, name, encrypted and real phone numbers, the follow-up
 * seller, the connect time, and call, customer and order states. It carries a subset of
 * EB_CustomerDetail's fields under the same names, such as KeyID, EncryptPhone and OrderStateNew.
 * Fields are public with mostly paired accessors; unlike the detail classes it does not implement
 * Serializable.
 */
package com.pelmetro.KFSCloud.entity;

/**
 * 客户列表项
 */
public class EB_CustomerListInfo {
    public String CustomerID; //客户ID
    public String CustomerName; //客户姓名
    public String EncryptPhone; //加密后的电话号码
    public String SellerName; //接通跟进人
    public String CreateTime; //接通时间
    public String CallState; //通话状态
    public String CustomerState; //用户状态
    public String KeyID; //	接通后的id
    public String CustomerPhone; //真实用户号码
    public String OrderStateNew; //楼盘认购状态
    /**
     * Held as a string, so a check for the unsubscribed state means equality with "0", not a
     * numeric test; the value is null when it was never set.
     */
    public String OrderState; //认购状态 0未认购 1已认购
    /**
     * IsShowRealPhone and OrderStateNew have getters but no setters, so only direct writes to the
     * public fields change them.
     */
    public String IsShowRealPhone; //是否拨打三方，1：拨打虚拟用户  0：拨打真实号码

    public String getIsShowRealPhone() {
        return IsShowRealPhone;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getEncryptPhone() {
        return EncryptPhone;
    }

    public void setEncryptPhone(String encryptPhone) {
        EncryptPhone = encryptPhone;
    }

    public String getSellerName() {
        return SellerName;
    }

    public void setSellerName(String sellerName) {
        SellerName = sellerName;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getCallState() {
        return CallState;
    }

    public void setCallState(String callState) {
        CallState = callState;
    }

    public String getCustomerState() {
        return CustomerState;
    }

    public void setCustomerState(String customerState) {
        CustomerState = customerState;
    }

    public String getKeyID() {
        return KeyID;
    }

    public void setKeyID(String keyID) {
        KeyID = keyID;
    }

    public String getCustomerPhone() {
        return CustomerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        CustomerPhone = customerPhone;
    }

    public String getOrderState() {
        return OrderState;
    }

    public String getOrderStateNew() {
        return OrderStateNew;
    }

    public void setOrderState(String orderState) {
        OrderState = orderState;
    }

    /**
     * Prints ten fields quoted; IsShowRealPhone and OrderStateNew are left out, so log output does
     * not show them.
     */
    @Override
    public String toString() {
        return "EB_CustomerListInfo{" +
                "CustomerID='" + CustomerID + '\'' +
                ", CustomerName='" + CustomerName + '\'' +
                ", EncryptPhone='" + EncryptPhone + '\'' +
                ", SellerName='" + SellerName + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                ", CallState='" + CallState + '\'' +
                ", CustomerState='" + CustomerState + '\'' +
                ", KeyID='" + KeyID + '\'' +
                ", CustomerPhone='" + CustomerPhone + '\'' +
                ", OrderState='" + OrderState + '\'' +
                '}';
    }
}
