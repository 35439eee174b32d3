package com.evlevio.myctu.mobilebase.sdk.api;

import android.content.Context;

import com.evlevio.myctu.mobilebase.account.MBSharedPrefrenceWithAccount;
import com.evlevio.myctu.mobilebase.sdk.MBConfig;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * One service call through the gateway: POST MBConfig.GATEWAY_URL with the JSON body
 * {"provider": id, "service": name, "params": [...], "session_key": key}.
 */
public class MBHttpPostRequest extends MBHttpRequest {

	private final int provider;
	private final String service;
	private JSONObject requestBody;

	MBHttpPostRequest(Context context, int provider, String service) {
		super(context);
		this.provider = provider;
		this.service = service;
	}

	/**
	 * Sends the call with params as the positional argument list. The session key is read from
	 * the account store when the call is made.
	 */
	public void invokeAsync(Context context, Object[] params, MBMessageReply.MessageCallback callback) {
		try {
			JSONArray args = params == null ? new JSONArray() : new JSONArray(params);
			requestBody = new JSONObject();
			requestBody.put("provider", provider);
			requestBody.put("service", service);
			requestBody.put("params", args);
			String sessionKey = MBSharedPrefrenceWithAccount.getSessionkey(this.context);
			requestBody.put("session_key", sessionKey == null ? "" : sessionKey);
		} catch (JSONException e) {
			throw new IllegalArgumentException("params of " + service + " are not JSON values", e);
		}
		send(callback);
	}

	@Override
	HttpURLConnection connect() throws IOException {
		String body = requestBody.toString();
		HttpURLConnection connection = openConnection(MBConfig.GATEWAY_URL);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		OutputStream out = connection.getOutputStream();
		try {
			out.write(body.getBytes("UTF-8"));
		} finally {
			out.close();
		}
		return connection;
	}
}
