/*
 * Holds one date and its WeChat page-view count, both public strings.
 */
package com.pelmetro.KFSCloud.entity;

public class TrafficWX {
	/**
	 * 日期
	 */
	public String date;
	/**
	 * 微信流量
	 */
	public String app_pv;
}
