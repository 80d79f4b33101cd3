/*
 * Wraps a reply's code and message, with the date carried in data as an unparsed string.
 */
package com.pelmetro.KFSCloud.entity;

/**
 * 关单时间 获取
 *
 */
public class CloseOrderTimeEntity {
    public String code;
    public String message;
    //关单日期
    public String data;
}
