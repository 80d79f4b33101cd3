/*
 * STAND-IN for the Baidu search SDK (com.baidu.mapapi.search.poi), a map service that no registry serves: a plain
 * replacement with only the members the app calls. The answer to a place's detail search (the app asks none).
 */
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
	PoiDetailResult() {
	}
}
