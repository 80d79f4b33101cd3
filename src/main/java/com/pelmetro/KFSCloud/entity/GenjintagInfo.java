/*
 * One follow-up record tag: an integer image ID that defaults to 0, a title and a key.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 * 跟进记录标签
 */
public class GenjintagInfo implements Serializable{

	private static final long serialVersionUID = 1L;

	public int st_imagid;
	public String st_title;
	public String st_key;
}
