/*
 * One bar of a chart: the day label and its count, both held as strings.
 */
package com.pelmetro.KFSCloud.entity;

/**
 * 置业顾问展厅分析柱状图每个节点封装
 * 
 */
public class YiErShouChartNode 
{
	public String day;
	public String num;
}
