/*
 * Carries the date range and paging values for a bill query, all as strings, so page numbers
 * travel as text.
 */
package com.pelmetro.KFSCloud.entity;

public class BillingDetailsParamEntity {
	/**
	 * used for user-bill's param
	 */
	public String start_date;
	public String end_date;
	public String current_page;
	public String page_size;
	public String dataType;

}
