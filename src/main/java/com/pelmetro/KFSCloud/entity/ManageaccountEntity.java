/*
 * Wraps an account reply: code, message, and a data holder with server time and a content block of
 * balance figures and tips.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

public class ManageaccountEntity implements Serializable {
	
	/**
	 * These nested classes are static, so data and content can be built without an outer instance;
	 * each field shares its type's name.
	 */
	public static class data {
		public static class content {
			public String balance;
			public String balanceForFreeze;
			public String balanceForKiting;
			public String balanceForTotal;
			public String lowestQuantity;
			public String tips;
		}


		public content content;
		public String message;
		public String serverTime;
	}
	public data data;
	public String code;
	public String message;

}
