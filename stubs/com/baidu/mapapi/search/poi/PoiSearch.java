/*
 * STAND-IN for the Baidu search SDK (com.baidu.mapapi.search.poi), a map service that no registry
 * serves: a plain replacement with only the members the app calls.
 *
 * It has no map data: a city search answers (on the main thread, as the SDK does) with the one place
 * built from what it is given, named by the keyword, its address the city and the keyword, placed at
 * the device's position (the location stand-in's setting "baidu.location" = "latitude,longitude",
 * see com.baidu.location.LocationClient). With no keyword or no position set it finds nothing.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;
	private boolean destroyed;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		if (destroyed || option == null) {
			return false;
		}
		List<PoiInfo> found = null;
		String position = System.getProperty("baidu.location");
		if (option.keyword != null && option.keyword.trim().length() > 0 && option.pageCapacity > 0
				&& position != null && position.indexOf(',') > 0) {
			String[] latLng = position.split(",");
			PoiInfo place = new PoiInfo();
			place.name = option.keyword.trim();
			place.address = (option.city == null ? "" : option.city) + place.name;
			place.location = new LatLng(Double.parseDouble(latLng[0].trim()), Double.parseDouble(latLng[1].trim()));
			found = new ArrayList<PoiInfo>();
			found.add(place);
		}
		final PoiResult result = new PoiResult(found);
		final OnGetPoiSearchResultListener to = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && to != null) {
					to.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
	}
}
