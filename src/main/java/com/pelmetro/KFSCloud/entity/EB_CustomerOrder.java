/*
 * Holds one subscription entry from a customer's order list: the project name and code, the
 * customer's phone, order time and state, and three IDs for the adviser, the order and the
 * contact. Fields are lower-case and public, each with a getter and setter, and instances fill the
 * CustomerOrder list of EB_CustomerDetail.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 * Serializable without a fixed serialVersionUID, so its derived ID shifts when fields change,
 * which also affects any serialized EB_CustomerDetail that contains these entries.
 */
public class EB_CustomerOrder implements Serializable {
    /**
     * 认购列表
     */
    public String projname;//楼盘名称
    public String customernewcode;//楼盘id
    public String customerphone;//客户手机号
    public String ordertime;//认购时间
    public String orderstate;//认购状态
    public String zygwid;//专业顾问id
    public String mainid;//认购id
    public String contactid;//联系人id

    public String getProjname() {
        return projname;
    }

    public void setProjname(String projname) {
        // The setters use this. because each parameter has exactly the field's name; dropping it
        // would assign the parameter to itself and leave the field unchanged.
        this.projname = projname;
    }

    public String getCustomernewcode() {
        return customernewcode;
    }

    public void setCustomernewcode(String customernewcode) {
        this.customernewcode = customernewcode;
    }

    public String getCustomerphone() {
        return customerphone;
    }

    public void setCustomerphone(String customerphone) {
        this.customerphone = customerphone;
    }

    public String getOrdertime() {
        return ordertime;
    }

    public void setOrdertime(String ordertime) {
        this.ordertime = ordertime;
    }

    public String getOrderstate() {
        return orderstate;
    }

    public void setOrderstate(String orderstate) {
        this.orderstate = orderstate;
    }

    public String getZygwid() {
        return zygwid;
    }

    public void setZygwid(String zygwid) {
        this.zygwid = zygwid;
    }

    public String getMainid() {
        return mainid;
    }

    public void setMainid(String mainid) {
        this.mainid = mainid;
    }

    public String getContactid() {
        return contactid;
    }

    public void setContactid(String contactid) {
        this.contactid = contactid;
    }

    @Override
    public String toString() {
        return "EB_CustomerOrder{" +
                "projname='" + projname + '\'' +
                ", customernewcode='" + customernewcode + '\'' +
                ", customerphone='" + customerphone + '\'' +
                ", ordertime='" + ordertime + '\'' +
                ", orderstate='" + orderstate + '\'' +
                ", zygwid='" + zygwid + '\'' +
                ", mainid='" + mainid + '\'' +
                ", contactid='" + contactid + '\'' +
                '}';
    }
}
