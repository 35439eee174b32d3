package com.evlevio.myctu.tca.internet;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * One shared asynchronous HTTP client for the calls that go straight to a web address instead of
 * through the service gateway.
 */
public class InmovationClient {

	private static final int TIMEOUT = 30 * 1000;

	private static AsyncHttpClient client;

	private static synchronized AsyncHttpClient getClient() {
		if (client == null) {
			client = new AsyncHttpClient();
			client.setTimeout(TIMEOUT);
		}
		return client;
	}

	/**
	 * GET url with the params as its query; the reply goes to handler.
	 */
	public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		getClient().get(url, params, handler);
	}
}
