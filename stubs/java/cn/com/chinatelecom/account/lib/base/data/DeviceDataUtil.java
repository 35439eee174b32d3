/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the device data sent to the login page
 * (model, brand, Android version; plain JSON, not encrypted), and the gateway parameters, passed
 * on as they are.
 */
package cn.com.chinatelecom.account.lib.base.data;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceDataUtil {

    public static String getDeviceData(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("model", Build.MODEL);
            json.put("brand", Build.BRAND);
            json.put("osVersion", Build.VERSION.RELEASE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String getEncryptedDeviceData(Context context, String appSecret) {
        return getDeviceData(context);
    }

    public static String buildNetworkAuthParams(Context context, String params) {
        return params;
    }
}
