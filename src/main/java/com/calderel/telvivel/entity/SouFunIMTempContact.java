/*
 * Record of a temporary chat contact: group name, avatar link, nickname, remark, user and IM user
 * names, and a timestamp kept as a string. The seven-argument constructor copies its parameters
 * onto the fields in that order. It leaves _id and timecategory at their defaults for callers to
 * set, and toString lists every field except timecategory.
 */
package com.calderel.telvivel.entity;

import java.io.Serializable;

public class SouFunIMTempContact implements Serializable
{
    public int _id; // 数据库id
    public String contactGroupName;//所属分组名
    public String logoUrl;//头像地址
    public String nickName;//昵称
    public String remark;
    public String userName;
    public String imuserName;
    public String timestamp;
    public String timecategory;
    public SouFunIMTempContact(String contactgroupname, String logourl, String nickname, String remark, String username, String imusername, String timestamp)
    {
        super();
        contactGroupName = contactgroupname;
        logoUrl = logourl;
        nickName = nickname;
        this.remark = remark;
        userName = username;
        imuserName = imusername;
        this.timestamp = timestamp;
    }

    public SouFunIMTempContact()
    {
    	
    }

	@Override
	public String toString() {
		return "SouFunIMTempContact{" +
				"_id=" + _id +
				", contactGroupName='" + contactGroupName + '\'' +
				", logoUrl='" + logoUrl + '\'' +
				", nickName='" + nickName + '\'' +
				", remark='" + remark + '\'' +
				", userName='" + userName + '\'' +
				", imuserName='" + imuserName + '\'' +
				", timestamp='" + timestamp + '\'' +
				'}';
	}
}
