/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the sign-in server calls. There is no
 * server: nothing is cached or fetched, a pre-code request gets no answer, and the verify, QR and
 * password-free calls give null.
 */
package cn.com.chinatelecom.account.lib.base.manager;

import android.content.Context;

import org.json.JSONObject;

import cn.com.chinatelecom.account.lib.app.helper.listener.PreCodeListener;
import cn.com.chinatelecom.account.lib.base.cache.CachedConfig;
import cn.com.chinatelecom.account.lib.base.entities.QQVerifyResult;
import cn.com.chinatelecom.account.lib.base.entities.WeChatVerifyResult;
import cn.com.chinatelecom.account.lib.base.entities.WeiboVerifyResult;

public class AuthManager {

    public void requestPreCode(Context context, String appKey, String appSecret, String businessType, PreCodeListener listener) {
    }

    public void prefetchConfig(Context context, String appKey, String appSecret) {
    }

    public static CachedConfig getCachedConfig() {
        return null;
    }

    public static String buildQrLoginUrl(Context context, String appKey, String appSecret, String accessToken, String uuid) {
        return null;
    }

    public static JSONObject unifyLessLoginSafe(Context context, String appKey, String appSecret, String accessToken) {
        return null;
    }

    public static WeChatVerifyResult weChatCodeVerify(Context context, String appKey, String appSecret, String code, String weChatAppId) {
        return null;
    }

    public static WeChatVerifyResult weChatTokenVerify(Context context, String appKey, String appSecret, String token, String weChatAppId, String openId) {
        return null;
    }

    public static QQVerifyResult qqTokenVerify(Context context, String appKey, String appSecret, String token) {
        return null;
    }

    public static WeiboVerifyResult weiboVerify(Context context, String appKey, String appSecret, String token) {
        return null;
    }
}
