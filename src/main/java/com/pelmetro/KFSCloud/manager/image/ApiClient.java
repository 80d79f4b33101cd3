package com.pelmetro.KFSCloud.manager.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelmetro.KFSCloud.net.NetManager;
import com.pelmetro.KFSCloud.net.SouFunNetException;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.UtilsLog;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片下载
 */
public class ApiClient {

	/**
	 * 下载网络图片
	 * 
	 * @param url
	 *            图片地址
	 * @return 图片，下载或解码失败返回null
	 */
	public static Bitmap getNetBitmap(String url) {
		if (StringUtils.isNullOrEmpty(url)) {
			return null;
		}
		Bitmap bitmap = null;
		NetManager manager = new NetManager();
		InputStream inputStream = null;
		try {
			inputStream = manager.getRequest(url);
			if (inputStream != null) {
				bitmap = BitmapFactory.decodeStream(inputStream);
			}
		} catch (SouFunNetException e) {
			UtilsLog.e("ApiClient", "getNetBitmap " + url + " : " + e.getMessage());
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			manager.close();
		}
		return bitmap;
	}
}
