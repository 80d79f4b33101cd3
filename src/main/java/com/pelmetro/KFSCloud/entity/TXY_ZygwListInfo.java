/*
 * Holds one salesperson row: ID, name, login phone, customer count, product type, permission code
 * and login count. All are public strings with plain accessors. Counts and codes are kept as text,
 * so numeric use needs parsing by the caller.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

public class TXY_ZygwListInfo implements Serializable {
    private static final long serialVersionUID = 350954527188831321L;
    public String SalesId;//	销售Id
    public String SalesName;// 销售姓名
    public String SalesPhone;// 登录号码
    /**
     * Stored as text. For example, "12" and "9" compare as strings, so "9" is greater.
     */
    public String CustomerNum;// 客户数
    /**
     * The coded values 0, 1 and 2 from the existing comment must be compared as the strings "0",
     * "1" and "2".
     */
    public String ProductType;//	销售产品类型 0 无记录 1PC 2APP
    public String CanQiangKeHu;//  是否已经带好操作权限 0 无 1PC 2APP
    public String LoginNum;//获取登录 次数

    /**
     * A static accessor that returns the class constant. It is the same for every instance and is
     * not tied to any field.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getSalesId() {
        return SalesId;
    }

    public void setSalesId(String salesId) {
        SalesId = salesId;
    }

    public String getSalesName() {
        return SalesName;
    }

    public void setSalesName(String salesName) {
        SalesName = salesName;
    }

    public String getSalesPhone() {
        return SalesPhone;
    }

    public void setSalesPhone(String salesPhone) {
        SalesPhone = salesPhone;
    }

    public String getCustomerNum() {
        return CustomerNum;
    }

    public void setCustomerNum(String customerNum) {
        CustomerNum = customerNum;
    }

    public String getProductType() {
        return ProductType;
    }

    public void setProductType(String productType) {
        ProductType = productType;
    }

    public String getCanQiangKeHu() {
        return CanQiangKeHu;
    }

    public void setCanQiangKeHu(String canQiangKeHu) {
        CanQiangKeHu = canQiangKeHu;
    }

    public String getLoginNum() {
        return LoginNum;
    }

    public void setLoginNum(String loginNum) {
        LoginNum = loginNum;
    }

    @Override
    public String toString() {
        // Each of the seven fields prints single-quoted in declaration order.
        return "TXY_ZygwListInfo{" +
                "SalesId='" + SalesId + '\'' +
                ", SalesName='" + SalesName + '\'' +
                ", SalesPhone='" + SalesPhone + '\'' +
                ", CustomerNum='" + CustomerNum + '\'' +
                ", ProductType='" + ProductType + '\'' +
                ", CanQiangKeHu='" + CanQiangKeHu + '\'' +
                ", LoginNum='" + LoginNum + '\'' +
                '}';
    }
}
