/*
 * Holds one board entry's deal and price figures as strings, plus its period Type. getLabel turns
 * that Type into a one-character unit label, and formatData replaces blank fields with "--" before
 * display.
 */
package fang.transaction.entity;

import com.pelmetro.KFSCloud.utils.StringUtils;

import java.io.Serializable;

//排行榜
public class DealBoardInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	public String Time;
	public String Week;
	public String Type;

	public String DealAmount;
	public String DealMonthAdd;
	public String Price;
	public String PriceMonthAdd;

	public String dealDateInfo;// 交易信息
	public String priceDateInfo;// 价格信息

	/**
	 * Type must be set before this is called, because equals is invoked on it. Any value other
	 * than "day", "week" or "month" yields "".
	 */
	public String getLabel() {
		if (Type.equals("day")) {
			return "日";
		} else if (Type.equals("week")) {
			return "周";
		} else if (Type.equals("month")) {
			return "月";
		}
		return "";

	}

	/**
	 * Each field checked here that StringUtils.isNullOrEmpty accepts becomes "--". Time, Week,
	 * Type and DealAmount are left as they are.
	 */
	public void formatData() {
		if (StringUtils.isNullOrEmpty(DealMonthAdd)) {
			DealMonthAdd = "--";
		}
		if (StringUtils.isNullOrEmpty(Price)) {
			Price = "--";
		}
		if (StringUtils.isNullOrEmpty(PriceMonthAdd)) {
			PriceMonthAdd = "--";
		}

		if (StringUtils.isNullOrEmpty(dealDateInfo)) {
			dealDateInfo = "--";
		}
		if (StringUtils.isNullOrEmpty(priceDateInfo)) {
			priceDateInfo = "--";
		}
	}

}
