package com.calderel.telvivel.chatmanager.tools;

import java.io.Serializable;

/**
 * 群成员（getgroupuserlistv2 返回的 data 数组中的一项）
 */
public class DataBean implements Serializable {

    private String username;   // 成员用户名
    private String cardname;   // 群名片

    public String getUsername() {
        return username;
    }

    public String getCardname() {
        return cardname;
    }
}
