package com.pelmetro.KFSCloud.utils.uploadpic;

import com.pelmetro.KFSCloud.utils.UtilsLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Locale;

/**
 * 上传图片：以multipart/form-data方式POST到UtilsLog.UPLOAD_URL
 */
public class UploadPicUtil {
	private static final String TAG = "UploadPicUtil";
	private static final String LINE_END = "\r\n";
	private static final String TWO_HYPHENS = "--";
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 60 * 1000;

	/**
	 * 上传文件，返回服务器响应内容（如图片地址）
	 *
	 * @param filePath 本地文件路径
	 * @param type     上传类型，作为表单字段type一起提交（0为图片）
	 * @throws IOException 文件不存在、网络错误或服务器返回非2xx
	 */
	public static String upload(String filePath, int type) throws IOException {
		if (filePath == null || filePath.length() == 0) {
			throw new FileNotFoundException("no file path");
		}
		File file = new File(filePath);
		if (!file.isFile()) {
			throw new FileNotFoundException(filePath);
		}
		String boundary = "----KFSCloudBoundary" + Long.toHexString(System.currentTimeMillis())
				+ Long.toHexString(Double.doubleToLongBits(Math.random()));

		HttpURLConnection conn = (HttpURLConnection) new URL(UtilsLog.UPLOAD_URL).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "close");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			OutputStream out = conn.getOutputStream();
			try {
				// 普通字段：type
				StringBuilder field = new StringBuilder();
				field.append(TWO_HYPHENS).append(boundary).append(LINE_END);
				field.append("Content-Disposition: form-data; name=\"type\"").append(LINE_END);
				field.append(LINE_END);
				field.append(type).append(LINE_END);
				out.write(field.toString().getBytes("UTF-8"));

				// 文件
				StringBuilder head = new StringBuilder();
				head.append(TWO_HYPHENS).append(boundary).append(LINE_END);
				head.append("Content-Disposition: form-data; name=\"file\"; filename=\"")
						.append(file.getName().replace("\"", "")).append("\"").append(LINE_END);
				head.append("Content-Type: ").append(contentType(file.getName())).append(LINE_END);
				head.append(LINE_END);
				out.write(head.toString().getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					in.close();
				}
				out.write(LINE_END.getBytes("UTF-8"));
				out.write((TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END).getBytes("UTF-8"));
				out.flush();
			} finally {
				out.close();
			}

			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new IOException("upload failed, HTTP " + code);
			}
			String result = read(conn.getInputStream(), charset(conn.getContentType()));
			UtilsLog.i(TAG, "upload " + filePath + " -> " + result);
			return result;
		} finally {
			conn.disconnect();
		}
	}

	private static String contentType(String name) {
		String n = name.toLowerCase(Locale.US);
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (n.endsWith(".png")) {
			return "image/png";
		} else if (n.endsWith(".gif")) {
			return "image/gif";
		} else if (n.endsWith(".webp")) {
			return "image/webp";
		} else if (n.endsWith(".bmp")) {
			return "image/bmp";
		}
		return "application/octet-stream";
	}

	/** 响应Content-Type中的charset，没有时为UTF-8 */
	private static String charset(String contentType) {
		if (contentType != null) {
			for (String param : contentType.split(";")) {
				String p = param.trim();
				if (p.toLowerCase(Locale.US).startsWith("charset=")) {
					String cs = p.substring("charset=".length()).replace("\"", "").trim();
					try {
						if (Charset.isSupported(cs)) {
							return cs;
						}
					} catch (IllegalArgumentException e) {
						// 非法的charset名，使用UTF-8
					}
				}
			}
		}
		return "UTF-8";
	}

	private static String read(InputStream in, String charset) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			return new String(bytes.toByteArray(), charset);
		} finally {
			in.close();
		}
	}
}
