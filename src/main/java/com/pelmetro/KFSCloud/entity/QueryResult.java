/*
 * Serves as a broad result holder shared by many queries: a generic list of rows plus dozens of
 * public string fields for counts, dates, paging, search and status. The list is private behind
 * getList and setList. ResultCode, ResultMsg and TargetName also have accessors, while every other
 * field is read and written directly.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class QueryResult<T> implements Serializable {

	/**
	 * This is a fixed serialization version id. Changing it makes previously serialized instances
	 * fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 350954527188831321L;

	/**
	 * list is the only private field, so it is reached only through getList and setList.
	 */
	private ArrayList<T> list;
	/**
	 * AID and AId are separate fields that differ only in case. So are Count and count, PageNum
	 * and pagenum, ResultCode and resultCode, and ResultMsg and resultMsg, and setting one leaves
	 * its twin untouched.
	 */
	public String AID;
	public String AId;
	public String CaseVist;

	public String ProjectID;
	public String AllVisit;
	public String DayCall;
	public String SFCall;
	public String SFVisit;
	public String Tomorrow;
	public String DayCard;
	public String SFCard;
	public String AgentCard;
	public String AllCard;
	public String Count;
	public String JoinCount;
	public String ValueCust;
	public String ConfirmCust;
	public String ArgueCust;
	public String FalseCust;
	public String Bee;
	public String PageNum;
	public String PageSize;
	public String Totalrecommendcount;//推荐量
	public String AllRefund;//退单量
	public String StatBTime;
	public String StatETime;
	public String SaveType;
	public String ProjectName;
	public String Type;
	public String AllAgent;
	public String Agent;
	public String AgentAllCard;
	public String IsOld;
	public String AddTime;
	public String Memo;
    public String DtBegin;
    public String DtEnd;
    public String ResultCode;
    public String ResultMsg;
	//查询返回参数
    public String city;
    public String citypy;
    public String code;
    public String msg;
    public String sellerid;
    public String success;
    public String message;
    public String allcount;
    //搜索接口
    public String result;
    public String pagenum;
    public String page;
    public String pageLimit;
    public String searchtype;
    public String searchurl;
    //搜索主未来3字段
    public String top_p_img;
    public String top_p_name;
    public String top_p_gs;
    //搜索主未来3字段 end
    public String avgpv;
    public String newVisit;
    //电商
    public String	newcode;
   //返款新增参数
    public String Totalcooperatorcount;
    public String Totallockcount;
    public String Totalpaycount;
    public String Totalsellercount;
    public String top_p_num;
    public String allperson;
    public String totalCount;
    public String top_a_price;
    public String Totalsigncount;
    public String total_all;
    public String total_app;
    public String total_pc;
    public String resultMsg;
    public String resultCode;
    public String percent;
    public String count;
    public String zhkyye;
    public String userName;
  
    public String top_a_num;
    public String top_a_name;
    public String shequname;
    public String shequcode;
    public String top_a_img;
    public String resultCount;
    public String shequsearchurl;
	
	public String OrderTotalAmount;

    public ArrayList<T> getList() {
        return list;
    }

    /**
     * Stores the caller's list object itself, so later changes to that list show through getList.
     */
    public void setList(ArrayList<T> list) {
        this.list = list;
    }
    
	  //译儿统计
    public String startDate;
    public String endDate;
	public String reportTime;
    
    public String RefundCount;//退单量
	
	
	/**
	 * Reads the capitalized ResultCode, not the lowercase resultCode declared earlier.
	 */
	public String getResultCode() {
		return ResultCode;
	}

	/**
	 * Writes only ResultCode; resultCode keeps whatever value it held.
	 */
	public void setResultCode(String resultCode) {
		ResultCode = resultCode;
	}

	/**
	 * Likewise reads ResultMsg, never the lowercase resultMsg.
	 */
	public String getResultMsg() {
		return ResultMsg;
	}

	public void setResultMsg(String resultMsg) {
		ResultMsg = resultMsg;
	}

	/**
	 * Declared after the accessors, which has no effect in Java; getTargetName and setTargetName
	 * wrap it.
	 */
	public String TargetName;

	public String getTargetName() {
		return TargetName;
	}

	public void setTargetName(String targetName) {
		TargetName = targetName;
	}
    
    
}
