/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the gesture screen's and the login page's
 * way to hand on results; it shares the listeners of app.helper.callback.ResultHandler (a gesture
 * check's listener first).
 */
package cn.com.chinatelecom.account.lib.app.helper.result;

import cn.com.chinatelecom.account.lib.app.helper.listener.SafeCodeResultListener;
import cn.com.chinatelecom.account.lib.base.entities.AuthResultModel;

public class ResultHandler extends cn.com.chinatelecom.account.lib.app.helper.callback.ResultHandler {

    public static void notifyResult(int result, String msg) {
        SafeCodeResultListener listener = gestureCodeListener != null ? gestureCodeListener : safeCodeListener;
        gestureCodeListener = null;
        post(listener, result, msg);
    }

    public static void notifyCheckResult(int result, String msg) {
        notifyResult(result, msg);
    }

    /** The flag is not used: every result goes to the sign-in listener. */
    public static void deliverResult(final AuthResultModel model, boolean flag) {
        final cn.com.chinatelecom.account.lib.app.helper.listener.AuthResultListener listener = authListener;
        if (listener == null || model == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (model.result == 0) {
                    listener.onSuccess(model);
                } else {
                    listener.onFail(model);
                }
            }
        });
    }
}
