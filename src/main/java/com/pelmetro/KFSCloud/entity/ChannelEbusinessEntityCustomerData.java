package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 * 渠道电商客户列表的一项
 */
public class ChannelEbusinessEntityCustomerData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;// 客户姓名
	public String phone;// 客户电话
	public String day;// 日期

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getDay() {
		return day;
	}
}
