/*
 * Stores the inputs of a baseHttpService call (context, parameters, provider code, service name,
 * caller's callback) plus an attempt counter starting at 0 and a cap of 3. It defines no callback
 * methods itself.
 */
package com.evlevio.myctu.tca.internet.api;

import android.content.Context;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;

abstract class MessageCallbackWithRefreshKey implements MBMessageReply.MessageCallback {

    Context context;
    Object[] objArr;
    int service_provider;
    String service_name;
    MBMessageReply.MessageCallback messageCallback;
    int try_times = 0;
    int total_times = 3;

    /**
     * Keeps the caller's references as given, so objArr is the caller's own array rather than a
     * copy.
     */
    public MessageCallbackWithRefreshKey(Context context, Object[] objArr, int service_provider, String service_name, MBMessageReply.MessageCallback messageCallback) {
        this.context = context;
        this.objArr = objArr;
        this.service_provider = service_provider;
        this.service_name = service_name;
        this.messageCallback = messageCallback;
    }
}
