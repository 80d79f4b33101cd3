/*
 * Holds a project's statistics screen: chart name and value pairs, bottom items with left and
 * right counts, text, an icon and a link, plus the date range, status and message.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 楼盘统计信息
 * */
public class ProjectStatistics implements Serializable {
	/**
	 * BottomItem is an inner class, so its instances belong to a ProjectStatistics. ChartItem
	 * below is static and needs no outer instance.
	 */
	public class BottomItem implements Serializable {
		public String ActionCode;
		public String LeftCount;
		public String LeftText;
		public String MobileIconUrl;
		public String MobileQuickLinkUrl;
		public String RightCount;
		public String RightText;
		public String sort;
	}

	public static class ChartItem implements Serializable {
		public String ChartItemName;
		public String ChartItemValue;
	}

	public String DtBegin;//日期
	public String DtEnd;
	public String ProjectID;
	public String ProjectName;
	public List<ChartItem> ChartItemList;
	public List<BottomItem> ItemList;
	public String status;
	public String message;
}
