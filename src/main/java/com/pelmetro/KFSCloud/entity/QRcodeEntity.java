/*
 * Holds the response to a QR-code request: status, message, data and project name, all as strings.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 * 生成二维码返回Entity
 */

public class QRcodeEntity implements Serializable{
	public String status;
	public String message;
	public String data;//只有当String==200的时候才有
	public String projname;
}
