/*
 * Stand-in for the Baidu push SDK (not served; Baidu push is not rebuilt): no Baidu push service
 * runs on the device, so starting push gives this installation a channel id of its own and
 * reports the bind to the app's push receiver; stopping push reports the unbind.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static volatile boolean enabled;

    /** Starts push for the app with the given login type and API key; the bind result follows. */
    public static void startWork(Context context, int loginType, String apiKey) {
        enabled = true;
        SharedPreferences prefs = context.getSharedPreferences("baidu_push", Context.MODE_PRIVATE);
        String channelId = prefs.getString("channel_id", null);
        if (channelId == null) {
            channelId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("channel_id", channelId).apply();
        }
        context.sendBroadcast(result(context, PushMessageReceiver.METHOD_BIND)
                .putExtra("app_id", apiKey)
                .putExtra("user_id", channelId)
                .putExtra("channel_id", channelId));
    }

    public static void stopWork(Context context) {
        enabled = false;
        context.sendBroadcast(result(context, PushMessageReceiver.METHOD_UNBIND));
    }

    public static void resumeWork(Context context) {
        enabled = true;
    }

    /** False after stopWork until push is started or resumed again. */
    public static boolean isPushEnabled(Context context) {
        return enabled;
    }

    private static Intent result(Context context, String method) {
        return new Intent(PushMessageReceiver.ACTION_RECEIVE)
                .setPackage(context.getPackageName())
                .putExtra("method", method)
                .putExtra("error_code", 0)
                .putExtra("request_id", UUID.randomUUID().toString());
    }
}
