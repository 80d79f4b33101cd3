package fang.transaction.entity;

import java.io.Serializable;

//新房成交走势图的一个点
public class XFDealChartInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String time;// 时间，如2017-05
	public String m_maketao;// 成交套数
	public String m_makeprice;// 成交均价

	// 点的状态：""正常，"3"无数据
	private String state = "";

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
