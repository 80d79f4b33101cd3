/*
 * Pairs a title string with a data string as public fields.
 */
package com.pelmetro.KFSCloud.entity;

public class TitleEntity {
	/**
	 * 日期
	 */
	public String title;
	/**
	 * 数据
	 */
	public String data;
}
