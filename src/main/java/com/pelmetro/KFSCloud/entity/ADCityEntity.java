package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 * 广告可投放的城市
 */
public class ADCityEntity implements Serializable {

	private String cityId;
	private String cityName;

	public String getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}
}
