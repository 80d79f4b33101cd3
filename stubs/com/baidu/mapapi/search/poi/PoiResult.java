/*
 * STAND-IN for the Baidu search SDK (com.baidu.mapapi.search.poi), a map service that no registry serves: a plain
 * replacement with only the members the app calls. The places a search found (null when none).
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiResult {
	private final List<PoiInfo> allPoi;

	PoiResult(List<PoiInfo> allPoi) {
		this.allPoi = allPoi;
	}

	public List<PoiInfo> getAllPoi() {
		return allPoi;
	}
}
