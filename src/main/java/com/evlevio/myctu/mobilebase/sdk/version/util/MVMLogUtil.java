package com.evlevio.myctu.mobilebase.sdk.version.util;

import android.util.Log;

/**
 * Log output of the version SDK; debug lines can be switched off.
 */
public class MVMLogUtil {

	private static boolean debug = true;

	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}

	public static void d(String tag, String msg) {
		if (debug) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
