/*
 * Holds one project's statistics for a date range: yesterday's counts, running totals, averages, a
 * share and refund amounts, with a success flag and message. Every value is a string and nothing
 * is parsed here, so callers must convert any number they need.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

public class ProjectDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	public String success;		//是否成功
	public String msg;		//返回信息
	public String DtBegin;		//日期
	public String ProjectID;		//项目ID
	public String ProjectName;		//项目名称
	/**
	 * Closes the range that DtBegin opens.
	 */
	public String DtEnd;
	
	public String AllCount_LastDay;  //昨日楼盘通客数
	public String type_400;		//昨日400客户数
	public String type_pvuv;	//昨日浏览量（PV）
	public String BookCount_LastDay;	//昨日预约客户数
	public String CancelCount_LastDay;		//昨日核销客户数
	public String PayCount_LastDay;		//昨日认筹客户数
	public String RefundCount_LastDay;		//昨日签约客户数
	public String Recommendcount;//新增推荐量
	public String Totalrecommendcount;//累计推荐量
	
	/**
	 * These summary values have no format or unit fixed in this class.
	 */
	public String total;
	public String avgForTotal;
	public String avgForYday;
	public String percent;
	public String source;
	public String yDate;//昨日
	public String newcode;
	public String start_time;
	public String end_time;
	
	public String AllCount;  //总去重客户数
	public String BookCount;  //总预约客户数
	public String CancelCount;  //总核销客户数
	public String PayCount;  //总认筹客户数
	public String RefundCount;  //总签约客户数
	public String OrderTotalAmount;  //总返款金额
	public String zhkyye;
	public String zjcze;
	
	
}
