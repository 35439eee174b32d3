/*
 * Shows a training assessment page and reports back whether it was submitted. It reuses
 * TrainHelpBrowserActivity's fields but replaces the view setup and the WebView client. Reaching a
 * URL that contains tca/tca/student/toPage counts as a successful submission: it sets isSubmit,
 * shows a toast and closes. finish is overridden so that every way of closing, including back,
 * sets result code My_ResultCode with the submission flag and the position received from the
 * intent.
 */
package com.evlevio.myctu.tca.ui.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.helper.WebViewHelper;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.evlevio.myctu.tca.web.MWebViewClient;
import com.evlevio.myctu.tca.widgets.ab.MTrainBlueActionBar;

/**
 *
 * 训练营——评估webView
 */

public class TrainAssessBrowserActivity extends TrainHelpBrowserActivity {
    /**
     * Result code set in finish on every close, whether or not the assessment was submitted.
     */
    public static final int My_ResultCode = 112;
    //提交状态
    private boolean isSubmit = false;
    /**
     * From intent_web_position, -1 when the extra is missing, and sent back unchanged in finish.
     */
    private int position;

    @Override
    public void initView() {
        position = getIntent().getIntExtra("intent_web_position",-1);
        web_webview = (WebView) findViewById(R.id.web_webview);
        mActionBar = (MTrainBlueActionBar) findViewById(R.id.actionbar);
        mProgressBar = (ProgressBar) findViewById(R.id.loading_progress);
        mActionBar.setLeftImageResource(R.drawable.menubar_back_btn_bg);
        mActionBar.setTitle("评估");
        mActionBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action-bar back button walks the page history first and closes only when
                // there is nothing to go back to, which matches the hardware back key in
                // onKeyDown.
                if(web_webview.canGoBack()){
                    web_webview.goBack();
                }else{
                    finish();
                }
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initData() {
        WebSettings setting = web_webview.getSettings();
        WebViewHelper.initWebView(web_webview);
        setting.setJavaScriptEnabled(true); //设置WebView是否支持JavaScript
        setting.setUseWideViewPort(true);//设置此属性，可任意比例缩放。
        setting.setJavaScriptCanOpenWindowsAutomatically(true); //设置JavaScript是否可以打开窗口
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE); //不使用缓存 //缓存模式
        setting.setDomStorageEnabled(true);//设置DOM storage API 是否打开
        setting.setLoadWithOverviewMode(true);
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
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                MBLogUtil.d(TAG,"url:"+url);
                //跳转到该页面表示评估已提交
                if(url!=null){
                    if(url.contains("tca/tca/student/toPage")) {
                        isSubmit = true;
                        ToastUtil.getMyToast().show(context,"评估成功");
                        finish();
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        web_webview.loadUrl(url);
    }

    //WebView  WebView的navigation
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the WebView has an earlier page; otherwise the default
        // handling closes the activity, and the result is set in finish.
        if ((keyCode == KeyEvent.KEYCODE_BACK) &&  web_webview.canGoBack()) {
            web_webview.goBack(); //goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onPause() {
        // Pauses the WebView's extra processing while the activity is hidden and resumes it in
        // onResume.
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
    public void finish() {
        // setResult must run before super.finish for the result to reach the caller. Without a
        // submission the extra is false, and the position is still sent.
        Intent intent=new Intent();
        //提交是否成功 -》提交成功代表该提交表可删除
        intent.putExtra("intent_web_isDelete",isSubmit);
        intent.putExtra("intent_web_position",position);


        setResult(My_ResultCode,intent);//让上一级在onActivityResult()里面接收数据

        super.finish();
    }
}
