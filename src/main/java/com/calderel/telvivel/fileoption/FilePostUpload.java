/*
 * Uploads a file off the UI thread through VideoNetManager.uploadFile and hands the returned
 * string to a FileBackDataI callback, flagged as successful when it is non-empty.
 */
package com.calderel.telvivel.fileoption;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.interfaces.FileBackDataI;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FilePostUpload extends AsyncTask<String, Void, String> {
	private FileBackDataI mBackData;
	private Object mObject;
	private Map<String, String> mHeader;
	private View mProgressBar;
	private final String TAGS = "FilePostUpload";

	public FilePostUpload(FileBackDataI backData, Map<String, String> header,
			Object object) {
		mBackData = backData;
		mHeader = header;
		mObject = object;
	}

	/**
	 * The header argument is replaced by the HTTP headers from ChatManager's configuration; this
	 * is the only constructor that sets type.
	 */
	public FilePostUpload(FileBackDataI backData, Map<String, String> header,
			View progressBar, Object object, String city, int type) {
		HashMap<String, String> reqHader = ChatManager.getInstance().getChatConfigs().getHttpHeaders();
		
		this.type = type;
		mBackData = backData;
		mHeader = reqHader;
		mObject = object;
		mProgressBar = progressBar;
	}

	/**
	 * Also uses the configured headers, and leaves mObject null, so callbacks receive a null
	 * object.
	 */
	public FilePostUpload(FileBackDataI backData, Map<String, String> header,
			String city) {
		HashMap<String, String> reqHader = ChatManager.getInstance().getChatConfigs().getHttpHeaders();
		
		mBackData = backData;
		mHeader = reqHader;
	}

	/**
	 * Passed to uploadFile; it stays 1 unless the second constructor sets it.
	 */
	private int type = 1;

	@Override
	protected String doInBackground(String... params1) {
		String str = null;
		// Both the first parameter and the file path in params1[1] must be non-empty; otherwise
		// null is returned and onPostExecute reports failure.
		if (params1.length < 2 || TextUtils.isEmpty(params1[0])
				|| TextUtils.isEmpty(params1[1])) {
			return str;
		}
		File dataFile = null;
		dataFile = new File(params1[1]);
		// A missing path is created as directories before the upload call.
		if (!dataFile.exists()) {
			dataFile.mkdirs();
		}
		return VideoNetManager.uploadFile(dataFile, params1[0], type);
	}

	@Override
	protected void onPreExecute() {

		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(result)) {
			mBackData.onPostBack(result, true, mObject);
		} else {
			mBackData.onPostBack(result, false, mObject);
		}

		super.onPostExecute(result);
	}
}
