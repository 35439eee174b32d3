/*
 * Stand-in for the outside sign-in SDK (not rebuilt): biometric sign-in. No biometric check is
 * offered: it is never available, and a request fails.
 */
package cn.com.chinatelecom.account.lib.base.biometric;

public class BiometricPromptManager {

    public interface AuthCallback {
        void onCancel();

        void onSucceeded();

        void onFailed(int errCode, String msg);
    }

    public interface DialogCallback {
        void onCancel();
    }

    public boolean isAvailable() {
        return false;
    }

    public void authenticate(AuthCallback callback) {
        callback.onFailed(-1, "生物认证不可用");
    }
}
