/*
 * Pairs a code and a message with one MineInfoEntity payload; the fixed serialVersionUID keeps
 * serialized forms compatible.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 * 我的账号实体
 */
public class MyAccortEntity implements Serializable {
	/**
	 * 序列化id
	 */
	private static final long serialVersionUID = 1L;
	public String code; // 信息编码

	public String message; // 信息描述

	public MineInfoEntity data; // 个人信息

}
