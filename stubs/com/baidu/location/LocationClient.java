/*
 * STAND-IN for the Baidu location SDK (com.baidu.location), a device that no registry serves: a plain
 * replacement with only the members the app calls.
 *
 * The position this "device" reports is a setting, read at each report from system properties:
 *   baidu.location          "latitude,longitude" (degrees, bd09ll); not set: the device has no fix
 *                           and reports nothing
 *   baidu.location.city     the city of that position (optional)
 *   baidu.location.address  its address (optional)
 *   baidu.location.radius   its accuracy in metres (optional, default 0)
 * Once started, the client reports to its listeners (on the main thread, as the SDK does) once on
 * start() and once on each requestLocation(); it does not repeat by the option's scan span.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler handler;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/** 请求一次定位：有定位时（见文件头的设置）在主线程报给监听者 */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		final BDLocation location = current();
		if (location == null) {
			return 6;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (started) {
					for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
						listener.onReceiveLocation(location);
					}
				}
			}
		});
		return 0;
	}

	/** 设置里的当前位置，没有设置时为null */
	static BDLocation current() {
		String position = System.getProperty("baidu.location");
		if (position == null || position.indexOf(',') < 0) {
			return null;
		}
		String[] latLng = position.split(",");
		return new BDLocation(Double.parseDouble(latLng[0].trim()), Double.parseDouble(latLng[1].trim()),
				Float.parseFloat(System.getProperty("baidu.location.radius", "0")),
				System.getProperty("baidu.location.city"), System.getProperty("baidu.location.address"));
	}
}
