/*
 * Serializable profile of the logged-in user, holding account, company, avatar, city, password and
 * verification strings. A flag for new-message notices defaults to true.
 */
package com.calderel.telvivel.entity;

import java.io.Serializable;

public class TelviVelUserInfo implements Serializable
{
	private static final long serialVersionUID = -2875637482826888812L;
	public String agentname;//陪售顾问
	public String username;//手机帐号
	public String companyname;//所属公司
	public String photourl;//头像地址
	public String soufunid;//陪售Id=看房ID
	public String password;//密码
	public String cityname;//城市
	public boolean isSendNotification = true;  // 是否通知新消息
	
	public String validate;
	public String verifycode;
	public String mobilecode;
	
	/**
	 * 房天下用户ID,对应立即详聊用户ID字段
	 */
	public String getAgentid()
	{
		// The agent id is the soufunid value, so both names read the same data.
		return soufunid;
	}

}
