package com.pelmetro.KFSCloud.entity;

/**
 * Holds four string fields of a reply: msg, obj, status and success.
 */
public class ADIntroduceEntity {

    public String msg;
    public String obj;
    public String status;
     public String success;
}
