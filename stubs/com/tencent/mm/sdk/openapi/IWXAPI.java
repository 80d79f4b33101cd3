/*
 * STAND-IN for the WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi), a billing service that is
 * not rebuilt here. See WXAPIFactory for the behaviour.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean sendReq(PayReq req);
}
