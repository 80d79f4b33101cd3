/*
 * Describes one product with its introduction, dates, order expiry hours, lowest price and list of
 * purchasable versions, plus a response code and message.
 */
package com.pelmetro.KFSCloud.entity;

import java.util.List;

/**
 * 天下邻全套产品套餐配置
 * 
 */

public class ProductCofigTXYEntity {
	public int ProductID;
	public String ProductName;
	public String ProductIntroduce;
	public String ProductDescription;
	public int OrderExpireTimeHours;
	public String Icon;
	public String BeginDate;
	public String EndDate;
	public int MinPrice;
	public List<ProductTXYEntity> Versions;

	/**
	 * Code and Message travel in the same object as the product data, so one instance carries both
	 * the outcome and the payload.
	 */
	public int Code;
	public String Message;
}
