package com.evlevio.myctu.mobilebase.account;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The shared preferences that hold the signed-in account, its session and the push timestamp.
 */
public class MBSharedPrefrenceWithAccount {

	static final String NAME = "mobilebase_account";

	static final String KEY_ACCOUNT_ID = "account_id";
	static final String KEY_ACCOUNT_NAME = "account_name";
	static final String KEY_SESSION_KEY = "session_key";
	static final String KEY_USERNAME = "username";
	static final String KEY_PASSWORD = "password";
	static final String KEY_COOKIES = "cookies";
	static final String KEY_COOKIES_URL = "cookies_url";
	private static final String KEY_UPNS_TIMESTAMP = "upns_timestamp";

	static SharedPreferences get(Context context) {
		return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The session key sent with every gateway call; "" when signed out.
	 */
	public static String getSessionkey(Context context) {
		return get(context).getString(KEY_SESSION_KEY, "");
	}

	/**
	 * The id of the signed-in user; "" when signed out.
	 */
	public static String getUserId(Context context) {
		return get(context).getString(KEY_ACCOUNT_ID, "");
	}

	/**
	 * Time of the newest push message fetched, 0 before the first.
	 */
	public static long getUpnsTimestamp(Context context) {
		return get(context).getLong(KEY_UPNS_TIMESTAMP, 0);
	}

	public static void saveUpnsTimestamp(Context context, long timestamp) {
		get(context).edit().putLong(KEY_UPNS_TIMESTAMP, timestamp).apply();
	}
}
