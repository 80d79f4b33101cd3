/*
 * STAND-IN for the Baidu map SDK (com.baidu.mapapi.map), a renderer that no registry serves: a plain
 * replacement with only the members the app calls. The custom picture of the location marker (the app passes none).
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
	private BitmapDescriptor() {
	}
}
