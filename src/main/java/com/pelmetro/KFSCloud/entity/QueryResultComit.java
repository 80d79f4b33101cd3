/*
 * Holds a user-level query result: a generic row list, per-feature flags such as ProjectOverview
 * and DataExport, the user's profile and role, paging and message counts, and search fields. Most
 * fields are public strings. The list is private behind getList and setList, and ResultCode,
 * ResultMsg and TargetName also have accessors.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class QueryResultComit<T> implements Serializable {

	/**
	 * Uses the same version id value as QueryResult. Serialization still tells the two classes
	 * apart because the class name is part of the stream.
	 */
	private static final long serialVersionUID = 350954527188831321L;

	private ArrayList<T> list;
	public String ProjectOverview;
	public String View400;
	public String ViewBrokerManager;
	public String PayReview;
	public String CashPooling;
	public String ViewTraffic;
	public String CustomerStatistic;
	public String CustomerList;
	public String DataExport;
	public String Channel;

	public String City;//城市
	public String Position;//职位
	public String Email;
	public String Department;//部门
	public String Company;
	public String UserName;
	public String UserID;	
	public String TargetName;
	public String RoleName;
	public String RoleID;
	public String ResultCode;
	public String ResultMsg;

	/**
	 * PageIndex and PageNum are both kept, and nothing in this class links one to the other.
	 */
	public String PageIndex;
	public String PageNum;
	
	public String AllMoney;
	//二手房新增接口
	public String PageSize;
	public String CurrentSize;
	public String totalNum;//消息总数
	public String unReadTotalNum;//未读个数
	//电商新增返回
	public String code;
    public String citypy;
    public String city;
    public String shequcode;
    public String shequname;
    public String shequsearchurl;
    public String searchtype;
    public String searchurl;
    public String top_p_img;
    public String top_p_name;
    public String top_p_gs;
    public String top_a_price;
    public String top_a_img;
    public String top_a_num;
    public String top_a_name;
    public String result;
    public String success;
    public String resultCount;
    public String message;
    public String top_p_num;
    public String page;
    public String pagenum;
    public String pageLimit;
    public String sellerid;  
	public String newcode;
    public String msg;
   
   
	public ArrayList<T> getList() {
		return list;
	}

	/**
	 * Keeps the given list itself rather than a copy.
	 */
	public void setList(ArrayList<T> list) {
		this.list = list;
	}

	/**
	 * This class has only the capitalized ResultCode and ResultMsg, so these accessors and the
	 * fields always refer to the same values.
	 */
	public String getResultCode() {
		return ResultCode;
	}

	public void setResultCode(String resultCode) {
		ResultCode = resultCode;
	}

	public String getResultMsg() {
		return ResultMsg;
	}

	public void setResultMsg(String resultMsg) {
		ResultMsg = resultMsg;
	}

	public String getTargetName() {
		return TargetName;
	}

	public void setTargetName(String targetName) {
		TargetName = targetName;
	}
	
	
}
