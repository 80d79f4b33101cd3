/*
 * STAND-IN for the Baidu search SDK (com.baidu.mapapi.search.core), a map service that no registry serves: a plain
 * replacement with only the members the app calls. A place: its name, address and position.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public String name;
	public String address;
	public LatLng location;
}
