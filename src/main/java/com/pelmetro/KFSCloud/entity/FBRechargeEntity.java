package com.pelmetro.KFSCloud.entity;

public class FBRechargeEntity {
	public String Content;  // 信息码:  1、充值金额不能为空  2、充值失败请重新充值
	public String Message;	// 信息内容
	public String ServerTime; // 下单日期
	
}
