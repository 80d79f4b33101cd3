/*
 * Holds one row of a payment list: id, type label, amount, date and status, all strings.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

public class PayListModelOut implements Serializable{
	/**
	 * Serialize Id:
	 */
	private static final long serialVersionUID = 1L;
	public String PayId;
	public String PayTypeStr;
	/**
	 * The amount is text, so parse it before summing.
	 */
	public String PayMoney;
	public String AddTime;
	public String PayStatus;

	public String getAddTime() {
		return AddTime;
	}

	public void setAddTime(String addTime) {
		AddTime = addTime;
	}

	/**
	 * Reads PayTypeStr, so getter-based mapping exposes this field as payType even though the
	 * field is named PayTypeStr.
	 */
	public String getPayType() {
		return PayTypeStr;
	}

	public void setPayType(String payTypeStr) {
		PayTypeStr = payTypeStr;
	}

	public String getPayStatus() {
		return PayStatus;
	}

	public void setPayStatus(String payStatus) {
		PayStatus = payStatus;
	}

	public String getPayId() {
		return PayId;
	}

	public void setPayId(String payId) {
		PayId = payId;
	}

	public String getPayMoney() {
		return PayMoney;
	}

	public void setPayMoney(String payMoney) {
		PayMoney = payMoney;
	}

}
