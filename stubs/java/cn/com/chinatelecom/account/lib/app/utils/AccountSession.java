/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the state of a sign-in: whether a login is
 * under way, the safe-code settings (both codes off unless set), the account name from the last
 * status query, and the helpers of the login page (plain JSON in and out: nothing is encrypted).
 */
package cn.com.chinatelecom.account.lib.app.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import cn.com.chinatelecom.account.lib.app.storage.SpStore;
import cn.com.chinatelecom.account.lib.base.entities.AuthConfig;
import cn.com.chinatelecom.account.lib.base.model.AccessCodeInfo;
import cn.com.chinatelecom.account.lib.base.model.LoginResult;

public class AccountSession {

    private static final AccountSession instance = new AccountSession();
    private static final SafeCodeConfig safeCodeConfig = new SafeCodeConfig();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static String userName;
    private static boolean biometricEnabled;
    private static AuthConfig authConfig;

    public boolean isInLogin;
    public boolean isDisplayGesCodeTrail;

    public static class SafeCodeConfig {
        public boolean isNumCodeEnabled;
        public boolean isGesCodeEnabled;
    }

    public static AccountSession getInstance() {
        return instance;
    }

    public static SafeCodeConfig getSafeCodeConfig() {
        return safeCodeConfig;
    }

    public static boolean isSafeCodeSkipped() {
        return false;
    }

    public static void setBiometricEnabled(boolean enabled) {
        biometricEnabled = enabled;
    }

    public static void setAuthConfig(AuthConfig config) {
        authConfig = config;
    }

    public static void saveUserName(String name) {
        userName = name;
    }

    public static String getAccountName() {
        return userName;
    }

    public static void resetLoginState(Context context) {
        instance.isInLogin = false;
    }

    public static void saveSessionKey(Context context, String sessionKey) {
        SpStore.put(context, "sessionKey", sessionKey);
    }

    public static String formatSessionKey(String sessionKey) {
        return sessionKey;
    }

    /** No login is recorded by mobile number, so every number counts as a first login. */
    public static boolean isFirstLogin(Context context, String mobile) {
        return true;
    }

    public static boolean isCurrentAccount(String loginOpenId, String openId) {
        return loginOpenId != null && loginOpenId.equals(openId);
    }

    /** The data is plain JSON here; null when it is not. */
    public static JSONObject decryptLoginData(String data, String appSecret) {
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            return null;
        }
    }

    public static LoginResult parseLoginResult(JSONObject json) {
        LoginResult result = new LoginResult();
        result.result = json.optInt("result", -1);
        result.msg = json.optString("msg");
        result.openId = json.optString("openId");
        result.accessToken = json.optString("accessToken");
        result.sessionKey = json.optString("sessionKey");
        result.userInfo = json.optString("userInfo");
        return result;
    }

    public static void loadUrlDelayed(Context context, final String url, final WebView webView, long delayMillis) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        }, delayMillis);
    }

    public static String buildClientInitData(Context context, String appId, String clientInfo, String deviceData,
            String pageInfo, String initOption, String expiredToken, AccessCodeInfo accessCode, String page,
            String loginConfig) {
        JSONObject json = new JSONObject();
        try {
            json.put("appId", appId);
            json.put("clientInfo", clientInfo);
            json.put("deviceData", deviceData);
            json.put("pageInfo", pageInfo);
            json.put("initOption", initOption);
            json.put("hasat", expiredToken);
            json.put("hasAccessCode", accessCode != null);
            json.put("page", page);
            json.put("loginConfig", loginConfig);
            json.put("biometric", biometricEnabled);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static JSONObject buildResultJson(int result, String userInfo, String sessionKey, String msg,
            String operator, boolean isCurrentAccount, String netType, String extra) {
        JSONObject json = new JSONObject();
        try {
            json.put("result", result);
            json.put("userInfo", userInfo);
            json.put("sessionKey", sessionKey);
            json.put("msg", msg);
            json.put("operator", operator);
            json.put("isCurrentAccount", isCurrentAccount);
            json.put("netType", netType);
            json.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
