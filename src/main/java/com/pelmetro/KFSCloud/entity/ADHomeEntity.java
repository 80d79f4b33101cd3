/*
 * Holds a status, a message and a data block; inside it, nested classes hold yesterday's ad
 * figures and a city ranking.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 * 推广助手首页信息实体
 */
public class ADHomeEntity implements Serializable {

    public String status;
    public String msg;
    public Data data;
    /**
     * Data and the other nested classes are inner, not static, so each instance holds a reference
     * to an enclosing ADHomeEntity, and serialization writes that instance too.
     */
    public class Data implements Serializable{
        public YesterdayKeyData yesterdayKeyData;
        public Rank rank;
    }

    public class YesterdayKeyData implements Serializable{
        /**
         * Every count and percentage is a string and must be parsed before any arithmetic.
         */
        public String adClickNum;
        public String adClickPerc;
        public String adExpNum;
        public String adExpPerc;
        public String userNum;
        public String userPerc;
        public String detailNum;
        public String detailPerc;
    }

    public class Rank implements Serializable{
        public String city;
        public String rank;
        public String perc;
    }
}
