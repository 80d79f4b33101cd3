/*
 * Generic serializable holder for a server reply. Many status, message and paging values sit in
 * public string fields, while a typed item list and one untyped bean are reached through getters
 * and setters.
 */
package com.calderel.telvivel.entity;

import java.io.Serializable;
import java.util.List;

public class QueryResult<T> implements Serializable {
	private static final long serialVersionUID = 1L;
	public String Issuccess;
	public String message;
	public String errormessage;
	public String result;
	public String msg;
	public String issuccess;
	public String pagesize;
	public String allcount;
	public String TotalCount;
	public String page;
	public String count;
	public String mesage;
	public String allreusltnum;
	public String allpointnum;
	public String daypointnum;
	public String nodaypointnum;
	public String refreshused;
	public String refreshunused;
	public String errormsg;
	public String code;
	/**
	 * Items of type T; stays null until setList is called.
	 */
	private List<T> list;
	/**
	 * Single untyped result; callers must cast what getBean returns.
	 */
	private Object bean;



	public Object getBean() {
		return bean;
	}

	public void setBean(Object bean) {
		this.bean = bean;
	}

	public String getCount() {
		return allcount;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	public String getAllcount() {
		return allcount;
	}

	public void setAllcount(String allcount) {
		this.allcount = allcount;
	}

}
