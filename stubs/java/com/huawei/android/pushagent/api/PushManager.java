/*
 * Stand-in for the Huawei push SDK (not served; Huawei push is not rebuilt): no Huawei push
 * service runs on the device, so no token is ever delivered and tags are not kept.
 */
package com.huawei.android.pushagent.api;

import android.content.Context;

import java.util.List;
import java.util.Map;

public class PushManager {

    /** Asks for a token; it would arrive in PushEventReceiver.onToken. */
    public static void requestToken(Context context) {
    }

    public static void setTags(Context context, Map<String, String> tags) {
    }

    public static void deleteTags(Context context, List<String> keys) {
    }
}
