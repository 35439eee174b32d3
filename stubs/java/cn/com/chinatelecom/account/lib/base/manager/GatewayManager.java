/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the mobile gateway's state. No gateway is
 * known: its information is empty and a failed answer changes nothing.
 */
package cn.com.chinatelecom.account.lib.base.manager;

import android.content.Context;

public class GatewayManager {

    public static String getGatewayInfo(Context context) {
        return "";
    }

    public static void handleFailedResponse(Context context, String data) {
    }
}
