/*
 * Serializable holder of five public String fields; every value, even the total, is text.
 */
package com.pelmetro.KFSCloud.activity;

import java.io.Serializable;

public class MineOrderEntity implements Serializable{
	public String errorCode;
	public String code;
	public String message;
	public String total;//总数量
	public String data;//接口返回数据
}
