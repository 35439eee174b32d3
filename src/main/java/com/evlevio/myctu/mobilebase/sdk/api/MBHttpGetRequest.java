package com.evlevio.myctu.mobilebase.sdk.api;

import android.content.Context;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * GET of a URL outside the gateway, with optional query parameters; the reply has the gateway's
 * header/body form.
 */
public class MBHttpGetRequest extends MBHttpRequest {

	private final String url;

	MBHttpGetRequest(Context context, String url, MBRequestParams params) {
		super(context);
		String query = params == null ? "" : params.toQueryString();
		if (query.length() == 0) {
			this.url = url;
		} else {
			this.url = url + (url.contains("?") ? "&" : "?") + query;
		}
	}

	public void invokeAsync(MBMessageReply.MessageCallback callback) {
		send(callback);
	}

	@Override
	HttpURLConnection connect() throws IOException {
		HttpURLConnection connection = openConnection(url);
		connection.setRequestMethod("GET");
		return connection;
	}
}
