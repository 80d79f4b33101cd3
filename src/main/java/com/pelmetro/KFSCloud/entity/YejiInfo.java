/*
 * Holds a status and an amount, both as strings, and is Serializable with a fixed version id.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 *签约认购认筹网签回款
 */
public class YejiInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String yeji_status;
	public String yeji_money;
}
