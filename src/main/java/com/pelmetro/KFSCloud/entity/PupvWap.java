package com.pelmetro.KFSCloud.entity;

/**
 * 最近七天WAP访问量
 * */
public class PupvWap {
	public String app_pv;//app访问量
	public String date;//日期
}
