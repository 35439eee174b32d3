package com.evlevio.myctu.mobilebase.sdk.common;

import android.content.Context;
import android.webkit.WebViewClient;

/**
 * WebViewClient of the SDK's sign-in pages (http and https alike); subclasses report through
 * the context it was made with.
 */
public class MWebViewClientWithHttps extends WebViewClient {

	protected Context context;

	public MWebViewClientWithHttps(Context context) {
		this.context = context;
	}
}
