/*
 * Serializable holder for one dated deal record. DealMonthadd and DealMonthAdd are separate
 * fields, so the casing used when filling and reading must match.
 */
package fang.transaction.entity;

import java.io.Serializable;

public class PingGuESFDealInfo implements Serializable{
	public static final long serialVersionUID = 1L;
	public String DealDateTime;
	public String DealAmount;
	public String DealMonthadd;
	public String Price;
	public String SwatchPrice;// 标准楼板价
	public String PriceMonthadd;
	public String Time;//20140423
	public String DealMonthAdd;
	public String TimeSpan;//4月23日
	 

}
