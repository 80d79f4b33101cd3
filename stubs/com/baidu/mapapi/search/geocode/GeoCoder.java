/*
 * STAND-IN for the Baidu search SDK (com.baidu.mapapi.search.geocode), a map service that no registry
 * serves: a plain replacement with only the members the app calls.
 *
 * It has no map data: a reverse geocode of a point answers (on the main thread, as the SDK does) with
 * the one place it can name from what it is given, the point itself, named by its coordinates
 * ("北纬39.98765 东经116.47321") at that position.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.Locale;

public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;
	private boolean destroyed;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (destroyed || option == null || option.location == null) {
			return false;
		}
		PoiInfo point = new PoiInfo();
		point.location = option.location;
		point.name = String.format(Locale.US, "%s%.5f %s%.5f", option.location.latitude < 0 ? "南纬" : "北纬",
				Math.abs(option.location.latitude), option.location.longitude < 0 ? "西经" : "东经",
				Math.abs(option.location.longitude));
		point.address = point.name;
		final ArrayList<PoiInfo> poiList = new ArrayList<PoiInfo>();
		poiList.add(point);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(poiList));
				}
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
	}
}
