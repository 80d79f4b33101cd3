/*
 * Serializable record of a picked image: id, full path, optional small path, list position, check
 * state and a cached thumbnail Bitmap. Each constructor fills only the fields it takes, and the
 * rest stay zero, null or false.
 */
package com.calderel.telvivel.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ChooseImage implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String path;
	public ChooseImage() {
	}
	
	private String smallPath;
	
	private int position;
	private boolean isCheck;
	
	private Bitmap thumBmp;
	
	public Bitmap getThumBmp() {
		return thumBmp;
	}

	public void setThumBmp(Bitmap thumBmp) {
		this.thumBmp = thumBmp;
	}
	
	public ChooseImage(int id, String path) {
		this.id = id;
		this.path = path;
	}
	
	public ChooseImage(String path) {
		this.path = path;
	}
	
	/**
	 * smallPath has no setter, so this constructor is the only place it gets a value.
	 */
	public ChooseImage(String path, String smallPath) {
		this.path = path;
		this.smallPath = smallPath;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPosition() {
		return position;
	}

	public String getPath() {
		return path;
	}

	public String getSmallPath() {
		return smallPath;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setPosition(int position) {
		this.position = position;
	}


	/**
	 * Flips the current selection, so two calls in a row restore the original state.
	 */
	public void setNegationCheck() {
		isCheck = !isCheck;
	}
	
	public void setisCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public boolean getisCheck() {
		return isCheck;
	}
	
	
}
