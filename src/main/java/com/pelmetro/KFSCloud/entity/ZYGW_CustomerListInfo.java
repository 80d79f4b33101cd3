/*
 * Serializable customer entry in a list: ids, name, plain and encrypted phone, call, customer and
 * order states, and seller and customer passport IDs. Every field is a public String. Most fields
 * have getter/setter pairs. OrderStateNew, IsShowRealPhone, SellerPassportID and
 * CustomerPassportID have only getters, so they can be assigned only through their public fields.
 * toString builds a debug string from twelve fields and leaves out IsShowRealPhone, OrderStateNew
 * and the two passport IDs.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding or removing
 * members then stops older serialized copies from being read back.
 */
public class ZYGW_CustomerListInfo implements Serializable{
	public String KeyID;
	public String CustomerName;
	public String CustomerPhone;
	public String EncryptPhone;
	public String CreateTime;
	public String CallState;
	public String CustomerState;
	public String CustomerIntent;
	public String IsShowRealPhone;
	public String Type;
	public String CustomerID;
	public String cnewcode;
	public String OrderState;//订单状态

	/**
	 * OrderStateNew is kept apart from OrderState: setOrderState does not touch it, and toString
	 * does not print it.
	 */
	public String OrderStateNew;
	public String SellerPassportID;
	public String CustomerPassportID;

	public String getKeyID() {
		return KeyID;
	}
	public String getOrderStateNew() {
		return OrderStateNew;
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
	public String getEncryptPhone() {
		return EncryptPhone;
	}
	public void setEncryptPhone(String encryptPhone) {
		EncryptPhone = encryptPhone;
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
	public String getIsShowRealPhone(){
		return IsShowRealPhone;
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
	public String getCustomerIntent() {
		return CustomerIntent;
	}
	public void setCustomerIntent(String customerIntent) {
		CustomerIntent = customerIntent;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getCustomerID() {
		return CustomerID;
	}
	public void setCustomerID(String customerID) {
		CustomerID = customerID;
	}
	public String getCnewcode() {
		return cnewcode;
	}
	public void setCnewcode(String cnewcode) {
		this.cnewcode = cnewcode;
	}
	public String getOrderState() {
		return OrderState;
	}
	public void setOrderState(String orderState) {
		OrderState = orderState;
	}
	public String getSellerPassportID() {
		return SellerPassportID;
	}
	public String getCustomerPassportID() {
		return CustomerPassportID;
	}
	@Override
	public String toString() {
		return "ZYGW_CustomerListInfo{" +
				"KeyID='" + KeyID + '\'' +
				", CustomerName='" + CustomerName + '\'' +
				", CustomerPhone='" + CustomerPhone + '\'' +
				", EncryptPhone='" + EncryptPhone + '\'' +
				", CreateTime='" + CreateTime + '\'' +
				", CallState='" + CallState + '\'' +
				", CustomerState='" + CustomerState + '\'' +
				", CustomerIntent='" + CustomerIntent + '\'' +
				", Type='" + Type + '\'' +
				", CustomerID='" + CustomerID + '\'' +
				", cnewcode='" + cnewcode + '\'' +
				", OrderState='" + OrderState + '\'' +
				'}';
	}
}
