package com.pelmetro.KFSCloud.entity;

/**
 * 消息详细实体
 */
public class Messa
{
	public String ResultMsg;//   消息
	public String ResultCode;//   code码

}
