/*
 * Singleton that holds the chat cache directory paths and creates those folders on external
 * storage. It also names, lists, deletes and copies cached files and works out bitmap sample
 * sizes. The first getInstance call runs the constructor, which adds the external storage root to
 * the front of every path field and creates the folders. This happens only if storage is mounted
 * at that moment; otherwise the fields keep their bare relative fragments for the life of the
 * instance. The create*File methods return bare timestamped names that callers join with the
 * matching get*Path directory.
 */
package com.calderel.telvivel.chatmanager.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.calderel.telvivel.utils.TelviVelStringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于管理文件缓存
 * 
 */
@SuppressLint("SdCardPath")
public class ChatFileCacheManager {

	/* 图片缓存路径 */
	private String imgCacheDir = "/Soufun_imsdk/cache/mm_pic_cache";
	/**
	 * Sits inside imgCacheDir, so it shows up as a subfolder when the small-image directory is
	 * listed.
	 */
	private String largeImgCacheDir = "/Soufun_imsdk/cache/mm_pic_cache/large";
	/* 视频缓存路径 */
	private String videoCacheDir = "/Soufun_imsdk/cache/mm_video_cache";
	/* 语音缓存路径 */
	private String voiceCacheDir = "/Soufun_imsdk/cache/mm_voice_cache";
	/* SSP视频缓存路径 */
	private String ssp_videoCacheDir = "/Soufun_imsdk/video_cache/mm_voice_cache";
	/* SSP图片缓存路径 */
	private String ssp_imgCacheDir = "/Soufun_imsdk/pic_cache/mm_pic_cache";

	private String imgSaveDir = "/Soufun_imsdk/cache/搜房OA";

	/* 文件管理器 */
	private static ChatFileCacheManager chatImgCache = null;

	/**
	 * 获得文件管理器对象并创建缓存文件夹
	 * 
	 * @return Cache对象
	 */
	public static synchronized ChatFileCacheManager getInstance() {
		// The class lock taken by synchronized guards the lazy creation, so concurrent first calls
		// still build one instance.
		if (chatImgCache == null) {
			chatImgCache = new ChatFileCacheManager();
		}
		return chatImgCache;
	}

	/** 检查是否有sdcard */
	private boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; a read-only mount makes this false and leaves the paths
		// without the storage root.
		return state.equals(Environment.MEDIA_MOUNTED);
	}

	/** 构造函数 */
	private ChatFileCacheManager() {
		createCachePath();
	}

	/** 创建缓存路径 */
	private void createCachePath() {
		if (hasSdcard()) {
			// Each field is rewritten in place, so this must run once per instance; a second run
			// would put the root in front twice.
			imgCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + imgCacheDir;
			largeImgCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + largeImgCacheDir;
			videoCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + videoCacheDir;
			voiceCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + voiceCacheDir;
			ssp_videoCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + ssp_videoCacheDir;
			ssp_imgCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + ssp_imgCacheDir;
			imgSaveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + imgSaveDir;

			createPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Soufun_imsdk/video_cache");
			createPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Soufun_imsdk/pic_cache");
			createPath(imgCacheDir);
			createPath(largeImgCacheDir);
			createPath(videoCacheDir);
			createPath(voiceCacheDir);
			createPath(ssp_videoCacheDir);
			createPath(ssp_imgCacheDir);
			createPath(imgSaveDir);
		}
	}

	private void createPath(String path) {
		File file = new File(path);
		// mkdirs also creates missing parents, and its false result is ignored, so a failure only
		// shows later when files are written.
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	public String getLargeImgPath() {
		return largeImgCacheDir;
	}

	public String getSmallImgPath() {
		return imgCacheDir;
	}

	public String getVideoPath() {
		return videoCacheDir;
	}

	public String getVoicePath() {
		return voiceCacheDir;
	}

	public String getSSPVideoPath() {
		return ssp_videoCacheDir;
	}

	public String getSSPPicPath() {
		return ssp_imgCacheDir;
	}

	public String getSavePicPath() {
		return imgSaveDir;
	}

	/**
	 * Returns only a name, "img" plus the current milliseconds plus ".jpg", which the caller joins
	 * with getSmallImgPath. Two calls within the same millisecond produce the same name.
	 */
	public String createImgFile() {
		if (TelviVelStringUtils.isNullOrEmpty(imgCacheDir)) {
			return null;
		}
		return "img" + System.currentTimeMillis() + ".jpg";
	}

	public String createVideoFile() {
		if (TelviVelStringUtils.isNullOrEmpty(videoCacheDir)) {
			return null;
		}
		return "video" + System.currentTimeMillis() + ".mp4";
	}

	public String createSSPVideoFile() {
		if (TelviVelStringUtils.isNullOrEmpty(ssp_videoCacheDir)) {
			return null;
		}
		return "video" + System.currentTimeMillis() + ".mp4";
	}

	public String createSSPPicFile() {
		if (TelviVelStringUtils.isNullOrEmpty(ssp_imgCacheDir)) {
			return null;
		}
		return "img" + System.currentTimeMillis() + ".jpg";
	}

	public String createVideoFileWMV() {
		if (TelviVelStringUtils.isNullOrEmpty(videoCacheDir)) {
			return null;
		}
		return "video" + System.currentTimeMillis() + ".wmv";
	}

	public String createVoiceFile() {
		if (TelviVelStringUtils.isNullOrEmpty(voiceCacheDir)) {
			return null;
		}
		return "voice" + System.currentTimeMillis() + ".amr";
	}

	/** 删除文件 */
	public boolean deleteFile(String dataPath) {
		// Returns true whenever the file existed, without checking the result of File.delete;
		// null, empty or missing paths return false.
		if (!TelviVelStringUtils.isNullOrEmpty(dataPath)) {
			File file = new File(dataPath);
			if (file.exists()) {
				file.delete();
				return true;
			}
		}
		return false;
	}

	@SuppressLint("SdCardPath")
	public List<String> getImageNameFromSD() {
		List<String> picList = new ArrayList<String>();
		String imagePath = getSmallImgPath();
		if (TelviVelStringUtils.isNullOrEmpty(imagePath)) {
			// An empty path yields null rather than an empty list, so callers must handle both.
			picList = null;
		} else {
			File mfile = new File(imagePath);
			File[] files = mfile.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					File file = files[i];

					// Substring match, so a name like a.jpg.bak also passes, while the large
					// subfolder is skipped.
					if (file.getName().contains(".jpg")) {
						picList.add(file.getName());
					}
				}
			}
		}
		return picList;
	}

	/**
	 * 根据图片的实际大小计算缩放比例
	 */
	public int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		// Produces a BitmapFactory inSampleSize; options must already hold outWidth and outHeight
		// from a bounds-only decode.
		int initialSize = computeInitialSampleSize(options, minSideLength,
				maxNumOfPixels);

		int roundedSize;
		// Small factors are rounded up to a power of two: 5 goes 1, 2, 4, 8 and returns 8. Larger
		// ones are rounded up to a multiple of 8: 10 becomes (10 + 7) / 8 * 8 = 16.
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	/** 计算最合适的比例 */
	private int computeInitialSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;

		// Smallest factor that keeps width*height/factor² within maxNumOfPixels, with -1 turning
		// this limit off. Example: 4000x3000 with 1,000,000 pixels gives ceil(sqrt(12)) = 4, and
		// with minSideLength -1 that 4 is returned.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels));
		// Largest factor that keeps both sides at or above minSideLength; -1 means a cap of 128.
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
				.floor(w / minSideLength), Math.floor(h / minSideLength));

		// When the side limit allows less shrinking than the pixel limit needs, the pixel limit
		// wins.
		if (upperBound < lowerBound) {
			return lowerBound;
		}

		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	/**
	 * Creates the target file up front, then copies bytes only if oldPath exists. Every error is
	 * printed, not thrown, so callers get no signal of failure.
	 */
	public void copyFile(String oldPath, String newPath) {
		FileInputStream inStream = null;
		FileOutputStream fs = null;
		File file = new File(newPath);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {

			int byteread = 0;
			File oldfile = new File(oldPath);
			if (oldfile.exists()) {
				inStream = new FileInputStream(oldPath);
				fs = new FileOutputStream(newPath);
				byte[] buffer = new byte[1444];
				while ((byteread = inStream.read(buffer)) != -1) {
					fs.write(buffer, 0, byteread);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each stream is closed in its own try, so a failure closing the input still lets the
			// output close.
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fs != null) {
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

	}
	/**
	 * Copies to newPath, inserts it into the MediaStore image table, then broadcasts a media-scan
	 * request for newPath. Insert failures are printed and the broadcast still runs.
	 */
	public void saveImageToGallery(Context context, String oldPath, String newPath) {
		ChatFileCacheManager.getInstance().copyFile(oldPath, newPath);
		File newFile = new File(newPath);
		try {
			MediaStore.Images.Media.insertImage(context.getContentResolver(),
					newFile.getAbsolutePath(), newFile.getName(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.parse("file://"+newPath)));
	}

}
