/*
 * Describes one list row by name, channel, id and price, plus further descriptive strings.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 * 客户列表
 */
public class PageInfoEntity implements Serializable {
	/**
	 * 序列化id
	 */
	private static final long serialVersionUID = 1L;
    /**
     * 楼盘名
     */
	public   String  name;
    /**
     * 渠道
     */
	public    String   channel;
    /**
     * 唯一标识
     */
	public    String   id;
    /**
     * 价格
     */
	public    String   price;
	public    String   date;
    public    String   otherState;
    public    String   webid;
    public    String   selfState;
    public    String   firstLetter;
    public    String   webname;
    /**
     * isHot and flag are strings, so any true or false test is a text comparison.
     */
    public    String   isHot;
    public    String   flag;

}
