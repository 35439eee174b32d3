/*
 * Stand-in for the WeChat SDK (not served; sharing through WeChat is not rebuilt, and WeChat is
 * seen as not installed): receives what WeChat sends back to the app.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
