package com.calderel.telvivel.fileoption;

import android.util.Log;

import com.calderel.telvivel.comment.manage.ChatManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 聊天文件（图片、语音、视频）上传到聊天服务器的文件接口，返回文件的下载地址；失败返回 null
 */
public class VideoNetManager {
	private static final String TAG = "VideoNetManager";
	/** 聊天服务器的文件上传接口 */
	public static final String UPLOAD_URL = "https://chatclient.example/UploadFile.api";

	/**
	 * @param file 要上传的文件
	 * @param imei 设备号
	 * @param type 1 图片或语音，2 视频
	 */
	public static String uploadFile(File file, String imei, int type) {
		if (file == null || !file.isFile() || file.length() == 0) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			String url = UPLOAD_URL + "?type=" + type + "&imei=" + URLEncoder.encode(imei == null ? "" : imei, "UTF-8")
					+ "&filename=" + URLEncoder.encode(file.getName(), "UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(8 * 1000);
			conn.setReadTimeout(60 * 1000);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			Map<String, String> headers = ChatManager.getInstance().getChatConfigs().getHttpHeaders();
			if (headers != null) {
				for (Map.Entry<String, String> h : headers.entrySet()) {
					if (h.getValue() != null) {
						conn.setRequestProperty(h.getKey(), h.getValue());
					}
				}
			}
			conn.setFixedLengthStreamingMode(file.length());
			InputStream in = new FileInputStream(file);
			OutputStream out = conn.getOutputStream();
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream answer = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = answer.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			answer.close();
			String fileUrl = body.toString("UTF-8").trim();
			return fileUrl.startsWith("http") ? fileUrl : null;
		} catch (Exception e) {
			Log.e(TAG, "上传文件失败 " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
