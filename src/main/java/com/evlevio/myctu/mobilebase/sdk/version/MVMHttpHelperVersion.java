/*
 * Fetches the whole body of a URL as UTF-8 text over a blocking HttpURLConnection, so callers must
 * run it off the main thread.
 */
package com.evlevio.myctu.mobilebase.sdk.version;

import org.apache.http.client.HttpResponseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MVMHttpHelperVersion {

	/**
	 * The text at url (UTF-8). A status other than 200 throws HttpResponseException.
	 */
	public static String getString(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(30 * 1000);
			connection.setReadTimeout(30 * 1000);
			// getResponseCode sends the request and waits; any status but 200, other 2xx codes
			// included, throws before the body is read.
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new HttpResponseException(status, connection.getResponseMessage());
			}
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				// Bytes are gathered whole before decoding, so a multi-byte character split across
				// two 4096-byte reads still decodes correctly.
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} finally {
			// Runs even when the status check or the read throws, so the connection is released on
			// every path.
			connection.disconnect();
		}
	}
}
