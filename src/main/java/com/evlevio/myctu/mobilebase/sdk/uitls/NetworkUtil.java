/*
 * Asks the system connectivity service whether an active network exists and is connected; a
 * missing service or no active network both count as offline.
 */
package com.evlevio.myctu.mobilebase.sdk.uitls;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	/**
	 * True when a network is connected.
	 */
	public static boolean isHasNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
