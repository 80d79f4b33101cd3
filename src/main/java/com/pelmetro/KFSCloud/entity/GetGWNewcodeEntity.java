package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 *@Description: 高为楼盘newcode返回实体
 */
public class GetGWNewcodeEntity implements Serializable {
    /**
     *楼盘id
     * */
   public String newcode;
    /**
     * 楼盘名
     */
   public String projname;
    /**
     * 城市
     */
   public String city;
    /**
     * 楼盘状态
     */
   public String status;
    /**
     * 返回状态
     */
   public String message;
}
