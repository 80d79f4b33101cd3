/*
 * Plain data holder for a shared project: its URLs, name, price, area, result, title and cityjc.
 */
package com.telvivel.entity;

public class ChatProjectEntity {
    public String littleurl;
    public String shareurl;
    public String projname;
    public String price;
    public String area;
    public String result;
    public String title;//原始分享内容
    public String cityjc;
}
