/*
 * Holds a dynamic-code login or registration response: a code and message plus a Data record of
 * the account's passport, contact, authentication and status fields.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 * 手机号动态码登录注册
 * 
 */

public class RegisterResultEntity {
	
	
	/**
	 * Data is an inner class, so each instance belongs to a RegisterResultEntity.
	 */
	public class Data implements Serializable {
		
		public String alias;
		public String authenticateComment;
		public String authenticateTime;
		public String contactName;
		public String contactTelphone;
		public String id;
		public String originSystem;
		public String passportId;
		public String passportMobile;
		public String passportUsername;
		public String sfyt;
		public String status;
		public String type;
	}
	
	 
	public String code;
	public String message;
	public Data data;
	
}
