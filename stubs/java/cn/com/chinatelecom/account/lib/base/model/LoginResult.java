/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the result of a login on the page, and its
 * conversion to the app's AuthResultModel.
 */
package cn.com.chinatelecom.account.lib.base.model;

import cn.com.chinatelecom.account.lib.base.entities.AuthResultModel;

public class LoginResult {
    public int result;
    public String msg;
    public String openId;
    public String accessToken;
    public String sessionKey;
    public String userInfo;

    public static AuthResultModel toAuthResult(LoginResult login) {
        AuthResultModel model = new AuthResultModel();
        model.result = login.result;
        model.msg = login.msg;
        model.openId = login.openId;
        model.accessToken = login.accessToken;
        return model;
    }
}
