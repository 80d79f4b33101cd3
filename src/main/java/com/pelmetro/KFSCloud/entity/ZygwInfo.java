package com.pelmetro.KFSCloud.entity;

public class ZygwInfo {
	public String newcode;//楼盘编号
	public String projname;//楼盘名称
	public String cityname;//城市名称
}
