/*
 * Stand-in for the Yixin SDK (not served; sharing through Yixin is not rebuilt, and Yixin is seen
 * as not installed): where an IYXAPI is had. Its API finds no Yixin: nothing is registered or
 * sent, and no answer ever comes back.
 */
package im.yixin.sdk.api;

import android.content.Context;
import android.content.Intent;

public class YXAPIFactory {

    public static IYXAPI createYXAPI(Context context, String appId) {
        return new IYXAPI() {
            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean isYXAppInstalled() {
                return false;
            }

            @Override
            public boolean sendRequest(BaseReq req) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IYXAPICallbackEventHandler handler) {
                return false;
            }
        };
    }
}
