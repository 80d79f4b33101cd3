/*
 * Holds one row of a customer list: identifiers, contact numbers, the bound salesperson and
 * creation times, all as public strings. The accessors read or write those fields directly, so a
 * caller always gets back exactly what was assigned. Unlike TXY_CustomerDetailsResult, this class
 * does not implement Serializable, so writing an instance with ObjectOutputStream throws
 * NotSerializableException.
 */
package com.pelmetro.KFSCloud.entity;

public class TXY_CustomerListInfo {

    /**
     * RelationID, CustomerID and CustomerUserID are independent strings. No uniqueness, format or
     * link between them is enforced here.
     */
    public String RelationID;//关系表ID
    public String CustomerID;//客户ID
    public String CustomerUserID;//客户passportID
    public String CustomerName;//客户姓名
    public String CustomerIntent;//意向房源
    /**
     * Free text with no fixed set of values checked in this class.
     */
    public String CallStatus;
    public String CustomerPhone;//小号
    public String InitCustomerPhone;//实际号码
    public String BindSaler_UserID;//绑定人ID
    public String BindSaler_UserRealName;//绑定人姓名
    /**
     * CreateTime and DTCreateTime are set separately, and neither is computed from the other.
     */
    public String CreateTime;//创建时间
    public String DTCreateTime;//距离创建时间
    /**
     * The existing comment names "0" as the show case. Because the field is a String, a check must
     * compare against the text "0", not a number. It has no setter.
     */
    public String FllowType;//字段是否展示跟进类型 0 展示
    /**
     * Also getter-only, so it can be assigned only through the public field.
     */
    public String IsShowRealPhone;//是否显示真实号码 1 实号 0 虚号

    public String getRelationID() {
        return RelationID;
    }

    public void setRelationID(String relationID) {
        RelationID = relationID;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public String getCustomerUserID() {
        return CustomerUserID;
    }

    public void setCustomerUserID(String customerUserID) {
        CustomerUserID = customerUserID;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getCustomerIntent() {
        return CustomerIntent;
    }

    public void setCustomerIntent(String customerIntent) {
        CustomerIntent = customerIntent;
    }

    public String getCallStatus() {
        return CallStatus;
    }

    public String getIsShowRealPhone() {
        return IsShowRealPhone;
    }

    public String getFllowType() {
        return FllowType;
    }

    public void setCallStatus(String callStatus) {
        CallStatus = callStatus;
    }

    public String getCustomerPhone() {
        return CustomerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        CustomerPhone = customerPhone;
    }

    public String getInitCustomerPhone() {
        return InitCustomerPhone;
    }

    public void setInitCustomerPhone(String initCustomerPhone) {
        InitCustomerPhone = initCustomerPhone;
    }

    public String getBindSaler_UserID() {
        return BindSaler_UserID;
    }

    public void setBindSaler_UserID(String bindSaler_UserID) {
        BindSaler_UserID = bindSaler_UserID;
    }

    public String getBindSaler_UserRealName() {
        return BindSaler_UserRealName;
    }

    public void setBindSaler_UserRealName(String bindSaler_UserRealName) {
        BindSaler_UserRealName = bindSaler_UserRealName;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getDTCreateTime() {
        return DTCreateTime;
    }

    /**
     * "this." is needed because the parameter shadows the field name. A bare assignment would
     * leave the field unset.
     */
    public void setDTCreateTime(String DTCreateTime) {
        this.DTCreateTime = DTCreateTime;
    }

    /**
     * Prints RelationID through DTCreateTime in declaration order, each single-quoted. A null
     * prints as null inside the quotes.
     */
    @Override
    public String toString() {
        return "CustomerListInfo{" +
                "RelationID='" + RelationID + '\'' +
                ", CustomerID='" + CustomerID + '\'' +
                ", CustomerUserID='" + CustomerUserID + '\'' +
                ", CustomerName='" + CustomerName + '\'' +
                ", CustomerIntent='" + CustomerIntent + '\'' +
                ", CallStatus='" + CallStatus + '\'' +
                ", CustomerPhone='" + CustomerPhone + '\'' +
                ", InitCustomerPhone='" + InitCustomerPhone + '\'' +
                ", BindSaler_UserID='" + BindSaler_UserID + '\'' +
                ", BindSaler_UserRealName='" + BindSaler_UserRealName + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                ", DTCreateTime='" + DTCreateTime + '\'' +
                '}';
    }
}
