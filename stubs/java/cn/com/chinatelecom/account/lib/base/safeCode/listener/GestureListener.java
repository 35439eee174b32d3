/*
 * Stand-in for the outside sign-in SDK (not rebuilt): what the gesture view reports to its screen.
 */
package cn.com.chinatelecom.account.lib.base.safeCode.listener;

public interface GestureListener {

    void onGestureComplete(String key, GestureCallback callback);

    void onGestureStart();

    void onGestureMismatch(GestureCallback callback);

    void onGestureTooShort();

    void onFirstGestureRecorded();
}
