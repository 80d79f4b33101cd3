/*
 * Holds one chart slice: user, count, color and link, all as plain strings.
 */
package com.pelmetro.KFSCloud.entity;

/**
 * @ClassName: ChartEntity
 * @Description: 圆图实体类
 */
public class ChartEntity {

	public String userid;
	public String count;
	public String color;
	public String waplink;
	public String username;


}
