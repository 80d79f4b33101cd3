/*
 * Models a search reply: a code, message and error code, a data block with a result count and one
 * hit, and total and page counts as strings.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

public class NewSearchResultEntity implements Serializable {
    /** 编码*/
    public String code;
    /** 信息描述*/
    public String message;
    /** 错误码*/
    public String errorCode;
    /**
     * 结果集合
     */
    public BData data;

    public String total;
    public String totalPage;

    /**
     * 结果集合
     */
    public class BData implements Serializable {
        /**
         * 搜索结果个数
         */
        public String allResultNum;
        /**
         * A single BHit object, not a list, so each data block carries at most one hit.
         */
        public BHit hit;


    }
    public class BHit implements Serializable {
        /** 搜索楼盘的名称*/
        public String title;
        /** 区域*/
        public String district;
        /** 城市*/
        public String city;
        /** 地址*/
        public String address;
        /** 楼盘地址*/
        public String houseurl;
        /** 物业类别*/
        public String purpose;


    }


}
