/*
 * Holds one day's call counts, split by call length, all kept as strings.
 */
package com.pelmetro.KFSCloud.entity;

public class Phoneitem {
	public String phonenum;//所有拨打电话个数
	public String phonenum_on5min;//拨打电话通话时长大于5分钟的数量
	public String phonenum_3_5min;//拨打电话通话时长3-5分钟的数量
	public String phonenum_in3min;//拨打电话通话时长3分钟以内的数量
	public String static_day;//统计时间
}
