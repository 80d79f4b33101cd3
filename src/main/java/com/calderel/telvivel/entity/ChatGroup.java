/*
 * Mutable bean describing a chat group: its identifiers, name, logo, limit and count, its creation
 * and update dates, and the customer login name, logo and real name. Every field is private and
 * reached only through plain getters and setters that do no validation and set no defaults, so
 * unset strings stay null and ints stay zero. The limit and count are held as strings, so any
 * numeric comparison needs parsing first.
 */
package com.calderel.telvivel.entity;

import java.util.Date;

public class ChatGroup {
	 private int id;
	 private String groupId;
	 private String groupName;
	 private String groupLogo; // 群头像
	 private String groupLimit;
	 private String groupCount;
	 private Date createTime;
	 private Date updateTime;
	 private String cusloginname;
	 private String cuslogo;
	 private String cusrealname;
	 /**
	  * Int flag with no range check, zero until set; toString leaves it out, so two groups that
	  * differ only here print the same.
	  */
	 private int iscomplete;
	 
	 public int getIscomplete() {
		return iscomplete;
	}
	public void setIscomplete(int iscomplete) {
		this.iscomplete = iscomplete;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getGroupLogo() {
		return groupLogo;
	}
	public void setGroupLogo(String groupLogo) {
		this.groupLogo = groupLogo;
	}
	public String getGroupLimit() {
		return groupLimit;
	}
	public void setGroupLimit(String groupLimit) {
		this.groupLimit = groupLimit;
	}
	public String getGroupCount() {
		return groupCount;
	}
	public void setGroupCount(String groupCount) {
		this.groupCount = groupCount;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public Date getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
	public String getCusloginname() {
		return cusloginname;
	}
	public void setCusloginname(String cusloginname) {
		this.cusloginname = cusloginname;
	}
	public String getCuslogo() {
		return cuslogo;
	}
	public void setCuslogo(String cuslogo) {
		this.cuslogo = cuslogo;
	}
	public String getCusrealname() {
		return cusrealname;
	}
	public void setCusrealname(String cusrealname) {
		this.cusrealname = cusrealname;
	}
	/**
	 * Dates print in the default java.util.Date text form, and null fields print as the word null.
	 */
	@Override
	public String toString() {
		return "ChatGroup [id=" + id + ", groupId=" + groupId + ", groupName="
				+ groupName + ", groupLogo=" + groupLogo + ", groupLimit="
				+ groupLimit + ", groupCount=" + groupCount + ", createTime="
				+ createTime + ", updateTime=" + updateTime + ", cusloginname="
				+ cusloginname + ", cuslogo=" + cuslogo + ", cusrealname="
				+ cusrealname + "]";
	} 
	 
	 
}
