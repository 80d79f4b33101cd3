/*
 * Plain holder of five string fields describing a verification-code send result, with no logic.
 */
package com.pelmetro.KFSCloud.entity;

/**
 * 动态验证码实体类
 */
public class VerificationCode {

	public String issent;
	public String error_reason;
	public String interfacename;
	public String isshowmathcode;
	public String return_result;
}
