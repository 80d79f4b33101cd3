package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 个人资质信息
 */
public class PersonalIndividualInfo implements Serializable {


	public class DataItem implements Serializable {
		public List<PersonalIndividualItemInfo> qualIndivdualPictures;
		//身份证号
		public String identityNumber;
		//真实姓名
		public String realName;
		//所属区域
		public String belongArea;
		//认证状态 :""	null 未认证 1待审核 2审核通过  3审核失败（失败 会出现 备注） 4待录入 5三方拒绝  6三方同意	7非平台拒绝
		public int status;
		//手机号码
		public String telephone;
	}
	/**
	 * 信息描述
	 */
	public String message;
	/**
	 * 信息状态编码
	 */
	public String code;

	/**
	 * 数据
	 */
	public DataItem data;

}
