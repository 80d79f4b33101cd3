/*
 * Holds the metadata strings for one picture, voice or video item, together with local big and
 * small file paths and an in-memory thumbnail bitmap. The constructors fill different mixes of the
 * local paths and the thumbnail, and the remaining fields are set directly.
 */
package com.calderel.telvivel.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

public class Picture implements Serializable
{
	/**
	 * The fixed id lets Java serialization read back copies written before compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;
	public String pictureurl;
	public String pictureid;
	public String picturedetailurl;
	public String hits;
	public String comments;
	public String userid;
	public String username;
	public String addedtime;
	public String updatetime;
	public String picturename;
	public String picturethumburl;
	public String albumid;
	public String albumname;
	public String description;
	public String remoteurl;
	public String videoid;
	public String _ID;
	public String tagnames;// 标签名称，多个用逗号分隔，没有标签为null值，不为null时前后都有逗号
	public String len;//文件大小
    public String timelen;    // 扩展属性 语音的时间长度 都是以毫秒为基本单位的
    
    public String videotime;
	public String videourl;
	public String videourl2;
	
    public String privacyState; // 扩展属性 隐私状态
	
	public String picurl_loacl_big;
	public String picurl_loacl_small;
	public boolean faile;
	
	/**
	 * Being transient, the Bitmap is skipped by Java serialization, so a deserialized Picture has
	 * a null thumbmp.
	 */
	public transient Bitmap thumbmp;
	public boolean isupload;

	public Bitmap getThumbmp()
	{
		return thumbmp;
	}

	public void setThumbmp(Bitmap thumbmp)
	{
		this.thumbmp = thumbmp;
	}

	public Picture()
	{
		super();
	}

	public Picture(Bitmap thumbmp)
	{
		super();
		this.thumbmp = thumbmp;
	}

	/**
	 * Leaves thumbmp null; only the two local paths are set.
	 */
	public Picture(String picurl_loacl_big, String picurl_loacl_small)
	{
		super();
		this.picurl_loacl_big = picurl_loacl_big;
		this.picurl_loacl_small = picurl_loacl_small;
	}

	/**
	 * Sets the big local path and the thumbnail, leaving picurl_loacl_small null.
	 */
	public Picture(String picurl_loacl_big, Bitmap thumbmp)
	{
		super();
		this.picurl_loacl_big = picurl_loacl_big;
		this.thumbmp = thumbmp;
	}

	public Picture(String picurl_loacl_big)
	{
		super();
		this.picurl_loacl_big = picurl_loacl_big;
	}

	public String getPicurl_loacl_big()
	{
		return picurl_loacl_big;
	}

	public void setPicurl_loacl_big(String picurl_loacl_big)
	{
		this.picurl_loacl_big = picurl_loacl_big;
	}

	public String getPicurl_loacl_small()
	{
		return picurl_loacl_small;
	}

	public void setPicurl_loacl_small(String picurl_loacl_small)
	{
		this.picurl_loacl_small = picurl_loacl_small;
	}

}
