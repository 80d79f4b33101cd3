/*
 * Holds one user's account, passport, cookie, project and result fields as public mutable fields,
 * and is Serializable so the whole object can be stored or passed as one unit. Only some fields
 * have getter/setter pairs; the rest are read and written directly. getProjectCity is the one
 * accessor with logic: it falls back from the project city to BCity and then to a fixed default
 * city name.
 */
package com.pelmetro.KFSCloud.entity;

import com.pelmetro.KFSCloud.utils.StringUtils;

import java.io.Serializable;

public class Userinfo implements Serializable{

	/**
	 * Fixed at 1L: changing it makes objects serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
		public String displayName;
		public String phone;
		public String password;
		public String NewCode;
		public String PassportID;
		public String PassportNickname;
		public String PassportPhone;
		public String PassportAvartar;
		public String SfutCookie;
		public String sfyt;
		/**
		 * customerType and BStatus are primitive longs, so they read as 0 when never set, not
		 * null.
		 */
		public long customerType;
		public long BStatus;
		public String ResultCode;
		public String ResultMsg;
		
		public String identityTypeVosId;
		public String ProjectId;
		public String ProjectStatus;
		public String ProjectCity;
		public String ProjName;
		
		public String PassportUserName;
		public String BCity;
		public String customerId;
		public String ActionGroupCode;
		public String ActionGroupName;
		public String errorProjId;
		
		/**
		 * Chained fallback, checked with StringUtils.isNullOrEmpty. With ProjectCity "" and BCity
		 * "X" it returns "X". With both empty it returns the literal default. The setter stores
		 * values as given, so it never makes this return null.
		 */
		public String getProjectCity() {
			return StringUtils.isNullOrEmpty(ProjectCity) ? StringUtils.isNullOrEmpty(BCity) ? "北京" : BCity : ProjectCity;
		}
		public void setProjectCity(String projectCity) {
			ProjectCity = projectCity;
		}
		public String getPhone() {
			return phone;
		}
		public void setPhone(String phone) {
			this.phone = phone;
		}
		public String getPassword() {
			return password;
		}
		public void setPassword(String password) {
			this.password = password;
		}
		public String getResultCode() {
			return ResultCode;
		}
		public void setResultCode(String resultCode) {
			ResultCode = resultCode;
		}
		public String getResultMsg() {
			return ResultMsg;
		}
		public void setResultMsg(String resultMsg) {
			ResultMsg = resultMsg;
		}
		public String getPassportID() {
			return PassportID;
		}
		public void setPassportID(String passportID) {
			PassportID = passportID;
		}
		public String getPassportUserName() {
			return PassportUserName;
		}
		public void setPassportUserName(String passportUserName) {
			PassportUserName = passportUserName;
		}
		public String getPassportPhone() {
			return PassportPhone;
		}
		public void setPassportPhone(String passportPhone) {
			PassportPhone = passportPhone;
		}
		public String getPassportAvartarD() {
			return PassportAvartar;
		}
		public void setPassportAvartar(String passportAvartar) {
			PassportAvartar = passportAvartar;
		}
		public String getSfutCookie() {
			return SfutCookie;
		}
		public void setSfutCookie(String sfutCookie) {
			SfutCookie = sfutCookie;
		}
		/**
		 * Reads and writes the displayName field despite the accessor spelling.
		 */
		public String getDisplyName() {
			return displayName;
		}
		public void setDisplyName(String displyName) {
			this.displayName = displyName;
		}
		
		public String getSfyt() {
			return sfyt;
		}
		public void setSfyt(String sfytCookie) {
			this.sfyt = sfytCookie;
		}
		
		
}
