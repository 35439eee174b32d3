/*
 * Offers HTTP calls in three styles. postHeadBitmap and the four-argument postString use the loopj
 * AsyncHttpClient, return the client they create and report the result through the caller's
 * handler. get, the two-argument postString and getString block, build a fresh Apache
 * DefaultHttpClient per call and shut its connection manager down in finally.
 * doUploadImgWithContent builds text form fields and passes them to doUploadFileWithContent, which
 * streams those fields, then one file part, then the closing boundary over HttpURLConnection. The
 * blocking methods do network I/O on the calling thread, so they cannot run on the Android main
 * thread.
 */
package com.evlevio.myctu.tca.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpHelper {

	private static final String TAG = "HttpHelper";

	private static final String ENCODING = "utf-8";

	private static final int REQUEST_TIMEOUT = 30 * 1000;// 设置请求超时30秒钟

	private static final int SO_TIMEOUT = 30 * 1000; // 设置等待数据超时时间30秒钟

	/**
	 * Multipart pieces: each part opens with PREFIX + BOUNDARY + RETURN, and the body ends with
	 * PREFIX + BOUNDARY + PREFIX + RETURN.
	 */
	static final String PREFIX = "--";

	static final String BOUNDARY = "---------------------------7da2137580612";

	static final String RETURN = "\r\n";

	/**
	 * Used as the async JSON post timeout and as the upload connect timeout.
	 */
	private final static int TIMEOUT = 30 * 1000;

	/**
	 * The header names a multipart boundary, but the body is only the JPEG bytes at quality 90,
	 * with no part headers; a null bitmap throws at compress.
	 */
	public static AsyncHttpClient postHeadBitmap(Context context, String uploadurl, Bitmap bitmap,
			AsyncHttpResponseHandler responseHandler) {
		String boundary = "******";
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "multipart/form-data;boundary="
				+ boundary);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
		ByteArrayEntity entity = new ByteArrayEntity(stream.toByteArray());
		client.post(context, uploadurl, entity, "UTF-8", responseHandler);

		return client;
	}

	/**
	 * Sends request as a UTF-8 JSON body with a 30 second timeout; the outcome arrives only
	 * through responseHandler.
	 */
	public static AsyncHttpClient postString(Context context, String url, String request,
			AsyncHttpResponseHandler responseHandler)
			throws UnsupportedEncodingException {
		AsyncHttpClient client = new AsyncHttpClient();
		String mimeType = "application/json";
		client.addHeader("Content-Type", mimeType);
		HttpEntity entity = null;
		entity = new StringEntity(request, "utf-8");
		client.setTimeout(TIMEOUT);
		client.post(context, url, entity, "utf-8", responseHandler);
		return client;
	}

	/**
	 * Returns the body only on HTTP 200. Any other status, or any caught exception, yields "". The
	 * connection manager is shut down in finally before the catch blocks run.
	 */
	public static String get(String url) {
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					REQUEST_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);

			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
			try {
				HttpResponse httpResponse = httpClient.execute(httpGet);

				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					return EntityUtils.toString(httpResponse.getEntity());
				}
			} finally {
				httpClient.getConnectionManager().shutdown();
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Unlike get, I/O errors propagate to the caller, and a non-200 status returns null. If
	 * building the entity fails, the error is printed and the request is sent without a body.
	 */
	public static String postString(String url, String request)
			throws ClientProtocolException, IOException {
		Log.d("postString", "url:" + url);
		String strResult = null;
		HttpPost httpRequest = new HttpPost(url);
		try {
			StringEntity se = new StringEntity(request, "utf-8");
			se.setContentType("application/json");
			se.setContentEncoding("utf-8");
			httpRequest.setEntity(se);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse != null) {
				Log.d(TAG, "response:" + httpResponse.toString());
			}
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				strResult = EntityUtils.toString(httpResponse.getEntity(),
						"utf-8");
			} else {
				Log.d("postString", "UploadInfoByPostApache post info is error");
			}
			Log.d("postString", httpResponse.getStatusLine().getStatusCode() + "content:" + strResult);
			return strResult;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * No timeouts are set, so the client's defaults apply; a non-200 status returns null.
	 */
	public static String getString(String url) throws ClientProtocolException, IOException {
		String strResult = null;
		HttpGet httpRequest = new HttpGet(url);
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
			} else {
				MyLogUtil.d("上传字符串", "getString get info is error");
			}
			Log.d("上传字符串", httpResponse.getStatusLine().getStatusCode() + "content:" + strResult);
			return strResult;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Writes the body in a fixed order: the prebuilt field text, then the file part header, the
	 * file bytes and a CRLF, then the closing boundary. A missing file leaves only the fields and
	 * the closing boundary. It returns "" on a non-200 status or any exception.
	 */
	private static String doUploadFileWithContent(String uri, String path, String requestJson) {
		System.out.println("url:" + uri);
		String result = "";
		HttpURLConnection connection = null;
		try {
			URL url = new URL(uri);
			connection = (HttpURLConnection) url.openConnection();

			connection.setDoOutput(true);

			connection.setDoInput(true);

			connection.setUseCaches(false);

			connection.setConnectTimeout(TIMEOUT);

			connection.setRequestMethod("POST");

			connection.setRequestProperty("Connection", "Keep-Alive");

			connection.setRequestProperty("Charset", "utf-8");

			connection.setRequestProperty("Content-Type", "multipart/form-data;"
					+ "boundary=" + BOUNDARY);

			DataOutputStream dos = new DataOutputStream(
					connection.getOutputStream());

			// requestJson must already hold complete parts with their own boundary lines; getBytes
			// uses the platform default charset.
			dos.write(requestJson.getBytes());

			// The part's file name is the text after the last slash, e.g. "/sdcard/a/b.jpg" gives
			// "b.jpg".
			String fileName = path.substring(path.lastIndexOf("/") + 1);
			StringBuffer sb = new StringBuffer();
			sb.append(PREFIX + BOUNDARY + RETURN);
			sb.append("Content-Disposition: form-data; name=\"myfile\"; filename=\""
					+ fileName
					+ "\"" + RETURN);
			sb.append(RETURN);

			File file = new File(path);
			if (file.exists()) {
				MyLogUtil.d(TAG, "start file upload");
				long filelength = file.length();
				dos.write(sb.toString().getBytes());
				int count = 0;
				FileInputStream fis = new FileInputStream(file);
				try {
					byte[] buffer = new byte[1024];
					while ((count = fis.read(buffer)) != -1) {
						dos.write(buffer, 0, count);
					}
				} finally {
					fis.close();
				}
				dos.write(RETURN.getBytes());
			}
			dos.writeBytes(PREFIX + BOUNDARY + PREFIX + RETURN);
			dos.flush();
			dos.close();
			// 读取返回数据
			int resultcode = connection.getResponseCode();
			if (resultcode == HttpURLConnection.HTTP_OK) {
				InputStream is = connection.getInputStream();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, "utf-8"));
				String line;

				while ((line = reader.readLine()) != null) {
					// readLine drops line breaks, so a multi-line reply is returned joined into
					// one line.
					result += line;
				}
			}

			System.out.println("JSONXX:upload:" + resultcode + ":" + result);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return result;
	}

	/**
	 * Each field is written as a boundary line, a Content-Disposition header, a blank line and the
	 * value, e.g. app_id "7" gives "--BOUNDARY\r\nContent-Disposition: form-data;
	 * name=\"app_id\"\r\n\r\n7\r\n". A null value is written as the text "null".
	 */
	public static String doUploadImgWithContent(String url, String path, String app_id, String domain,
			String creator, String resource_type) {
		String result = "";
		StringBuffer sb1 = new StringBuffer();

		sb1.append(PREFIX + BOUNDARY + RETURN);

		sb1.append("Content-Disposition: form-data; name=\"app_id\""
				+ RETURN + RETURN);
		sb1.append(app_id + RETURN);

		sb1.append(PREFIX + BOUNDARY + RETURN);
		sb1.append("Content-Disposition: form-data; name=\"domain\""
				+ RETURN + RETURN);
		sb1.append(domain + RETURN);

		sb1.append(PREFIX + BOUNDARY + RETURN);
		sb1.append("Content-Disposition: form-data; name=\"creator\""
				+ RETURN + RETURN);
		sb1.append(creator + RETURN);

		sb1.append(PREFIX + BOUNDARY + RETURN);
		sb1.append("Content-Disposition: form-data; name=\"resource_type\""
				+ RETURN + RETURN);
		sb1.append(resource_type + RETURN);

		MyLogUtil.d(TAG, sb1.toString());
		result = doUploadFileWithContent(url, path, sb1.toString());
		return result;

	}
	

}
