package com.telvivel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 聊天中推荐楼盘 / 户型：列出置业顾问所在城市的楼盘（isFromHuxing 时列出户型），选中一项带回聊天界面发送
 */
public class ChatProjListActivity extends Activity {

	/** 楼盘（户型推荐时，每个户型一项） */
	public static class Proj implements Serializable {
		private static final long serialVersionUID = 1L;
		public String projName;
		public String averagePrice;
		public String loupanImg;
		public String redbag_youhui;
		public String wapUrl;
		public String reason;
		public List<Huxing> huxing;
	}

	public static class Huxing implements Serializable {
		private static final long serialVersionUID = 1L;
		public String room;
		public String title;
		public String area;
		public String img;
		public String wapUrl;
	}

	static class ProjListResult {
		String Result;
		String Message;
		List<Proj> Data;
	}

	private boolean isFromHuxing;
	private ListView lv_proj;
	private TextView tv_empty;
	private final List<Proj> projs = new ArrayList<Proj>();
	private final List<Huxing> huxings = new ArrayList<Huxing>();
	private final List<String> rows = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_proj_list);
		isFromHuxing = getIntent().getBooleanExtra("isFromHuxing", false);
		setTitle(isFromHuxing ? "推荐户型" : "推荐楼盘");
		lv_proj = (ListView) findViewById(R.id.lv_chat_proj);
		tv_empty = (TextView) findViewById(R.id.tv_chat_proj_empty);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
		lv_proj.setAdapter(adapter);
		lv_proj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choose(position);
			}
		});
		new ProjListTask().execute();
	}

	/** 选中的楼盘 / 户型交给聊天界面发出 */
	private void choose(int position) {
		Proj p = projs.get(position);
		Intent data = new Intent();
		data.putExtra("message", getIntent().getSerializableExtra("message"));
		data.putExtra("projName", p.projName);
		data.putExtra("averagePrice", p.averagePrice);
		data.putExtra("redbag_youhui", p.redbag_youhui);
		data.putExtra("reason", p.reason);
		if (isFromHuxing) {
			Huxing h = huxings.get(position);
			data.putExtra("purpose", "xfb_huxing");
			data.putExtra("loupanImg", StringUtils.isNullOrEmpty(h.img) ? p.loupanImg : h.img);
			data.putExtra("huxing_room", h.room);
			data.putExtra("huxing_title", h.title);
			data.putExtra("huxing_area", h.area);
			data.putExtra("wapUrl", StringUtils.isNullOrEmpty(h.wapUrl) ? p.wapUrl : h.wapUrl);
		} else {
			data.putExtra("purpose", "xfb_house");
			data.putExtra("loupanImg", p.loupanImg);
			data.putExtra("wapUrl", p.wapUrl);
		}
		setResult(RESULT_OK, data);
		finish();
	}

	class ProjListTask extends AsyncTask<Void, Void, ProjListResult> {
		@Override
		protected ProjListResult doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("city", SouFunApplication.getSelf().getUserInfo().BCity);
			map.put("newcode", SouFunApplication.getSelf().getUserInfo().NewCode);
			try {
				return new Gson().fromJson(HttpApi.getString("Chat/GetRecommendProjList", map), ProjListResult.class);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(ProjListResult result) {
			projs.clear();
			huxings.clear();
			rows.clear();
			if (result != null && "1".equals(result.Result) && result.Data != null) {
				for (Proj p : result.Data) {
					if (isFromHuxing) {
						if (p.huxing == null) continue;
						for (Huxing h : p.huxing) {
							projs.add(p);
							huxings.add(h);
							rows.add(p.projName + " " + h.room + " " + h.area + "m²");
						}
					} else {
						projs.add(p);
						rows.add(p.projName + " " + p.averagePrice);
					}
				}
			}
			adapter.notifyDataSetChanged();
			tv_empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
			if (result == null) {
				tv_empty.setText("网络连接失败，请稍后再试");
			}
		}
	}
}
