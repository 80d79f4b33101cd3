/*
 * Holds a consultant list reply for Gson: status and message strings plus a list of data rows made
 * of string fields.
 */
package com.pelmetro.KFSCloud.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @ClassName: ConsultantEntity
 * @Description: 置业顾问实体类 改
 */
public class ConsultantEntity implements Serializable {

    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;

    /**
     * The list starts empty, and Gson builds this class through its implicit no-argument
     * constructor, so a reply with no data key leaves an empty list instead of null.
     */
    @SerializedName("data")
    public ArrayList<data> data = new ArrayList<data>();


    /**
     * The nested class and the field share the name data; Java reads it as the class wherever a
     * type is expected.
     */
    public static class data {
        @SerializedName("SalesPhone")
        public String SalesPhone;
        @SerializedName("SalesName")
        public String SalesName;
        @SerializedName("Newcode")
        public String Newcode;
        @SerializedName("LoginNum")
        public String LoginNum;
        @SerializedName("CustomerNum")
        public String CustomerNum;
        @SerializedName("Type")
        public String Type;
        @SerializedName("SalesId")
        public String SalesId;
        @SerializedName("CanQiangKeHu")
        public String CanQiangKeHu;
        @SerializedName("ProductType")
        public String ProductType;
        @SerializedName("ProjName")
        public String ProjName;
        @SerializedName("BindTime")
        public String BindTime;
    }
}
