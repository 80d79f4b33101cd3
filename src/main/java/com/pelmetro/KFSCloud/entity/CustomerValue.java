package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 * 统计列表的一行：日期（或类别）和对应的数值
 */
public class CustomerValue implements Serializable {
	private static final long serialVersionUID = 1L;
	private String text;// 日期/类别
	private String value;// 数值

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
