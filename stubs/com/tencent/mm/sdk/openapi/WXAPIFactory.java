/*
 * STAND-IN for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi), a billing service that
 * is not rebuilt here. The api it makes reports no WeChat client installed, so no payment is ever
 * made (unpaid). Only a test's own call to installed(true) makes it report a client; sendReq then
 * keeps the request (lastRequest()) and still pays nothing: WeChat's answer never comes.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	private static volatile boolean installed;
	private static volatile PayReq lastRequest;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			private String registered = appId;

			@Override
			public boolean registerApp(String id) {
				registered = id;
				return installed;
			}

			@Override
			public boolean isWXAppInstalled() {
				return installed;
			}

			@Override
			public boolean sendReq(PayReq req) {
				if (!installed || registered == null || !registered.equals(req.appId)) {
					return false;
				}
				lastRequest = req;
				return true;
			}
		};
	}

	/** Test hook: whether a WeChat client is reported installed. */
	public static void installed(boolean value) {
		installed = value;
		lastRequest = null;
	}

	/** Test hook: the payment request last sent, null when none. */
	public static PayReq lastRequest() {
		return lastRequest;
	}
}
