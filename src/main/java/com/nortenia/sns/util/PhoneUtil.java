/*
 * Static device queries read from Android system services and storage state.
 */
package com.nortenia.sns.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

public class PhoneUtil {

	public static String getIMEI(Context context) {
		// TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission and can return null,
		// e.g. on devices without telephony.
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}

	/** Whether a network connection is up. */
	public static boolean hasConnect(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// With no active network, NetworkInfo is null, which counts as not connected.
		return info != null && info.isConnected();
	}

	public static boolean hasSdCard() {
		// Only a read-write mount counts; MEDIA_MOUNTED_READ_ONLY returns false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
