/*
 * Detail response with a wap value, status and message, plus two lists of title/data pairs. Both
 * item classes are inner, not static, so each needs an enclosing ZygwDetailEntity.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.List;

public class ZygwDetailEntity implements Serializable{
	public String wap;
	public String status;
	public String message;
	public List<ItemTitle> listtitle;
	public List<MoreItemTitle> morelisttitle;


	public class MoreItemTitle implements Serializable{
		public String data;
		public String title;
	}

	public class ItemTitle implements Serializable{
		public String data;
		public String title;
	}

}
