/*
 * Holds one customer list row as strings, with getter/setter pairs over the same public fields and
 * a fixed serialVersionUID.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 * @ClassName: CustomerListEntityCustomerInfo
 * @Description: 客源模块的CustomerInfo实体类
 */
public class CustomerListEntityCustomerInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String ID;
    public String Phone;
    public String CreateTime;
    public String AgencyName;
    public String UserState;
    public String Name;
    /**
     * 渠道类型
     * 1. 置业网
     * 2. 房乎
     * 3. 房价通
     * 4. 豆腐帮
     */
    public String ChannelType;

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }


    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getUserState() {
        return UserState;
    }

    public void setUserState(String userState) {
        UserState = userState;
    }


    public String getAgencyName() {
        return AgencyName;
    }

    public void setAgencyName(String agencyName) {
        AgencyName = agencyName;
    }

    public String getID() {
        return ID;
    }

    /**
     * The parameter iD differs from the field ID only in case, so the bare assignment sets the
     * field. The other setters rely on the same case split.
     */
    public void setID(String iD) {
        ID = iD;
    }

    /**
     * Returns the code as the text it arrived in, so callers must compare it with "1" through "4"
     * as strings. For example, "1".equals(1) is false.
     */
    public String getChannelType() {
        return ChannelType;
    }

    public void setChannelType(String channelType) {
        ChannelType = channelType;
    }


}
