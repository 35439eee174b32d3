/*
 * Stand-in for the Yixin SDK (not served; sharing through Yixin is not rebuilt, and Yixin is seen
 * as not installed): receives what Yixin sends back to the app.
 */
package im.yixin.sdk.api;

public interface IYXAPICallbackEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
