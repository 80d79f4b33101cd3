/*
 * Holds one customer's detail record as public string fields, plus one nested
 * TXY_CustomerPictureInfo and two lists of TXY_FollowListInfo and TXY_CallLogListInfo entries. The
 * class does no parsing or checking of its own. Every value, including times, counts and flags,
 * stays as the text that was assigned, so callers that need numbers or dates must convert them.
 * Most fields also have a getter and setter that read or write the same field with no side
 * effects, so field access and accessor access always agree.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.List;

public class TXY_CustomerDetailsResult implements Serializable {
	/**
	 * Fixes the stream version used by Java serialization, so compatible field changes do not
	 * change it. Changing this value makes previously written streams fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 350954527188831321L;
	/**
	 * Result is kept as free text, and nothing here reads it to decide success, so that test
	 * belongs to the caller.
	 */
	public String Result;//结果标识
    public String Message;//消息
    public String CustomerPassportUserId;//账户id
    public String City;//城市
    public String ProjName;//项目名称
    public String District;//所在区域
    public String CustomerName;//客户姓名
    /**
     * No set of allowed values is enforced, so any string assigned is kept.
     */
    public String CallStatus;//是否接通
    /**
     * CustomerPhone and InitCustomerPhone are independent fields, and nothing in this class picks
     * one of them based on IsShowRealPhone.
     */
    public String CustomerPhone;//客户小号
    public String InitCustomerPhone;//客户手机号
    public String CustomerIMName;//客户IM昵称
    public String BasicInfoEditWapUrl;//修改页面链接
    public String IntentEditWapUrl;//跟进页面链接
    public String CustomerIntentDegree;//意向度
    public String CustomerIntentRoom;//意向房源
    public TXY_CustomerPictureInfo CustomerPicture;//客户画像
    /**
     * CustomerCreateTime and CreateTime are unparsed strings, so any ordering done on them
     * directly is a text comparison, not a time comparison.
     */
    public String CustomerCreateTime;//获取客户时间
    public String CreateTime;//呼叫时间
    public String CustomerSource;//客户来源类型
    public String CustomerSourceStr;// 描述呼入客户的来源
    /**
     * Nothing here derives DTBindSalerTime from BindSalerTime. Setting one leaves the other
     * unchanged, so a caller that updates the binding time must set both to keep them consistent.
     */
    public String BindSalerTime;//绑定时间
    public String DTBindSalerTime;//格式化绑定时间
    public String BindSalerUserName;//绑定销售姓名
    public String BindSalerUserID;//绑定销售id
    /**
     * Has a getter but no setter, so outside code can assign it only through the public field.
     */
    public String FllowType;//需要展示的input框类型
    /**
     * Not validated, so a value other than the documented 1 or 0 is stored and returned as is; it
     * also has no setter.
     */
    public String IsShowRealPhone;//是否显示真实号码 1 实号 0 虚号
    /**
     * Stored text, not computed from FollowList. For example, a count of "3" next to a two-entry
     * list is kept without complaint.
     */
    public String FollowItemCount;//跟进记录条数
    /**
     * Null until assigned. The getter returns this same list object, so additions made through it
     * change this record.
     */
    public List<TXY_FollowListInfo> FollowList;//跟进记录集合
    /**
     * Like FollowItemCount, this count is independent text and is not derived from CallLogList.
     */
    public String CallLogItemCount;//通话记录条数
    public List<TXY_CallLogListInfo> CallLogList;//通话记录集合


    /**
     * Reads the field directly; there is no matching setFllowType.
     */
    public String getFllowType() {
        return FllowType;
    }

    public String getIsShowRealPhone() {
        return IsShowRealPhone;
    }

    public String getCustomerPassportUserId() {
        return CustomerPassportUserId;
    }

    public void setCustomerPassportUserId(String customerPassportUserId) {
        CustomerPassportUserId = customerPassportUserId;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getProjName() {
        return ProjName;
    }

    public void setProjName(String projName) {
        ProjName = projName;
    }

    public String getDistrict() {
        return District;
    }

    public void setDistrict(String district) {
        District = district;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getCallStatus() {
        return CallStatus;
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

    public String getCustomerIMName() {
        return CustomerIMName;
    }

    public void setCustomerIMName(String customerIMName) {
        CustomerIMName = customerIMName;
    }

    public String getBasicInfoEditWapUrl() {
        return BasicInfoEditWapUrl;
    }

    public void setBasicInfoEditWapUrl(String basicInfoEditWapUrl) {
        BasicInfoEditWapUrl = basicInfoEditWapUrl;
    }

    public String getIntentEditWapUrl() {
        return IntentEditWapUrl;
    }

    public void setIntentEditWapUrl(String intentEditWapUrl) {
        IntentEditWapUrl = intentEditWapUrl;
    }

    public String getCustomerIntentDegree() {
        return CustomerIntentDegree;
    }

    public void setCustomerIntentDegree(String customerIntentDegree) {
        CustomerIntentDegree = customerIntentDegree;
    }

    public String getCustomerIntentRoom() {
        return CustomerIntentRoom;
    }

    public void setCustomerIntentRoom(String customerIntentRoom) {
        CustomerIntentRoom = customerIntentRoom;
    }

    public TXY_CustomerPictureInfo getCustomerPicture() {
        return CustomerPicture;
    }

    public void setCustomerPicture(TXY_CustomerPictureInfo customerPicture) {
        CustomerPicture = customerPicture;
    }

    public String getCustomerCreateTime() {
        return CustomerCreateTime;
    }

    public void setCustomerCreateTime(String customerCreateTime) {
        CustomerCreateTime = customerCreateTime;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getCustomerSource() {
        return CustomerSource;
    }

    public void setCustomerSource(String customerSource) {
        CustomerSource = customerSource;
    }

    public String getCustomerSourceStr() {
        return CustomerSourceStr;
    }

    public void setCustomerSourceStr(String customerSourceStr) {
        CustomerSourceStr = customerSourceStr;
    }

    public String getBindSalerTime() {
        return BindSalerTime;
    }

    public void setBindSalerTime(String bindSalerTime) {
        BindSalerTime = bindSalerTime;
    }

    public String getDTBindSalerTime() {
        return DTBindSalerTime;
    }

    public void setDTBindSalerTime(String DTBindSalerTime) {
        // The parameter has the same name as the field, so "this." is required. Without it, the
        // assignment would write the parameter to itself and leave the field null.
        this.DTBindSalerTime = DTBindSalerTime;
    }

    public String getBindSalerUserName() {
        return BindSalerUserName;
    }

    public void setBindSalerUserName(String bindSalerUserName) {
        BindSalerUserName = bindSalerUserName;
    }

    public String getBindSalerUserID() {
        return BindSalerUserID;
    }

    public void setBindSalerUserID(String bindSalerUserID) {
        BindSalerUserID = bindSalerUserID;
    }

    public String getFollowItemCount() {
        return FollowItemCount;
    }

    public void setFollowItemCount(String followItemCount) {
        FollowItemCount = followItemCount;
    }

    public List<TXY_FollowListInfo> getFollowList() {
        return FollowList;
    }

    /**
     * Stores the caller's list reference without copying it, so later changes the caller makes to
     * that list appear here too.
     */
    public void setFollowList(List<TXY_FollowListInfo> followList) {
        FollowList = followList;
    }

    public String getCallLogItemCount() {
        return CallLogItemCount;
    }

    public void setCallLogItemCount(String callLogItemCount) {
        CallLogItemCount = callLogItemCount;
    }

    public List<TXY_CallLogListInfo> getCallLogList() {
        return CallLogList;
    }

    public void setCallLogList(List<TXY_CallLogListInfo> callLogList) {
        CallLogList = callLogList;
    }

    /**
     * String values are wrapped in single quotes. CustomerPicture, FollowList and CallLogList are
     * appended through their own toString, so nested entries print inline. A null field prints as
     * null, without quotes for the nested and list fields.
     */
    @Override
    public String toString() {
        return "CustomerDetailsResult{" +
                "Result='" + Result + '\'' +
                ", Message='" + Message + '\'' +
                ", City='" + City + '\'' +
                ", ProjName='" + ProjName + '\'' +
                ", District='" + District + '\'' +
                ", CustomerName='" + CustomerName + '\'' +
                ", CallStatus='" + CallStatus + '\'' +
                ", CustomerPhone='" + CustomerPhone + '\'' +
                ", CustomerPassportUserId='" + CustomerPassportUserId + '\'' +
                ", InitCustomerPhone='" + InitCustomerPhone + '\'' +
                ", CustomerIMName='" + CustomerIMName + '\'' +
                ", BasicInfoEditWapUrl='" + BasicInfoEditWapUrl + '\'' +
                ", IntentEditWapUrl='" + IntentEditWapUrl + '\'' +
                ", CustomerIntentDegree='" + CustomerIntentDegree + '\'' +
                ", CustomerIntentRoom='" + CustomerIntentRoom + '\'' +
                ", CustomerPicture=" + CustomerPicture +
                ", CustomerCreateTime='" + CustomerCreateTime + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                ", CustomerSource='" + CustomerSource + '\'' +
                ", CustomerSourceStr='" + CustomerSourceStr + '\'' +
                ", BindSalerTime='" + BindSalerTime + '\'' +
                ", DTBindSalerTime='" + DTBindSalerTime + '\'' +
                ", BindSalerUserName='" + BindSalerUserName + '\'' +
                ", BindSalerUserID='" + BindSalerUserID + '\'' +
                ", FollowItemCount='" + FollowItemCount + '\'' +
                ", FollowList=" + FollowList +
                ", CallLogItemCount='" + CallLogItemCount + '\'' +
                ", CallLogList=" + CallLogList +
                '}';
    }
}
