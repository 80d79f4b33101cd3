/*
 * Holds price, deal-amount and change figures for month, week and day, plus assorted info texts.
 * Its instance fields are public Strings, and the class has no behaviour.
 */
package fang.transaction.entity;

import java.io.Serializable;

//成交均价
public class PingGuMonthCJHB implements Serializable{
	public static final long serialVersionUID = 1L;
	public String DateTime;
	public String Price;
	public String PriceMonthAdd;
	public String IntervalMonth;// 中间月份间隔

	public String Yesterday; //昨（日）均价
	// 上月、本月环比
	public String MonthDealAmount;//本月已成交均件
	public String Howmanyweeks;//本月共多少周
	public String WeekDealAmount;//本周已成交均件
	public String YesterDayDealAmount;//昨（日）成成交均件
	
	
	public String tywa;// 环比数据
	public String esfallinfo;// 全部区域环比数据信息

	public String allinfo;// 月成交供需情况
	public String esfreferinfo;
	public String esfweekinfo;
	public String esfyesinfo;
	public String LastWeekTime;// 上周的时间抬头
	/**
	 * The month, week and day changes are separate fields rather than one field keyed by period,
	 * so callers pick the field that matches the period shown.
	 */
	public String AmountMonthAdd;// 二手房月环比
	public String esfmonthinfo;
	public String AmountWeekAdd;// 二手房周环比
	public String AmountDayAdd;// 二手房日环比
	public String PriceTime;// 成交均价时间
	 

}
