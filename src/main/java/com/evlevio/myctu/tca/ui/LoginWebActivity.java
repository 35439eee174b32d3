/*
 * init reads the launching intent, and initData sets up the WebView and chooses how the sign-in
 * page is loaded: after a logout with cookies cleared, with the stored session cookies, or through
 * MWebViewClient.autoSubmit. After each page finishes, the form script is added and
 * checkLoginCookies looks for the user id and session key. The first page carrying both saves the
 * account, syncs the cookies and starts successClass.
 */
package com.evlevio.myctu.tca.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.MBConfig;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.mobilebase.sdk.uitls.Utils;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.helper.WebViewHelper;
import com.evlevio.myctu.tca.ui.base.BaseActivityLogin;
import com.evlevio.myctu.tca.web.MWebViewClient;

import java.net.URLEncoder;

/**
 * 网页登录: the SSO sign-in page. The stored account signs in by itself (MWebViewClient.autoSubmit);
 * once a page answers with the session cookies the account is stored and the screen named by
 * login_success_action_key is started. The user name and password sent with the page's form are
 * kept with the account (for autoSubmit, password changes and new sessions): a script added to each
 * page hands them over through the interface SignInForm when the form is submitted.
 */
public class LoginWebActivity extends BaseActivityLogin {
    public static final String TAG = "LoginWebActivity";

    /**
     * 登录成功后SSO回跳的服务地址，其应答带回会话cookie
     */
    public static String SERVICE_URL = MBConfig.MyctuAccount.LOGIN_API;

    private static final String LOGIN_URL = "https://sso.training.example/cas/login?domain=telecom&service=";

    private WebView web_webview;
    private ProgressBar mProgressBar;
    private Class<?> successClass;
    /**
     * The stored session as name=value pairs joined by semicolons; initData splits it back into
     * single cookies.
     */
    private String cookies;
    /**
     * Set after a logout: the stored sign-in is not replayed, the page is shown to fill in.
     */
    private boolean isExit;
    /**
     * Guards checkLoginCookies, so a later finished page with the same cookies does not save the
     * account or start the next screen a second time.
     */
    private boolean isLogined = false;
    /** What the page's sign-in form was last submitted with. */
    private volatile String username, password;

    /**
     * Hooks the first form on the page only if it has a password field. Its submit listener passes
     * the two field values to SignInForm before the browser sends the form.
     */
    private static final String FORM_SCRIPT = "(function(){var f=document.forms[0];if(f&&f.password){"
            + "f.addEventListener('submit',function(){SignInForm.submitted(f.username.value,f.password.value);});}})();";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewID(R.layout.ui_login_web);
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        successClass = (Class<?>) intent.getSerializableExtra("login_success_action_key");
        cookies = intent.getStringExtra("AccountManager_cookies");
        // Any non-empty isExit extra counts as a logout.
        isExit = !TextUtils.isEmpty(intent.getStringExtra("isExit"));
    }

    @Override
    public void initView() {
        web_webview = (WebView) findViewById(R.id.web_webview);
        mProgressBar = (ProgressBar) findViewById(R.id.loading_progress);
    }

    @Override
    public void initHandleMessage() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initData() {
        WebViewHelper.initWebView(web_webview);
        WebSettings setting = web_webview.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);
        setting.setSavePassword(false);
        // The page's script calls this on a WebView background thread, not the main thread, which
        // is why username and password are volatile.
        web_webview.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void submitted(String name, String pwd) {
                username = name;
                password = pwd;
            }
        }, "SignInForm");
        web_webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
                // This runs on every finished page, so each newly loaded form gets the listener.
                // The page that comes back from SSO is also a finished page, so the cookie check
                // belongs here.
                view.evaluateJavascript(FORM_SCRIPT, null);
                checkLoginCookies(url);
            }
        });

        String loginUrl = getLoginUrl();
        if (isExit) {
            // Dropping the old cookies after a logout keeps SSO from recognising the previous
            // session, so it shows the form instead.
            CookieManager.getInstance().removeAllCookie();
            web_webview.loadUrl(loginUrl);
        } else if (!TextUtils.isEmpty(cookies)) {
            // 带入账户的会话cookie，SSO认出会话后直接回跳服务地址
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Each pair is set separately because setCookie takes one cookie per call.
            for (String cookie : cookies.split(";")) {
                cookieManager.setCookie(loginUrl, cookie.trim());
            }
            web_webview.loadUrl(loginUrl);
        } else {
            MWebViewClient.autoSubmit(web_webview, this, loginUrl, true, TAG);
        }
    }

    private String getLoginUrl() {
        String service = SERVICE_URL;
        try {
            // The service address sits inside the login URL's query, so its own reserved
            // characters are percent-encoded. If encoding fails, the raw address is used.
            service = URLEncoder.encode(SERVICE_URL, "UTF-8");
        } catch (Exception e) {
            MBLogUtil.e(TAG, e.toString());
        }
        return LOGIN_URL + service;
    }

    /**
     * A page whose cookies carry the user id and the session key ends the sign-in.
     */
    private void checkLoginCookies(String url) {
        if (isLogined) {
            return;
        }
        String cookieStr = CookieManager.getInstance().getCookie(url);
        // Returns at once on any page whose cookies lack the user id name.
        if (cookieStr == null || !cookieStr.contains("remoteuserid")) {
            return;
        }
        String accountId = Utils.getValueByName(cookieStr, "remoteuserid");
        String accountName = Utils.getValueByName(cookieStr, "remoteuser");
        String sessionKey = Utils.getValueByName(cookieStr, "session_key");
        // Both the id and the session key must be present and not blank; the account name may be
        // empty.
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(accountId.trim())
                || TextUtils.isEmpty(sessionKey) || TextUtils.isEmpty(sessionKey.trim())) {
            return;
        }
        // Set before saving, so the steps below run at most once per activity.
        isLogined = true;
        MyctuAccountManager manager = MyctuAccountManager.getInstance(getApplicationContext());
        manager.saveAccountEntity(accountId, accountName, sessionKey, cookieStr, url);
        // Credentials are saved only when a form submission was seen; otherwise
        // saveAccountUsernameWithPassword is not called.
        if (!TextUtils.isEmpty(password)) {
            manager.saveAccountUsernameWithPassword(username, password);
        }
        // Syncs the cookie store so the session cookies are kept after this activity finishes.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        MBLogUtil.d(TAG, "登录成功:" + accountId);
        toLoginSuccessActivity();
    }

    private void toLoginSuccessActivity() {
        startActivity(new Intent(this, successClass));
        finish();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps back through the WebView's history, and leaves the screen only when
        // there is none.
        if (keyCode == KeyEvent.KEYCODE_BACK && web_webview != null && web_webview.canGoBack()) {
            web_webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (web_webview != null) {
            // Frees the WebView's resources; it must not be used after this.
            web_webview.destroy();
        }
    }
}
