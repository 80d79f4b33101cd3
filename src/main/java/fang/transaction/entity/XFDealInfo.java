/*
 * Serializable holder for one city's deal summary: status, day, week and month price and total
 * figures with their scale values, description texts and share text. Its instance fields are
 * public Strings with no behaviour, so any parsing and null checks fall to the code that reads
 * them.
 */
package fang.transaction.entity;

import java.io.Serializable;

public class XFDealInfo implements Serializable{
	public static final long serialVersionUID = 1L;
	public String status;
	public String datalist;//无数据
	public String city;

	public String m_inventoryarea_scale;
	public String m_inventoryarea;
	public String m_makeprice_scale;
	public String m_makeprice;
	public String m_maketao;
	public String zhangfu;//昨日成交均价环比涨幅
	public String nodata_month;
	public String BaiChenmonth;//上周是否有网上成交数据
	public String letters;
	/**
	 * Three description strings declared on one line, one each for day, month and week.
	 */
	public String daydealdes,monthdealdes,weekdealdes;
	 public String shareUrl;
	 public String shareDescribe;//分享描述
	 public String shareTile;
	 
 
	public String d_scale;//日成交变化率
	
	public String d_makeprice;
	public String d_makeprice_scale;//日按天环比成交均价
	public String d_maketao;//日成交总价
	public String m_scale;//月成交变化率
	
	public String w_maketao;//周成交总价
	
	public String w_makeprice_scale;//周按天环比成交均价
	public String w_scale;//周成交变化率
	
	public String yesterday;//昨日成交均价
	public String this_week,last_week;//本周成交均价，上周成交均价
	
	public String month;
	public String price;//本月成交均价
	public String backgroundimg;
	
	
	
	
	public String w_makeprice;
	
}
