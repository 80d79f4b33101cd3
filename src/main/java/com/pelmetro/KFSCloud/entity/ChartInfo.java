/*
 * Pairs a chart item name with its value, both kept as strings.
 */
package com.pelmetro.KFSCloud.entity;

public class ChartInfo {
	public String		ChartItemName;
	public String		ChartItemValue;
}
