/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the screen's answers to the gesture view.
 */
package cn.com.chinatelecom.account.lib.base.safeCode.listener;

public interface GestureCallback {

    void onSuccess();

    void onFailure();

    void reset();
}
