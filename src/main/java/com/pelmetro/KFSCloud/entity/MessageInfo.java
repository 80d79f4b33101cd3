package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 * 单条消息
 */
public class MessageInfo implements Serializable
{
    /**
     * 项目名称
     */
	public String    projName;
    /**
     * 楼盘ID
     */
	public String    loupanProjectId;
    /**
     * 订单ID
     */
	public String    OderID;
    /**
     * 提交时间
     */
	public String    CommitTime;
    /**
     * 经纪人名称
     */
	public String    CName;
    /**
     * 金额
     */
	public String    Money;
    /**
     * 是否查看
     */
	public String    IsAppRead;
    /**
     * id
     */
	public String    ID;
    /**
     * 订单状态
     */
	public String    OrderState;
}
