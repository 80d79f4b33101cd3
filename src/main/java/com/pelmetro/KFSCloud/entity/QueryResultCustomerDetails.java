package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 客户详情接口返回结果
 */
public class QueryResultCustomerDetails<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<T> list;

	public String success;
	public String msg;

	public String name;//客户姓名
	public String phone;//客户电话
	public String userInfo;//客户意向项目信息

	public ArrayList<T> getList() {
		return list;
	}

	public void setList(ArrayList<T> list) {
		this.list = list;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getUserInfo() {
		return userInfo;
	}
}
