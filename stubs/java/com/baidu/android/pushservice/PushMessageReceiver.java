/*
 * Stand-in for the Baidu push SDK (not served; Baidu push is not rebuilt): the receiver that the
 * app extends to hear from the push service. No Baidu push service runs on the device, so nothing
 * is ever received here.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    /** The result of startWork: errorCode 0 with the channel id that messages are sent to. */
    public abstract void onBind(Context context, int errorCode, String appid, String userId,
                                String channelId, String requestId);

    /** The result of stopWork. */
    public abstract void onUnbind(Context context, int errorCode, String requestId);

    /** A pass-through message. */
    public abstract void onMessage(Context context, String message, String customContentString);

    /** A notification was shown. */
    public abstract void onNotificationArrived(Context context, String title, String description,
                                               String customContentString);

    /** The user tapped a notification. */
    public abstract void onNotificationClicked(Context context, String title, String description,
                                               String customContentString);
}
