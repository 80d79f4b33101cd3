/*
 * Holds one chart point as a day label and its value, both strings.
 */
package com.pelmetro.KFSCloud.entity;

public class ChannelEBusinessChartNode {
	public String												day;
	public String												value;
}
