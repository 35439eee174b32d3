/*
 * Collects GET parameters in insertion order and renders them as the URL-encoded query that
 * MBHttpGetRequest appends to its URL.
 */
package com.evlevio.myctu.mobilebase.sdk.api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named parameters of a GET request, sent as the URL query.
 */
public class MBRequestParams {

	/**
	 * A LinkedHashMap keeps put order; putting an existing key again replaces its value but keeps
	 * its first position.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		params.put(key, value);
	}

	String toQueryString() {
		StringBuilder builder = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (builder.length() > 0) {
					builder.append('&');
				}
				builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
				// A null value still writes the key: put("a", null) then put("b", "x y") gives
				// "a=&b=x+y".
				if (entry.getValue() != null) {
					builder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			// Every JVM must support UTF-8, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
		return builder.toString();
	}
}
