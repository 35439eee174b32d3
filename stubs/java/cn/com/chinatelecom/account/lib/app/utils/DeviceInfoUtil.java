/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the ids sent with requests: the device's
 * Android id, a GUID made once and kept, and a new id per request.
 */
package cn.com.chinatelecom.account.lib.app.utils;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

import cn.com.chinatelecom.account.lib.app.storage.SpStore;

public class DeviceInfoUtil {

    public static String getLogDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getUserGUID(Context context) {
        String guid = SpStore.get(context, "guid", null);
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            SpStore.put(context, "guid", guid);
        }
        return guid;
    }

    public static String getRequestId() {
        return UUID.randomUUID().toString();
    }
}
