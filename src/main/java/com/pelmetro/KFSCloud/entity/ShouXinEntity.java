/*
 * Wraps a ShouXinDetailEntiy with a response code and message.
 */
package com.pelmetro.KFSCloud.entity;

public class ShouXinEntity {
	public String code;
   public ShouXinDetailEntiy data;
   public String message;

}
