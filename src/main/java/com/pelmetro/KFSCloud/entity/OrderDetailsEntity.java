package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 * 订单详情接口结果：code为"1"时成功，data是订单
 */
public class OrderDetailsEntity implements Serializable {

	private String code;
	private OrderDetailsItemEntity data;

	public String getCode() {
		return code;
	}

	public OrderDetailsItemEntity getData() {
		return data;
	}
}
