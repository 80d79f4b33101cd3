/*
 * STAND-IN for the WeChat SDK's PayReq (com.tencent.mm.sdk.modelpay), a billing service that is
 * not rebuilt here: the fields of a payment request handed to IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.modelpay;

public class PayReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;
}
