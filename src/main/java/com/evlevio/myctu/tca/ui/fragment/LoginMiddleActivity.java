package com.evlevio.myctu.tca.ui.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.mobilebase.sdk.uitls.NetworkUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.db.PreferenceHelper;
import com.evlevio.myctu.tca.entity.circle.ICircleAdOptration;
import com.evlevio.myctu.tca.helper.WebViewHelper;
import com.evlevio.myctu.tca.ui.base.BaseAllActivity;
import com.evlevio.myctu.tca.ui.circle.CircleHelper;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.evlevio.myctu.tca.web.MWebViewClient;

/**
 * 登录成功引导
 */
public class LoginMiddleActivity extends BaseAllActivity {

    public final static String TAG = "LoginMiddleActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_middle);

        MBLogUtil.d(TAG, "isRegistDy:"+PreferenceHelper.isRegistDy(this));

        // 如果已经登录过党员信息，即不在现实
        if (PreferenceHelper.isRegistDy(this)) {
            MBLogUtil.i(TAG, "已经登录过党员信息");
            // finish() does not stop onCreate; the else branch is what keeps the WebView from
            // being set up here.
            finish();
        } else {
            WebView mWebView = (WebView) findViewById(R.id.webview);
            WebViewHelper.initWebView(mWebView);
            WebSettings ws = mWebView.getSettings();
            ws.setJavaScriptEnabled(true);
            ws.setUseWideViewPort(true);
            ws.setLoadWithOverviewMode(true);
            ws.setDomStorageEnabled(true);
            ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // 网页打开新窗口
            ws.setJavaScriptCanOpenWindowsAutomatically(true);
            ws.setSupportMultipleWindows(true);

            mWebView.setWebViewClient(new MWebViewClient(this, TAG) {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    MBLogUtil.i(TAG, "--shouldOverrideUrlLoading url=" + url);
                    // Returning true tells the WebView not to load the URL itself. With no
                    // network, res stays true, so the tap only shows the toast and the page does
                    // not change.
                    boolean res = true;
                    if (!NetworkUtil.isHasNetwork(view.getContext())) {
                        // 网络连接不稳定，请稍后重试
                        ToastUtil.getMyToast().show(view.getContext(),
                                "网络连接不稳定，请稍后重试");
                    } else {
                        // 如果是一个应用链接
                        res = ScreenManager.toIsAppLink(url, LoginMiddleActivity.this, true);
                        // res is whatever toIsAppLink reports. When it is false, the URL is handed
                        // back to the WebView to load normally, and only app links reach the
                        // home-link check.
                        if (res) {
                            // 如果是以tca://home开头，我们才需要处理
                            String hometag = "tca://home?";
                            if (url.startsWith(hometag)) {
                                // 内部链接
                                MBLogUtil.d(TAG, "内部链接：" + url);
                                // Reads the value of the link parameter from the URL and parses it
                                // into an ICircleAdOptration to learn its type. Home links of any
                                // other type are consumed here without further action.
                                String linkUrl = new CircleHelper().getValue(url,
                                        "link");

                                ICircleAdOptration ca = new ICircleAdOptration(
                                        linkUrl);

                                // TYPE_INDEX saves the registered flag, if it is not set yet, and
                                // closes the page. Later launches then finish at once in onCreate.
                                if (ca.getType() == ICircleAdOptration.TYPE_INDEX) {
                                    boolean isRegisted = PreferenceHelper.isRegistDy(view.getContext());
                                    if (!isRegisted) {
                                        PreferenceHelper.saveRegistDy(view.getContext());
                                    }
                                    LoginMiddleActivity.this.finish();
                                }
                            }
                        }
                    }
                    return res;
                }
            });

            mWebView.loadUrl("https://learning.example/personal/extensions/");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { //监控/拦截/屏蔽返回键
            // Returning true consumes the back key, so it neither finishes the activity nor
            // reaches the WebView.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
