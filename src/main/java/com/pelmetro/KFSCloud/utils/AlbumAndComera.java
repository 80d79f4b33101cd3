package com.pelmetro.KFSCloud.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * 相册与相机：临时图片文件、图片格式判断、旋转、裁剪
 */
public class AlbumAndComera {

	/** 系统裁剪的请求码（调用方在onActivityResult中处理106） */
	public static final int REQUEST_CLIP = 106;

	/** 最近一次选取/拍摄的图片路径 */
	public static String imagePath;

	private static final String[] IMAGE_TYPES = { ".jpg", ".jpeg", ".png", ".bmp", ".gif", ".webp" };

	/** 图片存放目录，sd卡不可用时返回null */
	private static File getImageDir() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "xfkfs/image");
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		return dir;
	}

	/** 拍照/裁剪用的临时文件，sd卡不可用时返回null */
	public static File getTempPath() {
		File dir = getImageDir();
		if (dir == null) {
			return null;
		}
		return new File(dir, System.currentTimeMillis() + ".jpg");
	}

	/** 是否图片：图片文件后缀或媒体库图片地址 */
	public static boolean isImage(String path) {
		if (StringUtils.isNullOrEmpty(path)) {
			return false;
		}
		String lower = path.toLowerCase(Locale.ENGLISH);
		if (lower.startsWith("content://") && lower.contains("image")) {
			return true;
		}
		for (String type : IMAGE_TYPES) {
			if (lower.endsWith(type)) {
				return true;
			}
		}
		return false;
	}

	/** 按照片的拍摄方向(EXIF)把图片转正并写回原文件 */
	public static void rotate90(String path) throws FileNotFoundException {
		File file = new File(path);
		if (!file.exists()) {
			throw new FileNotFoundException(path);
		}
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				degree = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				degree = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				degree = 270;
			}
		} catch (IOException e) {
			return;
		}
		if (degree == 0) {
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		FileOutputStream out = new FileOutputStream(file);
		try {
			rotated.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} finally {
			try {
				out.close();
			} catch (IOException e) {
			}
		}
	}

	/** 把输入流(相册图片)存成临时文件，返回文件路径 */
	public static String convertStream2File(InputStream in) throws IOException {
		File file = getTempPath();
		if (file == null) {
			throw new IOException("sd卡不可用");
		}
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			out.close();
			in.close();
		}
		return file.getAbsolutePath();
	}

	/**
	 * 调用系统裁剪，结果写回uri，请求码106
	 *
	 * @param returnData 是否在结果中返回缩略图
	 */
	public static void getImageClipIntentBySystem1(Uri uri, Activity activity, int aspectX, int aspectY,
			int outputX, int outputY, boolean returnData) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", returnData);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, REQUEST_CLIP);
	}
}
