/*
 * STAND-IN for the Baidu map SDK (com.baidu.mapapi.model), a renderer that no registry serves: a plain
 * replacement with only the members the app calls. A point: latitude and longitude (degrees).
 */
package com.baidu.mapapi.model;

public final class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return "latitude: " + latitude + ", longitude: " + longitude;
	}
}
