/*
 * Wraps a company lookup reply: Result and Message strings and an inner Data record with credit
 * code, presenter, name, phone, address and ID.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 * 企业认证 查单返回参数
 *
 */
public class CompanyAuthSuggestEntity implements Serializable {
    public String Result;
    public String Message;
    public Data Data;
    public class Data implements Serializable{
        public String CreditCode;
        public String Presenter;
        public String CompanyName;
        public String Telephone;
        public String Address;
        public String ID;
    }
}
