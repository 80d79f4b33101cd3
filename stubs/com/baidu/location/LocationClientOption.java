/*
 * STAND-IN for the Baidu location SDK (com.baidu.location), a device that no registry serves: a plain
 * replacement with only the members the app calls. Kept settings of a location request.
 */
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	String coorType;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
