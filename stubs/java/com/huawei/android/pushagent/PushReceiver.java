/*
 * Stand-in for the Huawei push SDK (not served; Huawei push is not rebuilt): the receiver base of
 * the push agent, with the kinds of events it reports. No Huawei push service runs on the device,
 * so nothing is ever received here.
 */
package com.huawei.android.pushagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushReceiver extends BroadcastReceiver {

    public enum Event {
        /** The user opened a notification. */
        NOTIFICATION_OPENED,
        /** The user tapped a button of a notification. */
        NOTIFICATION_CLICK_BTN,
        /** The result of a report (extras "reportType", "isReportSuccess"). */
        PLUGINRSP
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
