package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 我的信息
 */
public class MineInfoEntity implements Serializable
{
	/**
	 * 序列化id
	 */
	private static final long serialVersionUID = 1L;

	public String authStatus; // 认证状态
	public String cashBalance; // 现金余额
	public String city; // 城市
	public String contactMobile; // 联系人手机号
	public String contactName; // 联系人姓名
	public String creditsBalance; // 积分余额
	public String idCardNum; // 身份证号
	public String name; // 真实姓名
	public String passportMobile; // 通行证手机号
	public String passportUserName; // 网站用户名
	public String profileUrl; // 头像
	public String registerTime; // 注册时间
	public List<ProInfoEntity> projects; // 负责楼盘
}
