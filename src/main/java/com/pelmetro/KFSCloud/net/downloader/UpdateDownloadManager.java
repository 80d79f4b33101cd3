package com.pelmetro.KFSCloud.net.downloader;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 新版本安装包下载：保存到目录下，文件名取下载地址的最后一段
 */
public class UpdateDownloadManager {

	private static final int TIMEOUT = 20 * 1000;

	private final Context context;
	private final DownloadListener listener;
	private final String downloadUrl;
	private final File saveDir;

	public UpdateDownloadManager(Context context, DownloadListener listener, String downloadUrl, File saveDir) {
		this.context = context;
		this.listener = listener;
		this.downloadUrl = downloadUrl;
		this.saveDir = saveDir;
	}

	/** 安装包文件名：下载地址的最后一段 */
	public static String getFileName(String url) {
		String path = url;
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** 下载（在调用线程中进行），结果经DownloadListener回调 */
	public void download() throws Exception {
		HttpURLConnection conn = null;
		File file = null;
		try {
			if (!saveDir.exists() && !saveDir.mkdirs()) {
				throw new IOException("cannot create " + saveDir);
			}
			file = new File(saveDir, getFileName(downloadUrl));
			conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			int fileSize = conn.getContentLength();
			listener.onGetFileSize(fileSize);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			int downloaded = 0;
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					downloaded += len;
					listener.onDownloadSize(downloaded);
				}
			} finally {
				out.close();
				in.close();
			}
			if (fileSize > 0 && downloaded != fileSize) {
				throw new IOException("incomplete download");
			}
			listener.onDownloadFinish();
		} catch (Exception e) {
			if (file != null) {
				file.delete();
			}
			listener.onDownloadFailure();
			throw e;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
