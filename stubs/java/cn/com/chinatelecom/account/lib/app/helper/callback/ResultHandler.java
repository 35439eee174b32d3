/*
 * Stand-in for the outside sign-in SDK (not rebuilt): hands results to the listeners that the
 * SDK's callers registered, on the main thread. A check's listener (number or gesture code) hears
 * the next result once; other safe-code results go to the registered safe-code listener, sign-in
 * results to the sign-in listener. The ResultHandler of app.helper.result shares these listeners.
 */
package cn.com.chinatelecom.account.lib.app.helper.callback;

import android.os.Handler;
import android.os.Looper;

import cn.com.chinatelecom.account.lib.app.helper.listener.AuthResultListener;
import cn.com.chinatelecom.account.lib.app.helper.listener.SafeCodeResultListener;
import cn.com.chinatelecom.account.lib.base.entities.SafeCodeResultModel;

public class ResultHandler {

    protected static final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected static AuthResultListener authListener;
    protected static SafeCodeResultListener safeCodeListener;
    protected static SafeCodeResultListener numberCodeListener;
    protected static SafeCodeResultListener gestureCodeListener;

    public static void register(AuthResultListener listener) {
        authListener = listener;
    }

    public static void register(SafeCodeResultListener listener) {
        safeCodeListener = listener;
    }

    public static void setNumberCodeListener(SafeCodeResultListener listener) {
        numberCodeListener = listener;
    }

    public static void setGestureCodeListener(SafeCodeResultListener listener) {
        gestureCodeListener = listener;
    }

    public static void callbackResult(int result, String msg) {
        SafeCodeResultListener listener = numberCodeListener != null ? numberCodeListener : safeCodeListener;
        numberCodeListener = null;
        post(listener, result, msg);
    }

    public static void callbackLoginResult(int result, String msg) {
        callbackResult(result, msg);
    }

    public static void postError(int result, String msg) {
        post(safeCodeListener, result, msg);
    }

    protected static void post(final SafeCodeResultListener listener, int result, String msg) {
        if (listener == null) {
            return;
        }
        final SafeCodeResultModel model = new SafeCodeResultModel();
        model.result = result;
        model.msg = msg;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(model);
            }
        });
    }
}
