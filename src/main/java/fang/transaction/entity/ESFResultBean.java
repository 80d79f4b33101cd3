/*
 * Serializable pair of strings: a picture URL and a wap URL.
 */
package fang.transaction.entity;

import java.io.Serializable;

//二手房网页实体类
public class ESFResultBean implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String picURL;
	public String wapUrl;
	
	

}
