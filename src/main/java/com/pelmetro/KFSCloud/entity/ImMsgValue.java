package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 * IM聊天统计：每天的消息数和咨询人数
 */
public class ImMsgValue implements Serializable {
	private static final long serialVersionUID = 1L;
	public String date;// 日期
	public String count;// 消息数
	public String person;// 咨询人数

	public String getTime() {
		return date;
	}

	public void setTime(String time) {
		this.date = time;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getPerson() {
		return person;
	}

	public void setPerson(String person) {
		this.person = person;
	}
}
