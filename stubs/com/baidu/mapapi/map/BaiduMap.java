/*
 * STAND-IN for the Baidu map SDK (com.baidu.mapapi.map), a renderer that no registry serves: a plain
 * replacement with only the members the app calls. The map of a MapView: it keeps its state (where it
 * looks, the device's location shown on it) and tells its listener when the state is changed; a
 * snapshot is what the MapView draws in the given part of it (no map tiles here).
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class BaiduMap {
	private final MapView view;
	/** 地图一打开就有中心（北京），之后是代码设置的 */
	private MapStatus status = new MapStatus.Builder().target(new com.baidu.mapapi.model.LatLng(39.915, 116.404)).build();
	private boolean myLocationEnabled;
	private MyLocationConfiguration myLocationConfiguration;
	private MyLocationData myLocationData;
	private OnMapStatusChangeListener statusChangeListener;

	public interface OnMapStatusChangeListener {
		int REASON_GESTURE = 1;

		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChangeStart(MapStatus status, int reason);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap snapshot);
	}

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	/** 地图上显示的本机位置（定位图层关闭时不显示） */
	public void setMyLocationData(MyLocationData data) {
		myLocationData = myLocationEnabled ? data : null;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	/** 改变地图状态：监听者依次收到开始、变化、结束 */
	public void setMapStatus(MapStatusUpdate update) {
		OnMapStatusChangeListener listener = statusChangeListener;
		if (listener != null) {
			listener.onMapStatusChangeStart(status);
		}
		status = update.applyTo(status);
		if (listener != null) {
			listener.onMapStatusChange(status);
			listener.onMapStatusChangeFinish(status);
		}
	}

	/** 清除地图上的覆盖物（本机位置） */
	public void clear() {
		myLocationData = null;
	}

	/** 截取地图上的一块（rect，地图视图中的坐标） */
	public void snapshotScope(Rect rect, SnapshotReadyCallback callback) {
		Bitmap snapshot = Bitmap.createBitmap(Math.max(1, rect.width()), Math.max(1, rect.height()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(snapshot);
		canvas.translate(-rect.left, -rect.top);
		view.draw(canvas);
		callback.onSnapshotReady(snapshot);
	}
}
