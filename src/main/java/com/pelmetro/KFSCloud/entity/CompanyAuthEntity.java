/*
 * Carries company authorization fields as strings plus a list of licence picture strings. Java
 * serialization works only if that list's runtime class is Serializable.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 企业授权 信息
 *
 */
public class CompanyAuthEntity implements Serializable {
    public String city;
    public String contactTelephone;
    public String contactName;
    public String belongArea;
    public String name;
    public String alias;
    public String enterpriseLegalPersonName;
    public String businessLicenceCode;
    public List<String> businessLicencePicture;


}
