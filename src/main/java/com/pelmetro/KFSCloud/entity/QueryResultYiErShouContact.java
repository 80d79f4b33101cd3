/*
 * Holds a contact query result: a generic row list behind getList and setList, a result flag, a
 * total count, and recommend, lock, pay, sign, seller and cooperator totals, all as strings.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class QueryResultYiErShouContact<T> implements Serializable {

	/**
	 * Reuses the version id value found in QueryResult and QueryResultComit.
	 */
	private static final long serialVersionUID = 350954527188831321L;

	private ArrayList<T> list;

	public String result;
	public String totalCount;
	
	public String AID;
	public String  Totalsigncount;
	public String  Totalsellercount;
	public String  Totalrecommendcount;
	public String  Totalpaycount;
	public String  Totallockcount;
	public String	Totalcooperatorcount;
	
	public String message;
	public String success;

	

	public ArrayList<T> getList() {
		return list;
	}

	public void setList(ArrayList<T> list) {
		this.list = list;
	}


}
