/*
 * Keeps values in memory and can mirror them to files in one directory, behaving as a Map. Memory
 * holds either strong references in cache or soft references in softCache, chosen by the
 * constructor, and the Map methods consult only the chosen map. enableDiskCache must run before
 * any disk access, because it fixes the directory and sets the flag that put, remove and clear
 * check. get looks in memory first, then asks the subclass's readCacheFromDisk and refills memory.
 * put writes to memory and, when disk is enabled and auto2Disk allows it, serializes the value
 * through writeValueToDisk into the file named by getFileNameForKey.
 */
package com.pelmetro.KFSCloud.manager.cache;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 缓存抽象类
 */
public abstract class AbstractCache<K, V> implements Map<K, V> {
	static final int VERSION = 1;
	/**
	 * Seven days in milliseconds: 7*24*60*60*1000 = 604,800,000, which fits in an int before it is
	 * widened to long.
	 */
	static final long EXPIR_TIME = 7 * 24 * 60 * 60 * 1000;

	public static final int DISK_CACHE_PHONE = 0;  //手机本地缓存
	public static final int DISK_CACHE_SDCARD = 1; //SD卡缓存

	private boolean mUseSoftReference = false;  //默认不用软引用

	protected HashMap<K, V> cache;   //一般的缓存
	/**
	 * A soft referent can be reclaimed by the VM under memory pressure; its entry then stays in
	 * the map with a null referent until it is removed.
	 */
	protected HashMap<K, SoftReference<V>> softCache; //软引用缓存

	private String diskCacheDirectory; //文件目录;
	private String dirName; //缓存目录; 
	/**
	 * Set only by enableDiskCache, and true when the directory exists after mkdirs.
	 */
	private boolean diskCacheEnabled; //是否有磁盘缓存 

	/**
	 * 构造函数
	 */
	public AbstractCache(String dirName) {
		this.dirName = dirName;
		this.cache = new HashMap<K, V>();
	}
	
	/**
	 * 缓存构造函数
	 * @param dirName
	 * @param useSoftReference 是否用软引用
	 */
	public AbstractCache(String dirName,boolean useSoftReference) {
		this.mUseSoftReference = useSoftReference;
		this.dirName = dirName;
		this.softCache = new HashMap<K, SoftReference<V>>();
	}
	
	/**
	 * 启动磁盘缓存
	 * @param context
	 * @param mediaType 保存裝置 0-本地cache,1-sdcard
	 * @return
	 */
	public boolean enableDiskCache(Context context, int mediaType) {
		Context appContext = context.getApplicationContext();
		String baseDir = "";
		// The SD card is used only when it was requested and is mounted; an unmounted card or any
		// other mediaType falls back to the application cache directory.
		if(mediaType == DISK_CACHE_SDCARD && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){ //存到sdcard
			baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xfkfs/res";
		}
		else if(mediaType == DISK_CACHE_PHONE){ //存到手机空间
			baseDir = appContext.getCacheDir().getAbsolutePath();
		}
		else{ //默认存到手机空间
			baseDir = appContext.getCacheDir().getAbsolutePath();
		}
		this.diskCacheDirectory = baseDir + "/" + dirName;
		File file = new File(this.diskCacheDirectory);
		// mkdirs returns false when the directory already exists, so success is judged by exists()
		// instead.
		file.mkdirs();
		this.diskCacheEnabled = file.exists();
		return this.diskCacheEnabled;
	}

	/**
	 * 允许磁盘自动缓存，可以在子类中定制
	 * 
	 * @return
	 */
	protected boolean isAuto2Disk() {
		boolean b = false;
		if (diskCacheEnabled) {
			// auto2Disk is consulted only after a disk directory is ready, so a subclass override
			// cannot cause writes without enableDiskCache.
			b = auto2Disk();
		}
		return b;
	}

	/**
	 * 允许磁盘自动缓存，可以在子类中定制
	 * 
	 * @return
	 */
	public boolean auto2Disk() {
		return true;
	}

	public String getDiskCacheDirectory() {
		return diskCacheDirectory;
	}
	
	/**
	 * 将数据缓存到磁盘上
	 * @param key
	 * @param content
	 */
    public synchronized void cacheToDisk(K key, V content) {
        File file = new File(diskCacheDirectory + "/" + getFileNameForKey(key));
        try {
			file.createNewFile();
			// Registers the file for deletion on a normal VM exit.
			file.deleteOnExit();
			ObjectOutputStream ostream = new ObjectOutputStream(new FileOutputStream(file));
			// The subclass chooses the byte layout, and its readCacheFromDisk must read the same
			// layout back.
			writeValueToDisk(ostream, content);
			ostream.close();
		}
        catch (FileNotFoundException e) {
			// Write failures are only logged; when called from put, the memory copy has already
			// been stored.
			e.printStackTrace();
		}
        catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 获取key对应的文件
     * @param key
     * @return
     */
	protected File getFileForKey(K key) {
		return new File(diskCacheDirectory + "/" + getFileNameForKey(key));
	}

	/**
	 * 获取指定key对应的数据
	 */
	public synchronized V get(Object elementKey) {
		K key = (K)elementKey;
		V v = null;
		// With soft references, a cleared referent counts as a miss and falls through to disk.
		if(mUseSoftReference){
			SoftReference<V> svalue = this.softCache.get(key);
			if(svalue != null && svalue.get() != null)
				return svalue.get();
		}else{
			v = this.cache.get(key);
			if(v!=null)return v;
		}
		
		try {
			// Read errors are logged and treated as a miss, so the method returns null.
			v = readCacheFromDisk(key);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		// Refilling memory lets the next get for this key skip the disk.
		if(v!=null){
			if(mUseSoftReference)
				this.softCache.put(key, new SoftReference<V>(v));
			else
				this.cache.put(key, v);
		}
		return v;
	}

	/**
	 * 缓存内容，默认同时写入磁盘
	 */
	public synchronized V put(K key, V value) {		
		clearDiskCachIfNeeded();
		
		if(mUseSoftReference)
			this.softCache.put(key, new SoftReference<V>(value));
		else
			this.cache.put(key, value);
		if (isAuto2Disk()) {
			cacheToDisk(key, value);
		}
		// Returns the value just stored, not the previous mapping.
		return value;
	}

	/**
	 * 重载
	 */
	public synchronized void putAll(Map<? extends K, ? extends V> map) {
		throw new UnsupportedOperationException("Not support now");
	}

	public synchronized boolean containsKey(Object key) {
		// In soft mode, a key whose referent was collected reports false even though it is still
		// in the map; disk files are not checked in either mode.
		if(mUseSoftReference)
			return this.softCache.containsKey(key) && this.softCache.get(key).get()!=null;
		else
			return this.cache.containsKey(key);
	}

	public synchronized boolean containsValue(Object value) {
		if(mUseSoftReference){
			for (SoftReference<V> sr : this.softCache.values()) {
				V v = sr.get();
				if (v != null && v.equals(value))
					return true;
			}
			return false;
		}
		return this.cache.containsValue(value);
	}

	/**
	 * 移除指定key的数据
	 * @param key
	 */
	public synchronized V remove(Object key) {	
		// The return value comes from memory only, so a key held only on disk yields null even
		// though its file is still deleted.
		V v = removeMemoryCache(key);
		if (diskCacheEnabled) {
			File file = getFileForKey((K) key);
			if (file.exists()) {
				file.delete();
			}
		}
		return v;
	}
	
	/**
	 * 移除指定key的数据
	 * @param key
	 */
	public synchronized V removeMemoryCache(Object key) {
		V v = null;
		if(mUseSoftReference){
			SoftReference<V> sr = this.softCache.remove(key);
			v = sr != null ? sr.get() : null;
		}else{
			v = this.cache.remove(key);
		}
		return v;
	}

	public Set<K> keySet() {
		// Returns the backing map's live key view, outside the lock; in soft mode it includes keys
		// whose values were collected.
		return mUseSoftReference ? this.softCache.keySet() : this.cache.keySet();
	}

	/**
	 * 重载
	 */
	public Set<java.util.Map.Entry<K, V>> entrySet() {
		throw new UnsupportedOperationException("Not support now");
	}

	public int size() {
		// In soft mode the count includes entries whose referents may already be cleared.
		return mUseSoftReference ? this.softCache.size() : this.cache.size();
	}

	public boolean isEmpty() {
		return mUseSoftReference ? this.softCache.isEmpty() : this.cache.isEmpty();
	}

	public void clear() {
		if(mUseSoftReference)
			this.softCache.clear();
		else
			this.cache.clear();
		if (this.diskCacheEnabled) {
			File dir = new File(this.diskCacheDirectory);
			// listFiles returns null if the directory is unreadable or gone, and then nothing is
			// deleted.
			File[] files = dir.listFiles();
			if (null != files) {
				for (File file : files) {
					file.delete();
				}
			}
		}
	}
	
	/**
	 * Unlike clear, this leaves disk files in place, so later gets reload the values from disk.
	 */
	public void clearMemoryCache() {
		if(mUseSoftReference)
			this.softCache.clear();
		else
			this.cache.clear();
	}

	/**
	 * 重载
	 */
	public Collection<V> values() {
		throw new UnsupportedOperationException("Not support now");
	}
	
	private void clearDiskCachIfNeeded(){
		if(!diskCacheEnabled)return;
	}

	/**
	 * 获得key对应的缓存的文件名
	 * @param key
	 * @return
	 */
	public abstract String getFileNameForKey(K key);

	/**
	 * 读取key对应的文件数据
	 * @param key
	 * @return
	 * @throws IOException
	 */
	protected abstract V readCacheFromDisk(K key) throws IOException;

	/**
	 * 将value对象数据写入文件
	 * @param ostream
	 * @param value
	 * @throws IOException
	 */
	protected abstract void writeValueToDisk(ObjectOutputStream ostream, V value) throws IOException;
}
