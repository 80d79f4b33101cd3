package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: EBBottomEntity
 * @Description: 底部统计图表和区间
 */
public class EBBottomEntity implements Serializable {

	/**
	 * MenuId : 0
	 * Name : 非当天分配
	 */

	public class MenuData  implements Serializable {
		public String MenuId;
		public String Name;
	}

	/**
	 * status : false
	 * message :
	 * Data : [{"MenuId":"0","Name":"非当天分配"}]
	 * CloudName :
	 */

	public String status;
	public String message;
	public String CloudName;
	public String DtBegin;
	public String DtEnd;
	public String LastDays;
	public List<MenuData> Data;


}
