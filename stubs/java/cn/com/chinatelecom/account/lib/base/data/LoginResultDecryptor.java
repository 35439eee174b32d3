/*
 * Stand-in for the outside sign-in SDK (not rebuilt): reads a gateway login result. The data is
 * plain JSON here (nothing is decrypted); null when it is not.
 */
package cn.com.chinatelecom.account.lib.base.data;

import org.json.JSONException;
import org.json.JSONObject;

import cn.com.chinatelecom.account.lib.app.utils.AccountSession;
import cn.com.chinatelecom.account.lib.base.model.LoginResult;

public class LoginResultDecryptor {

    public static LoginResult decrypt(String data, String key) {
        try {
            return AccountSession.parseLoginResult(new JSONObject(data));
        } catch (JSONException e) {
            return null;
        }
    }
}
