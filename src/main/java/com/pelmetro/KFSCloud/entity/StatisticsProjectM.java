/*
 * Holds a project's summary card: a success flag, code, ids, a date range, two labelled numbers
 * and three labelled items, each stored as a text and value pair of strings.
 */
package com.pelmetro.KFSCloud.entity;

public class StatisticsProjectM {
	public String success;//是否成功
	public String code;
	public String msg;
	public String ProjectID;//项目编号
	public String ProjectName;//项目名称
	public String DtBegin;
	public String DtEnd;
	public String Label1Text;
	public String Label1Num;
	public String Label2Text;
	public String Label2Num;
	public String Item1Text;
	public String Item1Num;
	public String Item2Text;
	public String Item2Num;
	public String Item3Text;
	public String Item3Num;
	

}
