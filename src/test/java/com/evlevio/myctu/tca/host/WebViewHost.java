package com.evlevio.myctu.tca.host;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The web view's part of a sign-in page, which Robolectric's WebView does not load: it fetches the
 * page the screen gave the WebView, submits the page's form with the user's name and password as the
 * page would, follows the server's redirects, keeps every cookie in CookieManager and hands the URL
 * it lands on to the screen's WebViewClient (onPageStarted, onPageFinished), as a WebView does.
 * No script runs here: of the scripts the screen adds to a page, the one that hands the submitted
 * form's fields to a JavaScript interface of the screen (NAME.METHOD(f.username.value,f.password.value))
 * is played by calling that interface.
 */
public class WebViewHost {

	private static final Pattern FORM = Pattern.compile("<form[^>]*action=\"([^\"]*)\"");
	private static final Pattern SUBMIT_SCRIPT = Pattern.compile("(\\w+)\\.(\\w+)\\(f\\.username\\.value,\\s*f\\.password\\.value\\)");

	/** Signs in on the page last loaded into webView; returns the URL it lands on. */
	public static String submitSignIn(WebView webView, String username, String password) throws IOException {
		String url = shadowOf(webView).getLastLoadedUrl();
		String[] page = open(url, null);
		if (page[1] == null) {
			Matcher form = FORM.matcher(page[0]);
			if (!form.find()) {
				throw new IllegalStateException("no sign-in form on " + url);
			}
			shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
			submitted(webView, username, password);
			url = new URL(new URL(url), form.group(1).replace("&amp;", "&")).toString();
			String body = "username=" + URLEncoder.encode(username, "UTF-8")
					+ "&password=" + URLEncoder.encode(password, "UTF-8");
			page = open(url, body);
		}
		while (page[1] != null) {
			url = new URL(new URL(url), page[1]).toString();
			page = open(url, null);
		}
		WebViewClient client = shadowOf(webView).getWebViewClient();
		client.onPageStarted(webView, url, null);
		client.onPageFinished(webView, url);
		return url;
	}

	/**
	 * Loads the page last loaded into webView as a WebView does: each redirect is offered to the
	 * screen's shouldOverrideUrlLoading (which may stop there); returns the URL it stops or lands on.
	 */
	public static String load(WebView webView) throws IOException {
		String url = shadowOf(webView).getLastLoadedUrl();
		WebViewClient client = shadowOf(webView).getWebViewClient();
		String[] page = open(url, null);
		while (page[1] != null) {
			url = new URL(new URL(url), page[1]).toString();
			if (client.shouldOverrideUrlLoading(webView, url)) {
				return url;
			}
			page = open(url, null);
		}
		client.onPageStarted(webView, url, null);
		client.onPageFinished(webView, url);
		return url;
	}

	/** What the submit script the screen added to the page does: hands the form's fields to its interface. */
	private static void submitted(WebView webView, String username, String password) {
		String script = shadowOf(webView).getLastEvaluatedJavascript();
		Matcher call = SUBMIT_SCRIPT.matcher(script == null ? "" : script);
		if (!call.find()) {
			return;
		}
		Object bridge = shadowOf(webView).getJavascriptInterface(call.group(1));
		try {
			if (bridge == null) {
				throw new NoSuchFieldException(call.group(1));
			}
			Method method = bridge.getClass().getMethod(call.group(2), String.class, String.class);
			method.setAccessible(true);
			method.invoke(bridge, username, password);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("the page's script calls " + call.group() + ", which the screen lacks", e);
		}
	}

	/** GETs (or with a body POSTs) url with the cookies kept for it: {page text, redirect or null}. */
	private static String[] open(String url, String form) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setInstanceFollowRedirects(false);
		String cookie = CookieManager.getInstance().getCookie(url);
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		int status = c.getResponseCode();
		for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet()) {
			if ("Set-Cookie".equalsIgnoreCase(h.getKey())) {
				for (String set : h.getValue()) {
					CookieManager.getInstance().setCookie(url, set);
				}
			}
		}
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		try (InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream()) {
			if (in != null) {
				byte[] b = new byte[4096];
				for (int n; (n = in.read(b)) > 0; ) {
					text.write(b, 0, n);
				}
			}
		}
		String location = status / 100 == 3 ? c.getHeaderField("Location") : null;
		return new String[]{text.toString("UTF-8"), location};
	}
}
