/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the safe-code server calls and the SDK's
 * protocol keys. There is no server: the number and gesture codes are kept in memory per access
 * token, and each call answers as {"p": plain JSON answer, "k": ""} (nothing is encrypted). A
 * status shows a code as set (0) once it has been saved; a check passes when the code matches the
 * saved one and otherwise fails with 31005. The login-box query names the app id and token. The
 * gateway call and the public key are not available and fail.
 */
package cn.com.chinatelecom.account.lib.base.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class Helper {

    /** Access token to its codes: [0] the number code, [1] the gesture code. */
    private static final Map<String, String[]> codes = new HashMap<String, String[]>();

    private static synchronized String[] codesOf(String accessToken) {
        String[] saved = codes.get(accessToken);
        if (saved == null) {
            saved = new String[2];
            codes.put(accessToken, saved);
        }
        return saved;
    }

    /** codeType "1" is the number code, "2" the gesture code. */
    private static int slot(String codeType) {
        return "2".equals(codeType) ? 1 : 0;
    }

    private static String answer(int result, String msg, String[] saved) throws JSONException {
        JSONObject p = new JSONObject();
        p.put("result", result);
        p.put("msg", msg);
        p.put("dSetted", saved[0] != null ? 0 : 1);
        p.put("gSetted", saved[1] != null ? 0 : 1);
        p.put("userName", "");
        p.put("code", "");
        JSONObject answer = new JSONObject();
        answer.put("p", p.toString());
        answer.put("k", "");
        return answer.toString();
    }

    public static String hsstsfcd(String appId, String appSecret, String accessToken, String codeType) throws JSONException {
        return answer(0, "", codesOf(accessToken));
    }

    public static String stupsfcd(String appId, String appSecret, String accessToken, String safeCode, String cSafeCode,
            String code, String codeType) throws JSONException {
        String[] saved = codesOf(accessToken);
        synchronized (Helper.class) {
            saved[slot(codeType)] = safeCode;
        }
        return answer(0, "", saved);
    }

    public static String cksfcd(String appId, String appSecret, String accessToken, String codeType, String safeCode) throws JSONException {
        String[] saved = codesOf(accessToken);
        String expected;
        synchronized (Helper.class) {
            expected = saved[slot(codeType)];
        }
        if (expected != null && expected.equals(safeCode)) {
            return answer(0, "", saved);
        }
        return answer(31005, "安全码错误", saved);
    }

    public static String gtlibxpg(String appId, String appSecret, String accessToken) throws Exception {
        return "appId=" + encode(appId) + "&accessToken=" + encode(accessToken);
    }

    private static String encode(String value) throws Exception {
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }

    public static String gtpubKy() {
        throw new UnsupportedOperationException("no SDK public key in this stand-in");
    }

    public static String cinetw(Context context, String appId, String appSecret, String accessCode, String sign, int type,
            String gatewayInfo, String netParams) {
        throw new UnsupportedOperationException("no gateway in this stand-in");
    }
}
