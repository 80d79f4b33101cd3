/*
 * Holds one project row: ID, city, name, type, top flag, discount start and end times, and four
 * label/value slots.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

public class ListItem implements Serializable {
	/**
	 * 楼盘项
	 */
	private static final long serialVersionUID = 1L;

	public String newcode; // 楼盘id
	public String city; // 楼盘城市
	public String projName; // 楼盘名称
	public String projType; // 楼盘类型
	public String isSetToTop; // 楼盘是否置顶
	/**
	 * Each fieldTextN pairs with the fieldValueN that has the same number, from 1 to 4.
	 */
	public String fieldText1; // 楼盘项1标题
	public String fieldText2;
	public String fieldText3;
	public String fieldText4;
	public String fieldValue1; // 楼盘项1内容
	public String fieldValue2;
	public String fieldValue3;
	public String fieldValue4;
	public String discountBTime; //优惠开始时间
	public String discountETime; //优惠截至时间
	public String aid;
	
	


}
