/*
 * Holds a search-suggestion response: code, error code, message and page counts wrapping BData,
 * whose hit list carries each match's name, aliases, address, area and newcode.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.List;

/**
 *自定搜索返回对象 
 * */
public class SuggestResultEntity implements Serializable {
	public class BHit implements Serializable {
		public String address;
		public String aliasnames;
		public String city;
		public String comarea;
		public String district;
		public String mainnames;
		public String name;
		public String newcode;
		
		
	}
	public class BData implements Serializable {
		public List<BHit> hit;
		/**
		 * hitcount is a separate string, and nothing here ties it to the size of hit.
		 */
		public String hitcount;
		
	}
	public BData	data;
	public String  code;
	public String	errorCode;
	public String message;
	public String  total;
	public String totalPage;
	
	
}
