/*
 * Holds page views for one date, total and split by app and PC.
 */
package com.pelmetro.KFSCloud.entity;

public class TrafficAll {
	/**
	 * 日期
	 */
	public String date;
	/**
	 * 总pv
	 */
	public String total_pv;
	/**
	 * 手机流量
	 */
	public String app_pv;
	/**
	 * PC流量
	 */
	public String pc_pv;
}
