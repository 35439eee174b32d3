/*
 * Stand-in for the WeChat SDK (not served; sharing through WeChat is not rebuilt, and WeChat is
 * seen as not installed): the request that shares a message to a chat or to Moments.
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

    public static class Req extends BaseReq {
        /** To a chat. */
        public static final int WXSceneSession = 0;
        /** To Moments (the timeline). */
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
