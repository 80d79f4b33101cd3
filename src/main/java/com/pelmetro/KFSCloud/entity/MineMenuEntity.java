/*
 * Holds a status, a message and the list of menu entries.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 我的菜单
 */
public class MineMenuEntity implements Serializable
{
	public List<Data> Data;

	public String status;
	public String message;

	/**
	 * Returns the Data field itself, not a copy, so changes to that list show here.
	 */
	public List<Data> getList()
	{
		return Data;
	}

	public static  class Data
	{
		/** 菜单id*/
		public String MenuId;
		/** 菜单名称*/
		public String MenuName;
		/** 菜单icon*/
		public String MenuIcon;
		
		public String Icon2;
		/** 跳转url*/
		public String WapUrl;

	}
	
}
