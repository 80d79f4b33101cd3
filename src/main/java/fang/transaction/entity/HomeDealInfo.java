/*
 * Serializable holder of a status and several summary text strings, with no logic of its own.
 */
package fang.transaction.entity;

import java.io.Serializable;

public class HomeDealInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	public String allinfo;// letters信息字符串
	public String status;
	public String letters;// 昨日day数据简略信息
	public String yesterdayletters;// 昨日数据简略信息
	public String weekletters;// 周数据简略信息
	public String esfallinfo;
}
