/*
 * Serializable command reply carrying string data plus a separate close string.
 */
package com.calderel.telvivel.entity;

import java.io.Serializable;

public class AutoReplyGet implements Serializable{
	
	public String command;
	public int ret_code;
	public String msg;
	public String data;
	public String close;

}
