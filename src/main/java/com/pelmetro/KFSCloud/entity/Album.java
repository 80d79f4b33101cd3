/*
 * Describes one album entry: a type, name, title, picture, detail text, count text and index.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 * 相册实体
 */
public class Album implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * type and index start at 0 when they are not set.
     */
    public int type = 0;


    public String name;

    public String title;

    public String pic;

    public String detail;

    public String count;

    public int index;
}
