/*
 * STAND-IN for the Alipay SDK's PayTask (com.alipay.sdk.app), a billing service that is not
 * rebuilt here. It talks to no payment server: pay() answers as the real SDK does when the user
 * leaves the cashier without paying ("resultStatus={6001}", 用户中途取消). Only a test's own call
 * to answer(...) makes it give another status (e.g. "9000", paid) for the following payments.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** 未支付：用户中途取消 */
	private static final String UNPAID = "6001";

	private static volatile String status = UNPAID;
	private static volatile String lastOrderInfo;

	public PayTask(Activity activity) {
	}

	/** 支付；返回 resultStatus={..};memo={..};result={..} */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		lastOrderInfo = orderInfo;
		String memo = "9000".equals(status) ? "" : "用户中途取消";
		String result = "9000".equals(status) ? orderInfo + "&success=\"true\"" : "";
		return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
	}

	/** Test hook: the status the following payments answer; null goes back to unpaid. */
	public static void answer(String resultStatus) {
		status = resultStatus == null ? UNPAID : resultStatus;
	}

	/** Test hook: the order string last handed to pay(), null when none. */
	public static String lastOrderInfo() {
		return lastOrderInfo;
	}
}
