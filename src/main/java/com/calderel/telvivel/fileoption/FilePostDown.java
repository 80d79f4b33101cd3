/*
 * Downloads a URL to a local file off the UI thread and reports the saved path, or null. The
 * result goes either to a FileBackDataI callback or, for some chat messages while ChatActivity is
 * current, into the message record, after which the screen is refreshed.
 */
package com.calderel.telvivel.fileoption;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.calderel.telvivel.activity.ChatActivity;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.interfaces.FileBackDataI;
import com.calderel.telvivel.manager.ChatDbManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FilePostDown extends AsyncTask<String, Void, String> {
	private FileBackDataI mBackData;
	private Object mObject;
	private final String TAGS = "FilePostDown";
	private View mProgressBar;
	/**
	 * Static and set outside this class; as a plain Activity it fails the ChatActivity check, so
	 * results go to the callback.
	 */
	public static Activity currentChatActivity = new Activity();
	TelviVel mChat ;

	public FilePostDown(FileBackDataI backData) {
		mBackData = backData;
	}

	public FilePostDown(FileBackDataI backData, Object object) {
		mBackData = backData;
		mObject = object;
	}

	public FilePostDown(FileBackDataI backData, View progressBar, Object object,TelviVel chat) {
		mBackData = backData;
		mObject = object;
		mProgressBar = progressBar;
		mChat = chat;
	}


	@Override
	protected String doInBackground(String... params) {
		File f = null;
		String str = null;
		try {
			// params[0] is the URL and params[1] the destination path; if either is missing or
			// empty, the result is null.
			if (params.length < 2 || TextUtils.isEmpty(params[0])||TextUtils.isEmpty(params[1])) {
				return str;
			}
			f = new File(params[1]);
			// The destination is opened, which creates or truncates it, before the connection is
			// made.
			FileOutputStream fos = new FileOutputStream(f);
			URL url = new URL(params[0]);
			HttpURLConnection urlCon = (HttpURLConnection) url.openConnection();
			urlCon.setDoInput(true);
			urlCon.setUseCaches(false);
			urlCon.setConnectTimeout(8 * 1000);
			urlCon.setReadTimeout(30 * 1000);
			InputStream inStream = urlCon.getInputStream();
			// 定义一个输出流存储接收到的数据
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			int len = -1;
			int length = 0;
			byte[] data = new byte[1024];
			Log.e(TAGS,"传递的两个参数为："+params[0] + "~~~"+ params[1]);
			// 判断HTTP响应码是否为200
			if (urlCon.getResponseCode() == 200) {
				Log.e(TAGS,"返回OK，准备写入文件");
				// 将输入流转化为byte数据
				while ((len = inStream.read(data)) != -1) {
					outStream.write(data, 0, len);
					length += len;
				}
				// 将byte数据写入文件
				fos.write(outStream.toByteArray());
				outStream.close();
				inStream.close();
				fos.close();
			} else {
				// 如果不为200则返回null，让客户端知道
				return str;
			}
			// A body under 5 bytes counts as failure: for example, 3 bytes read gives null while
			// the file is kept.
			str = length < 5 ? null : f.getAbsolutePath();
		} catch (Exception e) {
			// On any exception the partly written file is deleted and null is returned.
			if (f != null && f.exists()) {
				f.delete();
			}
			// 捕获异常，并返回null，让客户端知道
			Log.e(TAGS,"下载文件发生异常"+e.toString());
		}
		return str;
	}

	@Override
	protected void onPreExecute() {

		if(mProgressBar!=null){
			mProgressBar.setVisibility(View.VISIBLE);
		}
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(final String result) {
		if(mProgressBar!=null){
			mProgressBar.setVisibility(View.GONE);
		}

		if(currentChatActivity instanceof ChatActivity && mChat != null){
			// With isComMsg 0 the result still goes through the callback. Any other value stores
			// the path, or "fail" on error, in the message's dataname, saves that column by
			// messagekey and refreshes the chat view.
			if(mChat.isComMsg == 0){
				if (!TextUtils.isEmpty(result)) {
					mBackData.onPostBack(result, true, mObject);
				} else {
					mBackData.onPostBack(result, false, mObject);
				}

			}else{
				if (!TextUtils.isEmpty(result)) {
					mChat.dataname = result;
				} else {
					mChat.dataname = "fail";
				}
				new ChatDbManager(currentChatActivity).updateColum(mChat.messagekey, "dataname", mChat.dataname);
				((ChatActivity)currentChatActivity).refresh();
			}
		}else{
			// The success flag is true only for a non-empty path.
			if (!TextUtils.isEmpty(result)) {
				mBackData.onPostBack(result, true, mObject);
			} else {
				mBackData.onPostBack(result, false, mObject);
			}
		}
	}
}
