/*
 * Wraps a user lookup reply: Message, Result and TotalCount strings and a list of Data rows with
 * phone, project, user name and id.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: CustomerUserInfoEntity
 * @Description: 客源模块的CustomerUserInfo实体类
 */
public class CustomerUserInfoEntity implements Serializable {
    public String Message;
    public String Result;
    public String TotalCount;

    /**
     * Returns the field's own list, so changes made through it change this object.
     */
    public List<Data> getData() {
        return Data;
    }

    public List<Data> Data;




    public static class Data {
        public String tel;
        public String projectname;
        public String username;
        public String oauserid;
    }
}
