package com.pelmetro.KFSCloud.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;

/**
 * 图片处理：压缩读取、圆角、圆形、图片地址尺寸
 */
public class ImageUtils {

	/** fitSizeImg读取图片时长边不超过的像素 */
	private static final int FIT_MAX_SIDE = 1280;

	/**
	 * 按长边不超过FIT_MAX_SIDE采样读取图片，避免大图内存溢出；路径无效或无法解码时返回null
	 */
	public static Bitmap fitSizeImg(String path) {
		if (StringUtils.isNullOrEmpty(path)) {
			return null;
		}
		File file = new File(path);
		if (!file.isFile() || file.length() == 0) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sampleSize = 1;
		int maxSide = Math.max(opts.outWidth, opts.outHeight);
		while (maxSide / sampleSize > FIT_MAX_SIDE) {
			sampleSize *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sampleSize;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 圆角图片
	 *
	 * @param roundPx 圆角半径（像素）
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		return drawRounded(bitmap, new Rect(0, 0, w, h), w, h, roundPx);
	}

	/**
	 * 取中间的正方形并做圆角，roundPx不小于边长一半时即为圆形
	 */
	public static Bitmap getRoundedCornerBitmapRound(Bitmap bitmap, float roundPx) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int side = Math.min(w, h);
		int left = (w - side) / 2;
		int top = (h - side) / 2;
		return drawRounded(bitmap, new Rect(left, top, left + side, top + side), side, side,
				Math.min(roundPx, side / 2f));
	}

	/**
	 * 取中间的正方形裁成圆形（头像）
	 */
	public static Bitmap getCircleBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		return getRoundedCornerBitmapRound(bitmap, side / 2f);
	}

	private static Bitmap drawRounded(Bitmap bitmap, Rect src, int width, int height, float roundPx) {
		Bitmap output = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect dst = new Rect(0, 0, width, height);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(new RectF(dst), roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	/**
	 * 指定尺寸的图片地址：后台按原地址提供图片，原样返回
	 */
	public static String getImgPath(String url, int width, int height) {
		return url;
	}
}
