package com.calderel.telvivel.entity;

import java.io.Serializable;

/**
 * 存储解析后的URL信息
 * 
 */
public class ParsedURLInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * @Fields title : 网页标题
     */
	public String title;
    /**
     * @Fields pic : 网页图标
     */
	public String pic;
    /**
     * @Fields desc : 网页描述
     */
	public String desc;

	@Override
	public String toString() {
		return "ParsedURLInfo [title=" + title + ", pic=" + pic + ", desc="
				+ desc + "]";
	}

}
