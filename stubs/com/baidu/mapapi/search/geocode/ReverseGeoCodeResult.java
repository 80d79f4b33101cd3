/*
 * STAND-IN for the Baidu search SDK (com.baidu.mapapi.search.geocode), a map service that no registry serves: a plain
 * replacement with only the members the app calls. The places found at a point.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class ReverseGeoCodeResult {
	private final List<PoiInfo> poiList;

	ReverseGeoCodeResult(List<PoiInfo> poiList) {
		this.poiList = poiList;
	}

	public List<PoiInfo> getPoiList() {
		return poiList;
	}
}
