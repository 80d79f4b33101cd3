package com.calderel.telvivel.entity;

import java.io.Serializable;

/**
 * 相册中的一个文件（图片或视频）：路径、视频时长（毫秒）、大小（字节）、是否选中
 */
public class AlbumFile implements Serializable {
	private static final long serialVersionUID = 1L;

	private String path;
	private long duration;
	private long size;
	private boolean checked;

	public AlbumFile(String path, long duration, long size) {
		this.path = path;
		this.duration = duration;
		this.size = size;
	}

	public String getPath() {
		return path;
	}

	public long getDuration() {
		return duration;
	}

	public long getSize() {
		return size;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
