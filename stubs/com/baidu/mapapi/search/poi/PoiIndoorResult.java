/*
 * STAND-IN for the Baidu search SDK (com.baidu.mapapi.search.poi), a map service that no registry serves: a plain
 * replacement with only the members the app calls. The answer to an indoor search (the app asks none).
 */
package com.baidu.mapapi.search.poi;

public class PoiIndoorResult {
	PoiIndoorResult() {
	}
}
