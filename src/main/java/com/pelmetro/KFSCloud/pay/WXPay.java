/*
 * Launches a WeChat payment. The constructor stores a context and a server-prepared order, and
 * toPayByWX copies that order's signed fields into a PayReq and hands it to the installed WeChat
 * app, or shows a toast when the app is missing.
 */
package com.pelmetro.KFSCloud.pay;

import android.content.Context;

import com.pelmetro.KFSCloud.entity.BuyResult;
import com.pelmetro.KFSCloud.utils.Utils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPay {

	private IWXAPI api;
	private Context mContext;
	private BuyResult order;

	public WXPay(Context mContext, BuyResult order) {
		this.mContext = mContext;
		this.order = order;
	}

	// 调用微信支付接口
	public void toPayByWX() {
		// A new API instance is created and registered with the order's appid on every call.
		api = WXAPIFactory.createWXAPI(mContext, null);
		api.registerApp(order.appid);
		boolean installed = api.isWXAppInstalled();
		if (installed) {
			PayReq req = new PayReq();
			req.appId = order.appid;
			req.partnerId =order.partnerid;
			req.prepayId = order.prepayid;
			req.packageValue =order.weixinpackage;
			req.nonceStr =  order.noncestr;
			req.timeStamp = order.timestamp;
			req.sign = order.sign;
			// Only sends the request; the payment outcome is not returned to this method.
			api.sendReq(req);
		} else {
			Utils.toast(mContext, "未检测到微信客户端，请进行安装后再进行支付");
		}
	}
}
