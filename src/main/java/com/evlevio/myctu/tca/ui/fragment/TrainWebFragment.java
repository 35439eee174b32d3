/*
 * Shows the training assessment page in a WebView. initData turns on JavaScript, zoom and
 * overview-mode scaling, and installs a client that shows the progress bar when a navigation
 * reaches shouldOverrideUrlLoading and hides it when a page finishes. On every resume, the address
 * is built from the current training id and account id and loaded again, so the page is reloaded
 * each time the fragment comes back.
 */
package com.evlevio.myctu.tca.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.ITrainEntity;
import com.evlevio.myctu.tca.helper.WebViewHelper;
import com.evlevio.myctu.tca.ui.base.TrainFragment;
import com.evlevio.myctu.tca.ui.train.TrainMenuView;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.web.MWebViewClient;

public class TrainWebFragment extends TrainFragment {

	WebView webview;
	ProgressBar webview_progress;
	
	@Override
	protected void setLayout(Bundle savedInstanceState) {
		setLayoutId(R.layout.ui_fragment_train_main_webview);
	}
	@Override
	public int getTagId() {
		return TrainMenuView.TYPE_ASSESS;
	}
	
	@Override
	public void init() {
	}

	@Override
	public void initView() {
		webview = (WebView) view.findViewById(R.id.webview);
		webview_progress = (ProgressBar) view.findViewById(R.id.webview_progress);
	}
	@Override
	public void initHandleMessage() {
	}
	
	@Override
	public void initData() {
		WebSettings setting = webview.getSettings();
		// The helper runs first, so the chrome client, scale and settings set after it take effect
		// over whatever it configures.
		WebViewHelper.initWebView(webview);
		webview.setWebChromeClient(new WebChromeClient());
		webview.setInitialScale(39);
		setting.setJavaScriptEnabled(true);
		setting.setSupportZoom(true);  //支持缩放
		setting.setUseWideViewPort(true);   //设置此属性，可任意比例缩放
		setting.setLoadWithOverviewMode(true);  //自适应屏幕
		// The progress bar is only shown for navigations that pass through
		// shouldOverrideUrlLoading. onPageFinished hides it for every page.
		webview.setWebViewClient(new MWebViewClient(getActivity()) {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				webview_progress.setVisibility(View.VISIBLE);
				return super.shouldOverrideUrlLoading(view, url);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				webview_progress.setVisibility(View.GONE);
			}
		});
	}
	@Override
	public void onClick(View v) {}
	
	
	@Override
	public void onResume() {
		super.onResume();
		mainActivityResume();
	}
	@Override
	public void mainActivityResume() {
		super.mainActivityResume();
		if (mITrainListener != null) {
			ITrainEntity trainEntity = mITrainListener.obtainTrainMainEntity();
			String weburl = String.format("http://www.training.example/tca/html/stu/assessPage?trainId=%s&userId=%s", trainEntity.getTrainID(), MyctuAccountManager.getInstance(context).getCurrentAccountId());
			webview.loadUrl(weburl);
			MyLogUtil.d(TAG1, "mainActivityResume:" +weburl);
		}
	}
	
	@Override
	protected void showNoDataView(String msg) {
		
	}
	@Override
	protected void showNoWifiView() {
	}
}
