/*
 * Shows a web page, given by the "intent_str" extra, in a WebView beneath an action bar whose
 * title is set for sign-up. init reads the URL. initView binds the views and makes the left
 * action-bar button finish the activity. initData applies the shared WebViewHelper setup, then
 * zoom, wide viewport, overview mode, JavaScript and a 39 percent initial scale, and loads the
 * URL. MywebClient keeps link navigation inside this WebView and hides the progress bar once a
 * page finishes. The lifecycle overrides pass pause and resume on to the WebView and destroy it
 * with the activity.
 */
package com.evlevio.myctu.tca.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.helper.WebViewHelper;
import com.evlevio.myctu.tca.ui.base.BaseActivity;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.ab.MActionBar;

public class WebViewActivity extends BaseActivity {
	public static final String TAG = "WebViewActivity";
	MActionBar mActionbar;
	WebView webView;
	String webUrl;
	ProgressBar webview_progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.ui_webview);
	}

	@Override
	public void init() {
		webUrl = getIntent().getStringExtra("intent_str");
		MyLogUtil.d("webViewActivity", "webUrl:" + webUrl);
	}

	@Override
	public void initView() {
		webview_progress = (ProgressBar) findViewById(R.id.webview_progress);
		mActionbar = (MActionBar) findViewById(R.id.actionbar);
		mActionbar.setTitle("报名");
		webView = (WebView) findViewById(R.id.webview);
		mActionbar.setLeftImageResource(R.drawable.menubar_back_btn_bg);
		mActionbar.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WebViewActivity.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView bound in initView is destroyed after the base class teardown.
		webView.destroy();
	}

	@Override
	public void initHandleMessage() {

	}

	@Override
	public void initData() {

		WebSettings setting = webView.getSettings();
		// The helper runs first, so the settings applied after it win for any option both of them
		// set.
		WebViewHelper.initWebView(webView);
		webView.setWebViewClient(new MywebClient());
		webView.setWebChromeClient(new WebChromeClient());
		setting.setSupportZoom(true);
		// The initial scale is given in percent.
		webView.setInitialScale(39);
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		setting.setJavaScriptEnabled(true);
		webView.loadUrl(webUrl);
	}

	@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onPause() {
		// The WebView is paused before the base class onPause, and in onResume it is resumed after
		// the base class.
		webView.onPause();

		super.onPause();
	}

	@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}

	@Override
	public void onClick(View v) {

	}

	class MywebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The link is loaded into this same view, and returning true stops the system from
			// also handling the URL; the super call's return value is ignored.
			view.loadUrl(url);
			MyLogUtil.d(TAG, "shouldOverrideUrlLoading:" + url);
			super.shouldOverrideUrlLoading(view, url);
			return true;
		}

		/*
		 * 指webview加载网页完成
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The bar is hidden after the first finished page and is never shown again in this
			// class.
			webview_progress.setVisibility(View.GONE);
			MyLogUtil.d(TAG, "onPageFinished:" + url);
		}
	}
}
