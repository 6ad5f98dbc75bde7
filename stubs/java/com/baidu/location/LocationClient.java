// Stand-in for the Baidu location SDK's LocationClient (not served by any registry).
// A device that reports the place in the settings below: each start() delivers one fix to the
// registered listeners on the main looper, unless stop() comes first. A null city is a failed fix.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	public static String city = "北京市";
	public static double latitude = 39.915, longitude = 116.404;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		final BDLocation fix = new BDLocation(city, latitude, longitude);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (started)
					for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners))
						l.onReceiveLocation(fix);
			}
		});
	}

	public void stop() {
		started = false;
	}
}
