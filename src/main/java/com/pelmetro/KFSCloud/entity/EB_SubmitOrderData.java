/*
 * One product line of a submitted order, with service dates and an amount.
 */
package com.pelmetro.KFSCloud.entity;

public class EB_SubmitOrderData {
	public String productname ;
	public String servicedatestart ;
	public String servicedateend ;
	public String transactionAmount ;
}
