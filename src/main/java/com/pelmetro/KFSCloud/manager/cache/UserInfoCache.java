/*
 * Caches Userinfo objects by string key in the application cache directory, and enables disk
 * storage at construction. Each file holds an int version, a write time, the expiry length and
 * then the serialized object.
 */
package com.pelmetro.KFSCloud.manager.cache;

import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.entity.Userinfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class UserInfoCache extends AbstractCache<String, Userinfo> {
	public UserInfoCache(String dirName) {
		super(dirName);
		this.enableDiskCache(SouFunApplication.getSelf(), DISK_CACHE_PHONE); 
	}

	@Override
	public String getFileNameForKey(String key) {
		// The key must be non-null; distinct keys with equal hash codes share one file, for
		// example "a" maps to "97".
		return ""+key.hashCode();
	}

	@Override
	protected Userinfo readCacheFromDisk(String k) throws IOException {
		File file = getFileForKey(k);
		if (!file.exists())
			return null;
		Userinfo infoCity = null;
		ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file));
		try {
			// The three header fields are read only to advance the stream, and none of them is
			// checked.
			ois.readInt();
			ois.readLong();
			ois.readLong();
			infoCity = (Userinfo) ois.readObject();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return infoCity;
	}

	@Override
	protected void writeValueToDisk(ObjectOutputStream ostream, Userinfo value) throws IOException {
		ostream.writeInt(VERSION);
		ostream.writeLong(System.currentTimeMillis());
		ostream.writeLong(EXPIR_TIME);
		ostream.writeObject(value);
	}

}
