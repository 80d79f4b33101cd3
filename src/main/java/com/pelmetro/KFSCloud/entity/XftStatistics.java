/*
 * String-only record for one statistics entry: action code, left and right counts with labels,
 * mobile icon and link URLs, and a sort key.
 */
package com.pelmetro.KFSCloud.entity;

/**
 * 我的信息统计
 * 
 */
public class XftStatistics {

	public String ActionCode;
	public String LeftCount;
	public String LeftText;
	public String MobileIconUrl;
	public String MobileQuickLinkUrl;
	public String RightCount;
	public String RightText;
	public String sort;
}
