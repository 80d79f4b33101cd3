package com.telvivel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.database.IMMessage;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SecrectaryActivity extends MainActivity {
	private LinearLayout ll_secretary_1, ll_secretary_2, ll_secretary_3;
	private TextView tv_time_1, tv_time_2, tv_time_3;
	private TextView tv_round_1, tv_round_2, tv_round_3;
	private TextView tv_num_1, tv_num_2, tv_num_3;
	private TextView tv_secretary_1, tv_secretary_2, tv_secretary_3;
	private ImageView iv_secretary_1, iv_secretary_2, iv_secretary_3;
	private List<IMMessage> noticeList, grabList, followList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_secretary);
		initView();
		registerListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	private void initView() {
		ll_secretary_1 = (LinearLayout) findViewById(R.id.ll_secretary_1);
		ll_secretary_2 = (LinearLayout) findViewById(R.id.ll_secretary_2);
		ll_secretary_3 = (LinearLayout) findViewById(R.id.ll_secretary_3);

		tv_time_1 = (TextView) findViewById(R.id.tv_time_1);
		tv_time_2 = (TextView) findViewById(R.id.tv_time_2);
		tv_time_3 = (TextView) findViewById(R.id.tv_time_3);

		tv_round_1 = (TextView) findViewById(R.id.tv_round_1);
		tv_round_2 = (TextView) findViewById(R.id.tv_round_2);
		tv_round_3 = (TextView) findViewById(R.id.tv_round_3);

		tv_num_1 = (TextView) findViewById(R.id.tv_num_1);
		tv_num_2 = (TextView) findViewById(R.id.tv_num_2);
		tv_num_3 = (TextView) findViewById(R.id.tv_num_3);

		tv_secretary_1 = (TextView) findViewById(R.id.tv_secretary_1);
		tv_secretary_2 = (TextView) findViewById(R.id.tv_secretary_2);
		tv_secretary_3 = (TextView) findViewById(R.id.tv_secretary_3);

		iv_secretary_1 = (ImageView) findViewById(R.id.iv_secretary_1);
		iv_secretary_2 = (ImageView) findViewById(R.id.iv_secretary_2);
		iv_secretary_3 = (ImageView) findViewById(R.id.iv_secretary_3);

		setTitle("工作台小秘书");

	}

	private void registerListener() {
		ll_secretary_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SecrectaryActivity.this,
						SecreatartDetailActivity.class);
				intent.putExtra("data", (Serializable) noticeList);
				startActivity(intent);
			}
		});
		ll_secretary_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SecrectaryActivity.this,
						SecreatartDetailActivity.class);
				intent.putExtra("data", (Serializable) grabList);
				startActivity(intent);
			}
		});
		ll_secretary_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SecrectaryActivity.this,
						SecreatartDetailActivity.class);
				intent.putExtra("data", (Serializable) followList);
				startActivity(intent);
			}
		});
	}

	private void initData() {

		noticeList = mApp.getImMessageDao().query("purpose", "notification");
		grabList = mApp.getImMessageDao().query("purpose", "qiangdan");
		followList = mApp.getImMessageDao().query("purpose", "NoCallAlert");

		if (noticeList != null && noticeList.size() > 0) {
			ll_secretary_1.setVisibility(View.VISIBLE);
			IMMessage imMessage = noticeList.get(0);
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date date = sdf.parse(imMessage.getMessagetime());

				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
				tv_time_1.setText(sdf1.format(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			tv_secretary_1.setText(imMessage.getMessage());
			tv_round_1.setVisibility(View.GONE);
			tv_num_1.setVisibility(View.GONE);
			List<IMMessage> unReadList = mApp.getImMessageDao()
					.queryForUnRead("purpose", "notification");
			if (unReadList != null && unReadList.size() > 0) {
				if (unReadList.size() <= 99) {
					tv_num_1.setVisibility(View.VISIBLE);
					tv_num_1.setText(unReadList.size() + "");
				} else {
					tv_num_1.setVisibility(View.VISIBLE);
					tv_num_1.setText(99 + "");
				}
			}
		} else {
			ll_secretary_1.setVisibility(View.GONE);
		}

		if (grabList != null && grabList.size() > 0) {
			ll_secretary_2.setVisibility(View.VISIBLE);
			IMMessage imMessage = grabList.get(0);
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date date = sdf.parse(imMessage.getMessagetime());

				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
				tv_time_2.setText(sdf1.format(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			tv_secretary_2.setText(imMessage.getMessage());
			tv_round_2.setVisibility(View.GONE);
			tv_num_2.setVisibility(View.GONE);
			List<IMMessage> unReadList = mApp.getImMessageDao()
					.queryForUnRead("purpose", "qiangdan");
			if (unReadList != null && unReadList.size() > 0) {
				if (unReadList.size() <= 99) {
					tv_num_2.setVisibility(View.VISIBLE);
					tv_num_2.setText(unReadList.size() + "");
				} else {
					tv_num_2.setVisibility(View.VISIBLE);
					tv_num_2.setText(99 + "");
				}
			}

		} else {
			ll_secretary_2.setVisibility(View.GONE);
		}

		if (followList != null && followList.size() > 0) {
			ll_secretary_3.setVisibility(View.VISIBLE);
			IMMessage imMessage = followList.get(0);
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date date = sdf.parse(imMessage.getMessagetime());

				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
				tv_time_3.setText(sdf1.format(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			tv_secretary_3.setText(imMessage.getMessage());
			tv_round_3.setVisibility(View.GONE);
			tv_num_3.setVisibility(View.GONE);
			List<IMMessage> unReadList = mApp.getImMessageDao()
					.queryForUnRead("purpose", "NoCallAlert");
			if (unReadList != null && unReadList.size() > 0) {
				if (unReadList.size() <= 99) {
					tv_num_3.setVisibility(View.VISIBLE);
					tv_num_3.setText(unReadList.size() + "");
				} else {
					tv_num_3.setVisibility(View.VISIBLE);
					tv_num_3.setText(99 + "");
				}
			}
		} else {
			ll_secretary_3.setVisibility(View.GONE);
		}
		if (ll_secretary_1.getVisibility() == View.GONE
				&& ll_secretary_2.getVisibility() == View.GONE
				&& ll_secretary_3.getVisibility() == View.GONE) {
			initError("暂无数据", "", "", "");
			getDataNullVisible();
		}

	}
}
