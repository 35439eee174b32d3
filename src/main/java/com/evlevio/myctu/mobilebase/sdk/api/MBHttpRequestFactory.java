/*
 * Request builder bound to one context, handed to every request it makes so the request can check
 * the network before sending.
 */
package com.evlevio.myctu.mobilebase.sdk.api;

import android.content.Context;

/**
 * Makes the requests of the SDK: gateway service calls (POST) and plain GETs.
 */
public class MBHttpRequestFactory {

	private final Context context;

	private MBHttpRequestFactory(Context context) {
		// Only the application context is kept, so a request never holds an Activity.
		this.context = context.getApplicationContext();
	}

	public static MBHttpRequestFactory getHttpFactory(Context context) {
		return new MBHttpRequestFactory(context);
	}

	public MBHttpPostRequest createHttpPostRequest(int provider, String service) {
		return new MBHttpPostRequest(context, provider, service);
	}

	public MBHttpGetRequest createHttpGetRequest(String url, MBRequestParams params) {
		return new MBHttpGetRequest(context, url, params);
	}
}
