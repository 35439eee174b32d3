/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the SDK's small key-value store, in the
 * app's shared preferences.
 */
package cn.com.chinatelecom.account.lib.app.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class SpStore {

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ct_account_sdk", Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String get(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
