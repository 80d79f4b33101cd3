package com.calderel.telvivel.entity;

/**
 * 日志提交服务返回消息
 * 
 * 
 */
public class SubmitLogResultInfo
{

	public String command;
	// 1: 成功 0: 失败 -1:参数错误 -2:服务器繁忙或出错， -101:未登录
	
	public int ret_code;
	public String msg;
	public String data;

}
