package com.evlevio.myctu.tca.web;

import android.app.Activity;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * A web view whose pages play video: video starts without an extra tap, and a video shown full
 * screen is closed before the screen pauses or goes.
 */
public class WebWithVideoHelper extends BaseWebViewHelper {

	private final Activity activity;
	private final VideoWebChromeClient chromeClient;
	private final FrameLayout videoView;

	public WebWithVideoHelper(Activity activity, WebView webView, VideoWebChromeClient chromeClient, FrameLayout videoView) {
		super(webView);
		this.activity = activity;
		this.chromeClient = chromeClient;
		this.videoView = videoView;
	}

	public void init() {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			settings.setMediaPlaybackRequiresUserGesture(false);
		}
	}

	@Override
	public void onPause() {
		if (chromeClient.isFullScreen()) {
			chromeClient.onHideCustomView();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (chromeClient.isFullScreen()) {
			chromeClient.onHideCustomView();
		}
		videoView.removeAllViews();
		super.onDestroy();
	}
}
