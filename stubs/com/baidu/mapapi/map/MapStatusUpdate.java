/*
 * STAND-IN for the Baidu map SDK (com.baidu.mapapi.map), a renderer that no registry serves: a plain
 * replacement with only the members the app calls. A change of the map's state, applied by BaiduMap.setMapStatus.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
	private final MapStatus status;
	private final LatLng target;

	MapStatusUpdate(MapStatus status, LatLng target) {
		this.status = status;
		this.target = target;
	}

	/** 应用到当前状态后的新状态 */
	MapStatus applyTo(MapStatus current) {
		if (status != null) {
			return status;
		}
		return new MapStatus(target, current.zoom);
	}
}
