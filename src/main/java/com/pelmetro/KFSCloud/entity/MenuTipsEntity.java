/*
 * Wraps a status, a message and a Data list of tips, each holding tip text and tip id as strings.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 首页提示
 */
public class MenuTipsEntity implements Serializable {
	public class DataEntity implements Serializable {
		public String TipText;
		public String TipId;
	}

	public String status;
	public String message;
	public List<DataEntity> Data;

}
