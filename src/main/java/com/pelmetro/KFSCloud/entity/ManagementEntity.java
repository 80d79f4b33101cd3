/*
 * Holds one response as a code, a message and a list of companies, where each company carries its
 * own lists of identity types and projects, giving a three-level tree of public fields with no
 * behaviour. The three nested types are inner classes, so each of their instances is tied to an
 * enclosing ManagementEntity and is created through one, as in outer.new CompanyEntity().
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.List;

public class ManagementEntity implements Serializable{
	/**
	 * 楼盘信息
	 */
	public class ProjectEntity implements Serializable{
		/**
		 * 楼盘Id
		 */
		public long projectId;
		/**
		 * 楼盘名称
		 */
		public String projectName;
		/**
		 * 楼盘状态
		 */
		public long status;
		/**
		 * 楼盘代码
		 */
		public String newcode;
		/**
		 * The company name is stored on each project, so projects under one CompanyEntity can
		 * carry different values here.
		 */
		public String companyName;
		/**
		 * 城市名称
		 */
		public String cityname;
	}
	/**
	 * 身份信息
	 */
	public class IdentityEntity implements Serializable{
		/**
		 * 身份类型id
		 */
		public long id;
		/**
		 * 名称
		 */
		public String name;
	}
	/**
	 * 企业资料信息
	 */
	public class CompanyEntity implements Serializable{
		/**
		 * 公司展示名称
		 */
		public String displayName;
		/**
		 * 通行证Id
		 */
		public long passportId;
		/**
		 * 客户类型
		 */
		public long customerType;
		/**
		 * 身份信息
		 */
		public List<IdentityEntity> identityTypeVos;
		/**
		 * 楼盘信息
		 */
		public List<ProjectEntity> projectVos;
		/**
		 * 客户Id
		 */
		public long customerId;
		/**
		 * 所在城市
		 */
		public String city;
		/**
		 * 状态
		 */
		public long status;
		/**
		 * 是否当前客户
		 */
		public boolean currentCustomer;
		public String sfyt;
	}
	/**
	 * 信息编码
	 */
	public String code;
	/**
	 * 信息描述
	 */
	public String message;
	/**
	 * 数据
	 */
	public List<CompanyEntity> data;
}
