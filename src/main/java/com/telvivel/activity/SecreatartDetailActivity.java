package com.telvivel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.activity.BaseWebActivity;
import com.pelmetro.KFSCloud.activity.PropertyConsultantActivity;
import com.pelmetro.KFSCloud.database.IMMessage;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.view.OnGlobalLayoutListenerByEllipSize;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SecreatartDetailActivity extends MainActivity {
	private ListView lv_secreatary_detail;
	private List<IMMessage> mDatas;
	private ItemAdapter itemAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_secrectary_detail);
		fetchIntent();
		initView();
		registerListener();
		initData();
	}

	private void fetchIntent() {
		mDatas = (List<IMMessage>) getIntent().getSerializableExtra("data");
	}

	private void initView() {
		lv_secreatary_detail = (ListView) findViewById(R.id.lv_secreatary_detail);

		IMMessage imMessage = mDatas.get(0);
		if (imMessage.getPurpose().equals("notification")) {
			setTitle("公告消息");
		} else if (imMessage.getPurpose().equals("qiangdan")) {
			setTitle("抢客户消息提醒");
		} else if (imMessage.getPurpose().equals("NoCallAlert")) {
			setTitle("跟进提醒");
		}
	}

	private void registerListener() {
		lv_secreatary_detail
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						IMMessage imMessage = mDatas.get(position);
						imMessage.setRead(true);
						mApp.getImMessageDao().update(imMessage);
						itemAdapter.notifyDataSetChanged();
						if (imMessage.getPurpose().equals("notification")) {
							Intent intent = new Intent(
									SecreatartDetailActivity.this,
									BaseWebActivity.class);
							intent.putExtra("url", imMessage.getMsgContent());
							intent.putExtra("title", "公告详情");
							startActivity(intent);
						} else if (imMessage.getPurpose().equals("qiangdan")) {
							if ("1".equals(mApp.getUserInfo().identityTypeVosId)) {
								Intent intent = new Intent(
										SecreatartDetailActivity.this,
										PropertyConsultantActivity.class);
								intent.putExtra("type",
										imMessage.getMsgContent());
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);

							} else {
								Utils.toast(mContext, "请切换到置业顾问角色抢客户");
							}
						} else if (imMessage.getPurpose().equals("NoCallAlert")) {

						}
					}
				});
	}

	private void initData() {

		itemAdapter = new ItemAdapter();
		lv_secreatary_detail.setAdapter(itemAdapter);
	}

	private class ItemAdapter extends BaseAdapter {
		private ViewHolder holder;

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.secreatary_detail_layout, null);
				holder.iv_secretary = (ImageView) convertView
						.findViewById(R.id.iv_secretary);
				holder.tv_round = (TextView) convertView
						.findViewById(R.id.tv_round);
				holder.tv_type = (TextView) convertView
						.findViewById(R.id.tv_type);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			IMMessage imMessage = mDatas.get(position);
			if (imMessage.getPurpose().equals("notification")) {
				holder.iv_secretary.setImageResource(R.drawable.ic_notice_sec);
			} else if (imMessage.getPurpose().equals("qiangdan")) {
				holder.iv_secretary.setImageResource(R.drawable.ic_grab_sec);
			} else if (imMessage.getPurpose().equals("NoCallAlert")) {
				holder.iv_secretary.setImageResource(R.drawable.ic_follow_sec);
			}
			holder.tv_type.setText(imMessage.getHousetitle());
			if (imMessage.isRead()) {
				holder.tv_round.setVisibility(View.GONE);
			} else {
				holder.tv_round.setVisibility(View.VISIBLE);
			}
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date date = sdf.parse(imMessage.getMessagetime());

				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
				holder.tv_time.setText(sdf1.format(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// limit the content to two lines with ellipsis
			holder.tv_content.getViewTreeObserver().addOnGlobalLayoutListener(
					new OnGlobalLayoutListenerByEllipSize(holder.tv_content, 2));

			holder.tv_content.setText(imMessage.getMessage());
			return convertView;
		}

		private class ViewHolder {
			ImageView iv_secretary;
			TextView tv_time;
			TextView tv_round;
			TextView tv_type;
			TextView tv_content;
		}
	}

}
