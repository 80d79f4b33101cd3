/*
 * Holds a project-detail response: a nested Data record of the project's area, city, customer,
 * type and status fields, wrapped with a code, an error code, a message and paging counts. Field
 * names mirror the keys in the sample response above, and every value is kept as a string.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 * 
 * @ClassName: ProjDetailEntity
 * @Description: 提取楼盘详情信息
 */
public class ProjDetailEntity implements Serializable {

	/*
	 * {"code":4000,"data":{"areaId":84,"areaName":"嘉定","cityId":"1",
	 * "cityName":"上海","createTime":"2013-10-23","customerCityId": "1",
	 * "customerCityName":"上海","customerTypeId":"6",
	 * "customerTypeName":"合作楼盘","deleteStatus":"0","imageUrl":nulL,
	 * "location":null,"name":"佳迪春洋","newcode":"1111658101","status":"1",
	 * "typeId":6,"typeName":"住宅","website":null},"errorCode":"0",
	 * >message":"获取成功","total":"1","totalPage":"0")
	 */
	public class Data implements Serializable {
		/**
		 * Data is a non-static inner class, so each instance is tied to an enclosing
		 * ProjDetailEntity. areaId and typeId are declared as strings here, though the sample
		 * shows them as numbers.
		 */
		public String areaId;
		public String areaName;
		public String cityId;
		public String cityName;
		public String createTime;
		public String customerCityId;
		public String customerCityName;
		public String customerTypeId;
		public String customerTypeName;
		public String deleteStatus;
		public String imageUrl;
		public String location;
		public String name;
		public String newcode;
		public String status;
		public String typeId;
		public String typeName;
		public String website;
	}

	public Data data;
	/**
	 * Declared as text, though the sample shows the code as the number 4000.
	 */
	public String code;
	public String errorCode;
	public String message;
	public String total;
	public String totalPage;
}
