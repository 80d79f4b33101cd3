/*
 * Describes one image by ID, paths, name and update time, with an optional Bitmap and two flags
 * that both start false.
 */
package com.pelmetro.KFSCloud.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ImageInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String imageId;     
    public String imagePath;    
    public String thumbnailPath;   
    public String name;    
    public String updateTime;    
    public Bitmap imageBitmap; 
    public boolean isSelected = false;
    public boolean isNetImage = false;
}
