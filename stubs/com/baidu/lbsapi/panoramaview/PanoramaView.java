/*
 * STAND-IN for the Baidu panorama SDK (com.baidu.lbsapi.panoramaview), a renderer that no registry
 * serves: a plain replacement with only the members the app calls.
 *
 * A plain View that shows nothing (no street-view pictures here). setPanorama(lng, lat) reports to the
 * listener: begin, then end with the json of the position asked ({"X":lng,"Y":lat}), or an error
 * ({"error":...}) for a position that is not on the earth.
 */
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

public class PanoramaView extends View {
	private PanoramaViewListener listener;
	private ImageDefinition imageLevel = ImageDefinition.ImageDefinitionMiddle;
	private boolean destroyed;
	private boolean paused;

	public enum ImageDefinition {
		ImageDefinitionMiddle
	}

	public PanoramaView(Context context) {
		super(context);
	}

	public void setPanoramaViewListener(PanoramaViewListener listener) {
		this.listener = listener;
	}

	public void setPanoramaImageLevel(ImageDefinition level) {
		imageLevel = level;
	}

	public void setPanorama(double lng, double lat) {
		if (listener == null || destroyed) {
			return;
		}
		listener.onLoadPanoramaBegin();
		try {
			if (Math.abs(lat) > 90 || Math.abs(lng) > 180) {
				listener.onLoadPanoramaError(new JSONObject().put("error", "坐标不正确").toString());
			} else {
				listener.onLoadPanoramaEnd(new JSONObject().put("X", lng).put("Y", lat).toString());
			}
		} catch (JSONException e) {
			listener.onLoadPanoramaError("{\"error\":\"" + e.getMessage() + "\"}");
		}
	}

	public void onResume() {
		paused = false;
	}

	public void onPause() {
		paused = true;
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}
}
