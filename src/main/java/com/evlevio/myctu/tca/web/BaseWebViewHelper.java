package com.evlevio.myctu.tca.web;

import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Follows the screen's life cycle with its web view: pauses and resumes the page (its timers and
 * media) and frees the view when the screen goes.
 */
public class BaseWebViewHelper {

	protected WebView webView;

	public BaseWebViewHelper(WebView webView) {
		this.webView = webView;
	}

	public void onPause() {
		if (webView != null) {
			webView.onPause();
		}
	}

	public void onResume() {
		if (webView != null) {
			webView.onResume();
		}
	}

	/**
	 * Stops the page and destroys the web view; the helper can't be used afterwards.
	 */
	public void onDestroy() {
		if (webView == null) {
			return;
		}
		webView.stopLoading();
		if (webView.getParent() instanceof ViewGroup) {
			((ViewGroup) webView.getParent()).removeView(webView);
		}
		webView.removeAllViews();
		webView.destroy();
		webView = null;
	}
}
