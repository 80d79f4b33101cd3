/*
 * Holds one customer record as flat public strings: identifiers, price range, room and floor
 * preferences, follow-up text and time, contact details, and five generic slots, str1 to str5.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 * @ClassName: Customer
 * @Description: 客户实体类
 */
public class Customer implements Serializable {
	/**
	 * The fixed version id keeps earlier serialized customers readable after compatible field
	 * changes.
	 */
	private static final long	serialVersionUID	= 1L;

	public String							_id;
	public String							name;
	public String							price_min;
	public String							price_max;
	public String							room;
	public String							type;
	public String							floor;
	public String							follow;
	public String							content;
	public String							userid;
	public String							input_time;
	public String							user_key;
	public String							category;
	public String							phone;
	public String							sex;
	public String							last_fllow_time;
	public String							str1;
	public String							str2;
	public String							str3;
	public String							str4;
	public String							str5;
	public String							customerID;
	public String							userstate;

}
