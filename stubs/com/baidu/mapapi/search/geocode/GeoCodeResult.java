/*
 * STAND-IN for the Baidu search SDK (com.baidu.mapapi.search.geocode), a map service that no registry serves: a plain
 * replacement with only the members the app calls. The answer to an address search (the app asks none).
 */
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
	GeoCodeResult() {
	}
}
