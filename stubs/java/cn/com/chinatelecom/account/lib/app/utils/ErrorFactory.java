/*
 * Stand-in for the outside sign-in SDK (not rebuilt): error texts and error bodies. The SDK's
 * table of texts is not known: a text names its code.
 */
package cn.com.chinatelecom.account.lib.app.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorFactory {

    public static String getErrorMsg(int code) {
        return getMessage(code);
    }

    public static String getMessage(int code) {
        return code == 0 ? "成功" : "错误码 " + code;
    }

    public static String create(int code, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("result", code);
            json.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
