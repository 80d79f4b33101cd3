/*
 * Serializable group record with public fields for name, portrait, description, member counts,
 * server id, QR code URL, owner id and notify state. Both counts are held as strings.
 */
package com.calderel.telvivel.entity;

import java.io.Serializable;

public class ImChatGroup implements Serializable{
	/**
	 * An int that stays zero when not assigned.
	 */
	public int _id;                        //群主键
	public String name;                    //群名称
	public String potrait;                 //群头像
	public String description;             //群介绍
	public String count;                   //群总人数
	public String serverid;                //群服务端id
	public String num_member;              //群已加入人数
	public String qrcode_url;              //群二维码
	public String grouphost_agentid;       //群主人id
	public String notifyState;        

	/**
	 * Prints all ten fields, so a new field must be added here to show up.
	 */
	@Override
	public String toString() {
		return "ImChatGroup [_id=" + _id + ", name=" + name + ", potrait="
				+ potrait + ", description=" + description + ", count=" + count
				+ ", serverid=" + serverid + ", num_member=" + num_member
				+ ", qrcode_url=" + qrcode_url + ", grouphost_agentid="
				+ grouphost_agentid + ",notifyState=" + notifyState + "]";
	}

	
}
