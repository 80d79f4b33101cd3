package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 订单列表（取消订单也回这个结构）：code为"1"时成功
 */
public class OrderlistEntity implements Serializable {

	private String code;
	private String message;
	private List<OrderDetailsItemEntity> data;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public List<OrderDetailsItemEntity> getData() {
		return data;
	}
}
