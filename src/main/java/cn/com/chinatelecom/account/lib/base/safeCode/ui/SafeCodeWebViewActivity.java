/*
 * Shows a server-built web page for the code flow in a WebView and waits for the page to call back
 * through a JavaScript bridge. onCreate reads the token and user name from the intent and gets a
 * query string from SafeCodeManager. It then sets up the WebView and loads the page with that
 * query appended, so loadLoginBoxPage must run before setupWebView. When the page calls
 * safeCodeSuccess, its code goes to CheckNumCodeActivity in mode 0 and this screen closes. File
 * picker results arrive in onActivityResult and are passed to the chrome client.
 */
package cn.com.chinatelecom.account.lib.base.safeCode.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.com.chinatelecom.account.R;
import cn.com.chinatelecom.account.lib.app.helper.AppCredentials;
import cn.com.chinatelecom.account.lib.app.helper.callback.ResultHandler;
import cn.com.chinatelecom.account.lib.app.utils.AccountSession;
import cn.com.chinatelecom.account.lib.app.utils.ActivityNavigator;
import cn.com.chinatelecom.account.lib.base.widget.FileChooserChromeClient;
import cn.com.chinatelecom.account.lib.base.safeCode.SafeCodeManager;

public class SafeCodeWebViewActivity extends Activity {
    private WebView webView;
    private ImageView backButton;
    /**
     * Query string built from the app credentials and the token; setupWebView appends it to the
     * page address.
     */
    private String loginBoxPage;
    private ProgressBar progressBar;
    private FileChooserChromeClient chromeClient;
    private String accessToken;
    private String userName;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_account_login_webview_activity);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        loadLoginBoxPage();
        setupWebView();
    }

    public void loadLoginBoxPage() {
        // The caller in CheckNumCodeActivity puts only accessToken in the bundle, so from that
        // path userName is null and is passed on as null.
        Bundle bundle = getIntent().getExtras();
        accessToken = bundle.getString("accessToken");
        userName = bundle.getString("userName");
        loginBoxPage = SafeCodeManager.getLoginBoxPage(AppCredentials.getAppId(), AppCredentials.getAppSecret(), accessToken, "");
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void setupWebView() {
        backButton = (ImageView) findViewById(R.id.login_webview_back_image);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The screen finishes before the callback runs. Outside login the host is told the
                // user closed the screen (80200); during login nothing is reported.
                finish();
                if (!AccountSession.getInstance().isInLogin) {
                    ResultHandler.callbackResult(80200, "用户关闭界面");
                }
            }
        });
        webView = (WebView) findViewById(R.id.safe_code_login_page_webview);
        WebSettings webSettings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            webSettings.setTextZoom(100);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
        }

        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSavePassword(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Page scripts see JsBridge as JSKitOnClient, and only from API 18 up, so on older
            // devices the page can't reach safeCodeSuccess.
            webView.addJavascriptInterface(new JsBridge(), "JSKitOnClient");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }

        //progressBar: 网页加载进度框，FileChooserChromeClient：处理网页打开控件方法
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // The chrome client is given the progress bar and the file picker. Picker results come
        // back through handleResult under request codes 10000 and 10001.
        chromeClient = new FileChooserChromeClient(this, progressBar);
        webView.setWebChromeClient(chromeClient);

        //加载页面
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a main-frame failure swaps in the bundled error page; failing subresources
                // leave the page as it is. This overload is only called from API 23 on.
                if (request.isForMainFrame()) {
                    webView.loadUrl("file:///android_asset/ctares/error.html");
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A non-empty URL with a null hit-test result is loaded in this WebView directly.
                // Everything else goes to the default, which also keeps the load inside the
                // WebView.
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                boolean result = false;
                if (!TextUtils.isEmpty(url) && hitTestResult == null) {
                    view.loadUrl(url);
                    result = true;
                } else {
                    result = super.shouldOverrideUrlLoading(view, url);
                }

                return result;
            }
        });

        webView.loadUrl("https://login.account.example/api/logbox/oauth2/safeCode/unifyAccountLogin.do?" + loginBoxPage);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first. Only at the first page does it close the
        // screen and, outside login, report 80200.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            if (!AccountSession.getInstance().isInLogin) {
                ResultHandler.callbackResult(80200, "用户关闭界面");
            }
        }
    }

    /**
     * Page scripts can call these methods; the calls run on a WebView background thread, not the
     * UI thread.
     */
    class JsBridge {
        @JavascriptInterface
        public String getClassName() {
            return "JSKitOnClient";
        }

        @JavascriptInterface
        public void safeCodeSuccess(String code) {
            //网页验证成功后跳转设置数字安全码界面
            Bundle bundle = new Bundle();
            // The page's code is passed on unchanged. CheckNumCodeActivity unwraps it as JSON
            // (data, then code) and sets a new code in mode 0.
            bundle.putString("accessToken", accessToken);
            bundle.putInt("underLineMode", 0);
            bundle.putString("code", code);
            bundle.putString("userName", userName);
            ActivityNavigator.start(SafeCodeWebViewActivity.this, "cn.com.chinatelecom.account.lib.base.safeCode.ui.CheckNumCodeActivity", bundle);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any exception while handing the result over is printed and then dropped.
        try {
            handleResult(requestCode, resultCode, data);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    private void handleResult(int requestCode, int resultCode, Intent data) throws Exception {
        Uri result = null;
        // Request 10000 goes to receiveData and 10001 to receiveDataFor5. A cancelled pick or
        // missing data sends null instead of a Uri.
        if (requestCode == 10000) {
            if (data != null && resultCode == RESULT_OK) {
                result = data.getData();
            }

            chromeClient.receiveData(result);
        } else if (requestCode == 10001) {
            if (data != null && resultCode == RESULT_OK) {
                result = data.getData();
            }

            chromeClient.receiveDataFor5(result);
        }
    }

}
