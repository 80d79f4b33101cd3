package com.pelmetro.KFSCloud;

/**
 * 常量
 */
public class SoufunConstants {

	/** 选择/申请加入公司的页面 */
	public static final String URL_SELECTCOMPANY = "https://api.example/xf/xft/company/selectcompany.html";
}
