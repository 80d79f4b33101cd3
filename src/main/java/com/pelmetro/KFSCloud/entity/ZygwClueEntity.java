/*
 * Clue-count response with status, message and int code, an agent passport ID, a total count, and
 * a per-date list of counts. DateData is a static nested class, so it can be created without an
 * outer instance.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.List;

public class ZygwClueEntity implements Serializable{

	public String DateTime;
	public String status;
	public long AgentPassportID;
	public int clueCount;
	public String msg;
	public int code;
	public List<DateData> list;

	public static class DateData implements Serializable{
		public long count;
		public String date;
	}

}
