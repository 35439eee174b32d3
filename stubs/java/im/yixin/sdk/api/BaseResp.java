/*
 * Stand-in for the Yixin SDK (not served; sharing through Yixin is not rebuilt, and Yixin is seen
 * as not installed): Yixin's answer to a request.
 */
package im.yixin.sdk.api;

public abstract class BaseResp {

    /** 0 sent, -2 cancelled by the user, -4 refused. */
    public int errCode;
}
