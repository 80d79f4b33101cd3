package com.pelmetro.KFSCloud.entity;

/**
 * @Description:  资产明细实体
 */

public class FundDetailModelOut {
    public String ID; // 数据ID
    public String AID; 
    public String CName; // 楼盘名
    public String PayObject; // 专员
    public String CreateTime; // 支出时间
    public String Money;// 支出金额
    public String TypeStr;// 支出类型
    public String Phone; // 客户电话
}
