/*
 * Collects one customer's full record: identity and phone fields, intent and state flags, counts
 * held as strings, a nested EB_CustomerPicture of interests, and two lists for call logs and
 * orders. Fields are private and reached through accessors, yet six of them (CustomerID,
 * CustomerIMName, EditBasicUrl, EditIntentUrl, IsShowRealPhone, OrderStateNew) have getters only,
 * so nothing in this class ever assigns them. The object sits inside EB_CustomerDetailsResult as
 * its CustomerDetail field, and toString walks down into the nested picture and both lists.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable with no declared serialVersionUID, so the derived ID changes with any
 * field change; nested values are written along with it and must themselves be serializable, as
 * EB_CustomerPicture and EB_CustomerOrder are.
 */
public class EB_CustomerDetail implements Serializable{
    private String KeyID;//客户接通唯一标识
    private String CustomerName;//客户姓名
    private String CustomerPhone;//真实手机号码
    private String CustomerSource;//客户来源
    private String CustomerNo;//客户编号
    private String CustomerIntent;//意向程度
    private String IntentProjname;//意向楼盘
    private String IntentArea;//意向面积
    private String IntentHuxing;//意向户型
    private String Type;//客户流转类型
    private String CustomerState;//用户状态
    private String CallState;//通话状态
    private String EncryptPhone;//加密后的电话号码
    private String OrderState;//认购状态
    /**
     * Counts such as this one and CustomerOrderCount are kept as strings, so arithmetic on them
     * needs parsing first, and the caller has to cope with an empty or null value.
     */
    private String CallLogCount;//通话总数
    private String CustomerOrderCount;//认购总数
    private EB_CustomerPicture CustomerPicture;//客户关注信息
    private String OrderStateNew;//楼盘认购状态
    private String CustomerID;//客户ID
    private String IsShowRealPhone;//是否拨打三方，1：拨打虚拟用户  0：拨打真实号码
    private String CustomerIMName;//客户姓名：手机号码
    private List<EB_CallLogList> CallLogList;//通话记录列表
    private List<EB_CustomerOrder> CustomerOrder;//认购列表

    /**
     * EditBasicUrl and EditIntentUrl have no setters and are left out of toString, so they never
     * show up in logged output.
     */
    private String EditBasicUrl;
    private String EditIntentUrl;
    /**
     * This getter and the five getter-only methods after it return fields that keep their default
     * null unless filled by means other than this class's methods.
     */
    public String getCustomerID() {
        return CustomerID;
    }

    public String getCustomerIMName() {
        return CustomerIMName;
    }

    public String getEditBasicUrl() {
        return EditBasicUrl;
    }

    public String getEditIntentUrl() {
        return EditIntentUrl;
    }

    public String getIsShowRealPhone() {
        return IsShowRealPhone;
    }

    public String getOrderStateNew() {
        return OrderStateNew;
    }

    public String getKeyID() {
        return KeyID;
    }
    public void setKeyID(String keyID) {
        KeyID = keyID;
    }
    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getCustomerPhone() {
        return CustomerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        CustomerPhone = customerPhone;
    }

    public String getCustomerSource() {
        return CustomerSource;
    }

    public void setCustomerSource(String customerSource) {
        CustomerSource = customerSource;
    }

    public String getCustomerNo() {
        return CustomerNo;
    }

    public void setCustomerNo(String customerNo) {
        CustomerNo = customerNo;
    }

    public String getCustomerIntent() {
        return CustomerIntent;
    }

    public void setCustomerIntent(String customerIntent) {
        CustomerIntent = customerIntent;
    }

    public String getIntentProjname() {
        return IntentProjname;
    }

    public void setIntentProjname(String intentProjname) {
        IntentProjname = intentProjname;
    }

    public String getIntentArea() {
        return IntentArea;
    }

    public void setIntentArea(String intentArea) {
        IntentArea = intentArea;
    }

    public String getIntentHuxing() {
        return IntentHuxing;
    }

    public void setIntentHuxing(String intentHuxing) {
        IntentHuxing = intentHuxing;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getCustomerState() {
        return CustomerState;
    }

    public void setCustomerState(String customerState) {
        CustomerState = customerState;
    }

    public String getCallState() {
        return CallState;
    }

    public void setCallState(String callState) {
        CallState = callState;
    }

    public String getEncryptPhone() {
        return EncryptPhone;
    }

    public void setEncryptPhone(String encryptPhone) {
        EncryptPhone = encryptPhone;
    }

    public String getOrderState() {
        return OrderState;
    }

    public void setOrderState(String orderState) {
        OrderState = orderState;
    }

    public String getCallLogCount() {
        return CallLogCount;
    }

    public void setCallLogCount(String callLogCount) {
        CallLogCount = callLogCount;
    }

    public String getCustomerOrderCount() {
        return CustomerOrderCount;
    }

    public void setCustomerOrderCount(String customerOrderCount) {
        CustomerOrderCount = customerOrderCount;
    }

    public EB_CustomerPicture getCustomerPicture() {
        return CustomerPicture;
    }

    public void setCustomerPicture(EB_CustomerPicture customerPicture) {
        CustomerPicture = customerPicture;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through the result
     * changes this object; getCustomerOrder behaves the same way.
     */
    public List<EB_CallLogList> getCallLogList() {
        return CallLogList;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here.
     */
    public void setCallLogList(List<EB_CallLogList> callLogList) {
        CallLogList = callLogList;
    }

    public List<EB_CustomerOrder> getCustomerOrder() {
        return CustomerOrder;
    }

    public void setCustomerOrder(List<EB_CustomerOrder> customerOrder) {
        CustomerOrder = customerOrder;
    }

    /**
     * Prints sixteen string fields quoted, then the picture and both lists through their own
     * toString, with a null nested value printing as null. The six getter-only fields are not
     * included.
     */
    @Override
    public String toString() {
        return "EB_CustomerDetail{" +
                "KeyID='" + KeyID + '\'' +
                ", CustomerName='" + CustomerName + '\'' +
                ", CustomerPhone='" + CustomerPhone + '\'' +
                ", CustomerSource='" + CustomerSource + '\'' +
                ", CustomerNo='" + CustomerNo + '\'' +
                ", CustomerIntent='" + CustomerIntent + '\'' +
                ", IntentProjname='" + IntentProjname + '\'' +
                ", IntentArea='" + IntentArea + '\'' +
                ", IntentHuxing='" + IntentHuxing + '\'' +
                ", Type='" + Type + '\'' +
                ", CustomerState='" + CustomerState + '\'' +
                ", CallState='" + CallState + '\'' +
                ", EncryptPhone='" + EncryptPhone + '\'' +
                ", OrderState='" + OrderState + '\'' +
                ", CallLogCount='" + CallLogCount + '\'' +
                ", CustomerOrderCount='" + CustomerOrderCount + '\'' +
                ", CustomerPicture=" + CustomerPicture +
                ", CallLogList=" + CallLogList +
                ", CustomerOrder=" + CustomerOrder +
                '}';
    }
}
