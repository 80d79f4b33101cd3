/*
 * Serializable paging holder: page index, page size and current-page item count, all stored as
 * strings, plus AllMoney.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

public class ListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * 当前分页
	 */
	public String PageIndex;
	/**
	 * 每页数据条数
	 */
	public String PageSize;
	/**
	 * 当前分页数据条数
	 */
	public String CurrentSize;
	public String AllMoney;
}
