package com.pelmetro.KFSCloud.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 用Universal Image Loader加载网络图片，首次使用时以默认配置初始化
 */
public class LoaderImageExpandUtil {

	/**
	 * 加载图片，不设默认图
	 */
	public static void displayImage(String url, ImageView imageView) {
		displayImage(url, imageView, 0, false, null);
	}

	/**
	 * 加载图片，加载完成、失败时回调listener
	 */
	public static void displayImage(String url, ImageView imageView, ImageLoadingListener listener) {
		displayImage(url, imageView, 0, false, listener);
	}

	/**
	 * 加载图片，defaultResId为加载中、地址为空、加载失败时显示的图片
	 */
	public static void displayImage(String url, ImageView imageView, int defaultResId) {
		displayImage(url, imageView, defaultResId, false, null);
	}

	/**
	 * 加载图片，isCircle为true时显示为圆形（头像）
	 */
	public static void displayImage(String url, ImageView imageView, int defaultResId, boolean isCircle) {
		displayImage(url, imageView, defaultResId, isCircle, null);
	}

	private static void displayImage(String url, ImageView imageView, int defaultResId, boolean isCircle,
			ImageLoadingListener listener) {
		if (imageView == null) {
			return;
		}
		ImageLoader loader = getLoader(imageView.getContext());
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultResId) // 下载期间显示的图片
				.showImageForEmptyUri(defaultResId) // 地址为空时显示的图片
				.showImageOnFail(defaultResId) // 加载、解码失败时显示的图片
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		if (isCircle && listener == null) {
			listener = new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null && view instanceof ImageView) {
						((ImageView) view).setImageBitmap(ImageUtils.getCircleBitmap(loadedImage));
					}
				}
			};
		}
		loader.displayImage(url == null ? null : url.trim(), imageView, options, listener);
	}

	private static synchronized ImageLoader getLoader(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			Context app = context.getApplicationContext();
			loader.init(ImageLoaderConfiguration.createDefault(app != null ? app : context));
		}
		return loader;
	}
}
