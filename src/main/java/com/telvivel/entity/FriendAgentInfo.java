/*
 * Serializable data holder for an agent's profile fields, so it can be put into an Intent or
 * Bundle; every field is a public String, and serialVersionUID is fixed at 1.
 */
package com.telvivel.entity;

import java.io.Serializable;

public class FriendAgentInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String userid;
    public String sex;
    public String newcode;
    public String license_url;
    public String city;
    public String projname;
    public String district;
    public String remark;
    public String rolename;//职位
    public String username;//用户名
    public String realname;//姓名
    public String user_id;//用户ID
    public String xfbUserType;//用户类型
    public String headpic;
    public String addtime;
    public String passport_username;
    public String passport_userid;
}
