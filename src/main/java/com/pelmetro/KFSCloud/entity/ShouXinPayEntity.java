/*
 * Holds a response code, an integer data value, a message and a total count.
 */
package com.pelmetro.KFSCloud.entity;

//三方账户交易明细
public class ShouXinPayEntity {
    public int code;
    public int data;
    public String message;
    public int total ;
}
