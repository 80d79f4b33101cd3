/*
 * Pairs a refund type with its total amount, both kept as text.
 */
package com.pelmetro.KFSCloud.entity;

public class PieChartModelOut {
	public String PayType;  //返款类型
	public String TotalMoney;  //返款金额
}
