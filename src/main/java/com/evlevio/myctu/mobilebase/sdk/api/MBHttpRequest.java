/*
 * Subclasses supply connect(), which should open through openConnection so the timeout applies;
 * send then does the exchange off the main thread. The failure codes below are the SDK's own and
 * sit outside the HTTP status range, so a callback can tell them apart from a server status. Any
 * timeout change must be made before send, because the worker reads it when it opens the
 * connection.
 */
package com.evlevio.myctu.mobilebase.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.mobilebase.sdk.uitls.NetworkUtil;

import org.apache.http.client.HttpResponseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs one HTTP exchange on a worker thread and hands the result to a MessageCallback on the main
 * thread: a 2xx reply is parsed into an MBMessageReply, any other status becomes onFailure(status,
 * HttpResponseException). 401/403 also mark the session key as expired (see MBBaseApi).
 */
abstract class MBHttpRequest {

	static final String TAG = "MBHttpRequest";

	/** No network: nothing is sent. */
	static final int CODE_NO_NETWORK = 10102;
	/** The exchange threw (connection refused, timeout, ...). */
	static final int CODE_EXCEPTION = 10001;
	/** The reply is not a JSON object. */
	static final int CODE_PARSE_ERROR = 10004;

	/**
	 * A cached pool makes threads as needed and reuses idle ones, so concurrent requests are not
	 * queued behind each other and their number has no bound.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	final Context context;
	/**
	 * Milliseconds, used for both the connect and the read timeout.
	 */
	int timeout = 30 * 1000;

	MBHttpRequest(Context context) {
		this.context = context;
	}

	public void setHttpTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * Opens the connection and writes the request; runs on the worker thread.
	 */
	abstract HttpURLConnection connect() throws IOException;

	HttpURLConnection openConnection(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		return connection;
	}

	void send(final MBMessageReply.MessageCallback callback) {
		// A null context, as the upload in MBBaseApi passes, skips this check and always attempts
		// the request.
		if (context != null && !NetworkUtil.isHasNetwork(context)) {
			deliverFailure(callback, CODE_NO_NETWORK, new Exception("network unavailable"));
			return;
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				String text;
				int status;
				try {
					HttpURLConnection connection = connect();
					try {
						status = connection.getResponseCode();
						// HttpURLConnection throws from getInputStream on error statuses, so their
						// body is read from the error stream and becomes the HttpResponseException
						// message.
						InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
						text = readText(in);
					} finally {
						connection.disconnect();
					}
				} catch (Exception e) {
					MBLogUtil.e(TAG, "request failed", e);
					deliverFailure(callback, CODE_EXCEPTION, e);
					return;
				}
				// Any status outside 200–299, for example 404 or 500, is passed through as the
				// failure code itself.
				if (status < 200 || status >= 300) {
					if (status == 401 || status == 403) {
						MBBaseApi.sessionExpired = true;
					}
					deliverFailure(callback, status, new HttpResponseException(status, text));
					return;
				}
				final MBMessageReply reply;
				try {
					// The reply is parsed on the worker thread, so the main thread only delivers
					// the result.
					reply = new MBMessageReply(text);
				} catch (Exception e) {
					MBLogUtil.e(TAG, "reply is not JSON: " + text, e);
					deliverFailure(callback, CODE_PARSE_ERROR, e);
					return;
				}
				// Posting to the main looper lets callbacks touch the UI; with a null callback the
				// reply is dropped.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.onMessage(reply);
						}
					}
				});
			}
		});
	}

	/**
	 * Failures are posted to the main thread as well, so success and failure reach the callback
	 * the same way.
	 */
	private static void deliverFailure(final MBMessageReply.MessageCallback callback, final int code, final Throwable t) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onFailure(code, t);
				}
			}
		});
	}

	/**
	 * Buffers the whole body in memory and decodes it as UTF-8; a null stream, which an error
	 * reply without a body can give, yields "".
	 */
	static String readText(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
