/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the number-code field's answers to its
 * listener.
 */
package cn.com.chinatelecom.account.lib.base.safeCode.callback;

public interface InputCallback {

    void onIdle();

    void onError();

    void onConfirm();

    void onReset();
}
