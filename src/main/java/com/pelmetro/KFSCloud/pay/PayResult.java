package com.pelmetro.KFSCloud.pay;

import android.text.TextUtils;

/**
 * 支付宝支付结果：解析PayTask.pay()的返回 resultStatus={..};memo={..};result={..}（memo不用）
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		String[] resultParams = rawResult.split(";");
		for (String resultParam : resultParams) {
			if (resultParam.startsWith("resultStatus={")) {
				resultStatus = getValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result={")) {
				result = getValue(resultParam, "result");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	/** 本次操作的状态码，9000为支付成功 */
	public String getResultStatus() {
		return resultStatus;
	}

	/** 本次操作返回的结果数据 */
	public String getResult() {
		return result;
	}
}
