/*
 * Holds a channel and e-commerce query result: a generic row list behind getList and setList,
 * status strings, and sign-up, visit, purchase, signing and conversion counts, all kept as text.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 渠道与电商接口
 * 
 */
public class QueryResultChannelEBusiness<T> implements Serializable {

	private static final long serialVersionUID = 350954527188843321L;

	private ArrayList<T> list;
	public String AID;
	public String message;
	public String result;
	public String success;

	/**
	 * Allcount and allcount are distinct fields that differ only in case.
	 */
	public String Allcount;
	public String allcount;
	public String allperson;
	public String banka;
	public String baomingnum;
	public String daofang;
	public String qianyue;
	public String rengou;
	public String zhuanghuarate;

	public ArrayList<T> getList() {
		return list;
	}

	/**
	 * Keeps the given list itself rather than a copy.
	 */
	public void setList(ArrayList<T> list) {
		this.list = list;
	}
}
