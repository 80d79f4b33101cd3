/*
 * City-list response: a code, a message, and a Data wrapper whose list holds cities with full and
 * short names.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.List;

public class XFCityEntity implements Serializable {
	
	public String code;
	public Data data;
	public String message;
		/**
		 * Data and City are inner, non-static classes, so each instance needs an enclosing
		 * XFCityEntity.
		 */
		public class Data implements Serializable{
			public List<City> data;
		}
		
			public class City implements Serializable{
				public String cityName;
				public String shortName;
			}
}
