/*
 * Holds call counts, overall and per duration band, as unchecked public strings.
 */
package com.pelmetro.KFSCloud.entity;

public class Totalinfo {
	/**
	 * 总通话数
	 */
	public String total;
	/**
	 * 不到3分钟
	 */
	public String total_in3min;
	/**
	 * 3-5分钟
	 */
	public String total_3_5min;
	/**
	 * 超过5分钟
	 */
	public String total_on5min;

}
