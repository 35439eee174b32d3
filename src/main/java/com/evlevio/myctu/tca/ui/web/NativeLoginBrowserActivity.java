/*
 * Shows one page in a WebView with a translucent status bar and no action bar, and closes itself
 * as soon as the page navigates to a fixed single sign-on login address. The URL comes from the
 * intent_web_url extra in init, and initData configures and loads it. The progress bar tracks page
 * loads, and the back key walks the page history before leaving the activity.
 */
package com.evlevio.myctu.tca.ui.web;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.helper.WebViewHelper;
import com.evlevio.myctu.tca.ui.base.BaseActivity;
import com.evlevio.myctu.tca.web.MWebViewClient;

public class NativeLoginBrowserActivity extends BaseActivity {
    String url;
    WebView web_webview;
    ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flag is set before the layout is attached.
        setTranslucentStatus();
        setContentViewID(R.layout.web_browser_ui_native_login);
    }

    @Override
    public void init() {
        url = getIntent().getStringExtra("intent_web_url");
    }

    @Override
    public void initView() {
        web_webview = (WebView) findViewById(R.id.web_webview);
        mProgressBar = (ProgressBar) findViewById(R.id.loading_progress);
    }

    @Override
    public void initHandleMessage() {

    }

    @Override
    public void initData() {
        WebSettings setting = web_webview.getSettings();
        WebViewHelper.initWebView(web_webview);
        setting.setJavaScriptEnabled(true); //设置WebView是否支持JavaScript
        setting.setUseWideViewPort(true);//设置此属性，可任意比例缩放。
        setting.setJavaScriptCanOpenWindowsAutomatically(true); //设置JavaScript是否可以打开窗口
        setting.setCacheMode(WebSettings.LOAD_DEFAULT); //缓存模式
        setting.setDomStorageEnabled(true);//设置DOM storage API 是否打开

        web_webview.setWebChromeClient(new WebChromeClient());

        web_webview.setWebViewClient(new MWebViewClient(this){
                 @Override
                 public void onPageStarted(WebView view, String url, Bitmap favicon) {
                     super.onPageStarted(view, url, favicon);
                     mProgressBar.setVisibility(View.VISIBLE);

                 }

                 @Override
                 public void onPageFinished(WebView view, String url) {
                     super.onPageFinished(view, url);
                     mProgressBar.setVisibility(View.GONE);

                 }

                 @Override
                 public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                     //当加载到登陆页面时，自动关闭页面。
                     if(TextUtils.equals(url,"https://sso.example/cas/login")){
                         finish();
                         return true;
                     }

                     return super.shouldOverrideUrlLoading(webView, url);
                 }
             });


            web_webview.loadUrl(url);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onPause() {
        // Pauses the WebView's extra processing while the activity is hidden; onResume reverses
        // this when it returns.
        if(web_webview != null){
            web_webview.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(web_webview != null){
            web_webview.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView for good, so it must not be used after this.
        web_webview.destroy();

    }

    /**
     * 设置半透明状态栏
     */
    @SuppressLint("InlinedApi")
    public void setTranslucentStatus()        {
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices keep an opaque status bar.
        if (android.os.Build.VERSION.SDK_INT >=   Build.VERSION_CODES.KITKAT)        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    //WebView  WebView的navigation
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the page history has an earlier entry; otherwise the default
        // handling closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) &&  web_webview.canGoBack()) {
            web_webview.goBack(); //goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }
}
