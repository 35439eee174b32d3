/*
 * Stand-in for the outside sign-in SDK (not rebuilt): what the gesture controller reports.
 */
package cn.com.chinatelecom.account.lib.base.safeCode.callback;

public interface GestureListener {

    void onStart();

    void onTooShort();

    void onVerify(String key, GestureCallback callback);

    void onFirstSet();

    void onRequestConfirm(GestureCallback callback);
}
