/*
 * Serializable string holder for one district's deal amount and price, each paired with its
 * month-add figure.
 */
package fang.transaction.entity;

import java.io.Serializable;

//其他行政区域二手房
public class ESFDealDistrictItemInfo implements Serializable{

	public static final long serialVersionUID = 1L;
	public String District;
	
	public String DealAmount;
	public String DealMonthAdd;
	public String Price;
	public String PriceMonthAdd;
}
