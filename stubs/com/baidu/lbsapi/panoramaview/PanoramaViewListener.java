/*
 * STAND-IN for the Baidu panorama SDK (com.baidu.lbsapi.panoramaview), a renderer that no registry
 * serves: a plain replacement with only the members the app calls.
 */
package com.baidu.lbsapi.panoramaview;

public interface PanoramaViewListener {
	void onLoadPanoramaBegin();

	void onLoadPanoramaEnd(String json);

	void onLoadPanoramaError(String error);

	void onMessage(String message, int type);

	void onDescriptionLoadEnd(String json);

	void onCustomMarkerClick(String key);
}
