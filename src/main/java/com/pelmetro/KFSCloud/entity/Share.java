/*
 * Holds a project's share parameters: a subject, two content texts, an image url and a share url.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 * 楼盘分享参数
 * 
 */
public class Share implements Serializable {

	public String subject;
	public String content;
	public String content1;
	public String imageurl;
	public String shareurl;

}
