/*
 * STAND-IN for the Baidu map SDK (com.baidu.mapapi.map), a renderer that no registry serves: a plain
 * replacement with only the members the app calls.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdateFactory {

	/** 改为给定的状态 */
	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status, null);
	}

	/** 移到给定的点，缩放不变 */
	public static MapStatusUpdate newLatLng(LatLng target) {
		return new MapStatusUpdate(null, target);
	}
}
