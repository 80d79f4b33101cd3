package com.pelmetro.KFSCloud.entity;

/**
 * 外线外呼 实体
 */
public class OutCallEntity
{

    /**
     * 是否是云客服客户
     */
	public int IsECCustomer;
    /**
     * 经纪人的外平台id
     */
	public int EC_CustomerID;
    /**
     * 楼盘代码
     */
	public long Newcode;

}
