/*
 * Mutable share details: title, text, image link, kind, page link and an optional in-memory
 * Android bitmap. The constructor starts every field at null or zero.
 */
package com.calderel.telvivel.entity;

import android.graphics.Bitmap;

/**
 * 分享实体
 */
public class ShareInfo
{

	public String share_title;//标题
	public String share_content;//内容
	public String share_image_url;//图片
	public int share_kind;//类型
	public String share_url;//网址
	public Bitmap share_bitmap;//分享图片
	public ShareInfo(){
		share_title = null;
		share_content = null;
		share_image_url = null;
		share_kind = 0;
		share_url = null;
		share_bitmap = null;
	}
	
}
