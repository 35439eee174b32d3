/*
 * Stand-in for the Yixin SDK (not served; sharing through Yixin is not rebuilt, and Yixin is seen
 * as not installed): the request that shares a message to a chat or to the timeline.
 */
package im.yixin.sdk.api;

public class SendMessageToYX {

    /** To a chat. */
    public static final int kSceneSession = 0;
    /** To the timeline. */
    public static final int kSceneTimeline = 1;

    public static class Req extends BaseReq {
        public YXMessage message;
        public int scene;
    }
}
