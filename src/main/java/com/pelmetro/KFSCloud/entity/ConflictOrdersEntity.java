/*
 * Wraps Result and Message with a list of periods: start and end times as strings, CompanyID as a
 * long.
 */
package com.pelmetro.KFSCloud.entity;

import java.util.List;

/**
 * 可分配免佣单数
 *
 */
public class ConflictOrdersEntity {
    public String Result;
    public String Message;
    public List<DataEntiy> Data;


    public class DataEntiy{
        public String StartTime;
        public String EndTime;
        public long CompanyID;
    }
}
