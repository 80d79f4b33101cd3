package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 * 个人资质图片
 */
public class PersonalIndividualItemInfo implements Serializable {

	//无效状态	0：新添加，1：失效
	public String deleteStatus;
	//身份证正反面(默认:0，正面:1,反面:2
	public String type;
    //创建时间
	public String createTime;
    //客户id
	public String customerId;
    //图片地址
	public String url;

}
