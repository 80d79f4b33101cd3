/*
 * Wraps a company list reply: TotalCount, Result and Message strings plus a list of inner Data
 * entries, each with a company name and ID.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: CompanyEntity
 * @Description: 公司实体类 改
 */
public class CompanyEntity implements Serializable {
    public String TotalCount;
    public String Message;
    public String Result;
    public List<Data> Data;
    public class Data implements Serializable{
        public String CompanyName;
        public String ID;
    }

}
