package com.evlevio.myctu.mobilebase.sdk.api;

import com.evlevio.myctu.mobilebase.sdk.message.AMessageCallback;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * Plain HTTP calls outside the gateway (form and file posts), through one shared client.
 */
public class MBHttpClient {

	private static final AsyncHttpClient client = new AsyncHttpClient();

	public static void setClientTimeOut(int timeout) {
		client.setTimeout(timeout);
	}

	public static void post(String url, RequestParams params, AMessageCallback callback) {
		client.post(url, params, callback);
	}
}
