/*
 * Stand-in for the WeChat SDK (not served; sharing through WeChat is not rebuilt, and WeChat is
 * seen as not installed): the app's connection to WeChat.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

    /** Registers the app id with WeChat; false when that cannot be done. */
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** Hands req (such as a SendMessageToWX.Req) to WeChat; false when it was not sent. */
    boolean sendReq(BaseReq req);

    /**
     * Reads WeChat's answer from the intent that started the app's entry screen and passes it to
     * handler; false when the intent holds none.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
