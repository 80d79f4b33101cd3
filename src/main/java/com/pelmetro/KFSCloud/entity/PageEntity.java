/*
 * Wraps status, msg and success strings around a list of PageInfoEntity rows.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 客户列表
 */
public class PageEntity implements Serializable
{
	/**
	 * 序列化id
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 状态
	 */
	public String status;
	
	public String msg;
	
	/**
	 * success is text, not a boolean, so callers compare strings.
	 */
	public String success;
	/**
	 * 客户列表
	 */
	public List<PageInfoEntity> obj;

	
}
