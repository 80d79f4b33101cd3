/*
 * Serializable reply carrying an output message, an output code and the colleague list as
 * TongshiBean items.
 */
package com.calderel.telvivel.entity;

import java.io.Serializable;
import java.util.List;

public class TongshiListResult implements Serializable {
	private static final long serialVersionUID = 1L;
	public String OutMessage;
	public String OutCode;
	public List<TongshiBean> IM_ColleagueInfoList;
}
