/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the number pre-fetch. The fetched number is
 * kept in memory; there is no server, so a fetch fails at once as a network error, and nothing is
 * signed or saved.
 */
package cn.com.chinatelecom.account.lib.base.manager;

import android.content.Context;

import cn.com.chinatelecom.account.lib.base.model.AccessCodeInfo;
import cn.com.chinatelecom.account.lib.base.model.LoginResult;
import cn.com.chinatelecom.account.lib.base.model.PreGetMobileResult;

public class PreMobileManager {

    private static AccessCodeInfo accessCode;

    public interface Callback {
        void onSuccess(PreGetMobileResult result, AccessCodeInfo entity);

        void onFail(int failCode, String failMsg, int httpStatus, String header);
    }

    public static AccessCodeInfo getAccessCode() {
        return accessCode;
    }

    public static void setAccessCode(AccessCodeInfo info) {
        accessCode = info;
    }

    public static String createSign(String accessCode) {
        return "";
    }

    public static void saveLoginResult(Context context, String appId, String appSecret, LoginResult result) {
    }

    public void preGetMobile(Context context, String appId, String appSecret, String params, String reqId, Callback callback) {
        callback.onFail(-8000, "网络异常", 0, "");
    }
}
