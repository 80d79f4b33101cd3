/*
 * Describes one action group: its code, name, sort number, icon, quick link and whether it is
 * expanded.
 */
package com.pelmetro.KFSCloud.entity;

/**
 * Every field is a string, including OrderNum, so sorting by it compares characters unless it is
 * parsed first: "10" sorts before "9".
 */
public class ActionGroupInfo {

    /**
     * 是否展开
     */
    public String IsOpen;

    /**
     * 类型编号
     */
    public String ActionGroupCode;

    /**
     * 类型名称
     */
    public String ActionGroupName;

    /**
     * 排序号
     */
    public String OrderNum;

    /**
     * 类型图标
     */
    public String MobileIconUrl;

    /**
     * 快速链接url
     */
    public String MobileQuickLinkUrl;
}
