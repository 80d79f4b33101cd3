package com.pelmetro.KFSCloud.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 相册缩略图缓存：后台解码，完成后在主线程回调
 */
public class BitmapCache {

	private static final int THUMB_SIZE = 256;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	public interface ImageCallback {
		/** params[0]为原图路径 */
		void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
	}

	private synchronized Bitmap cached(String path) {
		SoftReference<Bitmap> ref = imageCache.get(path);
		return ref == null ? null : ref.get();
	}

	private synchronized void put(String path, Bitmap bitmap) {
		imageCache.put(path, new SoftReference<Bitmap>(bitmap));
	}

	/** 显示图片，有缩略图用缩略图，否则把原图缩小 */
	public void displyImage(final ImageView iv, final String thumbPath, final String sourcePath,
			final ImageCallback callback) {
		if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(sourcePath)) {
			return;
		}
		final boolean isThumb = !TextUtils.isEmpty(thumbPath);
		final String path = isThumb ? thumbPath : sourcePath;
		Bitmap bmp = cached(path);
		if (bmp != null) {
			if (callback != null) {
				callback.imageLoad(iv, bmp, sourcePath);
			}
			return;
		}
		iv.setImageBitmap(null);
		new Thread() {
			@Override
			public void run() {
				Bitmap thumb = decode(path);
				if (thumb == null && isThumb) {
					thumb = decode(sourcePath);
				}
				if (thumb == null) {
					return;
				}
				put(path, thumb);
				final Bitmap result = thumb;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.imageLoad(iv, result, sourcePath);
						}
					}
				});
			}
		}.start();
	}

	private static Bitmap decode(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
