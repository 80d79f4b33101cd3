/*
 * Holds one entry's link, icon, label and count fields as strings. Because Sort is text, ordering
 * on it directly puts "10" before "9".
 */
package com.pelmetro.KFSCloud.entity;

/**
 * @ClassName: ClassifDetail
 * @Description: 经纪人首页广告
 */
public class ClassifDetail {
    public String FuncUrl;
    public String FuncType;
    public String RightText;
    public String FuncId;
    public String IconsUrl;
    public String Sort;
    public String RightNum;
    public String LeftText;
    public String LeftNum;
    public String isShow;

}
