/*
 * Holds personal verification input: an ID card map, real name, ID number, area, review flag and
 * city.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.HashMap;

public class PersonalAuthEntity implements Serializable {
	/**
	 * Maps String keys to Integer values rather than holding a single url string.
	 */
	public HashMap<String, Integer> identityCardUrl;// 身份证url地址
	public String realName;// 真实姓名
	public String identityCard;// 身份证号码
	public String belongArea;// 所属区域
	public String isNeedVerify;// 该城市是否需要人工审核（0-不需要，1－需要）
	public String city;

}
