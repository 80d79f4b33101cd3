/*
 * Serializable row for a message list entry, holding the display logo, name, last message, time
 * and unread state in public fields that callers set directly.
 */
package com.calderel.telvivel.entity;

import java.io.Serializable;

public class ChatMsgBox implements Serializable{


	/**
	 * Keeping this at 1L lets serialized instances stay readable after recompiles, as long as the
	 * field layout is compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	public String logo;
	public String name;
	public String msg;//消息内容
	public String time;
	public int status;//0群，1单
	public String isnew;
	/**
	 * A long count, zero on a fresh instance.
	 */
	public long newcount;
	public String userkey;
	public int issinglechat;
	public String groupid;
	public String mstType;
	@Override
	public String toString() {
		return "ChatMsgBox [logo=" + logo + ", name=" + name + ", msg=" + msg
				+ ", time=" + time + ", status=" + status + ", isnew=" + isnew
				+ ", newcount=" + newcount + ", userkey=" + userkey
				+ ", issinglechat=" + issinglechat + ", groupid=" + groupid
				+ ", mstType=" + mstType + "]";
	}
	
	

}
