// Stand-in for the app's back end (not rebuilt): reading requests and writing replies.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

class Http {

	static String body(HttpExchange ex) throws IOException {
		return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** name=value&... (URL-encoded) as a map. */
	static Map<String, String> form(String text) {
		Map<String, String> map = new HashMap<>();
		if (text == null) {
			return map;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	static Map<String, String> query(HttpExchange ex) {
		return form(ex.getRequestURI().getRawQuery());
	}

	static Map<String, String> cookies(HttpExchange ex) {
		Map<String, String> map = new HashMap<>();
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", java.util.List.of())) {
			for (String cookie : header.split(";")) {
				int eq = cookie.indexOf('=');
				if (eq > 0) {
					map.put(cookie.substring(0, eq).trim(), cookie.substring(eq + 1).trim());
				}
			}
		}
		return map;
	}

	static void send(HttpExchange ex, int status, String contentType, String text) throws IOException {
		send(ex, status, contentType, text.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
