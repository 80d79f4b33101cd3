/*
 * Holds a bound project's descriptive fields as public strings, with no accessors or checks; ids
 * and codes are strings too.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 * 绑定楼盘
 *
 */
public class BindProjEntity implements Serializable {
    public String id;
    public String name;
    public String imageUrl;
    public String website;
    public String location;
    public String cityName;
    public String newcode;
    public String typeId;
    public String typeName;
    public String areaName;
}
