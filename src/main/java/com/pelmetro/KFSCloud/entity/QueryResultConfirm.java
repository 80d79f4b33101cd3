package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 * 提交类接口的确认结果：success(true/false)与提示信息
 */
public class QueryResultConfirm implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 是否成功 true/false */
	public String success;
	/** 提示信息 */
	public String message;
}
