/*
 * STAND-IN for the Baidu search SDK (com.baidu.mapapi.search.geocode), a map service that no registry serves: a plain
 * replacement with only the members the app calls. The point to describe.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
	LatLng location;

	public ReverseGeoCodeOption location(LatLng location) {
		this.location = location;
		return this;
	}
}
