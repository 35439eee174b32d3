/*
 * Thin wrappers over android.util.Log; String.valueOf turns a null message into the text "null",
 * so callers may pass null without checking.
 */
package com.evlevio.myctu.mobilebase.sdk.uitls;

import android.util.Log;

/**
 * Log output of the SDK and the app.
 */
public class MBLogUtil {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, String.valueOf(msg), t);
	}
}
