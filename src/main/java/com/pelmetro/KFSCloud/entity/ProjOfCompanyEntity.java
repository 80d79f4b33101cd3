/*
 * Holds the response for one company's projects: a list of ProjOfCompany records plus a code and
 * message. Both levels override toString, and the outer one prints the list through each element's
 * own toString.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * @ClassName: ProjOfCompanyEntity
 * @Description: 获取公司下所有的楼盘
 */
public class ProjOfCompanyEntity implements Serializable {

	public class ProjOfCompany implements Serializable {
		public String cityname;
		public String customerId;
		public String name;
		public String newcode;
		public String projectId;
		public String status;

		/**
		 * The printed labels differ from the field names: cityname prints as cityName and name as
		 * projectName. status is left out.
		 */
		@Override
		public String toString() {
			return "ProjOfCompany{" +
					"cityName='" + cityname + '\'' +
					", newcode='" + newcode + '\'' +
					", customerId='" + customerId + '\'' +
					", projectId='" + projectId + '\'' +
					", projectName='" + name + '\'' +
					'}';
		}
	}
	/**
	 * E.g., 1.data为空时，可以通过返回值判断是因为无数据还是失败导致
	 *       "code":"4000"代表成功
	 *       "code":"2105"代表无数据，返回空
	 *       "code":"2000"代表Token错误
	 *  2. "message":"获取成功"表示成功，也可判断成功与否
	 */
	public List<ProjOfCompany> data;
	public String code;
	public String message;

	/**
	 * A null data list prints as null, and an empty one prints as [].
	 */
	@Override
	public String toString() {
		return "ProjOfCompanyEntity{" +
				"message='" + message + '\'' +
				", code='" + code + '\'' +
				", data=" + data +
				'}';
	}
}
