/*
 * Stand-in for the Yixin SDK (not served; sharing through Yixin is not rebuilt, and Yixin is seen
 * as not installed): a request to or from Yixin.
 */
package im.yixin.sdk.api;

public abstract class BaseReq {

    /** Ties a request to its response. */
    public String transaction;
}
