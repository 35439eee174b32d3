/*
 * Stand-in for the Huawei push SDK (not served; Huawei push is not rebuilt): the receiver that the
 * app extends to hear from the push agent. No Huawei push service runs on the device, so none of
 * these is ever called by it; each does nothing by default.
 */
package com.huawei.android.pushagent.api;

import android.content.Context;
import android.os.Bundle;

import com.huawei.android.pushagent.PushReceiver;

public class PushEventReceiver extends PushReceiver {

    /** The token that messages to this device are sent to, after PushManager.requestToken. */
    public void onToken(Context context, String token, Bundle extras) {
    }

    /** A pass-through message; true when it was handled. */
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
    }

    /** Whether the push channel is connected. */
    public void onPushState(Context context, boolean pushState) {
    }
}
