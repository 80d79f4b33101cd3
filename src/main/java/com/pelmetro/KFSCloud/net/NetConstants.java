package com.pelmetro.KFSCloud.net;

/**
 * 网络请求地址
 * 
 */
public class NetConstants {

	/** 通用接口地址 */
	public static final String HTTP_URL = "https://api.example/http/";

	/** 新房接口地址 */
	public static final String HTTP_URL_XF = "https://api.example/xf/";

	/** 新房电商(工作台)接口地址 */
	public static final String HTTP_URL_XFGZT = "https://api.example/xfgzt/";
}
