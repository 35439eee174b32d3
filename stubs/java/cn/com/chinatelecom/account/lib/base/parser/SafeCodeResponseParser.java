/*
 * Stand-in for the outside sign-in SDK (not rebuilt): reads the answer of a safe-code call. The
 * stand-in server (base.utils.Helper) answers in plain JSON with no key, so nothing is decrypted;
 * null when the answer cannot be read.
 */
package cn.com.chinatelecom.account.lib.base.parser;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import cn.com.chinatelecom.account.lib.base.entities.SafeCodeRelatedResModel;

public class SafeCodeResponseParser {

    public static SafeCodeRelatedResModel parseSetUp(Context context, String payload, String key) {
        return parse(payload);
    }

    public static SafeCodeRelatedResModel parseHasSet(Context context, String payload, String key) {
        return parse(payload);
    }

    public static SafeCodeRelatedResModel parseCheck(Context context, String payload, String key) {
        return parse(payload);
    }

    private static SafeCodeRelatedResModel parse(String payload) {
        try {
            JSONObject json = new JSONObject(payload);
            SafeCodeRelatedResModel model = new SafeCodeRelatedResModel();
            model.result = json.getInt("result");
            model.msg = json.optString("msg");
            model.dSetted = json.optInt("dSetted", 1);
            model.gSetted = json.optInt("gSetted", 1);
            model.userName = json.optString("userName");
            model.code = json.optString("code");
            return model;
        } catch (JSONException e) {
            return null;
        }
    }
}
