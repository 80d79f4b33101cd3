/*
 * Holds a transfer reply's Message string and an int Result, which reads 0 if never set.
 */
package com.pelmetro.KFSCloud.entity;

/**
 * 顾问转移客户的返回信息
 *
 */
public class CustomerTransferEntiy {
    public String Message;
    public int Result;

}
