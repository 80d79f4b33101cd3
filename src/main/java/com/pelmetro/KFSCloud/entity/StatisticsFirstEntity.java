/*
 * Holds a product's home statistics: header text, a date range, contract and notice hints, a chart
 * list and a list of clickable items, plus monthly statistics and order lists. The two main lists
 * have getters and setters, and every other field is read and written directly. toString prints
 * the header fields and both main lists, and each list prints its elements through their own
 * toString.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.List;

public class StatisticsFirstEntity implements Serializable {
	public String success;//是否成功
	public String code;
	public String msg;
	public String ProjectID;//项目编号
	public String ProjectName;//项目名称
	public String ProductImg;//接口标题后小图标
	public String CloudName;//标题
	public String DtBegin;
	public String DtEnd;
	public String LastDays;//代表一些标题提示有变成试用版的可能（即有效天数）
	public String ContractText;//合同上传提示和红字提示
	public String ContractUrl;
	public String exLable1Text;//金额
	public String exLable1Num;//标题下方的花销
	public String Notice;//接口标题上方的小提示
	public String IsTianXiaYun;
	public String OrderID;
	public String ServiceReportUrl;
	
	public List<ChartItemEntity> ChartItemList;   //图表信息
	public List<HomeItemEntity> ItemList; //项目数量信息信息

	public List<ChartItemEntity> getChartItemList() {
		return ChartItemList;
	}

	/**
	 * Stores the given list itself, not a copy.
	 */
	public void setChartItemList(List<ChartItemEntity> chartItemList) {
		ChartItemList = chartItemList;
	}

	public List<HomeItemEntity> getItemList() {
		return ItemList;
	}

	public void setItemList(List<HomeItemEntity> itemList) {
		ItemList = itemList;
	}
	
	/**
	 * Notice, IsTianXiaYun, OrderID, ServiceReportUrl, StatisticsItemList and OrderInfoList are
	 * left out of this output.
	 */
	@Override
	public String toString() {
		return "StatisticsFirstEntity{" +
				"success='" + success + '\'' +
				", code='" + code + '\'' +
				", msg='" + msg + '\'' +
				", ProjectID='" + ProjectID + '\'' +
				", ProjectName='" + ProjectName + '\'' +
				", ProductImg='" + ProductImg + '\'' +
				", CloudName='" + CloudName + '\'' +
				", DtBegin='" + DtBegin + '\'' +
				", DtEnd='" + DtEnd + '\'' +
				", LastDays='" + LastDays + '\'' +
				", ContractText='" + ContractText + '\'' +
				", ContractUrl='" + ContractUrl + '\'' +
				", exLable1Text='" + exLable1Text + '\'' +
				", exLable1Num='" + exLable1Num + '\'' +
				", chartItemList=" + ChartItemList +
				", itemList=" + ItemList +
				'}';
	}

	/**
	 * Like OrderInfoList, this list is declared after the methods, and neither appears in
	 * toString.
	 */
	public List<StatisticsItemEntity> StatisticsItemList;//天下家月统计返回

	/**
	 * StatisticsItemEntity, OrderInfo and HomeItemEntity are inner classes bound to an outer
	 * StatisticsFirstEntity. ChartItemEntity is static and needs no outer instance.
	 */
	public class StatisticsItemEntity implements Serializable {
		public String ItemName;
		public String ItemValue;

		@Override
		public String toString() {
			return "StatisticsItemEntity{" +
			"ItemName='" + ItemName + '\'' +
			", ItemValue='" + ItemValue + '\'' +
			'}';
			}
	}

	public List<OrderInfo> OrderInfoList; //天下家月统计返回

	/**
	 * OrderInfo has no toString, so printing one shows only the class name and a hash code.
	 */
	public class OrderInfo implements Serializable {
		public String OrderID;
		public String DtBegin;
		public String DtEnd;
		public String CloudName;
	}

	public static class ChartItemEntity implements Serializable {
		public String ChartItemName;//图表名
		public String ChartItemValue;//图表value
		@Override
		public String toString() {
			return "ChartItemEntity{" +
					"ChartItemName='" + ChartItemName + '\'' +
					", ChartItemValue='" + ChartItemValue + '\'' +
					'}';
		}
	}

	public class HomeItemEntity implements Serializable {
		public String Icon;
		public String ItemName;
		public String ItemValue;
		public String Item_LastName;
		public String Item_LastValue;
		public String ActionCode;
		public String MobileQuickLinkUrl;

		/**
		 * ActionCode and MobileQuickLinkUrl are left out of this output.
		 */
		@Override
		public String toString() {
			return "HomeItemEntity{" +
					"Icon='" + Icon + '\'' +
					", ItemName='" + ItemName + '\'' +
					", ItemValue='" + ItemValue + '\'' +
					", Item_LastName='" + Item_LastName + '\'' +
					", Item_LastValue='" + Item_LastValue + '\'' +
					'}';
		}
	}
}
