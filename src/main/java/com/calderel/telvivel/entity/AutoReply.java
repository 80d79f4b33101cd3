/*
 * Serializable command reply whose data field is a boolean flag.
 */
package com.calderel.telvivel.entity;

import java.io.Serializable;

public class AutoReply implements Serializable{
	
	public String command;
	public int ret_code;
	public String msg;
	public boolean data;

}
