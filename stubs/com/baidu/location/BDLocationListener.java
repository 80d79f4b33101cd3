/*
 * STAND-IN for the Baidu location SDK (com.baidu.location), a device that no registry serves: a plain
 * replacement with only the members the app calls.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
