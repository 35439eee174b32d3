package com.evlevio.myctu.mobilebase.sdk.api;

import android.content.Context;
import android.text.TextUtils;

import com.evlevio.myctu.mobilebase.account.MBSharedPrefrenceWithAccount;
import com.evlevio.myctu.mobilebase.sdk.MBMoblieBase;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Session key upkeep and attachment upload.
 */
public class MBBaseApi {

	/**
	 * Set when the gateway answered 401/403 (session key missing or unknown); the next
	 * getSessionKeyAsyncWithError signs in again.
	 */
	static volatile boolean sessionExpired = false;

	/**
	 * Fetches a new session key in the background when the stored one was refused by the gateway
	 * or there is none; otherwise does nothing.
	 */
	public void getSessionKeyAsyncWithError(Context context) {
		if (sessionExpired || TextUtils.isEmpty(MBSharedPrefrenceWithAccount.getSessionkey(context))) {
			sessionExpired = false;
			new MBMoblieBase().refreshSessionKey(context);
		}
	}

	/**
	 * Uploads the file at path as a multipart form (app_id, domain, creator, resource_type and the
	 * file as myfile). The reply is read with getResponse(MBResourceResponse.class).
	 */
	public void uploadAttachmentAsync(final String url, final String appId, final String path, final int resourceType,
			final String userId, final String domain, MBMessageReply.MessageCallback callback) {
		new MBHttpRequest(null) {
			@Override
			HttpURLConnection connect() throws IOException {
				String boundary = "----MBUpload" + System.currentTimeMillis();
				File file = new File(path);
				HttpURLConnection connection = openConnection(url);
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				OutputStream out = connection.getOutputStream();
				try {
					writeField(out, boundary, "app_id", appId);
					writeField(out, boundary, "domain", domain);
					writeField(out, boundary, "creator", userId);
					writeField(out, boundary, "resource_type", String.valueOf(resourceType));
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"myfile\"; filename=\""
							+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					InputStream in = new FileInputStream(file);
					try {
						byte[] buffer = new byte[8192];
						int n;
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
						}
					} finally {
						in.close();
					}
					out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
				} finally {
					out.close();
				}
				return connection;
			}
		}.send(callback);
	}

	private static void writeField(OutputStream out, String boundary, String name, String value) throws IOException {
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
				+ (value == null ? "" : value) + "\r\n").getBytes("UTF-8"));
	}
}
