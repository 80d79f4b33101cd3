package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 * Serializable reply to an outbound-call request; ResultCode is a String, so its codes compare as
 * text.
 */
public class ZYGW_OutCallInfo implements Serializable {
	public String ResultCode;//0：呼叫成功1：隐号失败2：呼叫失败
	public String CustomerVirtualPhone;//平台隐号，呼叫成功才有
	public String ResultMsg;//返回结果
	
	private static final long serialVersionUID = 1L;
}
