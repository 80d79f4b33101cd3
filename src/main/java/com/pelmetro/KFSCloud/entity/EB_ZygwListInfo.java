package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 * 电商楼盘的一个置业顾问
 */
public class EB_ZygwListInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String SalesId;//销售Id
    public String SalesName;//销售姓名
    public String SalesPhone;//销售电话

    public String getSalesId() {
        return SalesId;
    }

    public String getSalesName() {
        return SalesName;
    }

    public String getSalesPhone() {
        return SalesPhone;
    }
}
