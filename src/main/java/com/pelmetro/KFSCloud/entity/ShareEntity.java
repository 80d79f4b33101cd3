/*
 * Holds a share-link response: result, message, title, and both a full url and a short url.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 * 楼盘跳转-获取分享连接entity
 */

public class ShareEntity implements Serializable {
	public String message;
	public String result;
	public String title;
	public String shareurl;
	public String littleurl;
}
