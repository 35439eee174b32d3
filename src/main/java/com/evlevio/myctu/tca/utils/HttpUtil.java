/*
 * Answers network questions for a Context. isNetwork is true when Wi-Fi is enabled with a nonzero
 * IP address, or when the ConnectivityManager reports an active network that is available.
 * isValidURL accepts only non-empty http or https strings.
 */
package com.evlevio.myctu.tca.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.webkit.URLUtil;

public class HttpUtil {
    public static boolean isValidURL(String path) {
        return !TextUtils.isEmpty(path) && (URLUtil.isHttpUrl(path) || URLUtil.isHttpsUrl(path));
    }

    /**
     * 判断WIFI是否是打开状态
     */
    public static boolean isWiFiActive(Context inContext) {
        boolean state = false;
        // A null context yields false without touching any system service.
        if (inContext != null) {
            WifiManager mWifiManager = (WifiManager) inContext
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
            // Missing connection info counts as IP 0, so Wi-Fi counts as active only once it is
            // enabled and has an address assigned.
            int ipAddress = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
            if (mWifiManager.isWifiEnabled() && ipAddress != 0) {
                state = true;
            } else {
                state = false;
            }
        }
        return state;
    }

    /**
     * 判断网络连接是否有效
     */
    public static boolean isNetwork(Context inContext) {
        return isWiFiActive(inContext) || isNetworkAvailable(inContext);
    }

    /**
     * 判断网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {

            // No active network gives null and so false; a network counts only when isAvailable
            // reports true.
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {

                info.getSubtype();
                if (info.isAvailable()) {
                    return true;
                }
            }
        }
        return false;
    }
}
