/*
 * List response with status, message and entries holding user id, name, count, link and color, all
 * strings, in the static nested ZygwEntity.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.List;

public class ZygwListEntity implements Serializable{
	public String status;
	public String message;
	public List<ZygwEntity> list;

	public static class ZygwEntity implements Serializable{
		public String userid;
		public String username;

		public String count;
		public String waplink;
		public String color;

	}
}
