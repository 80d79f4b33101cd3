/*
 * Serializable set of string fields giving a list's status, type, city, counts and period values.
 * The class has no behaviour.
 */
package fang.transaction.entity;

import java.io.Serializable;

//单个行政区域单位
public class XFDealDistrictListInfo implements Serializable{
	public static final long serialVersionUID = 1L;
	public String status;
	public String type;
	public String city;
	public String count;
	public String yesterdaycount;
	public String yesterday;
	public String thisweek;
	public String thisyear;
	public String date;
	public String nodata_month;
}
