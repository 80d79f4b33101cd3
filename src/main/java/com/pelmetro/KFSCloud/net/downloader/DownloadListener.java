package com.pelmetro.KFSCloud.net.downloader;

/**
 * 下载进度回调（在下载线程中调用）
 */
public interface DownloadListener {

	/** 取得文件大小(字节) */
	void onGetFileSize(int fileSize);

	/** 已下载的字节数 */
	void onDownloadSize(int size);

	/** 下载完成 */
	void onDownloadFinish();

	/** 下载失败 */
	void onDownloadFailure();
}
