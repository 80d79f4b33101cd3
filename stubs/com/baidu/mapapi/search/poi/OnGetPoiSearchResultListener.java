/*
 * STAND-IN for the Baidu search SDK (com.baidu.mapapi.search.poi), a map service that no registry serves: a plain
 * replacement with only the members the app calls.
 */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);

	void onGetPoiIndoorResult(PoiIndoorResult result);
}
