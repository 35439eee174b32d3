/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the SDK's SSL setup. Connections use the
 * platform's default SSL settings, so both calls leave them as they are.
 */
package cn.com.chinatelecom.account.lib.app.http;

import android.content.Context;

public class SslSetup {

    public static void init(Context context) {
    }

    public static void setup() {
    }
}
