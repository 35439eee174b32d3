/*
 * Shows one web address, passed in the intent extra intent_web_url, in a web view with JavaScript
 * and DOM storage turned on. init reads the address, initView finds the views, and initData sets
 * up the web view and loads it, so initData needs the other two to have run first. Once a page has
 * loaded, its own title replaces the action bar title. A progress bar shows while a page loads,
 * and the back key walks back through the page history before it leaves the screen.
 */
package com.evlevio.myctu.tca.ui.train;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.helper.WebViewHelper;
import com.evlevio.myctu.tca.ui.base.TrainNewBaseActivity;
import com.evlevio.myctu.tca.web.MWebViewClient;

/**
 * 扫描结果: shows the page of a scanned address that no other screen handles ("intent_web_url").
 */
public class CaptureDefaultShowActivity extends TrainNewBaseActivity {

    private WebView web_webview;
    private ProgressBar mProgressBar;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewID(R.layout.ui_train_capture_default_show);
    }

    @Override
    public void init() {
        url = getIntent().getStringExtra("intent_web_url");
    }

    @Override
    public void initView() {
        mActionbar.setTitle("扫描结果");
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
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setDomStorageEnabled(true);
        web_webview.setWebChromeClient(new WebChromeClient());
        // The progress bar is visible from the start of each page load, including pages opened
        // from links inside the page, until that load finishes.
        web_webview.setWebViewClient(new MWebViewClient(this) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
                // An empty or null page title keeps the previous title, which starts as 扫描结果.
                if (!TextUtils.isEmpty(view.getTitle())) {
                    mActionbar.setTitle(view.getTitle());
                }
            }
        });
        web_webview.loadUrl(url);
    }

    @Override
    public void reStartLoad() {
        // Retries with the address from the intent, not the page the user had moved on to.
        web_webview.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while the web view has history; only after that does the
        // screen handle the key itself.
        if (keyCode == KeyEvent.KEYCODE_BACK && web_webview.canGoBack()) {
            web_webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        web_webview.destroy();
    }
}
