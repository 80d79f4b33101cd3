package com.calderel.telvivel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.soufun.chat.comment.R;

import org.json.JSONObject;

/**
 * 查看聊天中的位置消息：地图移到消息中的位置，显示地点名称和地址，可查看该处街景。
 * 位置消息（MapSendActivity 发出）：message 为“经度;纬度”，msgContent 中 title 为“名称;地址”
 */
public class MapReadActivity extends BaseActivity {
	private MapView mMapView;
	private LatLng location;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.telvivel_activity_map_read);
		setLeft("");
		setTitle("位置");
		TelviVel chat = (TelviVel) getIntent().getSerializableExtra("chat");
		mMapView = (MapView) findViewById(R.id.mapread_map);
		mMapView.showZoomControls(false);
		TextView name = (TextView) findViewById(R.id.mapread_name);
		TextView address = (TextView) findViewById(R.id.mapread_address);
		View street = findViewById(R.id.mapread_street);

		if (chat != null) {
			try {
				String[] titles = new JSONObject(chat.msgContent).getString("title").split(";");
				name.setText(titles[0]);
				if (titles.length > 1) {
					address.setText(titles[1]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				String[] lngLat = chat.message.split(";");
				location = new LatLng(Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0]));
			} catch (Exception e) {
				// 没有坐标（如发送失败的消息）：只显示地址
				e.printStackTrace();
			}
		}
		if (location == null) {
			street.setVisibility(View.GONE);
			return;
		}
		MapStatus status = new MapStatus.Builder().target(location).zoom(18).build();
		mMapView.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(status));
		street.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MapReadActivity.this, LBSShowPanoAcitivy.class);
				intent.putExtra("lat", location.latitude);
				intent.putExtra("lng", location.longitude);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}
}
