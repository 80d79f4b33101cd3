/*
 * Serializable bag of public String fields describing one city's or district's figures: day, week
 * and month prices, totals, change rates, and description texts. The class has no logic, so every
 * value stays a string, numbers included. Any conversion, formatting or null handling falls to the
 * code that fills or reads it.
 */
package fang.transaction.entity;

import java.io.Serializable;

public class PingGuCityXFCJ implements Serializable{
	public static final long serialVersionUID = 1L;
	public String exist_data;//是否有数据 
	public String nodata_month;//无数据时存在
	public String BaiChenmonth;//本周是否有网上成交数据
	public String allinfo;//利好利空描述
	public String letters;//相关信息
	
	public String xfyesinfo;//昨日成交
	public String xfweekinfo;//本周成交
	public String xfmonthinfo;//本月成交
	public String tv_i_title;
	public String tv_i_content;
	
	
	
	public String city;
	public String district;
	public String this_week,last_week;//本周成交均价，上周成交均价
	public String month;
	public String yesterday;
	/**
	 * Each price field is paired with a _scale field, and the d_, w_ and m_ prefixes separate day,
	 * week and month values.
	 */
	public String d_makeprice,d_makeprice_scale;
	public String w_makeprice_scale,w_makeprice;
	public String m_makeprice_scale,m_makeprice;
	public String m_maketao;//本月成交总价
	public String zhangfu;//昨日成交均价涨幅
	
	public String m_inventoryarea;//累计存量
	public String daydealdes;//日成交描述
	public String monthdealdes;//月成交描述
	public String weekdealdes;//周成交描述
	public String d_scale;//日成交变化率
	public String d_maketao;//日成交总价
	public String noPricedata_monthletter;//成交均价无数据展示
	
	
	public String m_scale;//月成交变化率
	public String w_maketao;//周成交总价
	public String w_scale;//周成交变化率
	
	
	public String price;//本周成交均价
	
}
