/*
 * Wraps a menu reply: message and status strings plus a list of inner Menu entries. Each entry
 * holds icons, a use flag, id, name and page URL as strings, and needs an enclosing EBMenuEntity
 * to be created.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: EBMenuEntity
 * @Description: 营销模块的menu实体类
 */
public class EBMenuEntity implements Serializable {


	/**
	 * IsUse : 1
	 * MenuId : 1
	 * MenuName : 营销云
	 */

	public class Menu implements Serializable {
		public String Icon2;
		public String MenuIcon;
		public String IsUse;
		public String MenuId;
		public String MenuName;
		public String WapUrl;
	}

	public String message;
	public String status;
	public List<Menu> Data;


}
