package com.calderel.telvivel.entity;

import java.io.Serializable;

/**
 * 用于聊天列表
 * 
 */
public class ChatUsersInfo implements Serializable {

	public String nickname;// 用户昵称
	public String imusername;// 用户名
	public String userid;// ImAgent表的_id
	public String userimageurl;// 用户头像Url
	public String username;//用户名转为字符串类型

}
