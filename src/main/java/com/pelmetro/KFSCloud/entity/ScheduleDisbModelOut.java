package com.pelmetro.KFSCloud.entity;

/**
 * 尾款返款信息
 */
public class ScheduleDisbModelOut {
	public String PayId;  //返款Id
	public String PayStatus;  //返款状态, 0表示未返款，1表示已返款
	public String PayMoney;  //返款金额
	public String PayTypeStr;  //返款类型
	public String AddTime;  //返款时间
}
