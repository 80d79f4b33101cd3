package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 资金池接口返回结果
 */
public class QueryResultCapitalPool<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<T> list;

	public String success;
	public String msg;

	public ArrayList<T> getList() {
		return list;
	}

	public void setList(ArrayList<T> list) {
		this.list = list;
	}

	public String getSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}
}
