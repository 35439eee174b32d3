/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the app key and secret given to init, and
 * the parameters of the last sign-in page request. The app id is the app key.
 */
package cn.com.chinatelecom.account.lib.app.helper;

import java.util.ArrayList;

public class AppCredentials {

    public static int authType = -1;

    private static String appKey;
    private static String appSecret;
    private static AuthParams authParams;
    private static MiniParams miniParams;

    public static class AuthParams {
        public String hasat;
        public ArrayList<String> loginList;
        public String loginMode;
        public boolean modifyAccount = true;
        public String tokenAccount;
        public String tokenOpenid;
    }

    public static class MiniParams {
        public String isShowQa;
        public String isShowOtherLogin;
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void setAppSecret(String secret) {
        appSecret = secret;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public static String getAppId() {
        return appKey;
    }

    public static void setAuthParams(AuthParams params) {
        authParams = params;
    }

    public static void setMiniParams(MiniParams params) {
        miniParams = params;
    }

    /** No client information is kept. */
    public static String getClientInfo() {
        return "";
    }

    /** No page information is kept. */
    public static String getPageInfo() {
        return "";
    }

    /** The token given with the last sign-in page request (hasat), if any. */
    public static String getExpiredToken() {
        return authParams != null ? authParams.hasat : null;
    }

    public static String getExpiredOpenId() {
        return authParams != null ? authParams.tokenOpenid : null;
    }

    public static String getLoginOpenId() {
        return authParams != null ? authParams.tokenOpenid : null;
    }

    public static boolean isInitOptionEnabled() {
        return false;
    }
}
