package com.calderel.telvivel.comment.bean;

/**
 * 聊天用户的详细信息
 */
public class ChatUser {
    public String SoufunId;
    public String SoufunName;
    public String LogoUrl;     // 头像
    public String CityName;
    public String OrgName;     // 公司
    public String Phone;
    public String TrueName;    // 真实姓名
    public String Introduction;
}
