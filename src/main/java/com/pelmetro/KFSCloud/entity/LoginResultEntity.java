/*
 * Holds a login reply: the result, sfut_cookie, user ID and names, error reason, interface name,
 * contact details, avatar and type.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

public class LoginResultEntity implements Serializable {

	public String return_result; // 成功
	public String sfut_cookie;
	public String userid;
	public String nickname;
	public String username;
	public String error_reason;
	public String interfacename;
	public String mobilephone;
	public String email;
	public String avatar;
	public String usertype;

	
}
