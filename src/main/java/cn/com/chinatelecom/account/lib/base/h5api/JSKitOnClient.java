/*
 * Serves as the JavaScript bridge for the login WebView. H5 pages call its @JavascriptInterface
 * methods to read init data and cached access-code data, request a pre-fetched mobile number,
 * encrypt gateway parameters, decrypt gateway results and report login outcomes. The bridge
 * answers by loading "javascript:" URLs into the WebView through AccountSession.loadUrlDelayed
 * with a 200 ms delay. State is shared across calls: cryptKey is seeded in the constructor,
 * replaced by encryptParams and read by decryptResult; authResult and sessionKey are filled by
 * decryptResult (or loginSuccess on the SMS page) and consumed by autoLoginSuccess or
 * safeCodeListener. A password-free login therefore needs encryptParams, then decryptResult, then
 * autoLoginSuccess, and final outcomes reach BaseAuthManager through onAuthResult, onResult or
 * onError.
 */
package cn.com.chinatelecom.account.lib.base.h5api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;

import cn.com.chinatelecom.account.lib.app.codec.CryptKeyUtil;
import cn.com.chinatelecom.account.lib.app.codec.StringCodec;
import cn.com.chinatelecom.account.lib.app.helper.AppCredentials;
import cn.com.chinatelecom.account.lib.app.helper.listener.SafeCodeResultListener;
import cn.com.chinatelecom.account.lib.app.helper.result.ResultHandler;
import cn.com.chinatelecom.account.lib.app.utils.AccountSession;
import cn.com.chinatelecom.account.lib.app.utils.DeviceInfoUtil;
import cn.com.chinatelecom.account.lib.app.utils.ErrorFactory;
import cn.com.chinatelecom.account.lib.app.utils.ExceptionFormatter;
import cn.com.chinatelecom.account.lib.app.utils.NetworkUtil;
import cn.com.chinatelecom.account.lib.app.utils.NetworkUtil2;
import cn.com.chinatelecom.account.lib.app.utils.OpenIdStore;
import cn.com.chinatelecom.account.lib.app.utils.ToastUtil;
import cn.com.chinatelecom.account.lib.base.biometric.BiometricPromptManager;
import cn.com.chinatelecom.account.lib.base.data.DeviceDataUtil;
import cn.com.chinatelecom.account.lib.base.data.LoginResultDecryptor;
import cn.com.chinatelecom.account.lib.base.entities.AuthResultModel;
import cn.com.chinatelecom.account.lib.base.entities.SafeCodeResultModel;
import cn.com.chinatelecom.account.lib.base.entities.UBInfo;
import cn.com.chinatelecom.account.lib.base.manager.BaseAuthManager;
import cn.com.chinatelecom.account.lib.base.manager.GatewayManager;
import cn.com.chinatelecom.account.lib.base.manager.LoginConfigManager;
import cn.com.chinatelecom.account.lib.base.manager.PreMobileManager;
import cn.com.chinatelecom.account.lib.base.model.AccessCodeInfo;
import cn.com.chinatelecom.account.lib.base.model.LoginResult;
import cn.com.chinatelecom.account.lib.base.model.PreGetMobileResult;
import cn.com.chinatelecom.account.lib.base.safeCode.SafeCodeManager;
import cn.com.chinatelecom.account.lib.base.utils.Helper;
import cn.com.chinatelecom.account.lib.base.view.AuthWebView;
import cn.com.chinatelecom.account.lib.log.AuthLogger;
import cn.com.chinatelecom.account.lib.security.UrlVerifier;

import org.json.JSONException;
import org.json.JSONObject;

public class JSKitOnClient extends JsBridgeBase {

    /**
     * Static, so the value written by loginWay(String) is shared by every bridge instance; it is
     * "" until a page reports a login way.
     */
    private static String loginWay = "";
    /**
     * Must be an Activity: basicLoginCallBack casts it to call finish(). It also serves as the
     * Context for toasts, storage, network checks and delayed URL loads.
     */
    private Context context2;
    private BaseAuthManager authManager;
    private AuthWebView webView;
    /**
     * Pending login result, held between decryptResult (or loginSuccess on the SMS page) and
     * autoLoginSuccess or safeCodeListener, which deliver it and then set it back to null.
     */
    private AuthResultModel authResult = null;
    private LoginResult cachedLoginResult = null;

    /**
     * Each entry is turned into text with StringCodec.decode and placed before one value in the
     * netParams string built by encryptParams. The index order matters: entries 0 to 3 precede top
     * class, reqId, deviceId and guid in that order.
     */
    byte[][] encodedLabels = {
    new byte[] {
    ((byte)0x2c), ((byte)0x7e), ((byte)0x65), ((byte)0x7a), ((byte)0x49), ((byte)0x66), ((byte)0x6b), ((byte)0x79),
    ((byte)0x79), ((byte)0x37)
  },
    new byte[] {
    ((byte)0x2c), ((byte)0x78), ((byte)0x6f), ((byte)0x7b), ((byte)0x43), ((byte)0x6e), ((byte)0x37)
  },
    new byte[] {
    ((byte)0x2c), ((byte)0x6e), ((byte)0x6f), ((byte)0x7c), ((byte)0x63), ((byte)0x69), ((byte)0x6f), ((byte)0x43),
    ((byte)0x6e), ((byte)0x37)
  },
    new byte[] {
    ((byte)0x2c), ((byte)0x6d), ((byte)0x7f), ((byte)0x63), ((byte)0x6e), ((byte)0x37)
  }
  };

  /**
   * Key that decryptResult passes to LoginResultDecryptor; seeded from the app secret and replaced
   * by the "k" value each successful encryptParams call returns.
   */
  private String cryptKey;
  private BiometricPromptManager biometricManager;
  private BiometricPromptManager.DialogCallback biometricCallback;
  /**
   * Set only by a successful decryptResult and saved by autoLoginSuccess when no gesture or number
   * code is enabled.
   */
  private String sessionKey = "";

    public JSKitOnClient(Context context, BaseAuthManager authManager, AuthWebView webView,
            BiometricPromptManager biometricManager, BiometricPromptManager.DialogCallback callback) {
        super(context);
        this.context2 = context;
        this.authManager = authManager;
        this.webView = webView;
        biometricCallback = callback;
        this.biometricManager = biometricManager;
        // Seeds the key from the app secret, so decryptResult has a key even if encryptParams has
        // not succeeded yet.
        cryptKey = CryptKeyUtil.createKey(AppCredentials.getAppSecret());
    }

    /**
     * Routes a page message by its "result" code: -5000 only shows "msg" as a toast (nothing when
     * msg is empty), and any other value goes to authManager.onResult. For example
     * {"result":12,"msg":"x"} calls onResult(12, "x"), and a missing result arrives as 0.
     * Malformed JSON is printed and ignored.
     */
    @JavascriptInterface
    public void methodWithJsonPara(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject != null) {
                if (-5000 == jsonObject.optInt("result")) {
                    if (!TextUtils.isEmpty(jsonObject.optString("msg"))) {
                        ToastUtil.show(context2, jsonObject.optString("msg"));
                    }
                } else {
                    authManager.onResult(jsonObject.optInt("result"), jsonObject.optString("msg"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取客户端初始化数据
     */
    @JavascriptInterface
    public String getClientInitData() {
        // Device data is encrypted with the app secret before it is put into the init payload.
        String deviceData = DeviceDataUtil.getEncryptedDeviceData(context2, AppCredentials.getAppSecret());
        AccessCodeInfo accessCodeEntity = PreMobileManager.getAccessCode();
        String URL = authManager.getPageUrl();
        // The page name defaults to "autoLogin" when the URL matches none of the checks below; for
        // example ".../sms_login.html" gives "smsLogin".
        String page = "autoLogin";
        if (URL.contains("/auto_login.html")) {
            page = "autoLogin";
        } else if (URL.contains("/sms_login.html")) {
            page = "smsLogin";
        } else if (URL.contains("/login.html")) {
            page = "accountLogin";
        }else if (URL.contains("auto_login_touchId.html")){
            page = "auto_login_touchId";
        }

        return AccountSession.buildClientInitData(context2, AppCredentials.getAppId(),
                AppCredentials.getClientInfo(), deviceData, AppCredentials.getPageInfo(),
                Boolean.toString(AppCredentials.isInitOptionEnabled()),
                AppCredentials.getExpiredToken(), accessCodeEntity, page, LoginConfigManager.getConfig());
    }

    /**
     * 生物认证
     */
    @JavascriptInterface
    public void authWithBiometrics() {
        // Does nothing, and sends the page nothing, when biometrics are unavailable. A success or
        // failure is sent to the page as JSON (0 or -60001), while a cancel goes only to the
        // host's DialogCallback.
        try {
            if (biometricManager.isAvailable()) {
                biometricManager.authenticate(new BiometricPromptManager.AuthCallback() {
                    @Override
                    public void onCancel() {
                        biometricCallback.onCancel();
                    }

                    @Override
                    public void onSucceeded() {
                        callbackBiometricsAuthResult("{\"result\":0,\"msg\":\"生物认证成功\"}");
                    }

                    @Override
                    public void onFailed(int errCode, String msg) {
                        callbackBiometricsAuthResult("{\"result\":-60001,\"msg\":\"生物认证失败\"}");
                    }
                });
            }
        } catch (Exception e) {
            ExceptionFormatter.log("test","test");
            e.printStackTrace();
        }
    }

    /**
     * 免密登录成功
     */
    @JavascriptInterface
    public void autoLoginSuccess() {

        // Clears the cached access code first, so a later getAccessCodeData returns "{}" and the
        // code is not reused.
        PreMobileManager.setAccessCode((AccessCodeInfo) null);
        if (authResult != null) {
            // 保存本次登录的 openId
            OpenIdStore.save(context2, authResult.openId, AppCredentials.getAppId());

            // The result is delivered at once when the code check is skipped or both code types
            // are off. Otherwise the gesture check wins over the number check, and
            // safeCodeListener delivers authResult once the check finishes.
            if (AccountSession.isSafeCodeSkipped() || (!AccountSession.getSafeCodeConfig().isNumCodeEnabled
                    && !AccountSession.getSafeCodeConfig().isGesCodeEnabled)) {
                authManager.onAuthResult(authResult);
            } else {
                if (AccountSession.getSafeCodeConfig().isGesCodeEnabled) {
                    SafeCodeManager.checkGestureCode(context2, authResult.accessToken, safeCodeListener);
                } else {
                    SafeCodeManager.checkNumberCode(context2, authResult.accessToken, safeCodeListener);
                }
            }
        } else {
            // No pending result means decryptResult did not succeed, so the page's
            // preGetMobileUtil callback gets error -8102 instead.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("result", -8102);
                jsonObject.put("msg", ErrorFactory.getMessage(-8102));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String result = "javascript:preGetMobileUtil.callBackGetMobile('"
                    + ((jsonObject != null) ? jsonObject.toString() : "")
                    + "')";
            AccountSession.loadUrlDelayed(context2, result, webView, 200L);
        }
        // Cleanup runs only when neither code type is enabled. When a check is pending, authResult
        // must survive until safeCodeListener delivers it.
        if (!AccountSession.getSafeCodeConfig().isNumCodeEnabled
                && !AccountSession.getSafeCodeConfig().isGesCodeEnabled) {
            authResult = null;
            AccountSession.resetLoginState(context2);
            AccountSession.saveSessionKey(context2, sessionKey);
        }
    }


    /**
     * 返回Bussiness标识，区分哪种登录方式
     *
     * @param jsonStr 包含 loginWay 字段的 JSON
     */
    @JavascriptInterface
    public void loginWay(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject != null) {
                loginWay = jsonObject.optString("loginWay");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回session到客户端
     *
     * @param loginResultStirng 用户成功登录时，返回客户端加密标识
     */
    @JavascriptInterface
    public void loginSuccess(String loginResultStirng) {

        JSONObject returnResult = null;
        if (!TextUtils.isEmpty(loginResultStirng)) {
            returnResult = AccountSession.decryptLoginData(loginResultStirng, AppCredentials.getAppSecret());
        }
        if (returnResult != null) {
            LoginResult domainResult = AccountSession.parseLoginResult(returnResult);

            boolean needSaveLoginResult = true;
            if (domainResult != null && domainResult.result == 0 &&
                    AccountSession.isCurrentAccount(AppCredentials.getLoginOpenId(), domainResult.openId)) {
                AccountSession.loadUrlDelayed(context2, "javascript:checkUserLogin('true')", webView, 200L);
                needSaveLoginResult = false;
            }
            if (needSaveLoginResult) {
                // Delivery goes ahead unless the result is 0 with an empty accessToken while an
                // app secret is set. For example result 0, token "" and a non-empty secret fall
                // through to onError(-7005).
                if (domainResult == null || TextUtils.isEmpty(AppCredentials.getAppSecret()) ||
                        domainResult.result != 0
                        || !TextUtils.isEmpty(domainResult.accessToken)) {
                    if (domainResult != null) {
                        OpenIdStore.save(context2, domainResult.openId,
                                AppCredentials.getAppId());
                    }
                    // On the SMS login page with a code type enabled, the result is kept in
                    // authResult and handed to SafeCodeManager instead of being delivered now.
                    if (domainResult != null && authManager.getCurrentUrl().contains("sms_login.html")
                            && (AccountSession.getSafeCodeConfig().isNumCodeEnabled
                            || AccountSession.getSafeCodeConfig().isGesCodeEnabled)) {
                        authResult = LoginResult.toAuthResult(domainResult);
                        if (AccountSession.getSafeCodeConfig().isGesCodeEnabled) {
                            SafeCodeManager.checkGestureCode(context2, domainResult.accessToken, safeCodeListener);
                        } else {
                            SafeCodeManager.checkNumberCode(context2, domainResult.accessToken, safeCodeListener);
                        }
                    } else {
                        authManager.onAuthResult(LoginResult.toAuthResult(domainResult));
                    }
                } else {
                    authManager.onError(-7005);
                }
            }
        } else {
            authManager.onError(-7005);
        }

    }

    /**
     * Handles the outcome of the SafeCodeManager check. Code 17 resets the page button and keeps
     * authResult for another attempt, and 24 loads the bundled login.html. Any other code delivers
     * the pending authResult and clears it.
     */
    SafeCodeResultListener safeCodeListener = new SafeCodeResultListener() {

        @Override
        public void onResult(SafeCodeResultModel result) {
            if (result.result == 17) {
                resetBtnStatus();
            } else if (result.result == 24) {
                webView.loadUrl("file:///android_asset/ctares/login.html");
            } else {
                authManager.onAuthResult(authResult);
                authResult = null;
            }
        }
    };

    /**
     * 调起客户端页面
     *
     * @param json={"toUrl":""} //toUrl:跳转目标url
     */
    @JavascriptInterface
    public void redirectJs(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String urlAbsolutePath = jsonObject.getString("toUrl");
            String loginDomin = authManager.getPageUrl();
            if (urlAbsolutePath != null && !urlAbsolutePath.startsWith("http") && !TextUtils.isEmpty(loginDomin)) {
                loginDomin = loginDomin.substring(0, loginDomin.lastIndexOf('/') + 1) + urlAbsolutePath;
            } else {
                if (!UrlVerifier.isValid(urlAbsolutePath)) {
                    return;
                }
                loginDomin = urlAbsolutePath;
            }
            AccountSession.loadUrlDelayed(context2, loginDomin, webView, 200L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调起客户端键盘
     */
    @JavascriptInterface
    public void callClientKeyBoard(String params) {
        // The WebView takes focus first so the soft keyboard that toggleSoftInput shows types into
        // it.
        webView.requestFocus(View.FOCUS_DOWN);
        try {
            InputMethodManager imm = (InputMethodManager) context2
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            imm.isActive();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 一键登录免密登录
     */
    @JavascriptInterface
    public void basicLoginCallBack(String trigger) {
        // "triggerByClick" maps to -8994014 and "triggerByAuto" to -899405; any other trigger,
        // including null, delivers the model with its default fields. The Activity is finished
        // before ResultHandler.deliverResult is called.
        AuthResultModel model = new AuthResultModel();
        if (!TextUtils.isEmpty(trigger) && trigger.equals("triggerByClick")) {
            model.result = -8994014;
            model.msg = ErrorFactory.getMessage(-8994014);
        } else if (!TextUtils.isEmpty(trigger) && trigger.equals("triggerByAuto")) {
            model.result = -899405;
            model.msg = ErrorFactory.getMessage(-899405);
        }
        ((Activity) context2).finish();
        ResultHandler.deliverResult(model, true);
    }

    /**
     * 获取预取号信息：accessCode、有效时间、加密手机号、运营商及生成时间
     */
    @JavascriptInterface
    public String getAccessCodeData() {
        // Returns "{}" when no access code is cached. The keys match the success payload
        // preGetMobile sends, including the spelling accessCodeVaildTime.
        AccessCodeInfo accessCodeEntity = PreMobileManager.getAccessCode();
        JSONObject jsonObject = new JSONObject();
        if (accessCodeEntity != null) {
            try {
                jsonObject.put("accessCode", accessCodeEntity.accessCode);
                jsonObject.put("accessCodeVaildTime", accessCodeEntity.accessCodeValidTime);
                jsonObject.put("encryptMobile", accessCodeEntity.encryptMobile);
                jsonObject.put("accessOperator", accessCodeEntity.accessOperator);
                jsonObject.put("accessCodeCreateTime", accessCodeEntity.accessCodeCreateTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonObject.toString();
    }


    /**
     * 调取预取号接口
     *
     * @param str 包含 preGetMobileParams 字段的 JSON
     */
    @JavascriptInterface
    public void preGetMobile(final String str) {
        // The current page URL is checked on the calling thread before any network work. If
        // UrlVerifier rejects it, the page gets -730001, the failure is logged with that URL and
        // the method returns.
        String currentUrl = authManager.getCurrentUrl();
        final String requestId = DeviceInfoUtil.getRequestId();
        // Log entries are keyed by this request id; AuthLogger.report on each outcome sends what
        // was gathered for it.
        AuthLogger.get(requestId).step("js_preGetMobile");

        if (!UrlVerifier.isValid(currentUrl)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("result", -730001);
                jsonObject.put("msg", ErrorFactory.getMessage(-730001));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String result = "javascript:preGetMobileUtil.callBackGetMobile('"
                    + ((jsonObject != null) ? jsonObject.toString() : "")
                    + "')";
            AccountSession.loadUrlDelayed(context2, result, webView, 200L);

            AuthLogger.get(requestId).code(-730001)
                    .extra("verify error " + currentUrl)
                    .message(ErrorFactory.getMessage(-730001));
            AuthLogger.report(context2, requestId);
            return;
        }

        // 调取后台接口获得预取号信息
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(str);
                    if (json != null) {
                        // getString throws when preGetMobileParams is missing; the outer catch
                        // then prints it and the page receives no callback.
                        String params = json.getString("preGetMobileParams");
                        //判断网络条件以及是否连接到手机网络
                        if (NetworkUtil.isNetworkAvailable(context2) && NetworkUtil2.isMobileNetwork(context2)) {
                            PreMobileManager preMobileManager = new PreMobileManager();
                            preMobileManager.preGetMobile(context2,
                                    AppCredentials.getAppId(),
                                    AppCredentials.getAppSecret(),
                                    params,
                                    requestId,
                                    new PreMobileManager.Callback() {
                                        @Override
                                        public void onSuccess(PreGetMobileResult result, AccessCodeInfo entity) {
                                            // Success needs result 0, a non-empty accessCode and
                                            // non-null entity data. Anything else reports the
                                            // server's own code and msg, or -710001 with an empty
                                            // msg when result is null.
                                            if (result != null && result.result == 0
                                                    && !TextUtils.isEmpty(result.accessCode) && entity != null) {
                                                JSONObject jsonObject = new JSONObject();
                                                if (entity != null) {
                                                    try {
                                                        jsonObject.put("result", 0);
                                                        jsonObject.put("accessCode", entity.accessCode);
                                                        jsonObject.put("accessCodeVaildTime", entity.accessCodeValidTime);
                                                        jsonObject.put("encryptMobile", entity.encryptMobile);
                                                        jsonObject.put("accessOperator", entity.accessOperator);
                                                        jsonObject.put("accessCodeCreateTime", entity.accessCodeCreateTime);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                // The JSON is escaped because it is placed inside a
                                                // single-quoted JavaScript string, where a quote or
                                                // backslash in any value would otherwise end or
                                                // corrupt the literal.
                                                String result2 = "javascript:preGetMobileUtil.callBackGetMobile('"
                                                        + ((jsonObject != null) ? escapeForJsString(jsonObject.toString()) : "")
                                                        + "')";
                                                AccountSession.loadUrlDelayed(context2, result2, webView,
                                                        200L);
                                                AuthLogger.get(requestId).code(0).param("");
                                            } else {
                                                int errorCode = -710001;
                                                String errorMsg = "";
                                                if (result != null) {
                                                    errorCode = result.result;
                                                    errorMsg = result.msg;
                                                }

                                                JSONObject jsonObject = new JSONObject();
                                                try {
                                                    jsonObject.put("result", errorCode);
                                                    jsonObject.put("msg", errorMsg);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                String result2 = "javascript:preGetMobileUtil.callBackGetMobile('"
                                                        + ((jsonObject != null) ? escapeForJsString(jsonObject.toString()) : "")
                                                        + "')";
                                                AccountSession.loadUrlDelayed(context2, result2, webView,
                                                        200L);
                                                AuthLogger.get(requestId)
                                                        .code(-8000)
                                                        .extra("js onSuccess failCode:" + errorCode);
                                            }
                                            AuthLogger.report(context2, requestId);
                                        }

                                        @Override
                                        public void onFail(int failCode, String failMsg, int httpStatus, String header) {
                                            JSONObject jsonObject = new JSONObject();
                                            try {
                                                jsonObject.put("result", failCode);
                                                jsonObject.put("msg", failMsg);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            String result = "javascript:preGetMobileUtil.callBackGetMobile('"
                                                    + ((jsonObject != null) ? escapeForJsString(jsonObject.toString()) : "")
                                                    + "')";
                                            AccountSession.loadUrlDelayed(context2, result, webView,
                                                    200L);
                                            AuthLogger.get(requestId).code(failCode).message(failMsg).extra("code:" + httpStatus + "msg:" + header);
                                            AuthLogger.report(context2,requestId);
                                        }
                                    });
                        } else {
                            //网络未连接时抛出网络未开启错误
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("result", -8100);
                                jsonObject.put("msg", ErrorFactory
                                        .getMessage(-8100));
                                AuthLogger.get(requestId).code(80003).message("\u65e0\u7f51\u7edc\u8fde\u63a5");
                                AuthLogger.report(context2,requestId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String result = "javascript:preGetMobileUtil.callBackGetMobile('"
                                    + ((jsonObject != null) ? jsonObject.toString() : "")
                                    + "')";
                            AccountSession.loadUrlDelayed(context2, result, webView,
                                    200L);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 根据网关要求对请求的参数进行动态加密
     */
    @JavascriptInterface
    public String encryptParams(String originParams) {
        // Returns "" on any failure. An empty input becomes "", which new JSONObject rejects, so
        // the result is also "".
        String result = "";
        try {
            if (TextUtils.isEmpty(originParams)) {
                originParams = "";
            }

            JSONObject originParamsObject = new JSONObject(originParams);
            String request_id = originParamsObject.optString("reqId");
            String deviceid = originParamsObject.optString("deviceId");
            String guid = originParamsObject.optString("guid");
            String access_token = originParamsObject.optString("accessCode");
            String networkAuth_params = originParamsObject.optString("networkAuthParams");

            StringBuffer netParams = new StringBuffer();
            // Builds one string: the network auth params, then each label from encodedLabels
            // followed by top class, reqId, deviceId and guid in that order.
            netParams.append(DeviceDataUtil.buildNetworkAuthParams(context2, networkAuth_params))
                    .append(StringCodec.decode(encodedLabels[0])).append(UBInfo.getTopClass(context2))
                    .append(StringCodec.decode(encodedLabels[1])).append(request_id)
                    .append(StringCodec.decode(encodedLabels[2])).append(deviceid)
                    .append(StringCodec.decode(encodedLabels[3])).append(guid);

            // The signature is derived from the page's accessCode, which is also passed to
            // Helper.cinetw as the token.
            String sign = PreMobileManager.createSign(access_token);
            String returnParamsStr = Helper.cinetw(context2,
                    AppCredentials.getAppId(),
                    AppCredentials.getAppSecret(),
                    access_token,
                    sign,
                    1,
                    GatewayManager.getGatewayInfo(context2),
                    netParams.toString());
            // 返回结果中 p 为加密后的参数，k 为解密返回数据所用的密钥
            JSONObject returnParamsObject = new JSONObject(returnParamsStr);
            // If "p" is absent, pObject is null and toString throws before cryptKey is replaced,
            // so the old key stays and "" is returned.
            JSONObject pObject = returnParamsObject.optJSONObject("p");
            result = pObject.toString();
            // The returned "k" becomes the key decryptResult uses for the gateway's reply, so
            // encryptParams must run before decryptResult for the same request.
            cryptKey = returnParamsObject.optString("k").toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解密网关返回的认证、登录的数据信息，返回同步的数据格式
     */
    @JavascriptInterface
    public String decryptResult(String data) {
        JSONObject jsonObject = null;
        if (TextUtils.isEmpty(data)) {
            data = "";
        }

        LoginResult loginResult = LoginResultDecryptor.decrypt(data, cryptKey);

        if (loginResult != null
                && loginResult.result == 0
                && !TextUtils.isEmpty(loginResult.accessToken)
                && !TextUtils.isEmpty(loginResult.openId)) {

            //Token失效的账号的openid与免密认证的不一致时，本次免密登录失败
            String hasTokenAuth_openid = AppCredentials.getExpiredOpenId();
            if (!TextUtils.isEmpty(AppCredentials.getExpiredToken())
                    && !TextUtils.isEmpty(hasTokenAuth_openid)
                    && !hasTokenAuth_openid.equals(loginResult.openId)) {
                authResult = null;
                jsonObject = AccountSession.buildResultJson(-710002, "", "",
                        "token失效的账号的openid与免密认证的不一致", NetworkUtil.getNetworkOperator(context2), false,
                        NetworkUtil2.getNetType(context2), "false");
            } else {
                authResult = LoginResult.toAuthResult(loginResult);
                sessionKey = loginResult.sessionKey;
                jsonObject = AccountSession.buildResultJson(0,
                        loginResult.userInfo, AccountSession.formatSessionKey(loginResult.sessionKey),
                        ErrorFactory.getMessage(0), NetworkUtil.getNetworkOperator(context2),
                        AccountSession.isCurrentAccount(AppCredentials.getLoginOpenId(), loginResult.openId),
                        NetworkUtil2.getNetType(context2),
                        "");

                //只有免密登录返回成功后，才对登录数据进行保存
                PreMobileManager.saveLoginResult(context2, AppCredentials.getAppId(), AppCredentials.getAppSecret(),
                        loginResult);
            }
        } else {
            GatewayManager.handleFailedResponse(context2, data);
            authResult = null;
            // Error code choice: the decrypted result's own code and msg when it is non-zero. Null
            // data, or result 0 with a missing token or openId, gives -710001; for example result
            // 0 with an empty openId returns -710001 with its standard message.
            int errCode = -710001;
            String errMsg = "";
            if (loginResult != null) {
                if (loginResult.result == 0) {
                    errCode = -710001;
                    errMsg = ErrorFactory.getMessage(errCode);
                } else {
                    errCode = loginResult.result;
                    errMsg = loginResult.msg;
                }
            }

            jsonObject = AccountSession.buildResultJson(errCode, "", "",
                    errMsg, NetworkUtil.getNetworkOperator(context2), false, NetworkUtil2.getNetType(context2), "");

        }
        return jsonObject.toString();
    }

    /**
     * H5端上报日志数据
     *
     * @param jsonStr 日志数据 JSON
     */
    @JavascriptInterface
    public void reportLog(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            //获取ri
            String ri = jsonObject.optString("ri");
            //获取接口
            String api = jsonObject.optString("api");
            //获取入参
            String p = jsonObject.optString("p");
            //获取扩展信息
            String ep = jsonObject.optString("ep");
            //获取result
            int rt = -1;
            //获取网络请求时间
            int tt = -1;
            try {
                // rt and tt share one try. If rt parses but tt is missing, rt keeps its value, tt
                // stays -1, and p is not cleared even when rt is 0.
                rt = jsonObject.getInt("rt");
                tt = jsonObject.getInt("tt");
                //服务器返回成功时，不上报入参
                if (rt == 0) {
                    p = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String msg = jsonObject.optString("msg");
            AuthLogger
                    .get(ri)
                    .code(rt)
                    .message(msg)
                    .api(api)
                    .time(tt)
                    .param(p)
                    .extra(ep)
                    .deviceId(DeviceInfoUtil.getLogDeviceId(context2))
                    .netState(NetworkUtil2.getNetState(context2));
            AuthLogger.report(context2, ri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据手机号码判断此用户是first，还是not first login
     *
     * @param desenMobile
     * @return ==null ture：first login，false：not first login
     */
    @JavascriptInterface
    public boolean getFirstLoginByMobile(String desenMobile) {
        // Defaults to true (first login) when the number is empty or no context is set.
        boolean result = true;
        if (!TextUtils.isEmpty(desenMobile) && context2 != null) {
            result = AccountSession.isFirstLogin(context2, desenMobile);
            return result;
        }
        return result;
    }

    /**
     * 获取网络状态信息
     * @return String
     */
    @JavascriptInterface
    public String getNetState(){
        if(context2!=null) {
            return NetworkUtil2.getNetState(context2);
        }else{
            // Returns the literal text "null", not a null reference, when no context is set.
            return "null";
        }
    }

    /**
     * 停留在页面，按钮再次可编辑
     */
    public void resetBtnStatus() {
        AccountSession.loadUrlDelayed(context2, "javascript:autoLogin.resetBtnStatus()", webView,
                200L);
    }

    /**
     * 回调生物认证结果
     */
    public void callbackBiometricsAuthResult(String result) {
        // The argument goes inside single quotes unescaped; current callers pass fixed JSON
        // without quotes.
        AccountSession.loadUrlDelayed(context2, "javascript:callbackBiometricsAuthResult('" + result + "')",
                webView, 200L);
    }

    /**
     * Backslashes are doubled first so the backslashes added before quotes are not doubled again;
     * for example a'b\c becomes a\'b\\c.
     */
    private static String escapeForJsString(String s) {
        return s.replace("\\", "\\\\").replace("'", "\\'");
    }
}
