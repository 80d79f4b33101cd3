package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 * 获取用户权限及身份信息<br/>
 */
public class UserExtrasEntity implements Serializable{
	/**
	 * "ResultCode":"1",//结果标识,1，表示成功。 -1表示失败
	 */
	public String ResultCode;
	/**
	 * "ResultMsg":"",//错误消息提示
	 */
	public String ResultMsg;

	//开放用户ID
	public String OpenUserID;

	//passportID
	public String PassportID;

	//passportUseName
	public String PassportUserName;

	//passportAvartar
	public String PassportAvartar;

	//passportPhone
	public String PassportPhone;

	//用户名称
	public String UserName;

	//房天下城市编号
	public String CityName;

	//关联的开发商所属公司名称
	public String PropDevCompany;

	//关联的开发商所属部门
	public String PropDevDepartMent;

	//关联的开发商所需职位
	public String PropDevPosition;

	//登录凭证Cookie
	public String SfutCookie;

	//用户真实姓名
	public String RealName;

	//用户角色Code
	public String RoleCode;

	//用户角色名
	public String RoleName;

	//开放平台用户渠道标识  楼盘代表开发商
	public String OpenUserType;
}
