/*
 * Holds one reminder: its ids, owner, content, creation and alert times, and a completion flag,
 * all as strings.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 * 提醒列表对象
 * */
public class RemindInfo implements Serializable {
	private static final long serialVersionUID = 1L; 
	public String contactid;//联系编号
	public String  msgtime;//创建时间
	public String  alert_time;//提醒时间
	public String _id;
	public String sid;//提醒编号
	public String content;//提醒内容
	public String userid;
	public String finished;//是否完成
}
