/*
 * Static lookups through system services and /proc; nothing is cached, so each call reflects the
 * device's state at that moment.
 */
package com.taldenex.app.android.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/** Facts about the device and the app's package. */
public class DeviceHelper {

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, and both callers treat that
		// as offline.
		return cm.getActiveNetworkInfo();
	}

	/** Whether the device is online. */
	public static boolean getNetworkState(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/** Whether the device is online through wifi. */
	public static boolean getWifiState(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Connected mobile data gives false here but true from getNetworkState.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static PackageInfo getAppPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package always exists, so this is rethrown unchecked instead of being
			// handled by every caller.
			throw new IllegalStateException(e);
		}
	}

	public static String getMacAddress(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm.getConnectionInfo();
		// With no connection info the result is an empty string, not null.
		return info == null ? "" : info.getMacAddress();
	}

	/** Total memory in MB, from /proc/meminfo; 0 when it cannot be read. */
	public static long getTotalMemory() {
		try (BufferedReader r = new BufferedReader(new FileReader("/proc/meminfo"))) {
			for (String line; (line = r.readLine()) != null;)
				if (line.startsWith("MemTotal:"))
					return Long.parseLong(line.replaceAll("\\D", "")) / 1024;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}
}
