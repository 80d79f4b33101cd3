/*
 * Saves bitmaps as JPEG files and reads image files back into bitmaps. Each save encodes the whole
 * image into an in-memory buffer, then writes it to the file in one call. Saves with bad input
 * return silently, and reads return null on failure.
 */
package com.pelmetro.KFSCloud.manager.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelmetro.KFSCloud.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapCacheUtils {
	/**
	 * 保存图片,默认为100%画质
	 * @param filePath
	 * @param fileName
	 * @param mBitmap
	 */
	public static void saveImage(String filePath, String fileName, Bitmap mBitmap) throws IOException {
		try {
			// Quality 100 is the top of the JPEG scale; an OutOfMemoryError during saving is
			// swallowed, so the caller gets neither a file nor an error.
			saveImage(filePath, fileName, mBitmap, 100);
		} catch (OutOfMemoryError e) {// 捕获内存异常
		}
	}

	/**
	 * 保存图片
	 * @param filePath
	 * @param fileName
	 * @param mBitmap
	 * @param imgQuality
	 * @throws IOException
	 */
	public static void saveImage(String filePath, String fileName, Bitmap mBitmap, int imgQuality) throws IOException {
		// A null bitmap, or a null or empty directory or name, ends the call with nothing written.
		if (mBitmap == null) {
			return;
		} else if (StringUtils.isNullOrEmpty(filePath) || StringUtils.isNullOrEmpty(fileName)) {
			return;
		}
		File t_fp = new File(filePath);
		if (!t_fp.exists()) {
			// The directory is created first, since opening a stream inside a missing directory
			// throws FileNotFoundException.
			t_fp.mkdirs();
		}
		File file_path = new File(filePath, fileName);
		FileOutputStream fos_path = new FileOutputStream(file_path);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		mBitmap.compress(Bitmap.CompressFormat.JPEG, imgQuality, baos);
		byte[] byBitmap = baos.toByteArray();

		fos_path.write(byBitmap);
		fos_path.close();
	}

	/**
	 * 保存图片到存储卡
	 * @param filePath
	 * @param mBitmap
	 * @param imgQuality
	 * @throws IOException
	 */
	public static void saveImageToSD(String filePath, Bitmap mBitmap, int imgQuality) throws IOException {
		if (mBitmap != null) {
			// Here filePath is the full file path and no directories are created, so a missing
			// parent directory makes this throw.
			FileOutputStream fos_path = new FileOutputStream(filePath);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			mBitmap.compress(Bitmap.CompressFormat.JPEG, imgQuality, baos);
			byte[] byBitmap = baos.toByteArray();

			fos_path.write(byBitmap);
			fos_path.close();
		}
	}
	
	/**
	 * 获取bitmap byPath
	 * @param fileName 文件路径
	 * @return
	 */
	public static Bitmap getBitmapByPath(File fileName) {
		Bitmap bitmap = null;
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(fileName);
			// decodeStream gives null for data it cannot decode; a missing file or out-of-memory
			// also leaves null, so callers must check the result.
			bitmap = BitmapFactory.decodeStream(fin);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}finally{
			if (fin!=null) {
				try {
					fin.close();
				} catch (Exception e) {
				}
			}
		}
		
		return bitmap;
	}
}
