/*
 * Wraps a reply's code and message strings together with an OrderEntity payload in data.
 */
package com.pelmetro.KFSCloud.entity;

public class CanBuyProductEntity {
	public String			code;
	public String			message;
	public OrderEntity	data;

}
