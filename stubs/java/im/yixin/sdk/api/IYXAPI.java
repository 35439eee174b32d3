/*
 * Stand-in for the Yixin SDK (not served; sharing through Yixin is not rebuilt, and Yixin is seen
 * as not installed): the app's connection to Yixin.
 */
package im.yixin.sdk.api;

import android.content.Intent;

public interface IYXAPI {

    /** Registers the app id given to the factory with Yixin; false when that cannot be done. */
    boolean registerApp();

    boolean isYXAppInstalled();

    /** Hands req (such as a SendMessageToYX.Req) to Yixin; false when it was not sent. */
    boolean sendRequest(BaseReq req);

    /**
     * Reads Yixin's answer from the intent that started the app's entry screen and passes it to
     * handler; false when the intent holds none.
     */
    boolean handleIntent(Intent intent, IYXAPICallbackEventHandler handler);
}
