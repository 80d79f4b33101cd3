/*
 * Carries a success flag, a status, a message and a payload as four strings, and its toString
 * prints all four.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 * 产品回款数据和明细
 * 
 */
public class PlatformEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String success;
	public String status;
	public String msg;
	public String obj;

	@Override
	public String toString() {
		return "PlatformEntity{" + "success='" + success + '\'' + ", status='"
				+ status + '\'' + ", msg='" + msg + '\'' + ", obj='" + obj
				+ '\'' + '}';
	}
}
