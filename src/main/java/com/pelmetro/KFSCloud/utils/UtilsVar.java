package com.pelmetro.KFSCloud.utils;

/**
 * 全局变量：屏幕信息、当前城市
 */
public class UtilsVar {

	/** 屏幕宽度（像素），启动页中赋值 */
	public static int screenWidth;

	/** 屏幕高度（像素），启动页中赋值 */
	public static int screenHeight;

	/** 屏幕密度（dpi），启动页中赋值 */
	public static int screendensityDpi;

	/** 当前城市（首页购房指南中返回的城市名） */
	public static String CITYJIANPIN;
}
