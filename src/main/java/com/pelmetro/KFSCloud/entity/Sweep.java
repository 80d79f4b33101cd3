/*
 * Holds a scan response: result, message and a url, all as strings.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/** 扫码返回 */
public class Sweep implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public String result;
	public String msg;
	public String url;

}
