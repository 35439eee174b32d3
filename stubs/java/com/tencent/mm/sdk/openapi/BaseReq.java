/*
 * Stand-in for the WeChat SDK (not served; sharing through WeChat is not rebuilt, and WeChat is
 * seen as not installed): a request to or from WeChat.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

    /** Ties a request to its response. */
    public String transaction;
}
