/*
 * Stand-in for the Baidu push SDK (not served; Baidu push is not rebuilt): starting and stopping
 * push only switches a flag, because no Baidu push service runs on the device, so no channel is
 * bound and no message arrives.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    private static volatile boolean enabled;

    /** Starts push for the app with the given login type and API key. */
    public static void startWork(Context context, int loginType, String apiKey) {
        enabled = true;
    }

    public static void stopWork(Context context) {
        enabled = false;
    }

    public static void resumeWork(Context context) {
        enabled = true;
    }

    /** False after stopWork until push is started or resumed again. */
    public static boolean isPushEnabled(Context context) {
        return enabled;
    }
}
