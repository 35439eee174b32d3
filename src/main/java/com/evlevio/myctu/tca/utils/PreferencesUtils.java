/*
 * Reads and writes go through the default SharedPreferences of the context's package. Each put
 * commits synchronously on the calling thread and returns whether the write was stored.
 */
package com.evlevio.myctu.tca.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Single values kept in the app's default preferences file.
 */
public class PreferencesUtils {

	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Returns null when nothing is stored under key.
	 */
	public static String getString(Context context, String key) {
		return getPreferences(context).getString(key, null);
	}

	public static boolean putString(Context context, String key, String value) {
		return getPreferences(context).edit().putString(key, value).commit();
	}

	/**
	 * defaultValue comes back when the key is absent; a key that holds a value other than an int
	 * makes SharedPreferences throw ClassCastException.
	 */
	public static int getInt(Context context, String key, int defaultValue) {
		return getPreferences(context).getInt(key, defaultValue);
	}

	public static boolean putInt(Context context, String key, int value) {
		return getPreferences(context).edit().putInt(key, value).commit();
	}
}
