package com.calderel.telvivel.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.calderel.telvivel.adapter.AlbumFileAdapter;
import com.calderel.telvivel.entity.AlbumFile;
import com.calderel.telvivel.utils.TelviVelUtils;
import com.soufun.chat.comment.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 从相册选择：type 0 图片（最多 9 张，结果 imagePaths），type 1 视频（一段，结果 videoPathSizeTime = 路径;大小;时长毫秒）
 */
public class ChatSelectAlbumActivity extends BaseActivity {
	public static final int MAX_PICTURES = 9;
	private static final int TYPE_VIDEO = 1;

	private int type;
	private final ArrayList<AlbumFile> files = new ArrayList<AlbumFile>();
	private AlbumFileAdapter adapter;
	private TextView tv_album_send;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.telvivel_chat_select_album);
		type = getIntent().getIntExtra("type", 0);
		setLeft(type == TYPE_VIDEO ? "选择视频" : "选择图片");
		baseLayout.ll_header_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		GridView gv = (GridView) findViewById(R.id.gv_album);
		tv_album_send = (TextView) findViewById(R.id.tv_album_send);
		adapter = new AlbumFileAdapter(files, this, type);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				select(files.get(position));
			}
		});
		tv_album_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		updateCount();
		new QueryTask().execute();
	}

	private void select(AlbumFile file) {
		if (type == TYPE_VIDEO) {
			Intent data = new Intent();
			data.putExtra("videoPathSizeTime", file.getPath() + ";" + file.getSize() + ";" + file.getDuration());
			setResult(RESULT_OK, data);
			finish();
			return;
		}
		if (!file.isChecked() && checkedPaths().size() >= MAX_PICTURES) {
			TelviVelUtils.showToast(this, "最多只能选择" + MAX_PICTURES + "张图片");
			return;
		}
		file.setChecked(!file.isChecked());
		adapter.notifyDataSetChanged();
		updateCount();
	}

	private ArrayList<String> checkedPaths() {
		ArrayList<String> paths = new ArrayList<String>();
		for (AlbumFile f : files) {
			if (f.isChecked()) {
				paths.add(f.getPath());
			}
		}
		return paths;
	}

	private void updateCount() {
		int n = checkedPaths().size();
		tv_album_send.setText(n == 0 ? "发送" : "发送(" + n + "/" + MAX_PICTURES + ")");
		tv_album_send.setEnabled(n > 0);
		tv_album_send.setVisibility(type == TYPE_VIDEO ? View.GONE : View.VISIBLE);
	}

	private void send() {
		ArrayList<String> paths = checkedPaths();
		if (paths.isEmpty()) {
			TelviVelUtils.showToast(this, "请选择图片");
			return;
		}
		Intent data = new Intent();
		data.putStringArrayListExtra("imagePaths", paths);
		setResult(RESULT_OK, data);
		finish();
	}

	/** 读媒体库中的图片或视频，新的在前；文件已不存在的跳过 */
	private class QueryTask extends AsyncTask<Void, Void, ArrayList<AlbumFile>> {
		@Override
		protected ArrayList<AlbumFile> doInBackground(Void... params) {
			ArrayList<AlbumFile> result = new ArrayList<AlbumFile>();
			Uri uri = type == TYPE_VIDEO ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
					: MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			String[] columns = type == TYPE_VIDEO
					? new String[] { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE, MediaStore.Video.Media.DURATION }
					: new String[] { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE };
			Cursor cursor = null;
			try {
				cursor = getContentResolver().query(uri, columns, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
				while (cursor != null && cursor.moveToNext()) {
					String path = cursor.getString(0);
					if (path == null || !new File(path).exists()) {
						continue;
					}
					long duration = type == TYPE_VIDEO ? cursor.getLong(2) : 0;
					result.add(new AlbumFile(path, duration, cursor.getLong(1)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<AlbumFile> result) {
			files.clear();
			files.addAll(result);
			adapter.notifyDataSetChanged();
			if (files.isEmpty()) {
				TelviVelUtils.showToast(ChatSelectAlbumActivity.this, type == TYPE_VIDEO ? "相册中没有视频" : "相册中没有图片");
			}
		}
	}
}
