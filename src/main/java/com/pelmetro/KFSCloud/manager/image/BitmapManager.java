/*
 * Shows remote images in ImageView widgets. It looks first in a static soft-reference memory
 * cache, then in a file named from the URL's hash under a cache directory, and otherwise shows a
 * placeholder while a five-thread pool downloads the image. imageViews records the latest URL
 * requested for each view, and a download result is applied only if that view still maps to the
 * same URL, so a view reused for another URL keeps the newer image. Downloads are cached in memory
 * on the worker thread, then shown and saved to disk by a Handler on the thread that queued them.
 * Rounding and circle cropping apply only to what is displayed.
 */
package com.pelmetro.KFSCloud.manager.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.utils.ImageUtils;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.UtilsLog;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片管理
 */
public class BitmapManager {
	/**
	 * Shared by all instances and written by pool threads, so every access here is inside
	 * synchronized(cache).
	 */
	private static HashMap<String, SoftReference<Bitmap>> cache;
	private static ExecutorService pool;
	/**
	 * Weak keys let collected views drop out; each view maps to the URL it last requested, and a
	 * later request overwrites it.
	 */
	private static Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private Bitmap defaultBmp;
	private Context mContext;

	/**
	 * Radius passed to the ImageUtils rounding helpers in both the rounded and the circle modes.
	 */
	private float mRoundPx=1800;  //控制图片圆角度

	static {
		cache = new HashMap<String, SoftReference<Bitmap>>();
		// At most five downloads run at once, and further jobs wait in the pool's queue.
		pool = Executors.newFixedThreadPool(5);       //线程池，处理bitmap下载
	}
	
	public BitmapManager(Context context) {
		this.mContext = context;
		defaultBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_loding);
	}
	
	/**
	 * Leaves mContext null and sets only the default bitmap.
	 */
	public BitmapManager(Bitmap def) {
		this.defaultBmp = def; 
	}

	public void setDefaultBmp(Bitmap bmp) {
		defaultBmp = bmp;
	}
	
	/**
	 * 默认bitmap
	 * @param url 地址,如http://*****
	 * @param imageView
	 */
	public void loadBitmap(String url, ImageView imageView) {
		loadBitmap(url, imageView, defaultBmp, 0, 0);
	}
	
	/**
	 * 加载情勿需缩放
	 * @param url
	 * @param imageView
	 * @param defaultBmp
	 */
	public void loadBitmap(String url, ImageView imageView, Bitmap defaultBmp) {
		loadBitmap(url, imageView, defaultBmp, 0, 0);
	}
	
	public void loadBitmap(String url, ImageView imageView, Bitmap defaultBmp, boolean isRounded) {
		loadBitmap(url, imageView, defaultBmp, 0, 0, isRounded);
	}

	/**
	 * 加载情勿需缩放
	 * @param url
	 * @param imageView
	 * @param defaultBmp
	 * @param isRounded
	 * @param isCircle
	 */
	public void loadBitmap(String url, ImageView imageView, Bitmap defaultBmp, boolean isRounded, boolean isCircle) {
		loadBitmap(url, imageView, defaultBmp, 0, 0, isRounded, isCircle);
	}

	/**
	 * 加载bitmap
	 * @param url 地址,如http://*****
	 * @param imageView 显示的图像
	 * @param defaultBmp 默认图像
	 * @param width　要缩放的宽带
	 * @param height　要缩放的高
	 * @param isRounded 是否圆角
	 */
	public void loadBitmap(String url, ImageView imageView, Bitmap defaultBmp, int width, int height, boolean isRounded) {
		// A null placeholder falls back to the instance default.
		if (defaultBmp == null) {
			defaultBmp = this.defaultBmp;
		}
		// Recorded before any lookup, so a download still in flight for an older URL on this view
		// is ignored when it arrives.
		imageViews.put(imageView, url);
		//获取内存中的
		Bitmap bitmap = getBitmapFromCache(url);
		if (bitmap != null) {
			// Only the displayed bitmap is rounded; the cache keeps the bitmap as it was stored.
			if(isRounded) bitmap = ImageUtils.getRoundedCornerBitmap(bitmap, mRoundPx);
			imageView.setImageBitmap(bitmap);
		}else{
			//获取缓存的文件名字
			String filename = getUrlHashCodeName(url);
			//获取图片缓存路径
			String filepath = getRootPath(false) + File.separator + filename;
			//通过缓存路径返回一份文件
			File file = new File(filepath);
			//文件存在则执行获取图片
			if (file.exists()) {
				//通过文件返回图片的bitmap
				Bitmap bmp = BitmapCacheUtils.getBitmapByPath(file);
				//解析出bitmap文件
				if (bmp != null) {
					// A disk hit is promoted to memory, so the next call avoids decoding the file.
					synchronized (cache) { cache.put(url, new SoftReference<Bitmap>(bmp)); }
					if(isRounded) bmp = ImageUtils.getRoundedCornerBitmap(bmp, mRoundPx);
					imageView.setImageBitmap(bmp);
				}else{
					imageView.setImageBitmap(defaultBmp);
				}
			}else{
				//缓存中没有文件,并写入缓存
				imageView.setImageBitmap(defaultBmp);
				// The placeholder shown above stays until the download completes, and it stays for
				// good if the download yields null.
				if (isRounded) {
					queueRoundedJob(url, imageView, width, height);
				} else {
					queueJob(url, imageView, width, height);
				}
			}
		}
	}
	
	/**
	 * 加载bitmap
	 * @param url 地址,如http://*****
	 * @param imageView 显示的图像
	 * @param defaultBmp 默认图像
	 * @param width　要缩放的宽带
	 * @param height　要缩放的高
	 * @param isRounded 是否圆角
	 * @param isCircle 是否圆形
	 */
	public void loadBitmap(String url, ImageView imageView, Bitmap defaultBmp, int width, int height, boolean isRounded, boolean isCircle) {
		if (defaultBmp == null) {
			defaultBmp = this.defaultBmp;
		}
		imageViews.put(imageView, url);
		//获取内存中的
		Bitmap bitmap = getBitmapFromCache(url);
		if (bitmap != null) {
			if(isCircle) bitmap = ImageUtils.getRoundedCornerBitmapRound(bitmap, mRoundPx);
			imageView.setImageBitmap(bitmap);
		}else{
			//获取缓存的文件名字
			String filename = getUrlHashCodeName(url);
			//获取图片缓存路径
			String filepath = getRootPath(false) + File.separator + filename;
			//通过缓存路径返回一份文件
			File file = new File(filepath);
			//文件存在则执行获取图片
			if (file.exists()) {
				//通过文件返回图片的bitmap
				Bitmap bmp = BitmapCacheUtils.getBitmapByPath(file);
				//解析出bitmap文件
				if (bmp != null) {
					synchronized (cache) { cache.put(url, new SoftReference<Bitmap>(bmp)); }
					if(isCircle) bmp = ImageUtils.getRoundedCornerBitmapRound(bmp, mRoundPx);
					imageView.setImageBitmap(bmp);
				}else{
					imageView.setImageBitmap(defaultBmp);
				}
			}else{
				//缓存中没有文件,并写入缓存
				imageView.setImageBitmap(defaultBmp);
				// Circle cropping is handed to the job and applied only when the downloaded image
				// is shown.
				queueJob(url, imageView, width, height, isCircle);
			}
		}
	}

	/**
	 * 加载bitmap
	 * @param url
	 * @param imageView
	 * @param defaultBmp
	 * @param width
	 * @param height
	 */
	public void loadBitmap(String url, ImageView imageView, Bitmap defaultBmp, int width, int height) {
		// defaultBmp is used as given, with no fallback to the instance default.
		imageViews.put(imageView, url);
		//获取内存中的
		Bitmap bitmap = getBitmapFromCache(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}else{
			//获取缓存的文件名字
			String filename = getUrlHashCodeName(url);
			//获取图片缓存路径
			String filepath = getRootPath(false) + File.separator + filename;
			//通过缓存路径返回一份文件
			File file = new File(filepath);
			//文件存在则执行获取图片
			if (file.exists()) {
				//通过文件返回图片的bitmap
				Bitmap bmp = BitmapCacheUtils.getBitmapByPath(file);
				//解析出bitmap文件
				if (bmp != null) {
					imageView.setImageBitmap(bmp);
					synchronized (cache) { cache.put(url, new SoftReference<Bitmap>(bmp)); }
				}else{
					imageView.setImageBitmap(defaultBmp);
				}
			}else{
				//缓存中没有文件,并写入缓存
				imageView.setImageBitmap(defaultBmp);
				queueJob(url, imageView, width, height);
			}
		}
	}
	
	/**
	 * 从内存中获取图片
	 * @param url
	 * @return
	 */
	public Bitmap getBitmapFromCache(String url) {
		Bitmap bitmap = null;
		synchronized (cache) {
			if (cache.containsKey(url)) {
				// A collected referent gives null, just like a missing key, so callers then go on
				// to disk or the network.
				bitmap = cache.get(url).get();
			}
		}
		return bitmap;
	}
	
	/**
	 * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
	 * has one; handleMessage then runs on that thread.
	 */
	public void queueJob(final String url, final ImageView imageView, final int width, final int heigh, final boolean isRound) {
		/* Create handler in UI thread. */
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String tag = imageViews.get(imageView);
				// Skips results for a view that has since been given another URL.
				if (tag != null && tag.equals(url)) {
					if(null != msg.obj){
					Bitmap bitmap = (Bitmap) msg.obj;
					if(isRound) bitmap = ImageUtils.getRoundedCornerBitmapRound(bitmap, mRoundPx);
					imageView.setImageBitmap((bitmap));
						UtilsLog.e("bitmap", "==bimap==thread==set==");
						//将未缓存的图片下载到本地
						try {
							// Saves the downloaded bitmap as it is, not the circle-cropped copy
							// shown above.
							BitmapCacheUtils.saveImage(getRootPath(false), getUrlHashCodeName(url), (Bitmap) msg.obj);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};

		pool.execute(new Runnable() {
			public void run() {
				Message message = Message.obtain();
				// Runs on a pool thread; a null result is still sent, and the handler ignores it.
				message.obj = downloadBitmap(url, width, heigh);
				handler.sendMessage(message);
			}
		});
	}
	
	/**
	 * 加载bitmap
	 * @param url
	 * @param imageView
	 * @param width
	 * @param heigh
	 */
	public void queueJob(final String url, final ImageView imageView, final int width, final int heigh) {
		/* Create handler in UI thread. */
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String tag = imageViews.get(imageView);
				if (tag != null && tag.equals(url)) {
					if(null != msg.obj){
						imageView.setImageBitmap((Bitmap) msg.obj);
						UtilsLog.e("bitmap", "==bimap==thread==set==");
						//将未缓存的图片下载到本地
						try {
							BitmapCacheUtils.saveImage(getRootPath(false), getUrlHashCodeName(url), (Bitmap) msg.obj);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};

		pool.execute(new Runnable() {
			public void run() {
				Message message = Message.obtain();
				message.obj = downloadBitmap(url, width, heigh);
				handler.sendMessage(message);
			}
		});
	}

	private void queueRoundedJob(final String url, final ImageView imageView, final int width, final int heigh) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String tag = imageViews.get(imageView);
				// A stale view or a null download leaves the view unchanged; only the displayed
				// copy is rounded.
				if (tag != null && tag.equals(url) && null != msg.obj) {
					imageView.setImageBitmap(ImageUtils.getRoundedCornerBitmap((Bitmap) msg.obj, mRoundPx));
					try {
						BitmapCacheUtils.saveImage(getRootPath(false), getUrlHashCodeName(url), (Bitmap) msg.obj);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		};
		pool.execute(new Runnable() {
			public void run() {
				Message message = Message.obtain();
				message.obj = downloadBitmap(url, width, heigh);
				handler.sendMessage(message);
			}
		});
	}

	/**
	 * 下载图片,压缩
	 * @param url
	 * @param width
	 * @param heigh
	 * @return
	 */
	private Bitmap downloadBitmap(String url, int width, int heigh) {
		UtilsLog.e("bitmap", "==bimap==thread==download==");
		Bitmap bitmap = null;
		bitmap = ApiClient.getNetBitmap(url);
		// A null download skips scaling and caching and is returned as null.
		if (bitmap == null) {
			bitmap = null;
		}else{
			// Scaling happens only when both sizes are positive; the shorter overloads pass 0 and
			// 0, which keeps the original size.
			if(width>0 && heigh>0){
				bitmap = Bitmap.createScaledBitmap(bitmap, width, heigh, true);
			}
			// The scaled bitmap is what gets cached, so later memory hits for this URL return that
			// size whatever size they ask for.
			synchronized (cache) { cache.put(url, new SoftReference<Bitmap>(bitmap)); }
		}
		return bitmap;
	}

	/**
	 * 将链接经行hashcode处理
	 * @param filePath　链接，如http://**.**
	 * @return 返回hashcode
	 */
	public static String getUrlHashCodeName(String filePath) {
		// A null or empty URL gives ""; otherwise the result is the decimal String hash, for
		// example "a" gives "97". The hash can be negative, and distinct URLs with equal hashes
		// share one file.
		return (StringUtils.isNullOrEmpty(filePath)) ? "" : String.valueOf(filePath.hashCode());
	}
	
	/**
	 * 获取缓存路径，根据是否有sdcard获取对应的缓存路径
	 * @param isStoreCache
	 * @return
	 */
	public final String getRootPath(boolean isStoreCache) {
		String filePath = "";
		// The base directory follows the current storage state, so files saved while the card was
		// mounted are not found after it is removed and get downloaded again.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// isStoreCache selects store_pic_cache; every caller in this class passes false.
			filePath = (!isStoreCache) ? Environment.getExternalStorageDirectory().getAbsolutePath() + "/xfkfs/res/cache/pic_cache"
						: Environment.getExternalStorageDirectory().getAbsolutePath() + "/xfkfs/res/cache/store_pic_cache";
		} else {
			filePath = (!isStoreCache) ? SouFunApplication.getSelf().getCacheDir().getAbsolutePath() + "/xfkfs/res/cache/pic_cache"
					: SouFunApplication.getSelf().getCacheDir().getAbsolutePath() + "/xfkfs/res/cache/store_pic_cache";
			
			UtilsLog.e("filePath", "==filePath==" + SouFunApplication.getSelf().getCacheDir().getAbsolutePath());
			UtilsLog.e("filePath", "==filePath==" + filePath);
		}
		return filePath;
	}

}
