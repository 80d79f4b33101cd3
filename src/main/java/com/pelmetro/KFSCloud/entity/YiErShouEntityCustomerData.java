/*
 * Serializable buyer record with name, phone, state, adviser name and creation time, all strings.
 * Each field is exposed both as a public field and through a getter/setter pair, so code may
 * change a value by either route.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

public class YiErShouEntityCustomerData implements Serializable{
	private static final long serialVersionUID = 1L;
	public String BuyerName;//	买家姓名
	public String BuyerPhone;//	买家电话
	/**
	 * UserState is a String, so its state codes must be compared as text, for example "6" rather
	 * than the int 6.
	 */
	public String UserState;//	用户状态：1未接入2已接入未约看 3已经看  4弃约 5 未成交  6 已成交,整数
	public String AgencyName;//	置业顾问名称
	public String CreateTime;//	创建时间
	
	
	public String getBuyerPhone() {
		return BuyerPhone;
	}
	public void setBuyerPhone(String buyerPhone) {
		BuyerPhone = buyerPhone;
	}
	public String getBuyerName() {
		return BuyerName;
	}
	public void setBuyerName(String buyerName) {
		BuyerName = buyerName;
	}
	
	public String getAgencyName() {
		return AgencyName;
	}
	public void setAgencyName(String agencyName) {
		AgencyName = agencyName;
	}
	public String getUserState() {
		return UserState;
	}
	public void setUserState(String userState) {
		UserState = userState;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	

}
