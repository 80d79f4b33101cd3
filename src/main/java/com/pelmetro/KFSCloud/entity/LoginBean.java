/*
 * Carries a login reply: user name and ID, location, IMEI, role, boss, result code and message,
 * image URL, and user-type and limit fields. All values are strings, and the serialVersionUID is
 * fixed at 1L.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

public class LoginBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 返回的用户姓名
	 */
	public String userName;
	public String Province;
	public String City;
	public String IMEI;
	public String RoleId;
	public String RoleName;
	public String Phone;
	public String UserId;
	public String BossId;
	public String BossName;
	public String ResRoleId;
	public String ResultCode;
	public String ResultMsg;
	public String ImgUrl;
	public String message;
	public String UserType;
	public String ChildLimit;
	public String SiteLimit;

}
