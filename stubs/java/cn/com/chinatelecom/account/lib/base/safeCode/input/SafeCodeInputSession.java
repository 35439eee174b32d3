/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the number-code screen's handle on the
 * field: ask for the repeat, mark success or failure, clear it.
 */
package cn.com.chinatelecom.account.lib.base.safeCode.input;

public interface SafeCodeInputSession {

    void startConfirm();

    void onSuccess();

    void onFailure();

    void reset();
}
