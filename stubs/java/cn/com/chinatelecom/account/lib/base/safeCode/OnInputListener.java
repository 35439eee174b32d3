/*
 * Stand-in for the outside sign-in SDK (not rebuilt): what the number-code field reports: the
 * first full entry, a full entry to verify, a second entry that differs, and any other change.
 */
package cn.com.chinatelecom.account.lib.base.safeCode;

import cn.com.chinatelecom.account.lib.base.safeCode.callback.InputCallback;

public interface OnInputListener {

    void onFirstInput(InputCallback callback);

    void onVerify(String input, InputCallback callback);

    void onMismatch();

    void onChange(String input);
}
