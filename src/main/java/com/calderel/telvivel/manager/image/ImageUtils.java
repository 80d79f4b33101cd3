package com.calderel.telvivel.manager.image;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calderel.telvivel.utils.TelviVelStringUtils;

/**
 * 聊天模块的图片显示：头像、链接图标、图片消息（网络地址或 file:// 本地文件），加载中和失败时显示默认图
 */
public class ImageUtils {

	/**
	 * 显示网络图片，地址为空时显示默认图
	 */
	public static void setImage(String url, int defaultResId, ImageView imageView) {
		if (imageView == null) {
			return;
		}
		if (TelviVelStringUtils.isNullOrEmpty(url)) {
			imageView.setImageResource(defaultResId);
			return;
		}
		Glide.with(imageView.getContext()).load(url).placeholder(defaultResId).error(defaultResId).into(imageView);
	}

	/**
	 * 显示图片（网络地址或 file:// 本地文件）
	 */
	public static void displayImage(String uri, ImageView imageView, int defaultResId) {
		setImage(uri, defaultResId, imageView);
	}
}
