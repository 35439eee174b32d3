/*
 * Callbacks through which a connection or base activity reports fetched or pushed message lists
 * and fetch failures.
 */
package com.evlevio.myctu.mobilebase.upns;

import com.evlevio.myctu.upnsa.remote.UpnsMessage;

import java.util.List;

public interface MBUpnsMessageListener {

    /**
     * 消息取回失败
     */
    public void onUpnsFailure();

    /**
     * 取回消息的成功回调
     */
    public void onUpnsMessages(List<UpnsMessage> messages, boolean hasMore);
}
