/*
 * STAND-IN for the Baidu search SDK (com.baidu.mapapi.search.geocode), a map service that no registry serves: a plain
 * replacement with only the members the app calls.
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
