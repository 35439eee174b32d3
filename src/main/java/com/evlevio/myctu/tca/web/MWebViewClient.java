/*
 * Drives a WebView's navigation and automatic sign-in. Link clicks are checked for network and
 * app-link handling, then loaded in the same view. When a single-sign-on login page with
 * renew=false finishes and the view stays idle for five seconds, it is auto-submitted. Auto
 * sign-in prefers a saved authentication result, which is serialized, encrypted and sent as a sign
 * parameter; otherwise it posts a stored username and password, or, with no usable account, clears
 * accounts and either loads the login page or logs the user out. onPageStarted and onPageFinished
 * share the isRequesting flag, so the delayed check can tell whether another load began meanwhile.
 */
package com.evlevio.myctu.tca.web;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.chinatelecom.account.lib.base.entities.AuthResultModel;

import com.evlevio.myctu.mobilebase.account.MyctuAccountEntity;
import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.mobilebase.sdk.uitls.NetworkUtil;
import com.evlevio.myctu.tca.CommonMethod;
import com.evlevio.myctu.tca.adapter.thirdLogin.ThirdLoginEncryptor;
import com.evlevio.myctu.tca.entity.circle.ICircleAdOptration;
import com.evlevio.myctu.tca.ui.LoginWebActivity;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.ui.mine.MineFragment;
import com.evlevio.myctu.tca.utils.AESUTils;
import com.evlevio.myctu.tca.utils.LogUtil;
import com.evlevio.myctu.tca.utils.PreferencesUtils;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.EncodingUtils;

public class MWebViewClient extends WebViewClient {
    public String TAG = "MWebViewClient";
    HtmlEventCallback htmlEventCallback;
    Activity activity;

    public interface HtmlEventCallback {
        public void onEvent(String par, ICircleAdOptration adApp);
    }

    public void setHtmlEventCallback(HtmlEventCallback htmlEventCallback) {
        this.htmlEventCallback = htmlEventCallback;
    }

    public MWebViewClient(Activity activity) {
        // An empty tag gives TAG the value "-MWebViewClient".
        this(activity, "");
    }
    public MWebViewClient(Activity activity,String logTag) {
        this.activity = activity;
        // Prefixes the caller's tag, e.g. logTag "Home" makes TAG "Home-MWebViewClient".
        TAG = logTag + "-" + TAG;
    }



    /**
     * Always returns true, so the WebView never navigates on its own. Without network only a toast
     * is shown and the page stays. Otherwise ScreenManager.toIsAppLink decides whether the app
     * handles the URL, and every other URL is loaded into this same view.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        MBLogUtil.i(TAG, "--shouldOverrideUrlLoading url=" + url);

        //加入判断网络是否连接对应的toast
        boolean networkAvailable = NetworkUtil.isHasNetwork(view.getContext());
        if (!networkAvailable) {
            ToastUtil.getMyToast().show(view.getContext(), "网络连接不稳定，请稍后重试");
        }else {
            boolean toIsAppLink = ScreenManager.toIsAppLink(url, activity, true);
            if (!toIsAppLink) {
                view.loadUrl(url);
            }
        }
        return true;
    }

    /**
     * True between onPageStarted and onPageFinished; the delayed auto-login task reads it so it
     * does not submit while a new page is still loading.
     */
    private boolean isRequesting = false;
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        MBLogUtil.i(TAG, "--onPageStarted url=" + url);
        isRequesting = true;
        super.onPageStarted(view, url, favicon);
    }

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * this client; it is used only for postDelayed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public void onPageFinished(final WebView view, String url) {
        MBLogUtil.i(TAG, "--onPageFinished url=" + url);
        isRequesting = false;
        //如果首页登陆页面
        if (url != null && url.startsWith("https://sso.training.example/cas/login") && url.contains("renew=false")) {

            // After 5000 ms it re-reads view.getUrl() instead of the captured url, because a
            // redirect or the user may have moved the page. It submits only when the view is still
            // on the renew=false login page and no load is in progress.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MBLogUtil.i(TAG, "postDelayed isRequesting:" + isRequesting+" view.getUrl():"+view.getUrl());
                    if (view.getUrl() != null && !isRequesting && view.getUrl().startsWith("https://sso.training.example/cas/login") && view.getUrl().contains("renew=false")) {
                        autoSubmit(view,activity, view.getUrl(), false,TAG);
                    }
                }
            }, 5000);

        }

        super.onPageFinished(view, url);
    }

    private void toLoginOut(Context context) {

        MineFragment.toLoginOut(context);
    }

    /**
     * 自动登陆
     */
    public static void autoSubmit(final WebView webView, final Context context, final String login_url,final boolean isAppLogin,final String TAG) {

        // Fills an empty domain parameter, e.g. "...?domain=&service=x" becomes
        // "...?domain=telecom&service=x"; s is used by the password post and the app-login GET,
        // not by the saved-auth path.
        final String s = login_url.replace("domain=&","domain=telecom&");
        MyctuAccountManager mMyctuAccountManager = new MyctuAccountManager(context);
        MyctuAccountEntity mMyctuAccount = mMyctuAccountManager.getAccount();
        // Keeps the open site's cookies, wipes all other cookies including session ones so the
        // login starts without a stale session, then hands the saved string to
        // CommonMethod.restoreOpenCasCookies.
        CookieManager mgr = CookieManager.getInstance();
        String openCookies = mgr.getCookie("https://open.training.example");
        mgr.removeAllCookie();
        mgr.removeSessionCookie();
        CommonMethod.restoreOpenCasCookies(openCookies);


        MBLogUtil.d(TAG,"mMyctuAccount != null:"+ (mMyctuAccount != null ));
        // A non-empty saved AuthResultModel JSON wins over stored credentials; it is the same
        // value tca189login writes.
        String caModel = PreferencesUtils.getString(context, "AuthResultModel");
        MBLogUtil.d(TAG,"caModel != null:"+(!TextUtils.isEmpty(caModel)));
        if (!TextUtils.isEmpty(caModel)) {
            MBLogUtil.d(TAG,"autoSubmit--189");
            AuthResultModel authResultModel = new Gson().fromJson(caModel, AuthResultModel.class);
            // The service passed on is LoginWebActivity.SERVICE_URL, not the incoming login_url.
            tca189login(context, webView, LoginWebActivity.SERVICE_URL, TAG, authResultModel);
        } else {

            // Both username and password must be non-empty; if either is missing, the account
            // counts as unusable and every stored account is removed.
            if (mMyctuAccount != null && !TextUtils.isEmpty(mMyctuAccount.username) && !TextUtils.isEmpty(mMyctuAccount.password)) {
                String username = mMyctuAccount.username;
                String password = mMyctuAccount.password;
                // The form body is URL-encoded, turned into UTF-8 bytes and posted to the
                // rewritten login URL.
                String postDate2 = "username=" + URLEncoder.encode(username) + "&password=" + URLEncoder.encode(password);
                webView.postUrl(s, EncodingUtils.getBytes(postDate2, "UTF-8"));
                MBLogUtil.d(TAG,"autoSubmit--帐密");
            } else {
                //清除所有账户信息
                mMyctuAccountManager.removeAllMyAccount();
                MBLogUtil.e(TAG,"账户信息不干净 清楚本地所有账户信息");
                // isAppLogin separates the app's own login screen, which just shows the page via
                // GET, from an embedded page, where the user is logged out instead.
                if (isAppLogin) {
                    // app的登录页面 直接get请求加载
                    MBLogUtil.e(TAG,"autoSubmit--app登录页  没账户直接get加载");
                    webView.loadUrl(s);
                } else {
                	MBLogUtil.e(TAG,"autoSubmit--内部网页 没账户自动登录页，直接退出进入系统登录页");
                    MineFragment.toLoginOut(context);
                }
            }

        }
    }

    /**
     * Saves the entity first, so later autoSubmit calls take this path. It joins every public
     * field of AuthResultModel as name=value& pairs in reflection order, e.g. "a=1&b=x&", then
     * appends _expire as now plus ThirdLoginEncryptor.default_expire milliseconds. The string is
     * AES-encrypted with AESUTils.globalkey, URL-encoded, and loaded as sign on the free-login
     * URL. A null field is appended as "null". Any exception is only printed, and nothing is
     * loaded.
     */
    public static void tca189login(final Context context, final WebView webView, final String SERVICE_URL, final String TAG, AuthResultModel entity) {
        PreferencesUtils.putString(context, "AuthResultModel", new Gson().toJson(entity));
        try {
            StringBuilder builder = new StringBuilder();
            Field[] publicFields = AuthResultModel.class.getFields();
            for (int i = 0; i < publicFields.length; i++) {
                Field item = publicFields[i];
                item.setAccessible(true);
                builder.append(item.getName() + "=" + item.get(entity));
                builder.append("&");
            }
            builder.append("_expire=" + String.valueOf(System.currentTimeMillis() + ThirdLoginEncryptor.default_expire));


            String encryptContent = URLEncoder.encode(AESUTils.INSTANCE.encrypt(AESUTils.globalkey, builder.toString()), "UTF-8");
            LogUtil.d(TAG, "189免登陆成功:"+"https://sso.training.example/cas/esurfing/free/sync/login?domain=telecom&service=" + SERVICE_URL
                    + "&mn=true");
            webView.loadUrl("https://sso.training.example/cas/esurfing/free/sync/login?domain=telecom&service=" + SERVICE_URL
                    + "&mn=true&sign=" + encryptContent);
        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    /**
     * Cancels on every SSL error, so a page with a certificate problem is not shown.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    /**
     * Returns the text in single quotes after key=, e.g. key "id" on "id='42'&x=1" gives "42", or
     * null without a match. The key is used as a regex unchanged.
     */
    private String getValue(String url, String key) {
        String pattern = key + "='([^']*)'";
        Pattern pat = Pattern.compile(pattern);
        Matcher matcher = pat.matcher(url);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

}
