package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 * Holds a list of orders with a message, a result code and a total count.
 */
public class ADListEntity implements Serializable{

    public java.util.List<orderEntity> Data;
    public String Message;
    public long Result;
    public long TotalCount;

    /**
     * Static nested, so it can be created and serialized without an outer ADListEntity.
     */
    public static class orderEntity implements Serializable{
        public String EndTime;
        public String OrderId;
        public String StartTime;
    }
}
