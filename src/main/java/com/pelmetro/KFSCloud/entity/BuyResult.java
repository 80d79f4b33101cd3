/*
 * Holds the fields of a payment order reply as strings, including the signing values noncestr,
 * sign and timestamp, and renders them as text through toString.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

public class BuyResult implements Serializable {
	private static final long serialVersionUID = 1L;
	public String	appid;
	public String	partnerid;
	public String	result;
	public String	message;
	public String	tradeno;
	public String	subject;
	public String	body;
	public String	notifyurl;
	public String	prepayid;
	public String	noncestr;
	public String	weixinpackage;
	public String	sign;
	public String	timestamp;
	public String	ispaysuccess;
	/**
	 * Builds the text in a fixed field order and leaves out ispaysuccess, so that field never
	 * appears in the output.
	 */
	@Override
	public String toString() {
		return "BuyResult [result=" + result + ", message=" + message
				+ ", tradeno=" + tradeno + ", subject=" + subject + ", body="
				+ body + ", notifyurl=" + notifyurl + ",appid=" + appid + ", partnerid="
				+ partnerid + ", prepayid=" + prepayid + ", noncestr="
				+ noncestr + ", weixinpackage=" + weixinpackage + ", sign="
				+ sign + ", timestamp=" + timestamp + "]";
	}
	
	
}
