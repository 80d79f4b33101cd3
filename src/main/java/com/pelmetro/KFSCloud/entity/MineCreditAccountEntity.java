package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 * 我的信用账户返回类
 */
public class MineCreditAccountEntity implements Serializable
{
	/** 信息编码 */
	public String code;

    /** 信息描述 */
	public String message;
    /**
     * 错误码
     */
	public String errorCode;
    /**
     * 数据
     */
	public data data;

	/**
	 * 内部数据
	 */
	public static class data
	{
		/**
		 * 信用额度
		 */
		public String originalamount;
		/**
		 * 可用余额
		 */
		public String availableamount;
		/**
		 * 冻结金额
		 */
		public String blockedamount;
		/**
		 * 已用金额
		 */
		public String usedamount;
	}

}
