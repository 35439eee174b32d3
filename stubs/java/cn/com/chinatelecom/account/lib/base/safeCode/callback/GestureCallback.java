/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the answers to the gesture controller.
 */
package cn.com.chinatelecom.account.lib.base.safeCode.callback;

public interface GestureCallback {

    void onMatch();

    void onFail();

    void onRetry();
}
