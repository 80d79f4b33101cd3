/*
 * One colleague entry with avatar, display name, user name, IM user name and nickname. toString
 * lists all five under lower-case labels.
 */
package com.calderel.telvivel.entity;

public class TongshiBean {
	public String HeadPic;
	public String ShowName;
	public String UserName;
	public String IMUserName;
	public String NickName;
	@Override
	public String toString() {
		return "TongshiBean [headPic=" + HeadPic + ", showName=" + ShowName
				+ ", userName=" + UserName + ", imuserName=" + IMUserName
				+ ", nickName=" + NickName + "]";
	}
	
}
