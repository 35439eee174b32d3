/*
 * Shows a web page named by the launching intent inside a WebView, under a blue action bar, with a
 * progress bar while pages load. init reads the url, a back flag and an optional title from the
 * intent. initView binds the views and uses that title, and initData configures the WebView and
 * loads the url, so the three must run in that order. The back button and the hardware back key
 * step back through page history unless the flag asks to close at once. Any link ending in
 * mobile.html closes the screen, and onDestroy detaches and destroys the WebView.
 */
package com.evlevio.myctu.tca.ui.web;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.helper.WebViewHelper;
import com.evlevio.myctu.tca.ui.base.BaseActivity;
import com.evlevio.myctu.tca.web.MWebViewClient;
import com.evlevio.myctu.tca.widgets.ab.MTrainBlueActionBar;
import com.inmovation.tools.StringUtil;

public class TrainHelpBrowserActivity extends BaseActivity{

	WebView web_webview;

	String url;

	MTrainBlueActionBar mActionBar;

	/**
	 * When true, both back paths ignore page history and close the screen; it stays false when the
	 * intent carries no such extra.
	 */
	private boolean isBack = false;

	/**
	 * Optional caption from the intent; when it is null or empty, each finished page's own title
	 * is shown instead.
	 */
	private String title;

	ProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentViewID(R.layout.web_browser_ui_blue);
	}

	@Override
	public void init() {
		url = getIntent().getStringExtra("intent_web_url");
		isBack = getIntent().getBooleanExtra("intent_arg1", false);
		title = getIntent().getStringExtra("intent_name");
	}

	@Override
	public void initView() {
		web_webview = (WebView) findViewById(R.id.web_webview);
		mActionBar = (MTrainBlueActionBar) findViewById(R.id.actionbar);
		mProgressBar = (ProgressBar) findViewById(R.id.loading_progress);

		mActionBar.setLeftImageResource(R.drawable.menubar_back_btn_bg);
		mActionBar.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back a page only when the flag is off and history exists; a first page
				// with no history finishes the activity.
				if (!isBack && web_webview.canGoBack()) {
					web_webview.goBack();
				} else {
					finish();
				}
			}
		});

		if (!StringUtil.isEmpty(title)) {
			mActionBar.setTitle(title);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initData() {

		WebSettings setting = web_webview.getSettings();

		// The helper runs before the settings below, so if it sets any of the same options, the
		// values set here win.
		WebViewHelper.initWebView(web_webview);

		setting.setJavaScriptEnabled(true);// 设置可使用js特效
		setting.setUseWideViewPort(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		// Every load skips the cache and goes to the network, so a reopened page is fetched fresh.
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		setting.setDomStorageEnabled(true);
		setting.setLoadWithOverviewMode(true);

		web_webview.setWebChromeClient(new WebChromeClient());
		web_webview.setWebViewClient(new MWebViewClient(this) {

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mProgressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mProgressBar.setVisibility(View.GONE);
				// Runs after every page finish, so the bar follows the page title as the user
				// navigates, unless the intent gave a fixed title.
				if (StringUtil.isEmpty(title)) {
					mActionBar.setTitle(view.getTitle());
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Plain suffix match: a link ending in /mobile.html finishes the activity and is
				// never loaded, while mobile.html?x=1 does not match and loads normally.
				if (url != null && url.endsWith("mobile.html")) {
					finish();
					return true;
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}
			}

		});

		web_webview.loadUrl(url);
	}

	@Override
	public void initHandleMessage() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The view is removed from its frame before destroy; any failure here, such as a missing
		// frame, is swallowed so destroy below still runs.
		try {
			FrameLayout parent = (FrameLayout) findViewById(R.id.web_frameLayout);
			parent.removeView(web_webview);
			web_webview.removeAllViews();
		} catch (Exception e) {
		}
		web_webview.destroy();
	}

	@SuppressLint("InlinedApi")
	public void setTranslucentStatus() {
		// FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices keep an opaque status bar.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same rule as the action-bar button; every other key, and back with no history, goes to
		// the default handling.
		if (!isBack && keyCode == KeyEvent.KEYCODE_BACK
				&& web_webview.canGoBack()) {
			web_webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
