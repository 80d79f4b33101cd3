package com.pelmetro.KFSCloud.net.downloader;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.calderel.telvivel.interfaces.FileBackDataI;
import com.pelmetro.KFSCloud.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 跟进页的文件(图片、语音)上传：execute(上传地址, 本地文件路径)，以 multipart/form-data POST 上传，
 * 服务器返回文件的网络地址(纯文本或 &lt;url&gt;…&lt;/url&gt;)；完成后回调 FileBackDataI.onPostBack(地址, 是否成功, 城市)。
 */
public class FilePostUpload_XFB extends AsyncTask<String, Void, String> {

	private static final String BOUNDARY = "----XFBUploadBoundary7MA4YWxkTrZu0gW";
	private static final Pattern URL_TAG = Pattern.compile("<url>\\s*(?:<!\\[CDATA\\[)?(.*?)(?:\\]\\]>)?\\s*</url>", Pattern.DOTALL);

	private final FileBackDataI mBackData;
	private final Map<String, String> mHeader;
	private final String mCity;

	public FilePostUpload_XFB(FileBackDataI backData, Map<String, String> header, String city) {
		mBackData = backData;
		mHeader = header;
		mCity = city;
	}

	@Override
	protected String doInBackground(String... params) {
		if (params.length < 2 || TextUtils.isEmpty(params[0]) || TextUtils.isEmpty(params[1])) {
			return null;
		}
		File file = new File(params[1]);
		if (!file.isFile()) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			String url = params[0];
			if (!TextUtils.isEmpty(mCity)) {
				url += (url.contains("?") ? "&" : "?") + "city=" + URLEncoder.encode(mCity, "utf-8");
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(60000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			if (mHeader != null) {
				for (Map.Entry<String, String> e : mHeader.entrySet()) {
					if (e.getKey() != null && e.getValue() != null && !"Accept-Encoding".equalsIgnoreCase(e.getKey())) {
						conn.setRequestProperty(e.getKey(), e.getValue());
					}
				}
			}
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + file.getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return fileUrl(StringUtils.getStringByStream(conn.getInputStream()));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 从服务器的回答里取出文件地址 */
	private static String fileUrl(String response) {
		if (response == null) {
			return null;
		}
		Matcher m = URL_TAG.matcher(response);
		String url = m.find() ? m.group(1) : response;
		url = url.trim();
		return url.startsWith("http") ? url : null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (mBackData != null) {
			mBackData.onPostBack(result, !TextUtils.isEmpty(result), mCity);
		}
	}
}
