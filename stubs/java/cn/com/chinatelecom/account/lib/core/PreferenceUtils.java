/*
 * Stand-in for the outside sign-in SDK (not rebuilt): reads the SDK's stored values (the same
 * preferences as app.storage.SpStore).
 */
package cn.com.chinatelecom.account.lib.core;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ct_account_sdk", Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }
}
