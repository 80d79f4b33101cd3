/*
 * Wraps a company detail reply: code and message strings and a Data record that nests an
 * IdentityEntity for identityType and a list of CompanyPicture entries. All three nested types are
 * inner classes, so each instance holds a reference to an enclosing CompanyDetailEntity, and
 * serializing one also serializes that outer object.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 企业详情
 *
 */
public class CompanyDetailEntity implements Serializable {
    public String code;
    public String message;
    public Data data;


    public class IdentityEntity implements Serializable{
        public String id;
        public String name;
    }

    public class Data implements Serializable{
        public IdentityEntity identityType;
        public String contactName;
        public List<CompanyPicture> qualCompanyPictureList;
        public String enterpriseLegalPersonName;
        public String belongArea;
        public String name;
        public String businessLicenceCode;
        public String sfyt;
        public String city;
        public String status;
        public String contactTelephone;
        public String location;
    }

    public class CompanyPicture implements Serializable{
        public String url;
        public String createTime;
        public String customerId;
        public String type;
    }


}
