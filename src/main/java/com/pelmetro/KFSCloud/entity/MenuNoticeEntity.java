/*
 * Carries a status, a message and a list of notice items, each a title, date, id and url kept as
 * strings.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 消息通知实体
 */
public class MenuNoticeEntity implements Serializable
{
	public class NoticeEntity implements Serializable {
		public String title;
		public String date;
		public String id;
		public String url;

	}
	public String status;
	public String message;
	public List<NoticeEntity> list;


}
