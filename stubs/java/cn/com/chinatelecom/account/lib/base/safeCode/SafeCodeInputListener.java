/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the number-code screen's listener. It is the
 * field's OnInputListener under the screen's names: onFirstInput, onVerify, onMismatch and
 * onChange call onFirstInputComplete, onInputComplete, onInputMismatch and onTextChanged, and the
 * session hands startConfirm, onSuccess, onFailure and reset to the field's onConfirm, onIdle,
 * onError and onReset.
 */
package cn.com.chinatelecom.account.lib.base.safeCode;

import cn.com.chinatelecom.account.lib.base.safeCode.callback.InputCallback;
import cn.com.chinatelecom.account.lib.base.safeCode.input.SafeCodeInputSession;

public abstract class SafeCodeInputListener implements OnInputListener {

    public abstract void onInputComplete(String input, SafeCodeInputSession session);

    public abstract void onFirstInputComplete(SafeCodeInputSession session);

    public abstract void onTextChanged(String input);

    public abstract void onInputMismatch();

    @Override
    public void onFirstInput(InputCallback callback) {
        onFirstInputComplete(session(callback));
    }

    @Override
    public void onVerify(String input, InputCallback callback) {
        onInputComplete(input, session(callback));
    }

    @Override
    public void onMismatch() {
        onInputMismatch();
    }

    @Override
    public void onChange(String input) {
        onTextChanged(input);
    }

    private static SafeCodeInputSession session(final InputCallback callback) {
        return new SafeCodeInputSession() {
            @Override
            public void startConfirm() {
                callback.onConfirm();
            }

            @Override
            public void onSuccess() {
                callback.onIdle();
            }

            @Override
            public void onFailure() {
                callback.onError();
            }

            @Override
            public void reset() {
                callback.onReset();
            }
        };
    }
}
