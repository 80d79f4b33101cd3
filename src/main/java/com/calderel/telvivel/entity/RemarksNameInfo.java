/*
 * Reply to a remark-name command: the echoed command, a message, a numeric result code and whether
 * the database write succeeded. toString prints all four on one line.
 */
package com.calderel.telvivel.entity;

import java.io.Serializable;

/**
 * 备注名信息
 */
public class RemarksNameInfo implements Serializable
{
    private static final long serialVersionUID = 1L;
    public String command;//操作
    public String msg;//说明
    public int ret_code;//结果
    public boolean data;//存入数据库是否成功

    public RemarksNameInfo() {
		super();
	}

	@Override
	public String toString() {
		return "RemarksNameInfo:[command:" + command + " " + "ret_code:" + ret_code + " " + "data:" + data + " " + "msg:" + msg+"]";
	}
	
}
