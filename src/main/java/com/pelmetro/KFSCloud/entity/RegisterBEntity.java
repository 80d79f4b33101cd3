package com.pelmetro.KFSCloud.entity;

import java.util.List;

/**
 * B端注册接口请求体
 */
public class RegisterBEntity {
    public Integer type;//注册账号类型 0:手机 1:邮箱 2:用户名
    public List<Integer> identityType;//1业务员，2经纪人，3中介商，4个人，5公司，6案场，7项目，9业主（个人）
}
